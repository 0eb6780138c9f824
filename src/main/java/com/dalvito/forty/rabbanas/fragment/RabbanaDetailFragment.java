/*
 * Shows the rabbana that AppData holds as current: its Arabic text, plus transliteration and
 * translation cards chosen by stored preferences. It also plays that rabbana's mp3 from the
 * rabbanas directory through a single MediaPlayer field. A null player means nothing is loaded;
 * togglePlayback creates, pauses or resumes it, and releasePlayer stops it, frees it and resets
 * the icon. When a clip ends, the player is released and, while repeat is on, played again. If the
 * audio file is missing, the hosting activity's ensureDataFile is called instead of playing.
 */
package com.dalvito.forty.rabbanas.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.activities.RabbanaDetailActivity;
import com.dalvito.forty.rabbanas.base.LayoutFragment;
import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.data.AppData;
import com.dalvito.forty.rabbanas.dialog.InfoDialogFragment;
import com.dalvito.forty.rabbanas.entity.RabbanaObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;

import java.io.File;
import java.io.IOException;

public class RabbanaDetailFragment extends LayoutFragment {

    /**
     * Flipped by the repeat button and read only when a clip finishes, so turning it on mid-clip
     * takes effect when that clip ends.
     */
    private boolean repeating = false;

    private CardView cardEnglish, cardUrdu, cardTransliteration;

    private AppCompatTextView textArabic, textEnglish, textUrdu, textTransliteration;

    private AppCompatImageView playPauseButton, stopButton, repeatButton, shareButton, infoButton;

    /**
     * Set in setupViewState from AppData; showRabbana and playAudio dereference it directly, so
     * they need setupViewState to have run first.
     */
    private RabbanaObject rabbana;

    /**
     * Null when no audio is loaded; otherwise it holds one prepared clip that is either playing or
     * paused.
     */
    private MediaPlayer player;

    public RabbanaDetailFragment() {
    }

    /**
     * Releasing first leaves player null, so playAudio takes the create branch of togglePlayback
     * and starts a fresh clip instead of resuming the finished one.
     */
    private void onPlaybackComplete(MediaPlayer mp) {
        releasePlayer();
        // Start again from the beginning while repeat is on
        if (repeating) {
            playAudio();
        }
    }

