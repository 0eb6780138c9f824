/*
 * Shows the verses of Ayatul Kursi from a bundled JSON asset and plays a recitation of them,
 * highlighting and scrolling to the verse being recited. A first play looks for the reciter's
 * extracted MP3 in the app's Ayatul Kursi directory. If the MP3 is missing, it asks for storage
 * permission, then unzips an existing zip or offers to download one, and the success callbacks
 * call togglePlayPause again. During playback a CountDownTimer polls the player every 10 ms and
 * moves to the next verse once the position passes the next offset from the reciter's int-array
 * resource. The click handlers, the timer and the reciter choice all share the offsets, file name,
 * player and segment fields.
 */
package com.dalvito.forty.rabbanas.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.adapter.KursiListAdapter;
import com.dalvito.forty.rabbanas.base.ToolbarActivity;
import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.dialog.ChoiceDialogFragment;
import com.dalvito.forty.rabbanas.dialog.DialogHelper;
import com.dalvito.forty.rabbanas.entity.KursiListObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.dalvito.forty.rabbanas.parser.JsonListParser;
import com.dalvito.forty.rabbanas.parser.UnzipTask;
import com.dalvito.forty.rabbanas.view.SnappingLinearLayoutManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class KursiListActivity extends ToolbarActivity implements KursiListAdapter.KursiClickListener {

    /**
     * The only permission requested, sent with request code 1, which onRequestPermissionsResult
     * checks for.
     */
    private static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    private AppCompatImageView playPauseButton;
    private AppCompatImageView stopButton;
    private AppCompatImageView repeatButton;
    private AppCompatImageView shareButton;
    private AppCompatTextView reciterLabel;

    private List<KursiListObject> items = new ArrayList<>();
    private KursiListAdapter adapter;
    private boolean repeatEnabled = false;
    /**
     * Null whenever nothing is loaded; togglePlayPause takes null to mean a new player must be
     * built from the file.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Start time in ms of each verse in the current reciter's audio; entry i+1 is where verse i
     * ends, except verse 10, which ends at the audio duration.
     */
    private int[] offsets;
    /**
     * True once the last verse is current, which keeps the timer from advancing any further.
     */
    private boolean atSegmentEnd = false;
    private String[] reciterNames;
    private String[] translationNames;
    private int segmentIndex = 0;
    /**
     * Playback position in ms at which the timer moves to the next verse.
     */
    private long nextBoundary = 0;
    private PlaybackTracker tracker;
    /**
     * Name of the extracted MP3 for the current reciter, set by updateReciter.
     */
    private String audioFileName = "";


    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        playPauseButton = findViewById(R.id.ivPlayPause);
        stopButton = findViewById(R.id.ivStop);
        repeatButton = findViewById(R.id.ivRepeat);
        shareButton = findViewById(R.id.ivShare);
        reciterLabel = findViewById(R.id.tvQari);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kursi_list;
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_ayatul_kursi_translation;
    }

    @Override
    protected void setupOptionalViews() {
        super.setupOptionalViews();

        SnappingLinearLayoutManager layoutManager = new SnappingLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);

        reciterNames = getResources().getStringArray(R.array.kursi_reciter_array);
        translationNames = getResources().getStringArray(R.array.kursi_translation_array);
        // Must run before any play, since it sets audioFileName and offsets for the saved reciter.
        updateReciter();

        // An empty adapter until showData builds the loaded one, for taps that come before the load.
        adapter = new KursiListAdapter(items, this);
        progressBar.setVisibility(View.VISIBLE);
        // Loading starts 600 ms later on a worker thread; the progress bar stays visible until
        // showData hides it.
        new Handler().postDelayed(this::loadDataInBackground, 600);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        playPauseButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        reciterLabel.setOnClickListener(this);
    }

    @Override
    public void onClick(@NonNull View v) {

        if (v == playPauseButton) {
            togglePlayPause();
        } else if (v == stopButton) {
            stopPlayback();

            // Clears the highlight and returns the list to the top once playback is stopped.
            adapter.setSelectedPosition(RecyclerView.NO_POSITION);
            adapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(0);

        } else if (v == repeatButton) {
            if (repeatEnabled) {
                repeatEnabled = false;
                AppUtils.showToast(getString(R.string.lbl_repeat_off));
            } else {
                repeatEnabled = true;
                AppUtils.showToast(getString(R.string.lbl_repeat_on));
            }
        } else if (v == shareButton) {
            // Shares text built from the loaded verses; before the load finishes, items is still
            // the empty initial list.
            AppUtils.shareText(AppUtils.buildKursiText(items));
        } else if (v == reciterLabel) {
            showReciterDialog();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onItemClick(int position) {

        // Taps only seek while audio is playing; a paused or stopped player ignores them.
        if (mediaPlayer == null || !mediaPlayer.isPlaying())
            return;

        // Example: with offsets[3]=12000 and offsets[4]=18000, tapping row 3 seeks to 12000 and
        // sets the boundary to 18000; row 10 uses the duration as its boundary instead.
        segmentIndex = position;
        // The last segment runs until the end of the audio
        if (hasReachedSegmentEnd()) {
            nextBoundary = mediaPlayer.getDuration();
            atSegmentEnd = true;
        } else {
            nextBoundary = offsets[segmentIndex + 1];
            atSegmentEnd = false;
        }

        scrollToSegment();

        long seekMs = offsets[segmentIndex];
        // Pause, seek, then start, so playback resumes from the verse's start time.
        mediaPlayer.pause();
        mediaPlayer.seekTo((int) seekMs);
        mediaPlayer.start();
    }

    private void scrollToSegment(){
        adapter.setSelectedPosition(segmentIndex);
        adapter.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(segmentIndex);
    }

    private void requestStoragePermission() {
        // The check is skipped below API 23, where storage access is granted at install, and the
        // data lookup runs directly.
        if (needsRuntimePermission() && ContextCompat.checkSelfPermission(this, REQUIRED_PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, 1);
        } else {
            ensureDataAvailable();
        }
    }

    private void startPlayback(File audioFile ) {
        // Playback always starts at verse 0, whose end is offsets[1].
        atSegmentEnd = false;
        segmentIndex = 0;
        nextBoundary = offsets[segmentIndex + 1];

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(audioFile.getAbsolutePath());
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(this::onPlaybackComplete);
            playPauseButton.setImageResource(R.drawable.ic_pause);
        } catch (IOException e) {
            e.printStackTrace();
            // Not kept, so the next tap tries the file again.
            stopPlayback();
        }
    }

    private void onPlaybackComplete(MediaPlayer mp) {
        // Releases the finished player first; with repeat on, togglePlayPause then finds
        // mediaPlayer null and builds a new player from verse 0.
        stopPlayback();
        if (repeatEnabled) {
            togglePlayPause();
        } else {
            adapter.setSelectedPosition(RecyclerView.NO_POSITION);
            adapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(0);
        }
    }

    private void loadData() {
        // Runs on the worker thread; the parsed list replaces items, and only showData, on the UI
        // thread, hands it to an adapter. Empty asset text leaves the list cleared.
        items.clear();
        String requestData = AppUtils.readAssetText(this, "data/ayatul_kursi/ayatul_kursi.json");
        if (!TextUtils.isEmpty(requestData)) {
            items = JsonListParser.parseKursiList(requestData);
        }

        runOnUiThread(this::showData);

    }

    /**
     * Unzip result: on success play is tried again, and this time it finds the extracted MP3.
     */
    private void onDownloadResult(boolean success) {
        if (success) {
            togglePlayPause();
        } else {
            AppUtils.showToast(getString(R.string.error));
        }
    }

    private void showData() {
        progressBar.setVisibility(View.GONE);

        // Builds the adapter over the list loadData produced, with no row highlighted.
        adapter = new KursiListAdapter(items, this);
        adapter.setSelectedPosition(RecyclerView.NO_POSITION);
        recyclerView.setAdapter(adapter);
    }

    private void onReciterSelected(int currentReciter, String selectedReciter, int selectedIndex) {
        // Does nothing when the same reciter is picked again; otherwise it stops playback, so the
        // next play loads the new reciter's file and offsets.
        if (currentReciter != selectedIndex) {
            stopPlayback();

            adapter.setSelectedPosition(RecyclerView.NO_POSITION);
            adapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(0);

            AppUtils.saveIntPref(Constants.PrefKeys.reciterAyatulKursiKey, selectedIndex);
            reciterLabel.setText(reciterNames[selectedIndex]);
            updateReciter();
        }
    }

    private void updateReciter() {
        // Saved reciter index defaults to 1. Index 1 selects reciter_1.mp3 and its offsets, and
        // every other index selects reciter_2.mp3. The index also picks the label, so the names
        // array must contain it.
        int selectedReciterIndex = AppUtils.getIntPref(Constants.PrefKeys.reciterAyatulKursiKey,1);
        reciterLabel.setText(reciterNames[selectedReciterIndex]);

        if (selectedReciterIndex == 1) {
            audioFileName = "reciter_1.mp3";
            offsets = getResources().getIntArray(R.array.kursi_reciter_1);
        } else {
            audioFileName = "reciter_2.mp3";
            offsets = getResources().getIntArray(R.array.kursi_reciter_2);
        }
    }

    private void onTranslationSelected(String selectedTranslation, int selectedIndex) {
        AppUtils.saveIntPref(Constants.PrefKeys.translationIndexKursiKey, selectedIndex);
        // Rebinds all rows after saving the new translation index.
        adapter.notifyDataSetChanged();
    }

    private void loadDataInBackground() {
        new Thread(this::loadData).start();
    }

    private void ensureDataAvailable() {
        // The zip path is this directory plus Constants.ayatulKursiZip. An existing zip is
        // extracted into the same directory; otherwise a confirm dialog offers the download, which
        // DownloadPrompt handles.
        String directory = AppUtils.getAyatulKursiDir();
        String fileName = Constants.ayatulKursiZip;
        File zipFile = new File(directory + File.separator + fileName);

        if (zipFile.exists()) {
            Log.d("TAG", "file path is " + zipFile);
            new UnzipTask(this, zipFile.getAbsolutePath(), directory + File.separator, this::onDownloadResult).execute();
        } else
            DialogHelper.showConfirmDialog(this, getString(R.string.download_data_message), getString(R.string.lbl_download_data), getString(R.string.lbl_download),
                    getString(R.string.lbl_cancel), new DownloadPrompt(this, directory, fileName, zipFile));
    }

    private void showReciterDialog() {
        // The lambda captures the index read here, so onReciterSelected compares the pick with the
        // reciter saved when the dialog opened.
        int selectedReciterIndex = AppUtils.getIntPref(Constants.PrefKeys.reciterAyatulKursiKey, 1);
        ChoiceDialogFragment choiceDialogFragment = new ChoiceDialogFragment("Kursi_Reciter",
                getString(R.string.lbl_select_reciter), selectedReciterIndex, reciterNames, (name, index) -> onReciterSelected(selectedReciterIndex, name, index));
        choiceDialogFragment.show(getSupportFragmentManager(), "Kursi_Reciter");
    }

    @Override
    protected void onTranslation() {
        // Translation index defaults to 1 when nothing is saved.
        int currentTranslationIndex = AppUtils.getIntPref(Constants.PrefKeys.translationIndexKursiKey, 1);
        ChoiceDialogFragment choiceDialogFragment = new ChoiceDialogFragment("Qari_Index",
                getString(R.string.lbl_select_translation), currentTranslationIndex, translationNames, (name, index) -> onTranslationSelected(name, index));
        choiceDialogFragment.show(getSupportFragmentManager(), "Qari_Index");
    }

    final void togglePlayPause() {
        // First play: the current reciter's MP3 is looked for in the Ayatul Kursi directory. If it
        // is missing, the permission, unzip or download path runs and ends by calling this method
        // again.
        if (mediaPlayer == null) {
            String directory = AppUtils.getAyatulKursiDir();
            File zipFile = new File(directory + File.separator + audioFileName);
            if (zipFile.exists()) {
                startPlayback(zipFile);
                // startPlayback leaves mediaPlayer null when the file could not be prepared,
                // leaving nothing to highlight or track.
                if (mediaPlayer == null)
                    return;
                scrollToSegment();
                startTicker();
            } else {
                requestStoragePermission();
            }
        } else if (mediaPlayer.isPlaying()) {
            // Later taps only pause or resume the same player; the timer keeps running but acts
            // only while playing.
            playPauseButton.setImageResource(R.drawable.ic_play);
            mediaPlayer.pause();
        } else {
            playPauseButton.setImageResource(R.drawable.ic_pause);
            mediaPlayer.start();
        }
    }

    private void stopPlayback() {
        playPauseButton.setImageResource(R.drawable.ic_play);
        // The tracker is stopped only together with a player, and startTicker creates a new one on
        // the next play.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;

            if (tracker != null) {
                tracker.stop();
                tracker = null;
            }
        }
    }

    protected boolean needsRuntimePermission() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public boolean hasReachedSegmentEnd() {
        // Index 10 counts as the last verse; its boundary is the audio duration rather than an
        // offsets entry.
        return segmentIndex == 10;
    }

    /**
     * Called by the timer once the position passes nextBoundary. Example: with offsets[1]=5000, at
     * position 5000 the index goes from 0 to 1 and the boundary becomes offsets[2]; at index 10 it
     * becomes the duration, and atSegmentEnd halts further advances.
     */
    public void advanceSegment() {
        segmentIndex++;

        // Track whether we're rolling into "end"
        if (hasReachedSegmentEnd()) {
            nextBoundary = mediaPlayer.getDuration();
            atSegmentEnd = true;
        } else {
            nextBoundary = offsets[segmentIndex + 1];
            atSegmentEnd = false;
        }

        scrollToSegment();
    }

    public void startTicker() {
        try {
            if (tracker == null) {
                // Counts down 432,000,000 ms, which is five days, ticking every 10 ms; one is
                // created only when none exists.
                tracker = new PlaybackTracker(5 * 24 * 60 * 60 * 1000L, 10);
                tracker.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen releases the player and timer, so coming back starts playback again
        // from verse 0.
        stopPlayback();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // An empty grantResults array is treated the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ensureDataAvailable();
            } else {
                DialogHelper.showMessageDialog(this, getString(R.string.functionality_message),
                        getString(R.string.functionality_limited), getString(android.R.string.ok), false, null);
            }
        }
    }

    @Override
    protected void onRestart() {
        // Rebinds all rows when the activity comes back to the foreground.
        adapter.notifyDataSetChanged();
        super.onRestart();
    }

    private class PlaybackTracker {

        private final TickTimer ticker;

        PlaybackTracker(long duration, long interval) {
            ticker = new TickTimer(duration, interval);
        }

        void start() {
            ticker.start();
        }

        void stop() {
            ticker.cancel();
        }

        private class TickTimer extends CountDownTimer {

            TickTimer(long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Moves at most one verse per tick, so a position far past the boundary is caught
                // up over successive 10 ms ticks.
                if(mediaPlayer.getCurrentPosition() >= nextBoundary && mediaPlayer.isPlaying() && !atSegmentEnd)
                    advanceSegment();
            }

            @Override
            public void onFinish() {
            }
        }
    }

}
