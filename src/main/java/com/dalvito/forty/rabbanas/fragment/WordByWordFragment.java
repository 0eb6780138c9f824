/*
 * Splits the current rabbana into parts and shows the selected part's Arabic text and translation
 * in large text. Below that, a flow of tappable word chips is drawn, with the selected chip in
 * red, and each part plays its own mp3. The shared state is the words list, currentIndex, the
 * AppData current word and the player. Each change of word calls showCurrentWord before
 * showWordViews, because the chips colour themselves by comparing against AppData's current word.
 * Next and Previous stop at the ends and only reset playback, while tapping a chip selects that
 * word and starts its audio straight away.
 */
package com.dalvito.forty.rabbanas.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.activities.RabbanaDetailActivity;
import com.dalvito.forty.rabbanas.base.LayoutFragment;
import com.dalvito.forty.rabbanas.data.AppData;
import com.dalvito.forty.rabbanas.entity.RabbanaObject;
import com.dalvito.forty.rabbanas.entity.RabbanaWordObject;
import com.dalvito.forty.rabbanas.flowlayout.FlowLayout;
import com.dalvito.forty.rabbanas.parser.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WordByWordFragment extends LayoutFragment {

    private RabbanaObject rabbana;

    private LinearLayoutCompat nextLayout, playPauseLayout, prevLayout;

    private AppCompatTextView arabicText, translationText, playPauseLabel;

    private AppCompatImageView playPauseIcon;

    private FlowLayout wordsLayout;

    private MediaPlayer player;

    /**
     * Filled once by loadWords; position i holds part i+1.
     */
    private final List<RabbanaWordObject> words = new ArrayList<>();

    /**
     * Stays -1 until loadWords rewinds to 0; showCurrentWord must not run before that, because
     * get(-1) would throw.
     */
    private int currentIndex = -1;

    /**
     * Needs at least one word in the list; loadWords always has one when the rabbana is set,
     * because split returns at least one element.
     */
    private void rewindToFirstWord() {
        currentIndex = 0;
        showCurrentWord();
        showWordViews();
        releasePlayer();
        playPauseIcon.setImageResource(R.drawable.ic_play);
        playPauseLabel.setText(activityHost.getResources().getString(R.string.lbl_play));
    }

    /**
     * There is no repeat here; releasing means the next Play tap restarts this part from the
     * beginning.
     */
    private void onAudioCompleted(MediaPlayer mp) {
        releasePlayer();
        playPauseIcon.setImageResource(R.drawable.ic_play);
        playPauseLabel.setText(activityHost.getResources().getString(R.string.lbl_play));
    }

    /**
     * indexOf finds the word by equals. The player is released before playCurrentAudio, so
     * togglePlayback creates a player for the new word's file rather than resuming the old one.
     */
    private void selectWord(RabbanaWordObject word) {
        currentIndex = words.indexOf(word);
        showCurrentWord();
        showWordViews();
        releasePlayer();
        playPauseIcon.setImageResource(R.drawable.ic_play);
        playPauseLabel.setText(activityHost.getResources().getString(R.string.lbl_play));
        playCurrentAudio();
    }

    private void loadWords() {
        if (rabbana != null) {
            String arabicPart = rabbana.getDuaArabic();
            // The Arabic text splits on ";" and the translation splits on "?", which is escaped
            // because split takes a regex. The translation needs at least as many parts as the
            // Arabic, or translationWords[i] throws.
            String[] arabicWords = arabicPart.split(";");
            String[] translationWords = rabbana.getTranslationByParts().split("\\?");
            // Each part has its own audio file, numbered from 1
            String audioPrefix = "dua_" + rabbana.getDuaID() + "_";
            String fileName;
            for (int i = 0; i < arabicWords.length; i++) {
                // For dua ID 7 and parts "a;b;c", the files are dua_7_1.mp3, dua_7_2.mp3 and
                // dua_7_3.mp3, with ids 1 to 3.
                fileName = audioPrefix + (i + 1) + ".mp3";
                RabbanaWordObject word = new RabbanaWordObject(
                        (i + 1),
                        arabicWords[i],
                        translationWords[i],
                        fileName
                );
                words.add(word);
            }
            rewindToFirstWord();
        }
    }

    public WordByWordFragment() {
    }

    public static WordByWordFragment newInstance() {
        WordByWordFragment fragment = new WordByWordFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the same create, pause and resume cycle as the single-rabbana player, but here the text
     * label is updated along with the icon.
     */
    private void togglePlayback(File file) {
        if (player == null) {
            player = new MediaPlayer();
            try {
                player.setDataSource(file.getAbsolutePath());
                player.prepare();
                player.start();
                playPauseIcon.setImageResource(R.drawable.ic_pause);
                playPauseLabel.setText(activityHost.getResources().getString(R.string.lbl_pause));
            } catch (IOException e) {
                e.printStackTrace();
                // Not kept, so the next tap tries the file again.
                releasePlayer();
                return;
            }
            player.setOnCompletionListener(mp -> onAudioCompleted(mp));
        } else if (player.isPlaying()) {
            player.pause();
            playPauseIcon.setImageResource(R.drawable.ic_play);
            playPauseLabel.setText(activityHost.getResources().getString(R.string.lbl_play));
        } else {
            player.start();
            playPauseIcon.setImageResource(R.drawable.ic_pause);
            playPauseLabel.setText(activityHost.getResources().getString(R.string.lbl_pause));
        }
    }

    /**
     * All chips are rebuilt on every call, so each one rereads the current word for its colour;
     * the cost grows with the number of words.
     */
    private void showWordViews() {
        WordViewHolder holder;
        wordsLayout.removeAllViews();
        for (int i = 0; i < words.size(); i++) {
            // The chip is inflated with a null parent, so it gets no layout params from its parent
            // and they are set explicitly below.
            View itemView = LayoutInflater.from(activityHost).inflate(R.layout.item_single_word, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.gravity = Gravity.CENTER;
            holder = new WordViewHolder(
                    itemView,
                    activityHost,
                    words.get(i),
                    word -> selectWord(word)
            );
            holder.itemView.setLayoutParams(params);
            wordsLayout.addView(holder.itemView);
            wordsLayout.invalidate();
        }
    }

    private void showCurrentWord() {
        // This must happen before showWordViews and playCurrentAudio, because both read the
        // current word back from AppData.
        AppData.setCurrentWord(words.get(currentIndex));
        arabicText.setText(words.get(currentIndex).getWordArabic());
        translationText.setText(words.get(currentIndex).getWordEnglish());
    }

    @Override
    protected void setupListeners() {
        playPauseLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        prevLayout.setOnClickListener(this);
    }

    @Override
    protected void initViews(View view) {
        nextLayout = view.findViewById(R.id.LLNext);
        arabicText = view.findViewById(R.id.tvArabicPart);
        translationText = view.findViewById(R.id.tvTranslationPart);
        playPauseLayout = view.findViewById(R.id.llPlayPause);
        prevLayout = view.findViewById(R.id.LLPrev);
        wordsLayout = view.findViewById(R.id.flowLayout);
        playPauseIcon = view.findViewById(R.id.ivPlayPause);
        playPauseLabel = view.findViewById(R.id.tvPlayPause);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rabbana_word_by_word;
    }

    @Override
    protected void setupData(Bundle savedInstanceState) {

    }

    @Override
    protected void setupViewState() {
        rabbana = AppData.getCurrentRabbana();
        arabicText.setTypeface(AppUtils.getArabicTypeface());
        loadWords();
    }

    /**
     * The word's stored audio name already ends in ".mp3", so nothing is appended here.
     */
    public void playCurrentAudio() {
        String filePath = AppUtils.getRabbanasDir() + File.separator +
                AppData.getCurrentWord().getAudio();
        File file = new File(filePath);
        if (file.exists()) {
            togglePlayback(file);
        } else {
            RabbanaDetailActivity activity = (RabbanaDetailActivity) getActivity();
            if (activity != null) {
                activity.ensureDataFile();
            }
        }
    }

    /**
     * releasePlayer in this class leaves the controls untouched, so this also resets the icon and
     * label.
     */
    public void resetPlayback() {
        releasePlayer();
        playPauseIcon.setImageResource(R.drawable.ic_play);
        playPauseLabel.setText(activityHost.getResources().getString(R.string.lbl_play));
    }

    public void releasePlayer() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == nextLayout) {
            // Past the last word the index is pulled back and nothing is redrawn; moving to another
            // word releases the player, so Play starts that word's part.
            currentIndex++;
            // With three words at index 2, Next makes the index 3, which equals the size, so it
            // goes back to 2; the player is left alone and any audio keeps playing.
            if (currentIndex == words.size()) {
                currentIndex = words.size() - 1;
            } else {
                showCurrentWord();
                showWordViews();
                resetPlayback();
            }
        } else if (v == prevLayout) {
            currentIndex--;
            // At index 0, Previous clamps back to 0 in the same way and leaves playback untouched.
            if (currentIndex < 0) {
                currentIndex = 0;
            } else {
                showCurrentWord();
                showWordViews();
                resetPlayback();
            }
        } else if (v == playPauseLayout) {
            playCurrentAudio();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Holds one inflated chip that shows a word's Arabic text and reports taps through the
     * listener.
     */
    private static class WordViewHolder {

        AppCompatTextView titleView;

        View itemView;

        WordViewHolder(View itemView, Context context, RabbanaWordObject word, OnWordSelectedListener onWordSelectedListener) {
            this.itemView = itemView;
            titleView = itemView.findViewById(R.id.tvTitle);
            titleView.setText(word.getWordArabic());
            titleView.setTypeface(AppUtils.getArabicTypeface());
            // Highlight the word that is currently selected
            int color = word.getId() == AppData.getCurrentWord().getId() ?
                    ContextCompat.getColor(context, R.color.color_red) : ContextCompat.getColor(context, R.color.black);
            titleView.setTextColor(color);
            this.itemView.setOnClickListener(v -> onWordSelectedListener.onWordSelected(word));
        }
    }

    /**
     * showWordViews passes selectWord as this listener, so a tap on a chip selects that word and
     * plays it.
     */
    public interface OnWordSelectedListener {
        void onWordSelected(RabbanaWordObject wordObject);
    }
}
