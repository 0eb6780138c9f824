/*
 * Plays a downloaded tajweed recitation of Ayatul Kursi while highlighting the list row being
 * recited; rows are parsed from a bundled JSON asset on a worker thread, and chunkTimes gives each
 * row's start position in milliseconds. The play button walks a chain: if the mp3 is on disk it
 * plays, otherwise storage permission is checked, then the zip is either extracted or offered for
 * download through DownloadConfirmListener and DownloadResultListener, each success calling
 * togglePlayback again. During playback ChunkTimer polls the player position and advanceChunk
 * moves the highlight once a chunk's end is passed. Stopping, completion and onPause all release
 * the player through stopPlayback, so the next play starts again from chunk zero.
 */
package com.dalvito.forty.rabbanas.activities;

import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.adapter.KursiTajweedAdapter;
import com.dalvito.forty.rabbanas.base.ToolbarActivity;
import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.dialog.DialogHelper;
import com.dalvito.forty.rabbanas.entity.KursiTajweedObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.dalvito.forty.rabbanas.parser.JsonListParser;
import com.dalvito.forty.rabbanas.parser.UnzipTask;
import com.dalvito.forty.rabbanas.view.SnappingLinearLayoutManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class KursiTajweedActivity extends ToolbarActivity implements KursiTajweedAdapter.KursiTajweedClickListener {
    /**
     * Requested with code 1, the same code onRequestPermissionsResult checks for.
     */
    private static final String[] storagePermissions = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Replaced from the worker thread by loadChunks; stays the empty list when the asset text is
     * empty.
     */
    private List<KursiTajweedObject> chunks = new ArrayList<>();
    private KursiTajweedAdapter chunkAdapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private AppCompatImageView playPauseButton, stopButton, repeatButton;
    /**
     * Null whenever nothing is loaded; togglePlayback reads null as start from scratch, and
     * stopPlayback releases and clears it.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Start position in milliseconds of each chunk, used both for seeking and as the previous
     * chunk's end; with the last chunk at index 10, the array needs at least 11 entries.
     */
    private int[] chunkTimes;
    /**
     * True while on the final chunk, whose end is the track duration; ChunkTimer stops advancing
     * once it is set.
     */
    private boolean atLastChunk = false;
    private ChunkTimer chunkTimer;
    private int chunkIndex = 0;
    /**
     * Player position in milliseconds at which the current chunk ends and the next one should be
     * highlighted.
     */
    private long chunkEndPosition = 0;
    private String audioFileName = "";
    private boolean repeatEnabled = false;

    @Override
    protected void setupListeners() {
        super.setupListeners();
        playPauseButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
    }

    @Override
    public void onItemClick(int position) {
        // Row taps only jump while audio is playing; taps while paused or stopped are ignored,
        // which keeps chunkIndex in step with the player.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            chunkIndex = position;

            // Recomputes the end boundary as advanceChunk does, e.g. tapping row 4 sets the end to
            // chunkTimes[5], while tapping row 10 sets it to the track duration.
            if (isAtLastChunk()) {
                chunkEndPosition = mediaPlayer.getDuration();
                atLastChunk = true;
            } else {
                chunkEndPosition = chunkTimes[chunkIndex + 1];
                atLastChunk = false;
            }

            highlightChunk();

            // Pauses around the seek and restarts at the chunk's start; the running ChunkTimer
            // then measures from the new position.
            mediaPlayer.pause();
            mediaPlayer.seekTo(chunkTimes[chunkIndex]);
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
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kursi_chunks;
    }

    @Override
    protected void setupOptionalViews() {
        super.setupOptionalViews();
        SnappingLinearLayoutManager layoutManager = new SnappingLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL));

        // Load chunk timestamps
        chunkTimes = getResources().getIntArray(R.array.kursi_tajweed_array);
        audioFileName = "full_tajweed.mp3";
        // An empty adapter until showChunks builds the loaded one, for taps that come before the load.
        chunkAdapter = new KursiTajweedAdapter(chunks, this);
        progressBar.setVisibility(View.VISIBLE);

        // Loading starts 600 ms after setup, on a worker thread, while the progress bar shows.
        new Handler().postDelayed(this::loadChunksInBackground, 600);
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_ayatul_kursi_tajweed;
    }

    /**
     * Runs on the main thread for taps, playback start and ChunkTimer ticks, since the timer is
     * created there.
     */
    private void highlightChunk() {
        chunkAdapter.setSelectedPosition(chunkIndex);
        chunkAdapter.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(chunkIndex);
    }

    private void ensureStoragePermission() {
        // Runtime permission only applies above API 22; when it must be asked for, prepareAudio
        // waits for onRequestPermissionsResult instead of running now.
        if (needsStoragePermission()) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, storagePermissions, 1);
                return;
            }
        }
        prepareAudio();
    }

    private void playFile(File audioFile) {
        atLastChunk = false;
        chunkIndex = 0;
        // Playback always starts at chunk 0, so its end is the second timestamp, chunkTimes[1].
        chunkEndPosition = chunkTimes[chunkIndex + 1];

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(audioFile.getAbsolutePath());
            mediaPlayer.prepare();
            mediaPlayer.start();

            mediaPlayer.setOnCompletionListener(this::onPlaybackCompleted);

            playPauseButton.setImageResource(R.drawable.ic_pause);
        } catch (IOException e) {
            e.printStackTrace();
            // Not kept, so the next tap tries the file again.
            stopPlayback();
        }
    }

    /**
     * The player is released first; with repeat on, togglePlayback then finds no player and builds
     * a fresh one from chunk 0, otherwise the highlight is cleared and the list scrolls back to
     * the top.
     */
    private void onPlaybackCompleted(MediaPlayer mp) {
        stopPlayback();

        if (repeatEnabled) {
            togglePlayback();
        } else {
            // If repeat is off, reset highlight
            chunkAdapter.setSelectedPosition(-1);
            chunkAdapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(0);
        }
    }

    private void loadChunks() {
        String json = AppUtils.readAssetText(
                KursiTajweedActivity.this,
                "data/ayatul_kursi/ayatul_kursi_chunks.json"
        );

        // Empty asset text leaves chunks as the initial empty list, so no rows are shown.
        if (!TextUtils.isEmpty(json)) {
            chunks = JsonListParser.parseKursiTajweedList(json);
        }

        // Update UI on main thread
        runOnUiThread(() -> showChunks());
    }

    /**
     * Called by UnzipTask after the zip found on disk is extracted; success re-enters
     * togglePlayback, which looks for the mp3 again.
     */
    private void onExtractFinished(boolean result) {
        if (result) {
            togglePlayback();
        } else {
            AppUtils.showToast(getString(R.string.error));
        }
    }

    private void showChunks() {
        progressBar.setVisibility(View.GONE);
        // Replaces the placeholder adapter; highlights and taps from here on go through this one.
        chunkAdapter = new KursiTajweedAdapter(chunks, KursiTajweedActivity.this);
        recyclerView.setAdapter(chunkAdapter);
        // -1 leaves no row highlighted until playback starts.
        chunkAdapter.setSelectedPosition(-1);
    }

    private void loadChunksInBackground() {
        // The worker only parses; loadChunks posts showChunks to the main thread, where views may
        // be touched.
        new Thread(() -> loadChunks()).start();
    }

    private void prepareAudio() {
        // The zip and the mp3 share this directory, which is also where UnzipTask extracts to.
        String folderPath = AppUtils.getAyatulKursiDir();
        String fileName = Constants.ayatulKursiZip;
        File file = new File(folderPath + File.separator + fileName);

        // A zip on disk without the mp3 is extracted here; with no zip the user is asked to
        // download it, and the download flow then extracts and starts playback itself.
        if (file.exists()) {
            Log.d("TAG", "file path is " + file);
            new UnzipTask(this, file.getAbsolutePath(), folderPath + File.separator, this::onExtractFinished)
                    .execute();
        } else {
            DialogHelper.showConfirmDialog(
                    this,
                    getString(R.string.download_data_message),
                    getString(R.string.lbl_download_data),
                    getString(R.string.lbl_download),
                    getString(R.string.lbl_cancel),
                    new DownloadConfirmListener(this, folderPath, fileName, file)
            );
        }
    }

    /**
     * Starts, pauses or resumes. With no player it plays the mp3 if present, or else goes through
     * permission, extraction or download, each of which calls back here on success.
     */
    final void togglePlayback() {
        if (mediaPlayer == null) {
            String folderPath = AppUtils.getAyatulKursiDir();
            String fileName = audioFileName;
            File file = new File(folderPath + File.separator + fileName);

            if (file.exists()) {
                playFile(file);
                // playFile leaves mediaPlayer null when preparing fails, so no highlight or timer
                // is started.
                if (mediaPlayer == null)
                    return;
                highlightChunk();
                // Only creates a timer if none exists; stopPlayback clears it, so each fresh start
                // gets a new one.
                startChunkTimer();
            } else {
                ensureStoragePermission();
            }
        } else if (mediaPlayer.isPlaying()) {
            // Pause and resume keep both the player and the timer; ticks ignore a paused player
            // because onTick checks isPlaying.
            playPauseButton.setImageResource(R.drawable.ic_play);
            mediaPlayer.pause();
        } else {
            playPauseButton.setImageResource(R.drawable.ic_pause);
            mediaPlayer.start();
        }
    }

    private void stopPlayback() {
        // With no player only the icon is reset; the timer is cancelled only inside the player
        // branch.
        playPauseButton.setImageResource(R.drawable.ic_play);

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // release frees the native player, so the field must be cleared; togglePlayback relies
            // on null to create a new one.
            mediaPlayer.release();
            mediaPlayer = null;

            if (chunkTimer != null) {
                chunkTimer.stop();
                chunkTimer = null;
            }
        }
    }

    public boolean isAtLastChunk() {
        // Index 10 is treated as the final chunk regardless of the array or list length.
        return chunkIndex == 10;
    }

    /**
     * Moves to the next chunk, e.g. from 3 to 4 with the end now chunkTimes[5]; stepping from 9 to
     * 10 switches the end to the track duration and sets atLastChunk, after which ChunkTimer no
     * longer calls here.
     */
    public void advanceChunk() {
        chunkIndex++;

        if (isAtLastChunk()) {
            chunkEndPosition = mediaPlayer.getDuration();
            atLastChunk = true;
        } else {
            chunkEndPosition = chunkTimes[chunkIndex + 1];
            atLastChunk = false;
        }

        highlightChunk();
    }

    public void startChunkTimer() {
        try {
            if (chunkTimer == null) {
                // The countdown serves only as a repeating tick; onFinish does nothing, so ticks
                // stop if it ever runs out.
                long totalTime = 5 * 24 * 60 * 60 * 1000L;  //5 days in milliseconds
                // The position is polled roughly every 10 ms, so a highlight trails the real
                // boundary by about that much.
                long intervalTime = 10L;

                chunkTimer = new ChunkTimer(totalTime, intervalTime);
                chunkTimer.start();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Wraps a CountDownTimer so the activity only calls start and stop; the ticker reads the
     * activity's player and chunk fields directly.
     */
    private class ChunkTimer {
        private final CountdownTicker countdown;

        ChunkTimer(long startMillis, long intervalMillis) {
            countdown = new CountdownTicker(startMillis, intervalMillis);
        }

        void start() {
            countdown.start();
        }

        void stop() {
            countdown.cancel();
        }

        private class CountdownTicker extends CountDownTimer {
            CountdownTicker(long millisInFuture, long intervalMillis) {
                super(millisInFuture, intervalMillis);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Fires once per crossing: after advanceChunk the end moves to the next timestamp,
                // so the check is false again until that point is reached.
                if (mediaPlayer.getCurrentPosition() >= chunkEndPosition && mediaPlayer.isPlaying()) {
                    if (!atLastChunk) {
                        advanceChunk();
                    }
                }
            }

            @Override
            public void onFinish() {
            }
        }
    }

    protected boolean needsStoragePermission() {
        // Runtime permissions apply from API 23, one above LOLLIPOP_MR1.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    @Override
    public void onClick(View v) {
        if (v == playPauseButton) {
            togglePlayback();
        } else if (v == stopButton) {
            // Stop releases the player, so the next play starts again from the first chunk.
            stopPlayback();
            chunkAdapter.setSelectedPosition(-1);
            chunkAdapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(0);
        } else if (v == repeatButton) {
            // Repeat only takes effect at completion, in onPlaybackCompleted.
            int message;
            if (repeatEnabled) {
                repeatEnabled = false;
                message = R.string.lbl_repeat_off;
            } else {
                repeatEnabled = true;
                message = R.string.lbl_repeat_on;
            }
            AppUtils.showToast(getString(message));
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen releases the player and cancels the timer; playback does not resume
        // on return.
        stopPlayback();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant continues to prepareAudio; a denial only shows a message and leaves playback
        // off.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                prepareAudio();
            } else {
                DialogHelper.showMessageDialog(
                        KursiTajweedActivity.this,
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
        // Redraws the rows when the activity comes back from being stopped.
        chunkAdapter.notifyDataSetChanged();
        super.onRestart();
    }
}
