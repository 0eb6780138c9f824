/*
 * Plays a recitation of the Qunoot supplication while highlighting the matching row in a list. The
 * list is parsed from a bundled JSON asset on a worker thread and shown on the UI thread.
 * togglePlayback starts the extracted audio if it is present. Otherwise it goes through a storage
 * permission check and then either unzips an existing archive or offers a download, and each route
 * ends by calling togglePlayback again. A CountDownTimer compares the player position with segment
 * start offsets from a resource array and moves the highlight. currentIndex, nextBoundary and
 * atSegmentEnd are shared by the timer, row taps and playFile.
 */
package com.dalvito.forty.rabbanas.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.adapter.QunootDetailAdapter;
import com.dalvito.forty.rabbanas.base.ToolbarActivity;
import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.dialog.ChoiceDialogFragment;
import com.dalvito.forty.rabbanas.dialog.DialogHelper;
import com.dalvito.forty.rabbanas.entity.QunootDetailObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.dalvito.forty.rabbanas.parser.JsonListParser;
import com.dalvito.forty.rabbanas.parser.UnzipTask;
import com.dalvito.forty.rabbanas.view.SnappingLinearLayoutManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class QunootDuaActivity extends ToolbarActivity implements MediaPlayer.OnCompletionListener, QunootDetailAdapter.QunootClickListener {

    private String audioFileName;
    private boolean repeatEnabled = false;

    private AppCompatImageView playPauseButton;
    private AppCompatImageView stopButton;
    private AppCompatImageView repeatButton;
    private AppCompatImageView shareButton;

    public MediaPlayer mediaPlayer;
    private ProgressBar progressBar;
    private QunootDetailAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Start time in milliseconds of each segment, indexed like the list rows. The entry after
     * currentIndex marks where the current segment ends.
     */
    private int[] segmentOffsets;
    private String[] translations;
    private List<QunootDetailObject> qunootDetails = new ArrayList<>();

    private PlaybackTimer playbackTimer;
    /**
     * True while the final segment is active, which stops the timer from advancing any further.
     */
    private boolean atSegmentEnd = false;
    private int currentIndex = 0;
    /**
     * Player position in milliseconds at which the timer moves on to the next segment.
     */
    private long nextBoundary = 0;

    /**
     * Index 8 counts as the final segment, so its end is taken from the track duration rather than
     * from segmentOffsets.
     */
    public boolean isLastSegment() {
        return currentIndex == 8;
    }

    /**
     * Called by the timer when the position passes nextBoundary. Example: moving from index 2 to 3
     * sets nextBoundary to segmentOffsets[4]. Moving to index 8 sets it to the duration and sets
     * atSegmentEnd, so later ticks stop advancing.
     */
    public void advanceSegment() {
        currentIndex++;
        if (isLastSegment()) {
            nextBoundary = mediaPlayer.getDuration();
            atSegmentEnd = true;
        } else {
            nextBoundary = segmentOffsets[currentIndex + 1];
            atSegmentEnd = false;
        }
        highlightSegment();
    }

    /**
     * Marks, redraws and scrolls to the current row. It relies on the adapter that showList
     * creates, so it needs the list to have finished loading.
     */
    private void highlightSegment() {
        adapter.setSelectedPosition(currentIndex);
        adapter.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(currentIndex);
    }

    public void startTimer() {
        try {
            // Only one timer exists at a time. releasePlayer cancels it and sets it to null, so
            // the next playback creates a fresh one.
            if (playbackTimer == null) {
                // Runs for five days, polling the playback position every 10 ms
                playbackTimer = new PlaybackTimer(5L * 24 * 60 * 60 * 1000, 10L);
                playbackTimer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class PlaybackTimer {
        private final PositionTimer tickTimer;

        PlaybackTimer(long millisInFuture, long interval) {
            tickTimer = new PositionTimer(millisInFuture, interval);
        }

        void start() {
            tickTimer.start();
        }

        void cancel() {
            tickTimer.cancel();
        }

        private class PositionTimer extends CountDownTimer {

            PositionTimer(long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The highlight moves only while the player is playing, so a paused player sitting
                // past the boundary leaves it in place. Each tick advances at most one segment.
                if (mediaPlayer.getCurrentPosition() >= nextBoundary && mediaPlayer.isPlaying() && !atSegmentEnd) {
                    advanceSegment();
                }
            }

            @Override
            public void onFinish() {
            }
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qunoot_dua;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        playPauseButton = findViewById(R.id.ivPlayPause);
        stopButton = findViewById(R.id.ivStop);
        repeatButton = findViewById(R.id.ivRepeat);
        shareButton = findViewById(R.id.ivShare);
    }

    @Override
    protected void setupOptionalViews() {
        super.setupOptionalViews();
        LinearLayoutManager layoutManager = new SnappingLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Name of the extracted audio file that togglePlayback looks for in the Qunoot directory.
        audioFileName = "dua_qunoot.mp3";
        // playFile reads index 1 of this array, so it needs at least two entries.
        segmentOffsets = getResources().getIntArray(R.array.dua_e_qunoot);
        translations = getResources().getStringArray(R.array.qunootTranslationArray);
        startLoading();
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        playPauseButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_qunoot_home;
    }

    @Override
    public void onClick(View view) {
        if (view == playPauseButton) {
            togglePlayback();
        } else if (view == stopButton) {
            // Stop releases the player and the timer and clears the highlight. The next play tap
            // starts from segment 0 because playFile resets the index.
            releasePlayer();
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(0);
        } else if (view == repeatButton) {
            // Repeat only flips the flag that onCompletion reads.
            int messageResId;
            if (repeatEnabled) {
                repeatEnabled = false;
                messageResId = R.string.lbl_repeat_off;
            } else {
                repeatEnabled = true;
                messageResId = R.string.lbl_repeat_on;
            }
            AppUtils.showToast(getString(messageResId));
        } else if (view == shareButton) {
            AppUtils.shareText(AppUtils.buildQunootText(qunootDetails));
        } else {
            super.onClick(view);
        }
    }

    /**
     * Runs on the worker thread started by startLoading. An empty asset leaves the list empty, but
     * the adapter is still built on the UI thread, so the progress bar is hidden either way.
     */
    private void loadQunootData() {
        String json = AppUtils.readAssetText(this, "data/qunoot/qunoot.json");
        if (!TextUtils.isEmpty(json)) {
            qunootDetails = JsonListParser.parseQunootDetailList(json);
        }
        runOnUiThread(this::showList);
    }

    private void showList() {
        progressBar.setVisibility(View.GONE);
        adapter = new QunootDetailAdapter(qunootDetails, this);
        adapter.setSelectedPosition(-1);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Stores the chosen index under the same key that onTranslation reads, then redraws the rows.
     */
    private void onTranslationSelected(String value, int index) {
        AppUtils.saveIntPref(Constants.PrefKeys.translationIndexQunootKey, index);
        adapter.notifyDataSetChanged();
    }

    private void startLoading() {
        progressBar.setVisibility(View.VISIBLE);
        new Thread(this::loadQunootData).start();
    }

    private static final String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Runtime permission requests exist only above API 22. Older versions grant permissions at
     * install time.
     */
    protected boolean needsPermissionCheck() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Request code 1 is matched in onRequestPermissionsResult, which moves on to ensureAudioFile
     * when the permission is granted.
     */
    private void requestStoragePermission() {
        if (needsPermissionCheck() && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, storagePermissions, 1);
        } else {
            ensureAudioFile();
        }
    }

    /**
     * An archive already on disk is only unzipped. Otherwise the user is asked to download it.
     * Both routes finish by calling togglePlayback, which then finds the extracted audio.
     */
    private void ensureAudioFile() {
        String dir = AppUtils.getDuaQunootDir();
        String fileName = Constants.qunootAudioZip;
        File file = new File(dir + File.separator + fileName);
        if (file.exists()) {
            Log.d("TAG", "file path is " + file);
            new UnzipTask(this, file.getAbsolutePath(), dir + File.separator, this::onDownloadResult).execute();
        } else {
            DialogHelper.showConfirmDialog(this,
                    getString(R.string.download_data_message),
                    getString(R.string.lbl_download_data),
                    getString(R.string.lbl_download),
                    getString(R.string.lbl_cancel),
                    new DownloadDialogListener(this, dir, fileName, file)
            );
        }
    }

    private void onDownloadResult(boolean success) {
        if (success) {
            togglePlayback();
        } else {
            AppUtils.showToast(getString(R.string.error));
        }
    }

    /**
     * With no player, it starts playback from the beginning or fetches the audio first. A playing
     * player is paused and a paused one resumes, with the button icon swapped to match. It is
     * package-visible so DownloadProgressListener can call it after unzipping.
     */
    final void togglePlayback() {
        if (mediaPlayer == null) {
            String dir = AppUtils.getDuaQunootDir();
            File audioFile = new File(dir + File.separator + audioFileName);
            if (audioFile.exists()) {
                playFile(audioFile);
                // playFile leaves mediaPlayer null when preparing fails, so no highlight or timer
                // starts.
                if (mediaPlayer == null)
                    return;
                highlightSegment();
                startTimer();
            } else {
                requestStoragePermission();
            }
        } else if (mediaPlayer.isPlaying()) {
            playPauseButton.setImageResource(R.drawable.play_audio);
            mediaPlayer.pause();
        } else {
            playPauseButton.setImageResource(R.drawable.pause_audio);
            mediaPlayer.start();
        }
    }

    /**
     * Resets the segment state first, so the first tick compares against the start of segment 1.
     * prepare is synchronous and blocks until the file is ready to play.
     */
    private void playFile(File audioFile) {
        atSegmentEnd = false;
        currentIndex = 0;
        nextBoundary = segmentOffsets[1];
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(audioFile.getAbsolutePath());
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(this);
            playPauseButton.setImageResource(R.drawable.pause_audio);
        } catch (IOException e) {
            e.printStackTrace();
            // Not kept, so the next tap tries the file again.
            releasePlayer();
        }
    }

    /**
     * Works when no player exists, and in that case only resets the button icon. The timer is
     * cancelled only inside the player check, which ties it to the player's lifetime.
     */
    private void releasePlayer() {
        playPauseButton.setImageResource(R.drawable.play_audio);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            if (playbackTimer != null) {
                playbackTimer.cancel();
                playbackTimer = null;
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // With repeat on, togglePlayback finds mediaPlayer null after the release and starts again
        // from segment 0. Otherwise the highlight is cleared and the list scrolls back to the top.
        releasePlayer();
        if (repeatEnabled) {
            togglePlayback();
        } else {
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * A tap jumps only while audio is playing. It sets the segment state the same way
     * advanceSegment does and then seeks to the row's start offset. Example: tapping row 3 sets
     * nextBoundary to segmentOffsets[4] and seeks to segmentOffsets[3].
     */
    @Override
    public void onItemClick(int position) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            currentIndex = position;
            if (isLastSegment()) {
                nextBoundary = mediaPlayer.getDuration();
                atSegmentEnd = true;
            } else {
                nextBoundary = segmentOffsets[currentIndex + 1];
                atSegmentEnd = false;
            }
            highlightSegment();
            long startTime = segmentOffsets[currentIndex];
            mediaPlayer.pause();
            mediaPlayer.seekTo((int) startTime);
            mediaPlayer.start();
        }
    }

    /**
     * Leaving the screen fully releases the player, so coming back starts playback from the
     * beginning.
     */
    @Override
    public void onPause() {
        releasePlayer();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Matches the request code used in requestStoragePermission. A denial only shows a message
        // and does not retry.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ensureAudioFile();
            } else {
                DialogHelper.showMessageDialog(this,
                        getString(R.string.functionality_message),
                        getString(R.string.functionality_limited),
                        getString(android.R.string.ok),
                        false,
                        null
                );
            }
        }
    }

    @Override
    protected void onRestart() {
        adapter.notifyDataSetChanged();
        super.onRestart();
    }

    @Override
    protected void onTranslation() {
        // Defaults to index 1 when no translation preference is stored. The user's choice is saved
        // through onTranslationSelected.
        int selectedIndex = AppUtils.getIntPref(Constants.PrefKeys.translationIndexQunootKey, 1);
        ChoiceDialogFragment dialogFragment = new ChoiceDialogFragment("Translation_Index", getString(R.string.lbl_select_translation), selectedIndex, translations, (value, index) -> onTranslationSelected(value, index));
        dialogFragment.show(getSupportFragmentManager(), "Translation_Index");
    }
}
