/*
 * Robolectric tests that drive the Six Kalmas screens from the dashboard tile to the list and then
 * to the detail pager, checking each screen against the rows of the kalmas.json asset. setUp loads
 * those rows, which serve as the expected values throughout. It also fixes the folder that audio
 * files are written to and grants the storage permission. The detail helper seeds AppData with the
 * parsed list and a start index before starting KalmaDetailActivity, so tests can reach the pager
 * without the list and its interstitial. The tests cover the translation choice dialog and the
 * play, pause, stop and repeat states of the activity's mediaPlayer, checked through its
 * Robolectric shadow. They also cover the text produced by the share button and by
 * AppUtils.buildKalmaText.
 */
package com.dalvito.forty.rabbanas;

import static com.dalvito.forty.rabbanas.TestSupport.asset;
import static com.dalvito.forty.rabbanas.TestSupport.loadedList;
import static com.dalvito.forty.rabbanas.TestSupport.openChoice;
import static com.dalvito.forty.rabbanas.TestSupport.openTile;
import static com.dalvito.forty.rabbanas.TestSupport.pick;
import static com.dalvito.forty.rabbanas.TestSupport.sharedText;
import static com.dalvito.forty.rabbanas.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalvito.forty.rabbanas.activities.KalmaDetailActivity;
import com.dalvito.forty.rabbanas.activities.KalmaHomeActivity;
import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.data.AppData;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.dalvito.forty.rabbanas.parser.JsonListParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * Six Kalmas section: dashboard tile -> list -> pager with audio, share and translation.
 */
