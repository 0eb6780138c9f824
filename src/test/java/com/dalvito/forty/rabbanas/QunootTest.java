package com.dalvito.forty.rabbanas;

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
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Dua e Qunoot: the home cards, the dua with audio and row highlight, word by word, and the two text pages.
 */
@RunWith(RobolectricTestRunner.class)
public class QunootTest {

    private Application app;
    private File audioDir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        audioDir = new File(app.getFilesDir(), "DuaQunoot");
        TestSupport.writeAudio(audioDir, 14000, "dua_qunoot.mp3");
        for (int i = 1; i <= 12; i++) {
            TestSupport.writeAudio(audioDir, i == 3 ? 800 : 5000, "word_" + i + ".mp3");
        }
    }

    @Test
    public void homeCardsOpenTheirScreensAndModeChoosesThePage() throws Exception {
        Activity home = openTile("Dua e Qunoot");
        assertTrue(home instanceof QunootHomeActivity);
        RecyclerView cards = home.findViewById(R.id.recyclerView);
        assertEquals(4, cards.getAdapter().getItemCount());

        // The first tap goes through the loaded interstitial, the later ones open at once.
        assertTrue(tapCard(home, 0) instanceof QunootDuaActivity);
        assertTrue(tapCard(home, 1) instanceof QunootWordByWordActivity);

        AppData.setQunootMode(2);
        Activity benefits = tapCard(home, 2);
        assertTrue(benefits instanceof QunootBenefitsReciteActivity);
        assertEquals("Benefits of Dua e Qunoot", toolbarTitle(benefits));
        String text = ((TextView) benefits.findViewById(R.id.tvBenefits)).getText().toString();
        assertTrue(text, text.startsWith("Benefits of Dua e Qunoot") && text.contains("supplication of humility"));
        assertFalse(text.contains("<p>"));

        Activity recite = tapCard(home, 3);
        assertEquals("When to Recite", toolbarTitle(recite));
        text = ((TextView) recite.findViewById(R.id.tvBenefits)).getText().toString();
        assertTrue(text, text.contains("third rak'ah of the Witr prayer") && !text.contains("supplication of humility"));
    }

    @Test
    public void duaRowsFollowTransliterationAndTheSavedTranslation() throws Exception {
        JSONArray rows = asset("data/qunoot/qunoot.json");
        Activity dua = tapCard(openTile("Dua e Qunoot"), 0);
        RecyclerView list = dua.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(rows.length(), list.getAdapter().getItemCount());
        View row = row(list, 1);
        assertEquals(rows.getJSONObject(1).getString("arabic"), text(row, R.id.tvArabic));
        assertEquals("(" + rows.getJSONObject(1).getString("transliteration") + ")", text(row, R.id.tvTransliteration));
        assertEquals(rows.getJSONObject(1).getString("engTranslations"), text(row, R.id.tvTranslation));

        // Urdu chosen in the toolbar dialog: the rows, the dialog's next check and the share all read it.
        chooseTranslation(dua, 2);
        row = row(list, 1);
        assertEquals(rows.getJSONObject(1).getString("urduTranslations"), text(row, R.id.tvTranslation));
        dua.findViewById(R.id.ivShare).performClick();
        String shared = sharedText();
        assertTrue(shared, shared.contains(rows.getJSONObject(1).getString("urduTranslations")));
        assertFalse(shared.contains(rows.getJSONObject(1).getString("engTranslations")));
        dua.findViewById(R.id.ivTranslation).performClick();
        TestSupport.idle();
        assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
        ShadowDialog.getLatestDialog().dismiss();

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
        assertEquals(-1, highlighted(list));

        View play = dua.findViewById(R.id.ivPlayPause);
        play.performClick();
        TestSupport.idle(100);
        assertEquals(0, highlighted(list));
        TestSupport.idle(1500);
        assertEquals(1, highlighted(list));
        play.performClick();                       // pause: the highlight holds
        TestSupport.idle(3000);
        assertEquals(1, highlighted(list));
        play.performClick();                       // resume
        TestSupport.idle(1500);
        assertEquals(2, highlighted(list));

        row(list, 5).performClick();               // seek to row 5's start (7500 ms)
        assertEquals(5, highlighted(list));
        TestSupport.idle(1000);
        assertEquals(5, highlighted(list));
        TestSupport.idle(600);
        assertEquals(6, highlighted(list));
        TestSupport.idle(4000);                    // the last row runs to the end of the track
        assertEquals(8, highlighted(list));

        dua.findViewById(R.id.ivStop).performClick();
        assertEquals(-1, highlighted(list));
        assertNull(((QunootDuaActivity) dua).mediaPlayer);

        dua.findViewById(R.id.ivRepeat).performClick();
        assertEquals("Repeat on", ShadowToast.getTextOfLatestToast());
        play.performClick();
        TestSupport.idle(14100);                   // completion replays from row 0
        assertNotNull(((QunootDuaActivity) dua).mediaPlayer);
        assertEquals(0, highlighted(list));
        dua.findViewById(R.id.ivRepeat).performClick();
        assertEquals("Repeat off", ShadowToast.getTextOfLatestToast());
        TestSupport.idle(14100);
        assertNull(((QunootDuaActivity) dua).mediaPlayer);
        assertEquals(-1, highlighted(list));
    }

    @Test
    public void wordByWordShowsCurrentWordAndChipsAndSteps() throws Exception {
        JSONArray words = asset("data/qunoot/qunoot_word_by_word.json");
        Activity screen = tapCard(openTile("Dua e Qunoot"), 1);
        ViewGroup chips = screen.findViewById(R.id.flowLayout);
        waitFor(() -> chips.getChildCount() > 0);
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
        TestSupport.idle(900);
        assertEquals(R.drawable.ic_audio_info, iconOf(screen, R.id.ivPlaySingle));

        // The single-word button plays the current word's mp3.
        screen.findViewById(R.id.btnNext).performClick();
        screen.findViewById(R.id.llPlaySingle).performClick();
        assertEquals(R.drawable.ic_audio_pause, iconOf(screen, R.id.ivPlaySingle));
        TestSupport.idle(900);
        assertEquals(R.drawable.ic_audio_pause, iconOf(screen, R.id.ivPlaySingle));
        TestSupport.idle(4200);
        assertEquals(R.drawable.ic_audio_info, iconOf(screen, R.id.ivPlaySingle));
    }

    @Test
    public void fullAudioMovesTheWordByTimingAndIgnoresWordTaps() throws Exception {
        JSONArray words = asset("data/qunoot/qunoot_word_by_word.json");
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
        assertCurrentWord(screen, words, 1);
        TestSupport.idle(1500);
        assertCurrentWord(screen, words, 2);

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

    // ---- helpers shared with ListsTest ----

    /** Starts the dashboard, taps the home tile with that title and starts the screen it asks for. */
    static Activity openTile(String title) {
        return tapTile(TestSupport.start(DashboardActivity.class), title);
    }

    static Activity tapTile(DashboardActivity dashboard, String title) {
        ViewPager pager = dashboard.findViewById(R.id.viewPager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            TestSupport.idle();
            for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
                if (!fragment.isResumed() || fragment.getView() == null) {
                    continue;
                }
                RecyclerView grid = fragment.getView().findViewById(R.id.recyclerView);
                for (int i = 0; i < grid.getChildCount(); i++) {
                    View tile = grid.getChildAt(i);
                    if (title.equals(text(tile, R.id.tvTitle))) {
                        tile.findViewById(R.id.ivIcon).performClick();
                        return TestSupport.startNext(dashboard);
                    }
                }
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** Lays the list out tall enough to hold its rows and returns the row at the position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper until the condition holds (lists load on worker threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            TestSupport.idle(10);
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toolbarTitle(Activity activity) {
        return text(activity, R.id.tvToolbarTitle);
    }

    static JSONArray asset(String path) throws Exception {
        return new JSONArray(AppUtils.readAssetText(RuntimeEnvironment.getApplication(), path));
    }

    /** The text that the last share handed to the chooser. */
    static String sharedText() {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    private static Activity tapCard(Activity home, int position) {
        row(home.findViewById(R.id.recyclerView), position).findViewById(R.id.llItemLayout).performClick();
        TestSupport.idle();
        return TestSupport.startNext(home);
    }

    private static void chooseTranslation(Activity activity, int index) {
        activity.findViewById(R.id.ivTranslation).performClick();
        TestSupport.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, index, index);
        TestSupport.idle();
    }

    /** The row shown with the selection colour, or -1. */
    private static int highlighted(RecyclerView list) {
        int selection = RuntimeEnvironment.getApplication().getColor(R.color.selection_color);
        int found = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View layout = row(list, i).findViewById(R.id.llMainLayout);
            if (((ColorDrawable) layout.getBackground()).getColor() == selection) {
                assertEquals("two rows highlighted", -1, found);
                found = i;
            }
        }
        return found;
    }

    private static int iconOf(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The word shown above the chips, and its chip the only red one. */
    private static void assertCurrentWord(Activity screen, JSONArray words, int index) throws Exception {
        assertEquals(words.getJSONObject(index).getString("arabic"), text(screen, R.id.tvArabic));
        assertEquals(words.getJSONObject(index).getString("engTranslation"), text(screen, R.id.tvTranslation));
        assertEquals(words.getJSONObject(index).getString("transliteration"), text(screen, R.id.tvTransliteration));
        ViewGroup chips = screen.findViewById(R.id.flowLayout);
        int red = RuntimeEnvironment.getApplication().getColor(R.color.color_red);
        for (int i = 0; i < chips.getChildCount(); i++) {
            int colour = ((TextView) chips.getChildAt(i).findViewById(R.id.tvTitle)).getCurrentTextColor();
            assertEquals("chip " + i, i == index, colour == red);
        }
    }
}
