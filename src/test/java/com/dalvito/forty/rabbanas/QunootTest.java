/*
 * Robolectric tests for the Dua e Qunoot section, reached from the dashboard tile through its four
 * home cards. The tests cover the dua list with its translation and transliteration choices and
 * sharing, and the dua audio with its timed row highlight, seeking, stopping and repeat. They also
 * cover the word by word screen, whose current word moves with Prev and Next, with chip taps, and
 * with the full audio's timing, and the two text pages chosen by the mode. `setUp` grants storage
 * and writes the dua track and twelve word tracks of known lengths before any screen opens. The
 * expected durations in the tests are counted from those lengths. `tapCard` and
 * `assertCurrentWord` hold the navigation and the current-word check.
 */
package com.dalvito.forty.rabbanas;

import static com.dalvito.forty.rabbanas.TestSupport.asset;
import static com.dalvito.forty.rabbanas.TestSupport.chooseTranslation;
import static com.dalvito.forty.rabbanas.TestSupport.highlighted;
import static com.dalvito.forty.rabbanas.TestSupport.iconOf;
import static com.dalvito.forty.rabbanas.TestSupport.openChoice;
import static com.dalvito.forty.rabbanas.TestSupport.openTile;
import static com.dalvito.forty.rabbanas.TestSupport.row;
import static com.dalvito.forty.rabbanas.TestSupport.sharedText;
import static com.dalvito.forty.rabbanas.TestSupport.text;
import static com.dalvito.forty.rabbanas.TestSupport.toolbarTitle;
import static com.dalvito.forty.rabbanas.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.activities.QunootBenefitsReciteActivity;
import com.dalvito.forty.rabbanas.activities.QunootDuaActivity;
import com.dalvito.forty.rabbanas.activities.QunootHomeActivity;
import com.dalvito.forty.rabbanas.activities.QunootWordByWordActivity;
import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.data.AppData;
import com.dalvito.forty.rabbanas.parser.AppUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/**
 * Dua e Qunoot: the home cards, the dua with audio and row highlight, word by word, and the two text pages.
 */
@RunWith(RobolectricTestRunner.class)
public class QunootTest {

