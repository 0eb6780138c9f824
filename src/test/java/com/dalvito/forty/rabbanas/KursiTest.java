/*
 * Robolectric tests for the Ayatul Kursi section, each reaching its screen from the dashboard tile
 * as a user would. They cover the six home cards and the screens those cards open: the verse list
 * with reciter audio, the tajweed chunk list, the tafsir pager and the three benefit lists.
 * Expected values come from JSON assets under the ASSETS folder and from the timing arrays in
 * resources. Row highlighting is checked against those timings while the shadowed MediaPlayer
 * advances with idled time. setUp grants the storage permission, fixes the AyatulKursi audio
 * folder and resets the benefit type held in AppData. The helpers openCard and openList share the
 * tile-and-card route, and assertPlays checks both the playing file and the reciter label.
 */
package com.dalvito.forty.rabbanas;

import static com.dalvito.forty.rabbanas.TestSupport.asset;
import static com.dalvito.forty.rabbanas.TestSupport.choose;
import static com.dalvito.forty.rabbanas.TestSupport.chooseTranslation;
import static com.dalvito.forty.rabbanas.TestSupport.highlighted;
import static com.dalvito.forty.rabbanas.TestSupport.iconOf;
import static com.dalvito.forty.rabbanas.TestSupport.loaded;
import static com.dalvito.forty.rabbanas.TestSupport.openRow;
import static com.dalvito.forty.rabbanas.TestSupport.openTile;
import static com.dalvito.forty.rabbanas.TestSupport.sharedText;
import static com.dalvito.forty.rabbanas.TestSupport.source;
import static com.dalvito.forty.rabbanas.TestSupport.tapRow;
import static com.dalvito.forty.rabbanas.TestSupport.text;
import static com.dalvito.forty.rabbanas.TestSupport.texts;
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
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalvito.forty.rabbanas.activities.KursiBenefitsActivity;
import com.dalvito.forty.rabbanas.activities.KursiBenefitsDetailActivity;
import com.dalvito.forty.rabbanas.activities.KursiHomeActivity;
import com.dalvito.forty.rabbanas.activities.KursiListActivity;
import com.dalvito.forty.rabbanas.activities.KursiTafsirActivity;
import com.dalvito.forty.rabbanas.activities.KursiTajweedActivity;
import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.data.AppData;
import com.dalvito.forty.rabbanas.parser.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/**
 * Ayatul Kursi: the six cards, the verse list with its audio, the tajweed chunks, the tafsir pager
 * and the benefit lists, each reached as the app reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class KursiTest {

    /**
     * This folder prefix is joined with each asset file name below.
     */
    private static final String ASSETS = "data/ayatul_kursi/";

    private Application app;
    private File dir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dir = new File(app.getFilesDir(), "AyatulKursi");
        // AppData holds the benefit type outside any single screen. Resetting it to 0 keeps a
        // value left by an earlier test out of the card checks, where cards 3 to 5 must set it to
        // 1 to 3.
        AppData.setBenefitsType(0);
    }

    @Test
    public void eachCardOpensItsScreenAndBenefitCardsSetTheType() {
        KursiHomeActivity home = (KursiHomeActivity) openTile("Ayatul Kursi");
        // Cards map to screens by index. Cards 3, 4 and 5 all open KursiBenefitsActivity and
        // differ only in the benefit type they set.
        Class<?>[] screens = {KursiListActivity.class, KursiTajweedActivity.class, KursiTafsirActivity.class,
                KursiBenefitsActivity.class, KursiBenefitsActivity.class, KursiBenefitsActivity.class};
        for (int card = 0; card < 6; card++) {
            // The first tap goes through the loaded interstitial, the later ones open at once.
            tapRow(home, card);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertNotNull("card " + card + " opened nothing", next);
            assertEquals(screens[card].getName(), next.getComponent().getClassName());
            if (card >= 3) {
                // The type is the card index minus 2: card 3 gives 1, card 4 gives 2 and card 5
                // gives 3.
                assertEquals(card - 2, AppData.getBenefitType());
            }
        }
    }

    @Test
    public void benefitTypeSetsTitleAndAssetAndRowOpensDetailThatShares() throws Exception {
        KursiHomeActivity home = (KursiHomeActivity) openTile("Ayatul Kursi");
        String[] titles = {"Benefits of Reciting", "Benefits in Hadiths", "Important Benefits"};
        String[] assets = {"benefits_reciting.json", "benefits_hadiths.json", "benefits_important.json"};
        // Type t is reached through card t + 2, and its title and asset are at index t - 1.
        for (int type = 1; type <= 3; type++) {
            KursiBenefitsActivity list = (KursiBenefitsActivity) openRow(home, type + 2);
            RecyclerView rows = loaded(list);
            JSONArray json = asset(ASSETS + assets[type - 1]);
            assertEquals(titles[type - 1], toolbarTitle(list));
            assertEquals(json.length(), rows.getAdapter().getItemCount());
            assertTrue(texts(rows).contains(json.getJSONObject(0).getString("benefits")));

            // Only the hadith type (2) goes on to check the detail pager.
            if (type == 2) {
                KursiBenefitsDetailActivity detail = (KursiBenefitsDetailActivity) openRow(list, 1);
                assertEquals(titles[1], toolbarTitle(detail));
                // The detail pager opens at the tapped row, 1 here.
                assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewPager)).getCurrentItem());
                assertTrue(texts(detail.findViewById(R.id.viewPager))
                        .contains(json.getJSONObject(1).getString("benefits")));
                detail.findViewById(R.id.llShare).performClick();
                JSONObject row = json.getJSONObject(1);
                // The shared text is the list title, a blank line, "Benefit # " with the row id, a
                // newline and the benefit text.
                assertEquals(titles[1] + "\n\nBenefit # " + row.getString("id") + "\n" + row.getString("benefits"),
                        sharedText());
            }
        }
    }

    @Test
    public void listShowsVersesWithTransliterationAndChosenTranslation() throws Exception {
        AppUtils.saveBooleanPref(Constants.PrefKeys.transliterationKey, false);
        KursiListActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        JSONArray json = asset(ASSETS + "ayatul_kursi.json");
        assertEquals(json.length(), rows.getAdapter().getItemCount());
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, first.findViewById(R.id.tvTransliteration).getVisibility());
        // With no translation saved, the list shows the English translation.
        assertEquals(json.getJSONObject(0).getString("enTranslation"), text(first, R.id.tvTranslation));

        // Keys are indexed by choice: 0 hides the translation, 1 shows English and 2 shows Urdu.
        String[] keys = {null, "enTranslation", "urTranslation"};
        // The order 2, 0, 1 changes the choice on every pick and ends on English.
        for (int choice : new int[]{2, 0, 1}) {
            chooseTranslation(list, choice);
            first = rows.findViewHolderForAdapterPosition(0).itemView;
            if (keys[choice] == null) {
                assertEquals(View.GONE, first.findViewById(R.id.tvTranslation).getVisibility());
            } else {
                assertEquals(keys[choice], json.getJSONObject(0).getString(keys[choice]), text(first, R.id.tvTranslation));
            }
        }

        // The setting's key is the one the list reads.
        AppUtils.saveBooleanPref(Constants.PrefKeys.transliterationKey, true);
        // Changing the preference alone does not redraw the rows, so the adapter is notified and
        // the main looper idled before the row is read again.
        rows.getAdapter().notifyDataSetChanged();
        TestSupport.idle();
        first = rows.findViewHolderForAdapterPosition(0).itemView;
        // The transliteration is shown wrapped in parentheses.
        assertEquals("(" + json.getJSONObject(0).getString("transliteration") + ")", text(first, R.id.tvTransliteration));
    }

    @Test
    public void reciterChoiceSwitchesAudioFileAndLabelNamesWhatPlays() throws Exception {
        // Both reciter files are written, so either choice has audio to play.
        TestSupport.writeAudio(dir, 22000, "reciter_1.mp3", "reciter_2.mp3");
        KursiListActivity list = openList();
        TextView label = list.findViewById(R.id.tvQari);

        list.findViewById(R.id.ivPlayPause).performClick();
        // Before any choice is saved, the list plays reciter_1.mp3.
        assertPlays(list.mediaPlayer, label, "reciter_1.mp3");

        label.performClick();
        // Choosing item 0 stops playback and saves 0 under reciterAyatulKursiKey, and the next
        // play uses reciter_2.mp3. The saved index and the file's number therefore differ.
        choose(0);
        assertNull("changing reciter stops the audio", list.mediaPlayer);
        list.findViewById(R.id.ivPlayPause).performClick();
        assertPlays(list.mediaPlayer, label, "reciter_2.mp3");
        assertEquals(0, AppUtils.getIntPref(Constants.PrefKeys.reciterAyatulKursiKey, 1));
    }

    @Test
    public void listAudioHighlightsByTimingSeeksOnTapRepeatsStopsAndShares() throws Exception {
        TestSupport.writeAudio(dir, 22000, "reciter_1.mp3");
        KursiListActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The array holds one start time per verse row, in the same units as the player position.
        int[] times = app.getResources().getIntArray(R.array.kursi_reciter_1);

        list.findViewById(R.id.ivPlayPause).performClick();
        assertEquals(0, highlighted(rows));
        TestSupport.idle(times[2] + 100);
        // Once the position passes times[2], the highlight moves to row 2.
        assertEquals(2, highlighted(rows));

        tapRow(list, 8);
        assertEquals(8, highlighted(rows));
        // Tapping a row while playing seeks to that row's start time, with a 200 tolerance.
        assertEquals(times[8], list.mediaPlayer.getCurrentPosition(), 200);
        TestSupport.idle(times[10] - times[8] + 100);
        // No time after times[10] moves the highlight on, so row 10 stays highlighted until the
        // audio ends.
        assertEquals("the last verse runs to the end of the audio", 10, highlighted(rows));

        list.findViewById(R.id.ivPlayPause).performClick();
        assertFalse(list.mediaPlayer.isPlaying());
        TestSupport.idle(3000);
        // While paused, the highlight stays on the last row.
        assertEquals(10, highlighted(rows));
        int paused = list.mediaPlayer.getCurrentPosition();
        tapRow(list, 3);
        // A tap while paused must leave the position unchanged.
        assertEquals("a tap while paused does not seek", paused, list.mediaPlayer.getCurrentPosition());

        list.findViewById(R.id.ivRepeat).performClick();
        assertEquals("Repeat on", ShadowToast.getTextOfLatestToast());
        list.findViewById(R.id.ivPlayPause).performClick();
        TestSupport.idle(3000);
        // The paused position is past times[10], and the test relies on the rest of the track
        // being shorter than 3000. The track ends within the idle, and repeat starts it over at
        // row 0.
        assertTrue("repeat plays again", list.mediaPlayer != null && list.mediaPlayer.isPlaying());
        assertEquals(0, highlighted(rows));

        list.findViewById(R.id.ivStop).performClick();
        assertNull(list.mediaPlayer);
        // After stop, no row is highlighted, shown as -1.
        assertEquals(-1, highlighted(rows));

        list.findViewById(R.id.ivShare).performClick();
        JSONArray json = asset(ASSETS + "ayatul_kursi.json");
        StringBuilder expected = new StringBuilder();
        // Row 0 is left out of the shared text. Each later row adds its Arabic and English on
        // separate lines.
        for (int i = 1; i < json.length(); i++) {
            expected.append(json.getJSONObject(i).getString("arabic")).append('\n')
                    .append(json.getJSONObject(i).getString("enTranslation")).append('\n');
        }
        // The final newline is trimmed before comparing.
        assertEquals(expected.substring(0, expected.length() - 1), sharedText());
    }

    @Test
    public void tajweedHighlightsChunksSeeksAndSwitchesPlayIcon() throws Exception {
        TestSupport.writeAudio(dir, 22000, "full_tajweed.mp3");
        KursiTajweedActivity tajweed = (KursiTajweedActivity) openCard(1);
        RecyclerView rows = loaded(tajweed);
        assertEquals(asset(ASSETS + "ayatul_kursi_chunks.json").length(), rows.getAdapter().getItemCount());
        int[] times = app.getResources().getIntArray(R.array.kursi_tajweed_array);
        View play = tajweed.findViewById(R.id.ivPlayPause);

        play.performClick();
        // The button shows the pause icon while audio plays.
        assertEquals(R.drawable.ic_pause, iconOf(play));
        TestSupport.idle(times[1] + 100);
        assertEquals(1, highlighted(rows));
        tapRow(tajweed, 6);
        assertEquals(6, highlighted(rows));
        // As in the verse list, tapping a chunk while playing seeks to its start time.
        assertEquals(times[6], tajweed.mediaPlayer.getCurrentPosition(), 200);
        TestSupport.idle(times[7] - times[6] + 100);
        assertEquals(7, highlighted(rows));

        play.performClick();
        assertEquals(R.drawable.ic_play, iconOf(play));
        play.performClick();
        // Idling the whole 22000 length runs the track to completion from any resume point.
        TestSupport.idle(22000);
        assertNull("completion releases the player", tajweed.mediaPlayer);
        assertEquals(-1, highlighted(rows));
        // Completion resets everything: the player is released, nothing is highlighted and the
        // play icon is back.
        assertEquals(R.drawable.ic_play, iconOf(play));
    }

    @Test
    public void tafsirPagerDropsTheHeadingAndOpensOnTheFirstVerseAtTheEnd() throws Exception {
        KursiTafsirActivity tafsir = (KursiTafsirActivity) openCard(2);
        ViewPager pager = tafsir.findViewById(R.id.viewPager);
        // The pager is filled after a delay, so time is idled before waiting for the adapter.
        TestSupport.idle(600);
        waitFor(() -> pager.getAdapter() != null);
        TestSupport.idle();
        JSONArray json = asset(ASSETS + "ayatul_kursi.json");
        // There is one page per row except row 0, which is not shown as a page.
        int pages = json.length() - 1;
        assertEquals(pages, pager.getAdapter().getCount());
        // The pager opens on its last page, which holds the first verse.
        assertEquals(pages - 1, pager.getCurrentItem());
        // Pages run in reverse row order, and each title is its row's id minus 1. For example, a
        // row with id 2 gets the title "Index # 1".
        assertEquals("Index # " + (json.getJSONObject(1).getInt("id") - 1), pager.getAdapter().getPageTitle(pages - 1));
        assertEquals("Index # " + (json.getJSONObject(pages).getInt("id") - 1), pager.getAdapter().getPageTitle(0));
        assertTrue(texts(pager).contains(json.getJSONObject(1).getString("arabic")));
    }

    @Test
    public void tafsirSurvivesAReturnBeforeItsLoadAndKeepsItsVersesWhenRecreated() throws Exception {
        ActivityController<KursiTafsirActivity> tafsir = Robolectric.buildActivity(KursiTafsirActivity.class).setup();
        // The screen leaves and returns before its delayed load has run. The load must still fill
        // the pager afterwards.
        tafsir.pause().stop().restart().start().resume();
        TestSupport.idle(600);
        waitFor(() -> ((ViewPager) tafsir.get().findViewById(R.id.viewPager)).getAdapter() != null);
        // After recreation, the new activity must load the verses again, which is why the pager is
        // looked up again.
        tafsir.recreate();
        ViewPager pager = tafsir.get().findViewById(R.id.viewPager);
        TestSupport.idle(600);
        waitFor(() -> pager.getAdapter() != null);
        TestSupport.idle();
        assertTrue(texts(pager).contains(asset(ASSETS + "ayatul_kursi.json").getJSONObject(1).getString("arabic")));
    }

    @Test
    public void tajweedAndListButtonsWorkBeforeTheDelayedLoad() throws Exception {
        TestSupport.writeAudio(dir, 22000, "full_tajweed.mp3");
        // The activity is started directly and the delayed load is not waited for, so the buttons
        // are used before the rows exist.
        KursiTajweedActivity tajweed = TestSupport.start(KursiTajweedActivity.class);
        tajweed.findViewById(R.id.ivPlayPause).performClick();
        assertTrue(tajweed.mediaPlayer.isPlaying());
        tajweed.findViewById(R.id.ivStop).performClick();
        assertNull(tajweed.mediaPlayer);

        KursiListActivity list = TestSupport.start(KursiListActivity.class);
        // Stop is pressed with no player created. The test only requires that this does not fail.
        list.findViewById(R.id.ivStop).performClick();
        list.findViewById(R.id.tvQari).performClick();
        choose(0);
        assertEquals(0, AppUtils.getIntPref(Constants.PrefKeys.reciterAyatulKursiKey, 1));
        // After the load, nothing is highlighted, because no audio played in this screen.
        assertEquals(-1, highlighted(loaded(list)));
    }

    @Test
    public void unreadableListAudioIsReleasedSoTheNextPlayTriesAgain() throws Exception {
        TestSupport.writeAudio(dir, 22000, "reciter_1.mp3");
        // ShadowMediaPlayer is told to throw an IOException for this data source, so the first
        // play fails.
        ShadowMediaPlayer.addException(source(dir, "reciter_1.mp3"), new IOException("unreadable"));
        KursiListActivity list = openList();
        list.findViewById(R.id.ivPlayPause).performClick();
        TestSupport.idle(100);
        // resetStaticState clears the injected exception along with the other stored media info,
        // so the file is written again before the second play.
        ShadowMediaPlayer.resetStaticState();
        TestSupport.writeAudio(dir, 22000, "reciter_1.mp3");
        list.findViewById(R.id.ivPlayPause).performClick();
        // The second play must succeed, which shows the failed player did not block a new one.
        assertPlays(list.mediaPlayer, list.findViewById(R.id.tvQari), "reciter_1.mp3");
        assertEquals(0, highlighted(list.findViewById(R.id.recyclerView)));
    }

    // ---- how the app is walked ----

    private Activity openCard(int card) {
        // This follows the user's route: the dashboard tile, then the card at this index on the
        // Ayatul Kursi home.
        return openRow(openTile("Ayatul Kursi"), card);
    }

    private KursiListActivity openList() {
        KursiListActivity list = (KursiListActivity) openCard(0);
        // This waits for the delayed load, so the rows exist before the test reads them.
        loaded(list);
        return list;
    }

    /** The player plays this file of the Ayatul Kursi folder, and the label names its reciter. */
    private static void assertPlays(MediaPlayer player, TextView label, String file) {
        assertTrue(player != null && player.isPlaying());
        assertEquals(source(new File(RuntimeEnvironment.getApplication().getFilesDir(), "AyatulKursi"), file),
                shadowOf(player).getDataSource());
        // The regex keeps the first digit of the file name, so "reciter_2.mp3" must give the label
        // "Reciter 2".
        assertEquals("Reciter " + file.replaceAll("\\D*(\\d).*", "$1"), label.getText().toString());
    }
}