@RunWith(RobolectricTestRunner.class)
public class KalmaTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The parsed asset rows. Each test compares screen text to these rows by position, so the
     * list, the pager and the rows must share one order.
     */
    private JSONArray rows;
    /**
     * The audio folder under the app's files directory. writeAudio puts tracks here and source()
     * builds the expected DataSource from the same path.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        rows = asset("data/kalmas/kalmas.json");
        dir = new File(app.getFilesDir(), "Kalma");
        // The permission is granted before any screen starts, so permission checks in the screens
        // pass during every test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void listShowsEveryKalmaAndTapOpensThePagerAtIt() throws Exception {
        KalmaHomeActivity home = (KalmaHomeActivity) openTile("Six Kalmas");
        RecyclerView list = loadedList(home);
        // The list must hold one row per JSON entry, with none dropped or added.
        assertEquals(rows.length(), list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(rows.getJSONObject(2).getString("title"), text(row, R.id.tvName));
        assertEquals(rows.getJSONObject(2).getString("meaning"), text(row, R.id.tvDetail));

        row.performClick();
        // A row tap must not start the detail screen directly. The interstitial comes first, and
        // the screen only starts after the idle below.
        assertNull("the interstitial opens first", shadowOf(home).peekNextStartedActivity());
        TestSupport.idle();
        Activity detail = TestSupport.startNext(home);
        ViewPager pager = detail.findViewById(R.id.viewPager);
        // The pager opens at the tapped row's position, 2 here.
        assertEquals(2, pager.getCurrentItem());
        // The page title is built from the row's id field, not from the pager position.
        assertEquals("Kalma # " + rows.getJSONObject(2).getString("id"), pager.getAdapter().getPageTitle(2).toString());
        assertEquals(rows.getJSONObject(2).getString("arabic"), text(page(detail, 2), R.id.tvArabic));
        assertEquals(rows.getJSONObject(2).getString("transliteration"), text(page(detail, 2), R.id.tvTransliteration));
    }

    @Test
    public void translationChoiceIsSavedAndRefreshesThePages() throws Exception {
        // Transliteration is switched off before the screen opens, so its card must be GONE on the
        // page.
        AppUtils.saveBooleanPref(Constants.PrefKeys.transliterationKey, false);
        Activity detail = detail(1);
        assertEquals(View.GONE, page(detail, 1).findViewById(R.id.cvTransliteration).getVisibility());
        // choice -> English card, Urdu card shown
        boolean[][] shown = {{false, false}, {true, true}, {true, false}, {false, true}};
        // The loop counts down, so each pick differs from the one saved in the previous pass and
        // always changes the setting.
        for (int choice = 3; choice >= 0; choice--) {
            ListView choices = openChoice(detail, R.id.ivTranslation, "Translation_Index");
            // The dialog's checked item must match what is in effect. On the first pass that is 1,
            // before any pick is saved. After that it is the previous pick, choice + 1; for
            // example, choice 2 finds 3 checked.
            assertEquals(choice == 3 ? 1 : choice + 1, choices.getCheckedItemPosition());
            pick(choices, choice);
            // The -1 default would show up if the pick had not been saved under
            // translationIndexKalmaKey.
            assertEquals(choice, AppUtils.getIntPref(Constants.PrefKeys.translationIndexKalmaKey, -1));
            // Pages 0 to 2 are all checked, not only the current page 1, so the refresh must reach
            // the neighbouring pages as well.
            for (int position = 0; position <= 2; position++) {
                View page = page(detail, position);
                JSONObject row = rows.getJSONObject(position);
                assertEquals(shown[choice][0], page.findViewById(R.id.cvTranslationEng).getVisibility() == View.VISIBLE);
                assertEquals(shown[choice][1], page.findViewById(R.id.cvTranslationUrdu).getVisibility() == View.VISIBLE);
                if (shown[choice][0]) {
                    assertEquals(row.getString("eng_translation"), text(page, R.id.tvTranslationEng));
                }
                if (shown[choice][1]) {
                    assertEquals(row.getString("urdu_translation"), text(page, R.id.tvTranslationUrdu));
                }
            }
        }
    }

    @Test
    public void playPausesResumesStopsAndRepeats() throws Exception {
        // The track length of 1000 is below the 1100 idled later, so the track ends within each of
        // those idles.
        TestSupport.writeAudio(dir, 1000, rows.getJSONObject(0).getString("audioName"));
        KalmaDetailActivity detail = detail(0);
        View play = detail.findViewById(R.id.ivPlayPause);

        play.performClick();
        // The first play must load this Kalma's own file from the Kalma folder.
        assertEquals(source(0), shadowOf(detail.mediaPlayer).getDataSource());
        assertTrue(detail.mediaPlayer.isPlaying());
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(detail.mediaPlayer).getState());
        play.performClick();
        assertTrue(detail.mediaPlayer.isPlaying());
        detail.findViewById(R.id.ivStop).performClick();
        // Stop releases the player and sets the field to null; it does not just pause it.
        assertNull(detail.mediaPlayer);

        detail.findViewById(R.id.ivRepeat).performClick();
        assertEquals("Repeat on", ShadowToast.getTextOfLatestToast());
        play.performClick();
        // The player is kept so the test can tell whether repeat replays with a new instance.
        Object first = detail.mediaPlayer;
        TestSupport.idle(1100);
        // Once the track ends with repeat on, a new player object must be playing.
        assertNotSame("the track replays", first, detail.mediaPlayer);
        assertTrue(detail.mediaPlayer.isPlaying());
        detail.findViewById(R.id.ivRepeat).performClick();
        assertEquals("Repeat off", ShadowToast.getTextOfLatestToast());
        TestSupport.idle(1100);
        // With repeat off, the next completion leaves no player.
        assertNull(detail.mediaPlayer);
    }

    @Test
    public void swipeStopsPlaybackAndNextPlayIsTheNewPagesKalma() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Each of the first three Kalmas gets a 5000-long track, so none finishes during the
            // test.
            TestSupport.writeAudio(dir, 5000, rows.getJSONObject(i).getString("audioName"));
        }
        KalmaDetailActivity detail = detail(0);
        ViewPager pager = detail.findViewById(R.id.viewPager);
        View play = detail.findViewById(R.id.ivPlayPause);

        play.performClick();
        pager.setCurrentItem(1);
        TestSupport.idle();
        // Any page change must release the playing player.
        assertNull("swiping stops playback", detail.mediaPlayer);
        play.performClick();
        // The play after a swipe loads the new page's file, here row 1's.
        assertEquals(source(1), shadowOf(detail.mediaPlayer).getDataSource());

        play.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(detail.mediaPlayer).getState());
        pager.setCurrentItem(2);
        TestSupport.idle();
        play.performClick();
        // A paused player must not be resumed after a swipe; play starts page 2's file instead.
        assertEquals("play after pause and swipe", source(2), shadowOf(detail.mediaPlayer).getDataSource());
        assertTrue(detail.mediaPlayer.isPlaying());
    }

    @Test
    public void shareSendsTheCurrentPagesKalma() throws Exception {
        Activity detail = detail(0);
        ((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(3);
        TestSupport.idle();
        detail.findViewById(R.id.ivShare).performClick();
        // The expected text uses choice 1, the value the choice dialog starts on when nothing is
        // saved.
        assertEquals(shareText(rows.getJSONObject(3), 1), sharedText());
    }

    @Test
    public void shareTextFollowsTheTranslationChoice() throws Exception {
        JSONObject row = rows.getJSONObject(4);
        for (int choice = 0; choice < 4; choice++) {
            // buildKalmaText reads the saved choice, so each pass saves a choice and then checks
            // the text built from row 4.
            AppUtils.saveIntPref(Constants.PrefKeys.translationIndexKalmaKey, choice);
            assertEquals(shareText(row, choice),
                    AppUtils.buildKalmaText(JsonListParser.parseKalmaList(rows.toString()).get(4)));
        }
    }

    /**
     * This builds the share text the tests expect for a row and a translation choice.
     */
    private static String shareText(JSONObject row, int choice) throws Exception {
        // Title, meaning and Arabic each end with a blank line. That trailing blank line stays
        // even when choice 0 adds nothing after it.
        String head = row.getString("title") + "\n\n" + row.getString("meaning") + "\n\n" + row.getString("arabic") + "\n\n";
        // The tail is indexed by choice: 0 is empty, 1 is English and Urdu with a blank line
        // between them, 2 is English only and 3 is Urdu only.
        String[] tail = {"", row.getString("eng_translation") + "\n\n" + row.getString("urdu_translation"),
                row.getString("eng_translation"), row.getString("urdu_translation")};
        return head + tail[choice];
    }

    /** Opens the pager at this position, as the list does. */
    private KalmaDetailActivity detail(int position) throws Exception {
        // The list is parsed again for each call, so state changed by one screen is not reused by
        // the next.
        AppData.setKalmas(JsonListParser.parseKalmaList(rows.toString()));
        AppData.setKalmaIndex(position);
        return TestSupport.start(KalmaDetailActivity.class);
    }

    /** The view of the pager's page at this position. */
    private static View page(Activity detail, int position) {
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>".
        // If no fragment exists yet for that position, getView is called on null and throws.
        return ((FragmentActivity) detail).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).getView();
    }

    private DataSource source(int position) throws Exception {
        // This is the DataSource that shadowOf(mediaPlayer).getDataSource() must equal when the
        // Kalma at this position plays.
        return TestSupport.source(dir, rows.getJSONObject(position).getString("audioName"));
    }
}
