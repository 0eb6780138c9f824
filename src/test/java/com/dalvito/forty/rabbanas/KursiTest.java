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
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Ayatul Kursi: the six cards, the verse list with its audio, the tajweed chunks, the tafsir pager
 * and the benefit lists, each reached as the app reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class KursiTest {

    private static final String ASSETS = "data/ayatul_kursi/";

    private Application app;
    private File dir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dir = new File(app.getFilesDir(), "AyatulKursi");
        AppData.setBenefitsType(0);
    }

    @Test
    public void eachCardOpensItsScreenAndBenefitCardsSetTheType() {
        KursiHomeActivity home = (KursiHomeActivity) openTile("Ayatul Kursi");
        Class<?>[] screens = {KursiListActivity.class, KursiTajweedActivity.class, KursiTafsirActivity.class,
                KursiBenefitsActivity.class, KursiBenefitsActivity.class, KursiBenefitsActivity.class};
        for (int card = 0; card < 6; card++) {
            // The first tap goes through the loaded interstitial, the later ones open at once.
            tapRow(home, card);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertNotNull("card " + card + " opened nothing", next);
            assertEquals(screens[card].getName(), next.getComponent().getClassName());
            if (card >= 3) {
                assertEquals(card - 2, AppData.getBenefitType());
            }
        }
    }

    @Test
    public void benefitTypeSetsTitleAndAssetAndRowOpensDetailThatShares() throws Exception {
        KursiHomeActivity home = (KursiHomeActivity) openTile("Ayatul Kursi");
        String[] titles = {"Benefits of Reciting", "Benefits in Hadiths", "Important Benefits"};
        String[] assets = {"benefits_reciting.json", "benefits_hadiths.json", "benefits_important.json"};
        for (int type = 1; type <= 3; type++) {
            tapRow(home, type + 2);
            KursiBenefitsActivity list = (KursiBenefitsActivity) TestSupport.startNext(home);
            RecyclerView rows = loaded(list);
            JSONArray json = asset(ASSETS + assets[type - 1]);
            assertEquals(titles[type - 1], toolbarTitle(list));
            assertEquals(json.length(), rows.getAdapter().getItemCount());
            assertTrue(AppStartTest.texts(rows).contains(json.getJSONObject(0).getString("benefits")));

            if (type == 2) {
                tapRow(list, 1);
                KursiBenefitsDetailActivity detail = (KursiBenefitsDetailActivity) TestSupport.startNext(list);
                assertEquals(titles[1], toolbarTitle(detail));
                assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewPager)).getCurrentItem());
                assertTrue(AppStartTest.texts(detail.findViewById(R.id.viewPager))
                        .contains(json.getJSONObject(1).getString("benefits")));
                detail.findViewById(R.id.llShare).performClick();
                JSONObject row = json.getJSONObject(1);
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
        assertEquals(json.getJSONObject(0).getString("enTranslation"), text(first, R.id.tvTranslation));

        String[] keys = {null, "enTranslation", "urTranslation"};
        for (int choice : new int[]{2, 0, 1}) {
            list.findViewById(R.id.ivTranslation).performClick();
            choose(choice);
            first = rows.findViewHolderForAdapterPosition(0).itemView;
            if (keys[choice] == null) {
                assertEquals(View.GONE, first.findViewById(R.id.tvTranslation).getVisibility());
            } else {
                assertEquals(keys[choice], json.getJSONObject(0).getString(keys[choice]), text(first, R.id.tvTranslation));
            }
        }

        // The setting's key is the one the list reads.
        AppUtils.saveBooleanPref(Constants.PrefKeys.transliterationKey, true);
        rows.getAdapter().notifyDataSetChanged();
        TestSupport.idle();
        first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("(" + json.getJSONObject(0).getString("transliteration") + ")", text(first, R.id.tvTransliteration));
    }

    @Test
    public void reciterChoiceSwitchesAudioFileAndLabelNamesWhatPlays() throws Exception {
        TestSupport.writeAudio(dir, 22000, "reciter_1.mp3", "reciter_2.mp3");
        KursiListActivity list = openList();
        TextView label = list.findViewById(R.id.tvQari);

        list.findViewById(R.id.ivPlayPause).performClick();
        assertPlays(list.mediaPlayer, label, "reciter_1.mp3");

        label.performClick();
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
        int[] times = app.getResources().getIntArray(R.array.kursi_reciter_1);

        list.findViewById(R.id.ivPlayPause).performClick();
        assertEquals(0, highlighted(rows));
        TestSupport.idle(times[2] + 100);
        assertEquals(2, highlighted(rows));

        tapRow(list, 8);
        assertEquals(8, highlighted(rows));
        assertEquals(times[8], list.mediaPlayer.getCurrentPosition(), 200);
        TestSupport.idle(times[10] - times[8] + 100);
        assertEquals("the last verse runs to the end of the audio", 10, highlighted(rows));

        list.findViewById(R.id.ivPlayPause).performClick();
        assertFalse(list.mediaPlayer.isPlaying());
        TestSupport.idle(3000);
        assertEquals(10, highlighted(rows));
        int paused = list.mediaPlayer.getCurrentPosition();
        tapRow(list, 3);
        assertEquals("a tap while paused does not seek", paused, list.mediaPlayer.getCurrentPosition());

        list.findViewById(R.id.ivRepeat).performClick();
        assertEquals("Repeat on", ShadowToast.getTextOfLatestToast());
        list.findViewById(R.id.ivPlayPause).performClick();
        TestSupport.idle(3000);
        assertTrue("repeat plays again", list.mediaPlayer != null && list.mediaPlayer.isPlaying());
        assertEquals(0, highlighted(rows));

        list.findViewById(R.id.ivStop).performClick();
        assertNull(list.mediaPlayer);
        assertEquals(-1, highlighted(rows));

        list.findViewById(R.id.ivShare).performClick();
        JSONArray json = asset(ASSETS + "ayatul_kursi.json");
        StringBuilder expected = new StringBuilder();
        for (int i = 1; i < json.length(); i++) {
            expected.append(json.getJSONObject(i).getString("arabic")).append('\n')
                    .append(json.getJSONObject(i).getString("enTranslation")).append('\n');
        }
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
        assertEquals(R.drawable.ic_pause, iconOf(play));
        TestSupport.idle(times[1] + 100);
        assertEquals(1, highlighted(rows));
        tapRow(tajweed, 6);
        assertEquals(6, highlighted(rows));
        assertEquals(times[6], tajweed.mediaPlayer.getCurrentPosition(), 200);
        TestSupport.idle(times[7] - times[6] + 100);
        assertEquals(7, highlighted(rows));

        play.performClick();
        assertEquals(R.drawable.ic_play, iconOf(play));
        play.performClick();
        TestSupport.idle(22000);
        assertNull("completion releases the player", tajweed.mediaPlayer);
        assertEquals(-1, highlighted(rows));
        assertEquals(R.drawable.ic_play, iconOf(play));
    }

    @Test
    public void tafsirPagerDropsTheHeadingAndOpensOnTheFirstVerseAtTheEnd() throws Exception {
        KursiTafsirActivity tafsir = (KursiTafsirActivity) openCard(2);
        ViewPager pager = tafsir.findViewById(R.id.viewPager);
        TestSupport.idle(600);
        waitFor(() -> pager.getAdapter() != null);
        TestSupport.idle();
        JSONArray json = asset(ASSETS + "ayatul_kursi.json");
        int pages = json.length() - 1;
        assertEquals(pages, pager.getAdapter().getCount());
        assertEquals(pages - 1, pager.getCurrentItem());
        assertEquals("Index # " + (json.getJSONObject(1).getInt("id") - 1), pager.getAdapter().getPageTitle(pages - 1));
        assertEquals("Index # " + (json.getJSONObject(pages).getInt("id") - 1), pager.getAdapter().getPageTitle(0));
        assertTrue(AppStartTest.texts(pager).contains(json.getJSONObject(1).getString("arabic")));
    }

    // ---- how the app is walked ----

    /** Starts the dashboard, taps the home tile with this title and starts the screen it opens. */
    static Activity openTile(String title) {
        DashboardActivity dashboard = TestSupport.start(DashboardActivity.class);
        RecyclerView grid = null;
        for (androidx.fragment.app.Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            if (fragment.isResumed() && fragment.getView() != null) {
                grid = fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (title.contentEquals(((TextView) tile.findViewById(R.id.tvTitle)).getText())) {
                tile.findViewById(R.id.ivIcon).performClick();
                return TestSupport.startNext(dashboard);
            }
        }
        throw new AssertionError("no tile " + title);
    }

    private Activity openCard(int card) {
        Activity home = openTile("Ayatul Kursi");
        tapRow(home, card);
        return TestSupport.startNext(home);
    }

    private KursiListActivity openList() {
        KursiListActivity list = (KursiListActivity) openCard(0);
        loaded(list);
        return list;
    }

    /** Taps the row at this adapter position of the screen's list. */
    static void tapRow(Activity activity, int position) {
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        rows.scrollToPosition(position);
        TestSupport.idle();
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestSupport.idle();
    }

    /** Lets the screen's delayed load run on its worker thread and waits for its list. */
    static RecyclerView loaded(Activity activity) {
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        TestSupport.idle(600);
        waitFor(() -> rows.getAdapter() != null);
        TestSupport.idle();
        return rows;
    }

    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            TestSupport.idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Picks an entry of the choice dialog that is showing. */
    static void choose(int which) {
        TestSupport.idle();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(null, which, which);
        TestSupport.idle();
    }

    /** The adapter position of the row drawn in the highlight colour among those laid out, or -1. */
    static int highlighted(RecyclerView rows) {
        TestSupport.idle();
        int colour = ContextCompat.getColor(rows.getContext(), R.color.selection_color);
        int found = -1;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((ColorDrawable) row.findViewById(R.id.llMainLayout).getBackground()).getColor() == colour) {
                assertEquals("two rows highlighted", -1, found);
                found = rows.getChildAdapterPosition(row);
            }
        }
        return found;
    }

    /** The player plays this file of the Ayatul Kursi folder, and the label names its reciter. */
    private static void assertPlays(MediaPlayer player, TextView label, String file) {
        assertTrue(player != null && player.isPlaying());
        assertEquals(DataSource.toDataSource(new File(new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "AyatulKursi"), file).getAbsolutePath()), shadowOf(player).getDataSource());
        assertEquals("Reciter " + file.replaceAll("\\D*(\\d).*", "$1"), label.getText().toString());
    }

    static String toolbarTitle(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvToolbarTitle)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int iconOf(View image) {
        return shadowOf(((android.widget.ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** The text that the last share sent through the chooser. */
    static String sharedText() {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    static JSONArray asset(String path) throws Exception {
        return new JSONArray(AppUtils.readAssetText(RuntimeEnvironment.getApplication(), path));
    }
}
