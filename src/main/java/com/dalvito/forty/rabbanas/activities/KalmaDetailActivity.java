/*
 * Pages through the kalmas stored in AppData and plays the audio for the current page. Each page
 * change stops playback and updates audioName from the selected kalma. Play first looks for the
 * audio file in the kalma directory. If the file is missing, the flow asks for storage permission
 * where needed, then unzips an existing zip or offers to download it through
 * DownloadConfirmHandler, and each path ends by calling togglePlayback again. A single MediaPlayer
 * is kept in mediaPlayer; it is null whenever nothing is loaded, and stopAudio releases it on
 * stop, page change, completion and onPause. A translation chooser saves its choice to preferences
 * and refreshes the pages.
 */
package com.dalvito.forty.rabbanas.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.adapter.pager.KalmaPagerAdapter;
import com.dalvito.forty.rabbanas.base.ToolbarActivity;
import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.data.AppData;
import com.dalvito.forty.rabbanas.dialog.ChoiceDialogFragment;
import com.dalvito.forty.rabbanas.dialog.DialogHelper;
import com.dalvito.forty.rabbanas.entity.KalmaObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.dalvito.forty.rabbanas.parser.UnzipTask;
import com.viewpagerindicator.TitlePageIndicator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class KalmaDetailActivity extends ToolbarActivity {
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION = 1;
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ViewPager viewPager;
    private TitlePageIndicator indicator;
    private AppCompatImageView playPauseButton, stopButton, repeatButton, shareButton;
    /**
     * Null means no player exists; togglePlayback uses that to decide between creating a player
     * and pausing or resuming one. It is public, and DownloadResultHandler calls togglePlayback
     * from outside this class.
     */
    public MediaPlayer mediaPlayer;

    private KalmaPagerAdapter kalmaPagerAdapter;
    private List<KalmaObject> kalmas = new ArrayList<>();
    /**
     * When true, onPlaybackCompleted starts the same audio again from a fresh player.
     */
    private boolean repeatEnabled = false;
    /**
     * File name of the current kalma's audio inside the kalma directory; empty until
     * updateAudioName finds a kalma.
     */
    private String audioName = "";
    /**
     * Labels for the translation chooser, loaded from R.array.kalmaTranslationArray.
     */
    private String[] translationNames;

    @Override
    protected void setupListeners() {
        super.setupListeners();
        playPauseButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // Stops audio before switching names, so a player never keeps playing a kalma
                // other than the one on screen.
                stopAudio();
                updateAudioName();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        viewPager = findViewById(R.id.viewPager);
        indicator = findViewById(R.id.indicator);
        playPauseButton = findViewById(R.id.ivPlayPause);
        stopButton = findViewById(R.id.ivStop);
        repeatButton = findViewById(R.id.ivRepeat);
        shareButton = findViewById(R.id.ivShare);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kalma_detail;
    }

    @Override
    protected void setupOptionalViews() {
        super.setupOptionalViews();

        int index = AppData.getKalmaIndex();
        kalmas = AppData.getKalmas();

        translationNames = getResources().getStringArray(R.array.kalmaTranslationArray);

        kalmaPagerAdapter = new KalmaPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, kalmas);
        viewPager.setAdapter(kalmaPagerAdapter);
        indicator.setViewPager(viewPager);
        // The pager is moved to the tapped index before updateAudioName, so audioName matches the
        // page that is actually shown.
        viewPager.setCurrentItem(index);

        updateAudioName();
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_kalma_home;
    }

    @Override
    public void onClick(View view) {
        if (view == playPauseButton) {
            togglePlayback();
        } else if (view == stopButton) {
            stopAudio();
        } else if (view == repeatButton) {
            // Flips the repeat flag and shows a toast with the new state; the flag only matters
            // when playback completes.
            int message;
            if (repeatEnabled) {
                repeatEnabled = false;
                message = R.string.lbl_repeat_off;
            } else {
                repeatEnabled = true;
                message = R.string.lbl_repeat_on;
            }
            AppUtils.showToast(getString(message));
        } else if (view == shareButton) {
            // The current pager position indexes the same kalmas list the adapter was built from.
            KalmaObject kalma = kalmas.get(viewPager.getCurrentItem());
            if (kalma != null) {
                AppUtils.shareText(AppUtils.buildKalmaText(kalma));
            }
        } else {
            super.onClick(view);
        }
    }

    /**
     * If the list entry is null, audioName keeps its previous value.
     */
    private void updateAudioName() {
        KalmaObject kalma = kalmas.get(viewPager.getCurrentItem());
        if (kalma != null) {
            audioName = kalma.getAudioName();
        }
    }

    /**
     * Has three cases. With no player, it plays the file if it exists or starts the permission,
     * unzip and download flow. With a playing player, it pauses and shows the play icon. With a
     * paused player, it resumes and shows the pause icon.
     */
    final void togglePlayback() {
        if (mediaPlayer == null) {
            String dirPath = AppUtils.getKalmaDir();
            File audioFile = new File(dirPath + File.separator + audioName);
            if (audioFile.exists()) {
                playAudio(audioFile);
            } else {
                // This flow ends in onDownloadResult or DownloadResultHandler, both of which call
                // togglePlayback again, and by then the file should exist.
                requestStoragePermission();
            }
        } else if (mediaPlayer.isPlaying()) {
            playPauseButton.setImageResource(R.drawable.ic_play);
            mediaPlayer.pause();
        } else {
            playPauseButton.setImageResource(R.drawable.ic_pause);
            mediaPlayer.start();
        }
    }

    /**
     * If setDataSource or prepare throws, the stack trace is printed and the player is released, so
     * the play icon shows play and the next tap tries the file again.
     */
    private void playAudio(File audioFile) {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(audioFile.getAbsolutePath());
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The completion listener is set only after start succeeds; if setDataSource or
            // prepare throws, it is never reached.
            mediaPlayer.setOnCompletionListener(this::onPlaybackCompleted);
            playPauseButton.setImageResource(R.drawable.ic_pause);
        } catch (IOException e) {
            e.printStackTrace();
            // Not kept, so the next tap tries the file again.
            stopAudio();
        }
    }

    /**
     * Releases the finished player first, so that togglePlayback sees mediaPlayer as null and
     * builds a new player for the same audioName.
     */
    private void onPlaybackCompleted(MediaPlayer mp) {
        stopAudio();
        if (repeatEnabled) {
            togglePlayback();
        }
    }

    /**
     * Can be called with no player: it then only resets the icon. Otherwise it stops the player if
     * it is playing, releases it and nulls the field so the next play starts fresh.
     */
    private void stopAudio() {
        playPauseButton.setImageResource(R.drawable.ic_play);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPause() {
        // Playback does not continue in the background; returning to the screen starts again from
        // a stopped state.
        stopAudio();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            // An empty grantResults array, as happens when the request is interrupted, is treated
            // like a denial and shows the limited-functionality message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                prepareAudio();
            } else {
                DialogHelper.showMessageDialog(this, getString(R.string.functionality_message), getString(R.string.functionality_limited), getString(android.R.string.ok), false, null);
            }
        }
    }

    protected boolean needsStoragePermission() {
        // True from API 23 (Marshmallow) onward, where WRITE_EXTERNAL_STORAGE has to be granted at
        // runtime; on older versions the manifest grant is enough.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    private void requestStoragePermission() {
        // Goes straight to prepareAudio if no runtime request is needed or the permission is
        // already granted; otherwise the result comes back through onRequestPermissionsResult.
        if (needsStoragePermission() && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSION);
        } else {
            prepareAudio();
        }
    }

    private void prepareAudio() {
        String dirPath = AppUtils.getKalmaDir();
        String fileName = Constants.kalmaAudioZip;
        File zipFile = new File(dirPath + File.separator + fileName);

        // If the zip is already on disk, it is only extracted into the kalma directory. Otherwise
        // the user confirms a download that lands at this same path.
        if (zipFile.exists()) {
            Log.d("TAG", "file path is " + zipFile);
            new UnzipTask(this, zipFile.getAbsolutePath(), dirPath + File.separator, this::onDownloadResult).execute();
        } else {
            DialogHelper.showConfirmDialog(this, getString(R.string.download_data_message), getString(R.string.lbl_download_data), getString(R.string.lbl_download), getString(R.string.lbl_cancel), new DownloadConfirmHandler(this, dirPath, fileName, zipFile));
        }
    }

    /**
     * UnzipTask callback; on success it retries playback, which now finds the extracted file.
     */
    private void onDownloadResult(boolean success) {
        if (success) {
            togglePlayback();
        } else {
            AppUtils.showToast(getString(R.string.error));
        }
    }

    @Override
    protected void onRestart() {
        // Rebuilds the pages when returning to this screen.
        kalmaPagerAdapter.notifyDataSetChanged();
        super.onRestart();
    }

    @Override
    protected void onTranslation() {
        // Defaults to translation index 1 when nothing has been saved yet.
        int checkedItem = AppUtils.getIntPref(Constants.PrefKeys.translationIndexKalmaKey, 1);
        ChoiceDialogFragment fragment = new ChoiceDialogFragment("Translation_Index", getString(R.string.lbl_select_translation), checkedItem, translationNames, this::onTranslationSelected);
        fragment.show(getSupportFragmentManager(), "Translation_Index");
    }

    private void onTranslationSelected(String value, int index) {
        AppUtils.saveIntPref(Constants.PrefKeys.translationIndexKalmaKey, index);
        // Saves the chosen index under the kalma translation key and redraws the pages so they
        // pick up the new translation.
        kalmaPagerAdapter.notifyDataSetChanged();
    }

}
