/*
 * Teaches the qunoot dua word by word, showing the current word's Arabic, transliteration and
 * translation above a wrapping row of tappable word chips with the current one in red. Words load
 * from a bundled JSON asset on a worker thread. Two MediaPlayers play either one word's clip or
 * the full recitation. During the full recitation a countdown timer polls the player position
 * against an array of end times and moves the highlight forward. Audio lives in an external
 * directory; if it is missing, the activity checks storage permission, unzips or downloads the
 * archive, then resumes the action recorded in pendingAction.
 */
package com.dalvito.forty.rabbanas.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.base.ToolbarActivity;
import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.data.AppData;
import com.dalvito.forty.rabbanas.dialog.DialogHelper;
import com.dalvito.forty.rabbanas.entity.QunootWordByWordObject;
import com.dalvito.forty.rabbanas.flowlayout.FlowLayout;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.dalvito.forty.rabbanas.parser.JsonListParser;
import com.dalvito.forty.rabbanas.parser.UnzipTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class QunootWordByWordActivity extends ToolbarActivity {
    /**
     * Requested with request code 1, which onRequestPermissionsResult matches.
     */
    private static final String[] storagePermissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
    private AppCompatTextView arabicText;
    private AppCompatTextView translationText;
    private AppCompatTextView transliterationText;
    private LinearLayoutCompat nextButton;
    private LinearLayoutCompat prevButton;
    private ProgressBar progressBar;
    private FlowLayout flowLayout;
    private NestedScrollView scrollView;
    /**
     * Starts empty so size checks hold before parsing finishes; it is replaced only when the asset
     * text is non-empty.
     */
    private List<QunootWordByWordObject> words = new ArrayList<>();
    /**
     * Stays -1 until words load; it indexes both words and the chips in flowLayout, which are
     * built in the same order.
     */
    private int currentIndex = -1;
    /**
     * A null player means nothing is loaded, and the play methods use that to decide whether to
     * create a new player.
     */
    private MediaPlayer fullPlayer = null, wordPlayer = null;
    /**
     * Entry i+1 is where word i ends, in player milliseconds. Advancing reads up to index
     * words.size()-1, so the array needs at least as many entries as there are words, and at least
     * two for playback to start.
     */
    private int[] endTimes;
    private PlaybackTimerHolder playbackTimer;
    private LinearLayoutCompat playSingleLayout;
    private AppCompatImageView playSingleIcon;
    private String fullAudioFile, wordAudioFile;
    /**
     * Set once the last word is highlighted, so timer ticks stop advancing and the completion
     * callback does the reset.
     */
    private boolean atLastWord = false;
    /**
     * Position in milliseconds at which the highlighted word ends during the full recitation.
     */
    private long wordEndTime = 0;
    /**
     * Package-visible because the download listener reads it after unzipping to pick what to
     * resume.
     */
    int pendingAction = -1;//1-single word audio,2-full audio

    /**
     * If the zip is already on disk it is unzipped again and onDataReady resumes playback.
     * Otherwise a confirm dialog offers the download, and its callback carries the same directory,
     * name and file so the listener unzips to the same place.
     */
    private void ensureDataFile()
    {
        String dir = AppUtils.getDuaQunootDir();
        String fileName = Constants.qunootAudioZip;
        File zipFile = new File(dir+File.separator+fileName);
        if (zipFile.exists()) {
            Log.d("TAG", "file path is "+zipFile);
            UnzipTask unzipTask = new UnzipTask(QunootWordByWordActivity.this, zipFile.getAbsolutePath(), dir+File.separator, result -> onDataReady(result));
            unzipTask.execute();
        } else {
            DialogHelper.showConfirmDialog(QunootWordByWordActivity.this,
                    getString(R.string.download_data_message),
                    getString(R.string.lbl_download_data),
                    getString(R.string.lbl_download),
                    getString(R.string.lbl_cancel),
                    new QunootDownloadCallback(QunootWordByWordActivity.this, dir, fileName, zipFile));
        }
    }

    /**
     * A runtime permission check happens only above API 22. When the check is not needed or the
     * permission is already granted, this goes straight to the data step; otherwise the answer
     * comes back in onRequestPermissionsResult.
     */
    private void requestStoragePermission()
    {
        if (isPermissionCheckNeeded() && (ContextCompat.checkSelfPermission(QunootWordByWordActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED))
            ActivityCompat.requestPermissions(QunootWordByWordActivity.this, storagePermissions,1);
        else
            ensureDataFile();
    }

    /**
     * Always restarts from the first word. For example, if endTimes[1] were 850, the highlight
     * would move to word 1 once the player passes 850 ms.
     */
    private void playFullAudio(File file)
    {
        atLastWord = false;
        currentIndex = 0;
        wordEndTime = endTimes[currentIndex + 1];
        try {
            fullPlayer = new MediaPlayer();
            fullPlayer.setDataSource(file.getAbsolutePath());
            fullPlayer.prepare();
            fullPlayer.start();
            fullPlayer.setOnCompletionListener(mp -> onFullPlaybackCompleted(mp));
            toolbarPlayPauseButton.setImageResource(R.drawable.ic_pause_white);
        } catch (IOException e) {
            e.printStackTrace();
            // Not kept, so the next tap tries the file again.
            stopFullAudio();
        }
    }

    /**
     * Plays the clip for the currently shown word; the completion callback releases the player so
     * the next tap creates a new one.
     */
    private void playWordAudio(File file)
    {
        try {
            wordPlayer = new MediaPlayer();
            wordPlayer.setDataSource(file.getAbsolutePath());
            wordPlayer.prepare();
            wordPlayer.start();
            wordPlayer.setOnCompletionListener(mp -> onWordPlaybackCompleted(mp));
            playSingleIcon.setImageResource(R.drawable.ic_audio_pause);
        } catch (IOException e) {
            e.printStackTrace();
            // Not kept, so the next tap tries the file again.
            stopWordAudio();
        }
    }

    /**
     * Runs after the unzip started here; the download path uses the listener's matching method
     * instead.
     */
    private void onDataReady(boolean result)
    {
        if (result)
        {//start player
            if (pendingAction == 1)
                playWordAudioIfNeeded();
            else
                togglePlayFull();
        }
        else
            AppUtils.showToast(getString(R.string.error));
    }

    /**
     * Puts the highlight back on the first word and releases the player and timer, so the next
     * toolbar tap starts from the beginning.
     */
    private void onFullPlaybackCompleted(MediaPlayer mp)
    {
        currentIndex = 0;
        showCurrentWord();
        populateWordViews();
        stopFullAudio();
    }

    private void onWordPlaybackCompleted(MediaPlayer mp)
    {
        stopWordAudio();
    }

    /**
     * Runs on the worker thread started in startLoadingWords. An empty or unreadable asset leaves
     * the list empty, and the view work is posted to the UI thread because views must only be
     * touched there.
     */
    private void loadWordsFromJson()
    {
        String json = AppUtils.readAssetText(QunootWordByWordActivity.this, "data/qunoot/qunoot_word_by_word.json");
        if (!TextUtils.isEmpty(json))
            words = JsonListParser.parseQunootWordByWordList(json);

        runOnUiThread(() -> onWordsLoaded());
    }

    /**
     * With no words, currentIndex stays -1 and the text views and chips stay empty.
     */
    private void onWordsLoaded()
    {
        progressBar.setVisibility(View.GONE);
        if (words.size() > 0) {
            currentIndex = 0;
            showCurrentWord();
            populateWordViews();
        }
    }

    /**
     * Taps are ignored while the full recitation is playing.
     */
    private void onWordSelected(QunootWordByWordObject obj)
    {
        if (fullPlayer != null && fullPlayer.isPlaying())
            return;
        currentIndex = words.indexOf(obj);
        showCurrentWord();
        populateWordViews();
        // Needed because playWordAudioIfNeeded does nothing while a word player still exists, so
        // without it a second tap would not replay.
        stopWordAudio();
        pendingAction = 1;
        playWordAudioIfNeeded();
    }

    private void startLoadingWords()
    {
        progressBar.setVisibility(View.VISIBLE);
        new Thread(() -> loadWordsFromJson()).start();
    }

    /**
     * Called from timer ticks. With 5 words, moving to index 2 reads endTimes[3] as the new end.
     * Moving to index 4 uses the track length instead and sets atLastWord, which stops further
     * ticks from advancing.
     */
    private void advanceToNextWord()
    {
        currentIndex++;
        // Check if it's the last word
        if (isLastWord()) {
            wordEndTime = fullPlayer.getDuration(); // Ignore endTime
            atLastWord = true;
        }
        else {
            wordEndTime = endTimes[currentIndex + 1];
            atLastWord = false;
        }

        showCurrentWord();
        populateWordViews();
    }

    /**
     * If a clip is already loaded this does nothing. A missing file goes through the permission
     * and data steps, which call back here when pendingAction is 1.
     */
    final void playWordAudioIfNeeded()
    {
        if (wordPlayer == null)
        {
            String dir = AppUtils.getDuaQunootDir();
            File audio = new File(dir+File.separator+wordAudioFile);
            if (audio.exists())
                playWordAudio(audio);
            else
                requestStoragePermission();
        }
    }

    /**
     * Has three states: with no player it creates one and starts it, a playing player is paused,
     * and a paused one resumes. Pausing leaves the timer running, but ticks check isPlaying, so
     * the highlight waits.
     */
    final void togglePlayFull()
    {
        if (fullPlayer == null)
        {
            String dir = AppUtils.getDuaQunootDir();
            File audio = new File(dir+File.separator+fullAudioFile);
            if (audio.exists()) {
                playFullAudio(audio);
                // playFullAudio clears fullPlayer when preparing fails, so the method returns here
                // without redrawing or starting a timer.
                if (fullPlayer == null)
                    return;
                showCurrentWord();
                populateWordViews();
                // Creates a timer only when none exists, so resuming after a pause reuses the
                // running one.
                startFullTimer();
            }
            else
                requestStoragePermission();
        } else if (fullPlayer.isPlaying()) {
            toolbarPlayPauseButton.setImageResource(R.drawable.ic_play_white);
            fullPlayer.pause();
        } else {
            toolbarPlayPauseButton.setImageResource(R.drawable.ic_pause_white);
            fullPlayer.start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Granting re-runs the data step, which now passes the check; any other result
                // shows an explanation dialog and loads nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ensureDataFile();
                } else {
                    // permission denied,show info message
                    DialogHelper.showMessageDialog(QunootWordByWordActivity.this,
                            getString(R.string.functionality_message),
                            getString(R.string.functionality_limited),
                            getString(android.R.string.ok),
                            false,
                            null);
                }
            }
        }
    }

    /**
     * populateWordViews passes onWordSelected as this listener for every chip.
     */
    public interface OnWordClickListener {
        void onWordClick(QunootWordByWordObject obj);
    }

    /**
     * Inner rather than static so the timer's ticks can read the player and the current end time
     * of the activity.
     */
    private class PlaybackTimerHolder {
        private final PositionTimer positionTimer;

        PlaybackTimerHolder(long millisRemaining, long interval) {
            positionTimer = new PositionTimer(millisRemaining, interval);
        }

        void start() {
            positionTimer.start();
        }

        void cancel() {
            positionTimer.cancel();
        }

        private class PositionTimer extends CountDownTimer {
            PositionTimer(long millisInFuture, long interval) {
                super(millisInFuture, interval);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The highlight advances only when the player has passed the current word's end,
                // is actually playing, and is not already on the last word. At 10 ms ticks it
                // moves at most one word per tick.
                if (fullPlayer != null && fullPlayer.getCurrentPosition() >= wordEndTime && fullPlayer.isPlaying() && !atLastWord)
                    advanceToNextWord();
            }
        }
    }

    /**
     * Binds one chip. It is colored red when its id matches the word stored in AppData, so
     * showCurrentWord must run before each rebuild, as every caller here does.
     */
    private static class WordViewHolder {
        private final View itemView;

        WordViewHolder(View v, Context context, QunootWordByWordObject wordByWord, OnWordClickListener listener) {
            itemView = v;
            AppCompatTextView titleView = v.findViewById(R.id.tvTitle);
            titleView.setText(wordByWord.getArabic());
            titleView.setTypeface(AppUtils.getArabicTypeface());
            titleView.setTextColor(ContextCompat.getColor(context, wordByWord.getId() == AppData.getCurrentQunootWord().getId() ? R.color.color_red : R.color.black));
            v.setOnClickListener(clicked -> listener.onWordClick(wordByWord));
        }
    }

    /**
     * Rebuilds every chip on each change rather than recoloring, then scrolls to the chip at
     * currentIndex. Any exception is printed and swallowed, which can leave only some chips added.
     */
    private void populateWordViews() {
        try {
            flowLayout.removeAllViews();
            for (int i = 0; i < words.size(); i++) {
                View v = LayoutInflater.from(QunootWordByWordActivity.this).inflate(R.layout.item_single_word, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                WordViewHolder holder = new WordViewHolder(v, QunootWordByWordActivity.this, words.get(i), this::onWordSelected);
                holder.itemView.setLayoutParams(layoutParams);
                flowLayout.addView(holder.itemView);
                flowLayout.invalidate();
            }
            View childView = flowLayout.getChildAt(currentIndex);
            scrollView.requestChildFocus(childView , childView);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also stores the word in AppData for chip coloring and sets wordAudioFile, which selects the
     * clip the single-word button plays. An out-of-range index throws, is caught, and leaves the
     * views unchanged.
     */
    private void showCurrentWord() {
        try {
            QunootWordByWordObject currentWord = words.get(currentIndex);
            AppData.setCurrentQunootWord(currentWord);
            arabicText.setText(currentWord.getArabic());
            arabicText.setTypeface(AppUtils.getArabicTypeface());
            translationText.setText(currentWord.getEngTranslation());
            transliterationText.setText(currentWord.getTransliteration());
            wordAudioFile = currentWord.getAudioFile();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toolbar icon is reset even when no player exists; the timer is cancelled only together
     * with a live player.
     */
    private void stopFullAudio() {
        toolbarPlayPauseButton.setImageResource(R.drawable.ic_play_white);
        if (fullPlayer != null) {
            if (fullPlayer.isPlaying())
                fullPlayer.stop();
            fullPlayer.release();
            fullPlayer = null;
            if (playbackTimer != null) {
                playbackTimer.cancel();
                playbackTimer = null;
            }
        }
    }

    private void stopWordAudio() {
        playSingleIcon.setImageResource(R.drawable.ic_audio_info);
        if (wordPlayer != null) {
            if (wordPlayer.isPlaying())
                wordPlayer.stop();
            wordPlayer.release();
            wordPlayer = null;
        }
    }

    /**
     * Next and previous are clamped and ignored while the full recitation plays. With 5 words,
     * Next at index 4 goes to 5 and is set back to 4. With no words, Next moves -1 to 0, which
     * equals the size, so it returns to -1. The single-word button stops the recitation first.
     */
    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            if (fullPlayer == null || !fullPlayer.isPlaying()) {
                if (++currentIndex == words.size())
                    currentIndex = words.size()-1;
            }
            else
                return;
        } else if (v == prevButton) {
            if (fullPlayer == null || !fullPlayer.isPlaying()) {
                if (--currentIndex < 0)
                    currentIndex = 0;
            }
            else
                return;
        } else if (v == playSingleLayout) {
            pendingAction = 1;
            stopFullAudio();
            playWordAudioIfNeeded();
            return;
        } else {
            super.onClick(v);
            return;
        }
        showCurrentWord();
        populateWordViews();
    }

    /**
     * Releases both players so no audio keeps playing while the activity is not in front.
     */
    @Override
    public void onPause() {
        stopFullAudio();
        stopWordAudio();
        super.onPause();
    }

    protected boolean isPermissionCheckNeeded() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qunoot_word_by_word;
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_qunoot_home;
    }

    @Override
    protected void initViews() {
        super.initViews();
        nextButton = findViewById(R.id.btnNext);
        prevButton = findViewById(R.id.btnPrev);
        progressBar = findViewById(R.id.progressBar);
        arabicText = findViewById(R.id.tvArabic);
        translationText = findViewById(R.id.tvTranslation);
        transliterationText = findViewById(R.id.tvTransliteration);
        playSingleLayout = findViewById(R.id.llPlaySingle);
        playSingleIcon = findViewById(R.id.ivPlaySingle);
        flowLayout = findViewById(R.id.flowLayout);
        scrollView = findViewById(R.id.nestedScrollView);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        playSingleLayout.setOnClickListener(this);
    }

    /**
     * endTimes is read before loading starts, so it is in place before any playback.
     */
    @Override
    protected void setupOptionalViews() {
        super.setupOptionalViews();
        fullAudioFile = "dua_qunoot.mp3";
        endTimes = getResources().getIntArray(R.array.dua_e_qunoot_word_by_word);
        startLoadingWords();
    }

    /**
     * The toolbar button records pendingAction 2 so that, if the data has to be fetched first, the
     * full recitation starts after unzipping.
     */
    @Override
    protected void onPlayPause()
    {
        pendingAction = 2;
        togglePlayFull();
    }

    /**
     * 432000000 ms is 120 hours, so the countdown does not run out during a recitation, and ticks
     * come every 10 ms.
     */
    public void startFullTimer() {
        try {
            if (playbackTimer == null) {
                playbackTimer = new PlaybackTimerHolder(432000000, 10);
                playbackTimer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isLastWord() {
        return currentIndex == words.size() - 1;
    }
}