    private Application app;
    /**
     * Folder the Qunoot screens are expected to read their mp3 files from.
     */
    private File audioDir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The permission is granted up front so that play starts at once; the unzip test takes it
        // away again.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        audioDir = new File(app.getFilesDir(), "DuaQunoot");
        // The full dua track is 14000 ms, which the repeat test counts on when it idles 14100 ms.
        TestSupport.writeAudio(audioDir, 14000, "dua_qunoot.mp3");
        // The word files are `word_1` to `word_12`; `word_3` is 800 ms and the rest are 5000 ms,
        // so a 900 ms wait ends only word 3.
        for (int i = 1; i <= 12; i++) {
            TestSupport.writeAudio(audioDir, i == 3 ? 800 : 5000, "word_" + i + ".mp3");
        }
    }

    @Test
    public void homeCardsOpenTheirScreensAndModeChoosesThePage() throws Exception {
        Activity home = openTile("Dua e Qunoot");
        assertTrue(home instanceof QunootHomeActivity);
        RecyclerView cards = home.findViewById(R.id.recyclerView);
        // The home list has four cards: dua, word by word, benefits and when to recite.
        assertEquals(4, cards.getAdapter().getItemCount());

        // The first tap goes through the loaded interstitial, the later ones open at once.
        assertTrue(tapCard(home, 0) instanceof QunootDuaActivity);
        assertTrue(tapCard(home, 1) instanceof QunootWordByWordActivity);

        // Mode 2 is set before tapping card 2, and the benefits page with its own title and text
        // is expected.
        AppData.setQunootMode(2);
        Activity benefits = tapCard(home, 2);
        assertTrue(benefits instanceof QunootBenefitsReciteActivity);
        assertEquals("Benefits of Dua e Qunoot", toolbarTitle(benefits));
        String text = ((TextView) benefits.findViewById(R.id.tvBenefits)).getText().toString();
        assertTrue(text, text.startsWith("Benefits of Dua e Qunoot") && text.contains("supplication of humility"));
        // The page's HTML is rendered, so no raw paragraph tag is left in the text.
        assertFalse(text.contains("<p>"));

        Activity recite = tapCard(home, 3);
        assertEquals("When to Recite", toolbarTitle(recite));
        text = ((TextView) recite.findViewById(R.id.tvBenefits)).getText().toString();
        // Card 3 shows the recite text, which lacks the benefits phrase, so the two pages are told
        // apart by content as well as by title.
        assertTrue(text, text.contains("third rak'ah of the Witr prayer") && !text.contains("supplication of humility"));
    }

    @Test
    public void duaRowsFollowTransliterationAndTheSavedTranslation() throws Exception {
        JSONArray rows = asset("data/qunoot/qunoot.json");
        Activity dua = tapCard(openTile("Dua e Qunoot"), 0);
        RecyclerView list = dua.findViewById(R.id.recyclerView);
        // The rows load after the screen opens, so the test waits until the adapter is set.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(rows.length(), list.getAdapter().getItemCount());
        View row = row(list, 1);
        assertEquals(rows.getJSONObject(1).getString("arabic"), text(row, R.id.tvArabic));
        // The transliteration is shown in parentheses.
        assertEquals("(" + rows.getJSONObject(1).getString("transliteration") + ")", text(row, R.id.tvTransliteration));
        // With nothing saved, rows show the English translation.
        assertEquals(rows.getJSONObject(1).getString("engTranslations"), text(row, R.id.tvTranslation));

        // Urdu chosen in the toolbar dialog: the rows, the dialog's next check and the share all read it.
        chooseTranslation(dua, 2);
        row = row(list, 1);
        assertEquals(rows.getJSONObject(1).getString("urduTranslations"), text(row, R.id.tvTranslation));
        dua.findViewById(R.id.ivShare).performClick();
        String shared = sharedText();
        assertTrue(shared, shared.contains(rows.getJSONObject(1).getString("urduTranslations")));
        assertFalse(shared.contains(rows.getJSONObject(1).getString("engTranslations")));
        // Reopening the translation dialog must check Urdu (2); the dialog is dismissed so it
        // doesn't remain open over later steps.
        assertEquals(2, openChoice(dua, R.id.ivTranslation, "Translation_Index").getCheckedItemPosition());
        ShadowDialog.getLatestDialog().dismiss();

        // Transliteration is turned off in the preference, and choice 0 then rebinds the rows,
        // hiding both the translation and the transliteration.
        AppUtils.saveBooleanPref(Constants.PrefKeys.transliterationKey, false);
        chooseTranslation(dua, 0);
        row = row(list, 1);
        assertEquals(View.GONE, row.findViewById(R.id.tvTranslation).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tvTransliteration).getVisibility());
    }

    @Test
    public void duaPlaysWithTimedHighlightSeekStopAndRepeat() throws Exception {
        Activity dua = tapCard(openTile("Dua e Qunoot"), 0);
        RecyclerView list = dua.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        // -1 means no row is highlighted, which is the state before play.
        assertEquals(-1, highlighted(list));

        View play = dua.findViewById(R.id.ivPlayPause);
        play.performClick();
        TestSupport.idle(100);
        assertEquals(0, highlighted(list));
        TestSupport.idle(1500);
        // 1600 ms in, the highlight has moved to row 1.
        assertEquals(1, highlighted(list));
        play.performClick();                       // pause: the highlight holds
        TestSupport.idle(3000);
        // The 3000 ms paused do not count toward the track position, so row 1 holds.
        assertEquals(1, highlighted(list));
        play.performClick();                       // resume
        TestSupport.idle(1500);
        // Resuming adds 1500 ms of play, and row 2 is highlighted.
        assertEquals(2, highlighted(list));

        row(list, 5).performClick();               // seek to row 5's start (7500 ms)
        assertEquals(5, highlighted(list));
        // 1000 ms after the seek (8500 ms) row 5 holds, and at 9100 ms row 6 has started.
        TestSupport.idle(1000);
        assertEquals(5, highlighted(list));
        TestSupport.idle(600);
        assertEquals(6, highlighted(list));
        TestSupport.idle(4000);                    // the last row runs to the end of the track
        // Row 8 is the last row; it stays highlighted until the 14000 ms track ends.
        assertEquals(8, highlighted(list));

        dua.findViewById(R.id.ivStop).performClick();
        assertEquals(-1, highlighted(list));
        // Stop releases the player and clears the field, so the next play builds a new one.
        assertNull(((QunootDuaActivity) dua).mediaPlayer);

        dua.findViewById(R.id.ivRepeat).performClick();
        assertEquals("Repeat on", ShadowToast.getTextOfLatestToast());
        play.performClick();
        TestSupport.idle(14100);                   // completion replays from row 0
        // With repeat on, a player still exists after the track's end and the highlight is back at
        // row 0.
        assertNotNull(((QunootDuaActivity) dua).mediaPlayer);
        assertEquals(0, highlighted(list));
        dua.findViewById(R.id.ivRepeat).performClick();
        assertEquals("Repeat off", ShadowToast.getTextOfLatestToast());
        TestSupport.idle(14100);
        // With repeat off, the next completion releases the player and clears the highlight.
        assertNull(((QunootDuaActivity) dua).mediaPlayer);
        assertEquals(-1, highlighted(list));
    }

    @Test
    public void unreadableDuaAudioIsReleasedSoTheNextPlayTriesAgain() throws Exception {
        // The shadow player throws this IOException when given the dua file as its source, so the
        // first play fails.
        ShadowMediaPlayer.addException(TestSupport.source(audioDir, "dua_qunoot.mp3"), new IOException("unreadable"));
        QunootDuaActivity dua = (QunootDuaActivity) tapCard(openTile("Dua e Qunoot"), 0);
        RecyclerView list = dua.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        dua.findViewById(R.id.ivPlayPause).performClick();
        TestSupport.idle(100);
        // Clearing the shadow's static state removes the exception and also what it knew about the
        // file, so the file is written again.
        ShadowMediaPlayer.resetStaticState();
        TestSupport.writeAudio(audioDir, 14000, "dua_qunoot.mp3");
        dua.findViewById(R.id.ivPlayPause).performClick();
        TestSupport.idle(100);
        // The second play works only if the failed player was let go instead of being reused.
        assertTrue(dua.mediaPlayer.isPlaying());
        assertEquals(0, highlighted(list));
    }

    @Test
    public void wordByWordShowsCurrentWordAndChipsAndSteps() throws Exception {
        JSONArray words = asset("data/qunoot/qunoot_word_by_word.json");
        Activity screen = tapCard(openTile("Dua e Qunoot"), 1);
        ViewGroup chips = screen.findViewById(R.id.flowLayout);
        // Chips are added after the screen opens, so the test waits for at least one.
        waitFor(() -> chips.getChildCount() > 0);
        // There is one chip per entry in the word-by-word JSON.
        assertEquals(words.length(), chips.getChildCount());
        assertCurrentWord(screen, words, 0);

        screen.findViewById(R.id.btnPrev).performClick();      // stays on the first word
        assertCurrentWord(screen, words, 0);
        screen.findViewById(R.id.btnNext).performClick();
        screen.findViewById(R.id.btnNext).performClick();
        assertCurrentWord(screen, words, 2);
        screen.findViewById(R.id.btnPrev).performClick();
        assertCurrentWord(screen, words, 1);

        // A chip tap makes that word current and plays its mp3 (word_3.mp3 lasts 800 ms, the others 5 s).
        chips.getChildAt(2).performClick();
        assertCurrentWord(screen, words, 2);
        assertEquals(R.drawable.ic_audio_pause, iconOf(screen, R.id.ivPlaySingle));
        // After 900 ms the 800 ms word 3 file has ended, and the icon returns to info.
        TestSupport.idle(900);
        assertEquals(R.drawable.ic_audio_info, iconOf(screen, R.id.ivPlaySingle));

        // The single-word button plays the current word's mp3.
        screen.findViewById(R.id.btnNext).performClick();
        // Next made index 3 current, so this plays word_4.mp3 (5000 ms): it is still playing at
        // 900 ms and done at 5100 ms.
        screen.findViewById(R.id.llPlaySingle).performClick();
        assertEquals(R.drawable.ic_audio_pause, iconOf(screen, R.id.ivPlaySingle));
        TestSupport.idle(900);
        assertEquals(R.drawable.ic_audio_pause, iconOf(screen, R.id.ivPlaySingle));
        TestSupport.idle(4200);
        assertEquals(R.drawable.ic_audio_info, iconOf(screen, R.id.ivPlaySingle));
    }

    @Test
    public void chipTappedBeforeTheAudioArrivesPlaysItsWordAfterTheUnzip() throws Exception {
        JSONArray words = asset("data/qunoot/qunoot_word_by_word.json");
        // Only the zip is left in the folder, so the screen has to unzip it before any word can
        // play.
        for (File file : audioDir.listFiles()) {
            file.delete();
        }
        // The zip holds only the dua track and word_5.mp3, the file for chip 4.
        TestSupport.makeZip(new File(audioDir, Constants.qunootAudioZip), "dua_qunoot.mp3", "word_5.mp3");
        // With the permission denied, the chip tap asks for it, and the word can play only once
        // the granted result arrives.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QunootWordByWordActivity screen = (QunootWordByWordActivity) tapCard(openTile("Dua e Qunoot"), 1);
        ViewGroup chips = screen.findViewById(R.id.flowLayout);
        waitFor(() -> chips.getChildCount() > 0);

        chips.getChildAt(4).performClick();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // The wait ends as soon as either the single-word or the full-dua playback starts, so the
        // next asserts can tell which one it was.
        waitFor(() -> iconOf(screen, R.id.ivPlaySingle) == R.drawable.ic_audio_pause
                || iconOf(screen, R.id.ivToolbarPlayPause) == R.drawable.ic_pause_white);
        assertEquals("full dua started", R.drawable.ic_play_white, iconOf(screen, R.id.ivToolbarPlayPause));
        assertEquals(R.drawable.ic_audio_pause, iconOf(screen, R.id.ivPlaySingle));
        assertCurrentWord(screen, words, 4);
    }

    @Test
    public void fullAudioMovesTheWordByTimingAndIgnoresWordTaps() throws Exception {
        JSONArray words = asset("data/qunoot/qunoot_word_by_word.json");
        // A 20000 ms dua track runs past the last word's start at 16500 ms, leaving time to see
        // the last word before completion.
        TestSupport.writeAudio(audioDir, 20000, "dua_qunoot.mp3");
        Activity screen = tapCard(openTile("Dua e Qunoot"), 1);
        ViewGroup chips = screen.findViewById(R.id.flowLayout);
        waitFor(() -> chips.getChildCount() > 0);
        screen.findViewById(R.id.btnNext).performClick();

        View toolbarPlay = screen.findViewById(R.id.ivToolbarPlayPause);
        toolbarPlay.performClick();
        assertEquals(R.drawable.ic_pause_white, iconOf(screen, R.id.ivToolbarPlayPause));
        assertCurrentWord(screen, words, 0);                  // full audio starts at the first word
        TestSupport.idle(1600);
        // At 1600 ms word 1 is current, and at 3100 ms word 2.
        assertCurrentWord(screen, words, 1);
        TestSupport.idle(1500);
        assertCurrentWord(screen, words, 2);

        // Next, Prev and a chip tap during full audio are all ignored: the word stays 2 and no
        // single-word audio starts.
        screen.findViewById(R.id.btnNext).performClick();
        screen.findViewById(R.id.btnPrev).performClick();
        chips.getChildAt(7).performClick();
        assertCurrentWord(screen, words, 2);
        assertEquals(R.drawable.ic_audio_info, iconOf(screen, R.id.ivPlaySingle));

        toolbarPlay.performClick();                            // pause: the word holds
        assertEquals(R.drawable.ic_play_white, iconOf(screen, R.id.ivToolbarPlayPause));
        TestSupport.idle(3000);
        assertCurrentWord(screen, words, 2);
        toolbarPlay.performClick();
        TestSupport.idle(14000);                               // past the last start time (16500 ms)
        assertCurrentWord(screen, words, words.length() - 1);
        TestSupport.idle(3000);                                // completion returns to the first word
        assertCurrentWord(screen, words, 0);
        assertEquals(R.drawable.ic_play_white, iconOf(screen, R.id.ivToolbarPlayPause));
    }

    /**
     * Taps the card's inner `llItemLayout`, idles so the interstitial step can finish, then starts
     * the screen the home asked for.
     */
    private static Activity tapCard(Activity home, int position) {
        row(home.findViewById(R.id.recyclerView), position).findViewById(R.id.llItemLayout).performClick();
        TestSupport.idle();
        return TestSupport.startNext(home);
    }

    /** The word shown above the chips, and its chip the only red one. */
    private static void assertCurrentWord(Activity screen, JSONArray words, int index) throws Exception {
        assertEquals(words.getJSONObject(index).getString("arabic"), text(screen, R.id.tvArabic));
        assertEquals(words.getJSONObject(index).getString("engTranslation"), text(screen, R.id.tvTranslation));
        assertEquals(words.getJSONObject(index).getString("transliteration"), text(screen, R.id.tvTransliteration));
        ViewGroup chips = screen.findViewById(R.id.flowLayout);
        // Red is read from the app's resources so the comparison uses the colour the chips are set
        // with.
        int red = RuntimeEnvironment.getApplication().getColor(R.color.color_red);
        for (int i = 0; i < chips.getChildCount(); i++) {
            int colour = ((TextView) chips.getChildAt(i).findViewById(R.id.tvTitle)).getCurrentTextColor();
            // Each chip must be red exactly when its index is the current word, so one chip, and
            // only that chip, is red.
            assertEquals("chip " + i, i == index, colour == red);
        }
    }
}