    public static RabbanaDetailFragment newInstance() {
        RabbanaDetailFragment fragment = new RabbanaDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Works as a three-state toggle on the player field: the first tap creates, prepares and
     * starts a clip, a tap while playing pauses it, and a tap while paused resumes it. For
     * example, tap, tap, tap gives start, pause, resume, and the icon shows pause, play, pause.
     */
    private void togglePlayback(File file) {
        if (player == null) {
            player = new MediaPlayer();
            try {
                player.setDataSource(file.getAbsolutePath());
                player.prepare();
                player.start();
                playPauseButton.setImageResource(R.drawable.ic_pause);
            } catch (IOException e) {
                e.printStackTrace();
                // Not kept, so the next tap tries the file again.
                releasePlayer();
                return;
            }
            // Registered only after a successful start; the failure path has already returned.
            player.setOnCompletionListener(mp -> onPlaybackComplete(mp));
        } else if (player.isPlaying()) {
            player.pause();
            playPauseButton.setImageResource(R.drawable.ic_play);
        } else {
            player.start();
            playPauseButton.setImageResource(R.drawable.ic_pause);
        }
    }

    @Override
    protected void setupListeners() {
        playPauseButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
    }

    @Override
    protected void initViews(View view) {
        cardEnglish = view.findViewById(R.id.cvEnglish);
        cardUrdu = view.findViewById(R.id.cvUrdu);
        cardTransliteration = view.findViewById(R.id.cvTransliteration);
        textArabic = view.findViewById(R.id.tvArabic);
        textTransliteration = view.findViewById(R.id.tvTransliteration);
        textEnglish = view.findViewById(R.id.tvEnglish);
        textUrdu = view.findViewById(R.id.tvUrdu);
        playPauseButton = view.findViewById(R.id.ivPlayPause);
        stopButton = view.findViewById(R.id.ivStop);
        repeatButton = view.findViewById(R.id.ivRepeat);
        shareButton = view.findViewById(R.id.ivShare);
        infoButton = view.findViewById(R.id.ivInfo);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rabbana_detail;
    }

    @Override
    protected void setupData(Bundle savedInstanceState) {

    }

    @Override
    protected void setupViewState() {
        rabbana = AppData.getCurrentRabbana();
        showRabbana();
    }

    public void playAudio() {
        // For an audio name such as "r1", the result is the rabbanas directory, a separator, then
        // "r1.mp3".
        String filePath = AppUtils.getRabbanasDir() + File.separator + rabbana.getAudioName() + ".mp3";
        File file = new File(filePath);
        if (file.exists()) {
            togglePlayback(file);
        } else {
            // The host must be RabbanaDetailActivity, or this cast throws; this branch does not
            // start playback itself, so another tap is needed afterwards.
            RabbanaDetailActivity activity = (RabbanaDetailActivity) getActivity();
            if (activity != null) {
                activity.ensureDataFile();
            }
        }
    }

    /**
     * Releasing also puts the play icon back, so callers outside this class get a fully stopped
     * state from one call.
     */
    public void resetPlayer() {
        releasePlayer();
    }

    public void showRabbana() {
        // Semicolons mark word-part boundaries and are removed here, with " ." appended; for
        // example, "ab;cd" is shown as "abcd .".
        String arabic = rabbana.getDuaArabic().replace(";", "") + " .";
        textArabic.setText(arabic);
        AppUtils.applyArabicStyle(textArabic);

        // When the preference has never been set, DisplayDefaults.showTransliteration decides
        // whether transliteration shows.
        if (AppUtils.getBooleanPref(Constants.PrefKeys.transliterationKey, Constants.DisplayDefaults.showTransliteration)) {
            cardTransliteration.setVisibility(View.VISIBLE);
            textTransliteration.setText(rabbana.getDuaTransliteration());
            textTransliteration.setTypeface(AppUtils.getEnglishTypeface());
            textTransliteration.setTextSize(AppUtils.getEnglishTextSize());
        } else {
            cardTransliteration.setVisibility(View.GONE);
        }
        // 0: no translation, 1: English and Urdu, 2: English only, otherwise Urdu only
        int mode = AppUtils.getIntPref(Constants.PrefKeys.translationRabbanaKey, 1);
        String english = rabbana.getEnglishTranslation();
        // Urdu gets the same " ." ending as the Arabic text; English is shown unchanged.
        String urdu = rabbana.getUrduTranslation() + " .";
        switch (mode) {
            case 0:
                cardUrdu.setVisibility(View.GONE);
                cardEnglish.setVisibility(View.GONE);
                break;
            case 1:
                cardUrdu.setVisibility(View.VISIBLE);
                cardEnglish.setVisibility(View.VISIBLE);
                textEnglish.setText(english);
                AppUtils.applyEnglishStyle(textEnglish);
                textUrdu.setText(urdu);
                AppUtils.applyUrduStyle(textUrdu);
                break;
            case 2:
                cardUrdu.setVisibility(View.GONE);
                cardEnglish.setVisibility(View.VISIBLE);
                textEnglish.setText(english);
                AppUtils.applyEnglishStyle(textEnglish);
                break;
            default:
                cardUrdu.setVisibility(View.VISIBLE);
                cardEnglish.setVisibility(View.GONE);
                textUrdu.setText(urdu);
                AppUtils.applyUrduStyle(textUrdu);
                break;
        }
    }

    /**
     * The icon is reset even when no player exists, so Stop always leaves the play icon showing.
     * Nulling the field after release makes the next togglePlayback build a new player.
     */
    public void releasePlayer() {
        playPauseButton.setImageResource(R.drawable.ic_play);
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
        // Views are matched by reference against the fields; any other view falls through to the
        // base class handler.
        if (v == playPauseButton) {
            playAudio();
        } else if (v == stopButton) {
            releasePlayer();
        } else if (v == repeatButton) {
            int msgRes;
            // Only the flag changes here; a clip that is already playing continues, and the new
            // value is read when it ends.
            if (repeating) {
                repeating = false;
                msgRes = R.string.lbl_repeat_off;
            } else {
                repeating = true;
                msgRes = R.string.lbl_repeat_on;
            }
            AppUtils.showToast(getString(msgRes));
        } else if (v == shareButton) {
            // Share and info do nothing until setupViewState has loaded a rabbana.
            if (rabbana != null) {
                AppUtils.shareText(AppUtils.buildRabbanaText(rabbana));
            }
        } else if (v == infoButton) {
            if (rabbana != null) {
                new InfoDialogFragment(
                        activityHost,
                        rabbana
                ).show(
                        activityHost.getSupportFragmentManager(),
                        "ShowInfoDialog"
                );
            }
        } else {
            super.onClick(v);
        }
    }
}
