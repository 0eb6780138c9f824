/*
 * Plays one Qul surah's recitation and highlights the verse being recited. On setup it reads the
 * surah number from AppData, loads the verse list from a JSON asset on a background thread, and
 * gets the reciter's audio file name and segment start times from AppUtils. Play looks for the
 * audio file in the Qul directory. If the file is missing, it asks for storage permission where
 * needed, then either unzips an existing archive or offers a download, and playback is retried
 * after a successful result. While audio plays, a countdown timer polls the player position and
 * moves the highlight when the position passes segmentEndMs.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.adapter.QulDetailAdapter;
import com.dalvito.forty.rabbanas.base.ToolbarActivity;
import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.dialog.ChoiceDialogFragment;
import com.dalvito.forty.rabbanas.dialog.DialogHelper;
import com.dalvito.forty.rabbanas.entity.QulAudioTiming;
import com.dalvito.forty.rabbanas.entity.QulDetailObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.dalvito.forty.rabbanas.parser.JsonListParser;
import com.dalvito.forty.rabbanas.parser.UnzipTask;
import com.dalvito.forty.rabbanas.data.AppData;
import com.dalvito.forty.rabbanas.view.SnappingLinearLayoutManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class QulSurahActivity extends ToolbarActivity implements QulDetailAdapter.SurahClickListener {
    /**
     * The only permission requested, always with request code 1, which is the code
     * onRequestPermissionsResult checks.
     */
    private static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Replaced by the parsed list only when the asset text is a non-empty, valid JSON array;
     * otherwise the adapter gets this empty list.
     */
    private List<QulDetailObject> details = new ArrayList<>();
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private AppCompatImageView playPauseButton;
    private AppCompatImageView stopButton;
    private AppCompatImageView repeatButton;
    private SurahCountdown countdown;
    private QulDetailAdapter adapter;
    private String[] reciterNames;
    private String[] translationNames;
    private AppCompatTextView reciterLabel;
    private QulAudioTiming audioTiming;
    /**
     * Segment start times in milliseconds, indexed by segmentIndex. Entry i+1 also serves as the
     * end of segment i.
     */
    private int[] surahTimes;
    private MediaPlayer mediaPlayer;
    /**
     * Name of the current reciter's audio file inside the Qul directory; reloaded when the reciter
     * changes.
     */
    private String fileName;

    private boolean repeatEnabled = false;
    /**
     * True once the last segment is reached, which stops the timer from advancing any further.
     */
    private boolean atSegmentEnd = false;
    private int segmentIndex = 0;
    /**
     * Playback position in ms at which the timer moves on to the next segment. For the last
     * segment this is the track duration.
     */
    private long segmentEndMs = 0L;

    /**
     * 1-based; replaced with the value from AppData in setupOptionalViews.
     */
    private int surahNumber = 1;

    /**
     * Marks segmentIndex in the adapter and scrolls to it. notifyDataSetChanged redraws every row,
     * which clears the previous highlight.
     */
    private void highlightSegment() {
        adapter.setSelectedPosition(segmentIndex);
        adapter.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(segmentIndex);
    }

    private void ensureStoragePermission() {
        // On API 23 and above, asks for write permission when it is not yet granted, and
        // onRequestPermissionsResult continues from there. Otherwise it goes straight to
        // downloadOrLoadData.
        if (supportsRuntimePermission() && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, storagePermissions, 1);
        } else {
            downloadOrLoadData();
        }
    }

    private void startPlayback(File file) {
        atSegmentEnd = false;
        segmentIndex = 0;
        // Segment 0 ends where segment 1 starts. For example, times {0, 4200, ...} give
        // segmentEndMs 4200. This needs at least two entries in surahTimes.
        segmentEndMs = surahTimes[segmentIndex + 1];
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(file.getAbsolutePath());
            // prepare is synchronous, so start can follow right away. An IOException from
            // setDataSource or prepare goes to the catch.
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(this::onPlaybackCompleted);
            playPauseButton.setImageResource(R.drawable.ic_pause_small);
        } catch (IOException e) {
            e.printStackTrace();
            // Not kept, so the next tap tries the file again.
            stopPlayback();
        }
    }

    /**
     * With repeat on, stopPlayback has just set mediaPlayer to null, so togglePlayPause takes its
     * null branch and plays the file again from segment 0. With repeat off, the highlight is
     * cleared and the list scrolls back to the top.
     */
    private void onPlaybackCompleted(MediaPlayer mediaPlayer) {
        stopPlayback();
        if (repeatEnabled) {
            togglePlayPause();
        } else {
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(0);
        }
    }

    private void loadSurahData() {
        // Runs on the thread started by loadDataAsync. Any surah number other than 1 to 3 falls
        // through to the fourth file. Only the UI update is posted back through runOnUiThread.
        String fileName = surahNumber == 1 ? "data/4_qul/four_qul_1.json" : surahNumber == 2 ? "data/4_qul/four_qul_2.json" : surahNumber == 3 ? "data/4_qul/four_qul_3.json" : "data/4_qul/four_qul_4.json";
        String data = AppUtils.readAssetText(this, fileName);
        if (!TextUtils.isEmpty(data) && AppUtils.isValidJsonArray(data)) {
            details = JsonListParser.parseQulDetailList(data);
        }
        runOnUiThread(this::showSurahList);
    }

    /**
     * Used as the unzip callback. On success togglePlayPause is retried so it can find the
     * extracted file; on failure only a toast appears.
     */
    private void onDownloadResult(boolean success) {
        if (success) {
            togglePlayPause();
        } else {
            AppUtils.showToast(getString(R.string.error));
        }
    }

    private void showSurahList() {
        progressBar.setVisibility(View.GONE);
        // This is the only place adapter is assigned, and it runs after the asset load finishes.
        // The adapter starts with no row highlighted (-1).
        adapter = new QulDetailAdapter(details, this);
        adapter.setSelectedPosition(-1);
        recyclerView.setAdapter(adapter);
    }

    private void onReciterSelected(int oldIndex, String selected, int newIndex) {
        // oldIndex is the reciter index captured when the picker opened, so picking the same
        // reciter changes nothing. A new pick stops playback, resets the highlight, saves the
        // index, and only then reloads the timings and file name through AppUtils. The next play
        // therefore opens the new reciter's file from the start.
        if (newIndex != oldIndex) {
            stopPlayback();
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(0);
            AppUtils.saveIntPref(Constants.PrefKeys.reciterIndexQulKey, newIndex);
            audioTiming = AppUtils.getReciterTiming(QulSurahActivity.this, surahNumber);
            surahTimes = audioTiming.getSurahTimeArray();
            fileName = audioTiming.getFileName();
            reciterLabel.setText(reciterNames[AppUtils.getIntPref(Constants.PrefKeys.reciterIndexQulKey, 0)]);
        }
    }

    private void onTranslationSelected(String selected, int newIndex) {
        // Saves the chosen translation index and redraws every row; playback is left untouched.
        AppUtils.saveIntPref(Constants.PrefKeys.translationIndexQulKey, newIndex);
        adapter.notifyDataSetChanged();
    }

    private void loadDataAsync() {
        // The spinner shown here is hidden again by showSurahList once loading ends.
        progressBar.setVisibility(View.VISIBLE);
        new Thread(this::loadSurahData).start();
    }

    private void downloadOrLoadData() {
        // If the archive already exists in the Qul directory, it is extracted into that same
        // directory and onDownloadResult receives the outcome. Otherwise the user is asked to
        // confirm a download, which DownloadPromptCallback handles.
        String internalPath = AppUtils.getFourQulDir();
        String zipName = Constants.qulAudioZip;
        File zipFile = new File(internalPath + File.separator + zipName);

        if (zipFile.exists()) {
            Log.d("TAG", "file path is " + zipFile);
            new UnzipTask(this, zipFile.getAbsolutePath(), internalPath + File.separator, this::onDownloadResult).execute();
        } else {
            DialogHelper.showConfirmDialog(
                    this,
                    getString(R.string.download_data_message),
                    getString(R.string.lbl_download_data),
                    getString(R.string.lbl_download),
                    getString(R.string.lbl_cancel),
                    new DownloadPromptCallback(this, internalPath, zipName, zipFile)
            );
        }
    }

    private void showReciterPicker() {
        int currentReciter = AppUtils.getIntPref(Constants.PrefKeys.reciterIndexQulKey, 0);
        // The current index is read before the dialog opens and passed on as oldIndex, which lets
        // onReciterSelected ignore a re-pick of the same reciter.
        ChoiceDialogFragment reciterDialog = new ChoiceDialogFragment("QUL_TRANSLATION", getString(R.string.lbl_select_reciter), currentReciter, reciterNames, (name, newSelection) -> onReciterSelected(currentReciter, name, newSelection));
        reciterDialog.show(getSupportFragmentManager(), "QUL_TRANSLATION");
    }

    final void togglePlayPause() {
        // A null player means nothing is loaded, so the file is either played from the start or
        // fetched. A non-null player is simply paused or resumed, which keeps segmentIndex and the
        // timer as they are.
        if (mediaPlayer == null) {
            String internalPath = AppUtils.getFourQulDir();
            File audioFile = new File(internalPath + File.separator + fileName);

            if (audioFile.exists()) {
                startPlayback(audioFile);
                // startPlayback leaves mediaPlayer null when preparing failed, so the highlight
                // and timer are skipped.
                if (mediaPlayer == null)
                    return;
                highlightSegment();
                startTimer();
            } else {
                ensureStoragePermission();
            }
        } else if (mediaPlayer.isPlaying()) {
            playPauseButton.setImageResource(R.drawable.ic_play_small);
            mediaPlayer.pause();
        } else {
            playPauseButton.setImageResource(R.drawable.ic_pause_small);
            mediaPlayer.start();
        }
    }

    private void setSurahTitle() {
        // Any number other than 1 to 3 gets the fourth title, matching the fallback in
        // loadSurahData.
        String title = getString(surahNumber == 1 ? R.string.title_qul_surah_1 : surahNumber == 2 ? R.string.title_qul_surah_2 : surahNumber == 3 ? R.string.title_qul_surah_3 : R.string.title_qul_surah_4);
        setToolbarTitle(title);
    }

    private void stopPlayback() {
        // With no player this only resets the icon. Otherwise the player and the timer are
        // released and set to null, so togglePlayPause and startTimer create fresh ones next time.
        playPauseButton.setImageResource(R.drawable.ic_play_small);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;

            if (countdown != null) {
                countdown.cancelCountdown();
                countdown = null;
            }
        }
    }

    // Index of the last timed segment for each surah (surahNumber is 1-based).
    public int getSegmentCount(int surahNumber) {
        int[] segments = {6, 4, 5, 6};
        // For example, surah 2 gives 4, so segments 0 to 4 exist and the last one runs to the end
        // of the track. A number outside 1 to 4 throws ArrayIndexOutOfBoundsException.
        return segments[surahNumber - 1];
    }

    public boolean isLastSegment() {
        // Compares against the last index, not a count: in surah 2, segment 4 is the last one.
        return (segmentIndex == getSegmentCount(surahNumber));
    }

    public void advanceSegment() {
        // Called from the timer tick. The last segment has no next start time, so the track
        // duration serves as its end and atSegmentEnd blocks further advances. Every other segment
        // ends at the next start time.
        segmentIndex++;
        if (isLastSegment()) {
            segmentEndMs = mediaPlayer.getDuration();
            atSegmentEnd = true;
        } else {
            segmentEndMs = surahTimes[segmentIndex + 1];
            atSegmentEnd = false;
        }
        highlightSegment();
    }

    // Polls the playback position every 10 ms to move the highlight along with the audio.
    public void startTimer() {
        try {
            // An existing timer is kept, so repeated starts do not create overlapping timers.
            if (countdown == null) {
                // 432000000 ms is five days, so in practice ticks continue until stopPlayback
                // cancels the timer.
                countdown = new SurahCountdown(432000000, 10);
                countdown.startCountdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // All four controls go to onClick, which tells them apart by view identity.
        playPauseButton.setOnClickListener(this);
        reciterLabel.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
    }

    @Override
    public void onItemClick(int index) {
        // Taps while paused or stopped are ignored. The segment end is worked out the same way as
        // in advanceSegment, then playback seeks to the tapped segment's start time.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            segmentIndex = index;
            if (isLastSegment()) {
                segmentEndMs = mediaPlayer.getDuration();
                atSegmentEnd = true;
            } else {
                segmentEndMs = surahTimes[segmentIndex + 1];
                atSegmentEnd = false;
            }
            Log.d("EndTime", "" + segmentEndMs);
            highlightSegment();
            long startTime = surahTimes[segmentIndex];
            mediaPlayer.pause();
            mediaPlayer.seekTo((int) startTime);
            mediaPlayer.start();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        playPauseButton = findViewById(R.id.ivPlayPause);
        stopButton = findViewById(R.id.ivStop);
        repeatButton = findViewById(R.id.ivRepeat);
        reciterLabel = findViewById(R.id.tvQari);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qul_surah;
    }

    @Override
    protected void setupOptionalViews() {
        super.setupOptionalViews();
        // Read first, because the timing lookup, data load and title below all depend on it.
        surahNumber = AppData.getQulSurahNumber();
        SnappingLinearLayoutManager layoutManager = new SnappingLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        reciterNames = getResources().getStringArray(R.array.qul_reciter_array);
        translationNames = getResources().getStringArray(R.array.qul_translation_array);
        audioTiming = AppUtils.getReciterTiming(this, surahNumber);
        surahTimes = audioTiming.getSurahTimeArray();
        fileName = audioTiming.getFileName();
        reciterLabel.setText(reciterNames[AppUtils.getIntPref(Constants.PrefKeys.reciterIndexQulKey, 0)]);
        loadDataAsync();
        setSurahTitle();
    }

    protected boolean supportsRuntimePermission() {
        // True from API 23 onward, that is, any version above LOLLIPOP_MR1 (22).
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    @Override
    protected int getTitleResId() {
        return R.string.app_name;
    }

    @Override
    public void onClick(View v) {
        if (v == playPauseButton) {
            togglePlayPause();
        } else if (v == reciterLabel) {
            showReciterPicker();
        } else if (v == stopButton) {
            // Stop also clears the highlight and returns the list to the top, the same as a track
            // ending with repeat off.
            stopPlayback();
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(0);
        } else if (v == repeatButton) {
            // The flag only matters when the track ends, in onPlaybackCompleted.
            int repeatMsgId;
            if (repeatEnabled) {
                repeatEnabled = false;
                repeatMsgId = R.string.lbl_repeat_off;
            } else {
                repeatEnabled = true;
                repeatMsgId = R.string.lbl_repeat_on;
            }
            AppUtils.showToast(getString(repeatMsgId));
        } else {
            // Any other view goes to the base class handler.
            super.onClick(v);
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen releases the player and timer, so coming back needs a new play tap,
        // which starts from the first segment.
        stopPlayback();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1 is the request code used by ensureStoragePermission. On denial a message dialog
        // appears and no download or unzip is attempted.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadOrLoadData();
            } else {
                DialogHelper.showMessageDialog(this, getString(R.string.functionality_message), getString(R.string.functionality_limited), getString(android.R.string.ok), false, null);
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
        // The default here is index 1, while the reciter preference defaults to 0.
        int currentTranslation = AppUtils.getIntPref(Constants.PrefKeys.translationIndexQulKey, 1);
        ChoiceDialogFragment translationDialog = new ChoiceDialogFragment("Qari_Index", getString(R.string.lbl_select_translation), currentTranslation, translationNames, (name, newSelection) -> onTranslationSelected(name, newSelection));
        translationDialog.show(getSupportFragmentManager(), "Qari_Index");
    }

    /**
     * Inner classes, so each tick can read the activity's player and segment fields directly.
     */
    private class SurahCountdown {
        private final PlaybackCountdown countdown;

        SurahCountdown(long millisInFuture, long countDownInterval) {
            countdown = new PlaybackCountdown(millisInFuture, countDownInterval);
        }

        void startCountdown() {
            countdown.start();
        }

        void cancelCountdown() {
            countdown.cancel();
        }

        private class PlaybackCountdown extends CountDownTimer {
            PlaybackCountdown(long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // mediaPlayer is non-null here because stopPlayback cancels the timer whenever it
                // releases the player. Each 10 ms tick advances at most one segment, and a paused
                // player or an already reached last segment stops any advance.
                long playbackPosition = mediaPlayer.getCurrentPosition();
                if (playbackPosition >= segmentEndMs) {
                    if (mediaPlayer.isPlaying() && !atSegmentEnd) {
                        advanceSegment();
                    }
                }
            }

            @Override
            public void onFinish() {
            }
        }
    }
}
