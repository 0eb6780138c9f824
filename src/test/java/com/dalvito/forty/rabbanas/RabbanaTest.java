/*
 * Robolectric tests for the 40 Rabbanas section: the list from the dashboard tile, the
 * interstitial or direct open, and the detail screen's two tabs. The complete-dua tab is checked
 * for its translation cards and saved choice, play, pause, stop and repeat, sharing and the info
 * dialog. The word-by-word tab is checked for its chips, part stepping and per-part audio, and
 * both tabs for releasing players on tab switch, pause, failed sources and recreation. Expected
 * strings come from rabbanas.json, which `setUp` loads into `rows`. Audio files are written under
 * `dir` before the detail opens. Most tests open the detail through `detail`, which stores the
 * chosen rabbana in `AppData` before starting the activity. `fragment` and `player` reach into the
 * fragments, `player` reading their private player by reflection.
 */
package com.dalvito.forty.rabbanas;

import static com.dalvito.forty.rabbanas.TestSupport.asset;
import static com.dalvito.forty.rabbanas.TestSupport.loadedList;
import static com.dalvito.forty.rabbanas.TestSupport.openChoice;
import static com.dalvito.forty.rabbanas.TestSupport.openTile;
import static com.dalvito.forty.rabbanas.TestSupport.pick;
import static com.dalvito.forty.rabbanas.TestSupport.sharedText;
import static com.dalvito.forty.rabbanas.TestSupport.source;
import static com.dalvito.forty.rabbanas.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalvito.forty.rabbanas.activities.RabbanaDetailActivity;
import com.dalvito.forty.rabbanas.activities.RabbanaHomeActivity;
import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.data.AppData;
import com.dalvito.forty.rabbanas.fragment.RabbanaDetailFragment;
import com.dalvito.forty.rabbanas.fragment.WordByWordFragment;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.dalvito.forty.rabbanas.parser.JsonListParser;

import com.google.android.material.tabs.TabLayout;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

/**
 * Rabbanas section: dashboard tile -> list -> detail with the complete-dua and word-by-word tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class RabbanaTest {

    /**
     * Set when each test instance is made, which Robolectric does after creating that test's
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The parsed asset, used for the expected text and to build the rabbana passed to `AppData`.
     */
    private JSONArray rows;
    /**
     * Folder the detail screen plays rabbana audio from; tests write files here before opening it.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        rows = asset("data/rabbana/rabbanas.json");
        dir = new File(app.getFilesDir(), "40_Rabbanas");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void listShowsEveryRabbanaAndTapOpensItThroughTheInterstitial() throws Exception {
        RabbanaHomeActivity home = (RabbanaHomeActivity) openTile("40 Rabbanas");
        // `loadedList` returns the list once its rows are bound.
        RecyclerView list = loadedList(home);
        assertEquals(rows.length(), list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(rows.getJSONObject(1).getString("dua_title"), text(row, R.id.tvTitle));

        row.performClick();
        // Without the ads preference, the tap shows the interstitial first and starts nothing yet.
        assertNull("the interstitial opens first", shadowOf(home).peekNextStartedActivity());
        TestSupport.idle();
        // The idle lets the interstitial step finish, after which the detail start is pending.
        Activity detail = TestSupport.startNext(home);
        assertEquals(rows.getJSONObject(1).getString("dua_title"), text(detail, R.id.tvToolbarTitle));
        TabLayout tabs = detail.findViewById(R.id.tabLayout);
        assertEquals("Complete Dua", tabs.getTabAt(0).getText().toString());
        assertEquals("Word by Word", tabs.getTabAt(1).getText().toString());
        View dua = fragment(detail, RabbanaDetailFragment.class).getView();
        // The Arabic drops every ";" and gains " .", so "a;b" is shown as "ab .".
        assertEquals(rows.getJSONObject(1).getString("dua_arabic").replace(";", "") + " .", text(dua, R.id.tvArabic));
        assertEquals(rows.getJSONObject(1).getString("dua_transliteration"), text(dua, R.id.tvTransliteration));
    }

    @Test
    public void withAdsRemovedTapOpensDetailDirectly() throws Exception {
        // With the ads preference set, the tap starts the detail at once, with no idle.
        AppUtils.saveBooleanPref(Constants.PrefKeys.skuAdsKey, true);
        RabbanaHomeActivity home = (RabbanaHomeActivity) openTile("40 Rabbanas");
        loadedList(home).findViewHolderForAdapterPosition(2).itemView.performClick();
        Activity detail = TestSupport.startNext(home);
        assertEquals(rows.getJSONObject(2).getString("dua_title"), text(detail, R.id.tvToolbarTitle));
    }

    @Test
    public void translationChoiceIsSavedAndRendered() throws Exception {
        AppUtils.saveBooleanPref(Constants.PrefKeys.transliterationKey, false);
        Activity detail = detail(0);
        View dua = fragment(detail, RabbanaDetailFragment.class).getView();
        // With the transliteration preference off, the transliteration card is hidden.
        assertEquals(View.GONE, dua.findViewById(R.id.cvTransliteration).getVisibility());
        JSONObject row = rows.getJSONObject(0);
        // choice -> English card, Urdu card shown
        boolean[][] shown = {{false, false}, {true, true}, {true, false}, {false, true}};
        // Going from 3 down to 0 makes each pick differ from the choice saved before it.
        for (int choice = 3; choice >= 0; choice--) {
            ListView choices = openChoice(detail, R.id.ivTranslation, "Translation_Index");
            // The checked row is the last saved choice plus 1; on the first pass nothing is saved
            // yet and row 1 is checked, so after picking 3 the next pass expects row 4 checked for
            // choice 2... rather row 3.
            assertEquals(choice == 3 ? 1 : choice + 1, choices.getCheckedItemPosition());
            pick(choices, choice);
            // The preference stores the picked list index itself, with no offset.
            assertEquals(choice, AppUtils.getIntPref(Constants.PrefKeys.translationRabbanaKey, -1));
            assertEquals(shown[choice][0], dua.findViewById(R.id.cvEnglish).getVisibility() == View.VISIBLE);
            assertEquals(shown[choice][1], dua.findViewById(R.id.cvUrdu).getVisibility() == View.VISIBLE);
            if (shown[choice][0]) {
                assertEquals(row.getString("english_translation"), text(dua, R.id.tvEnglish));
            }
            if (shown[choice][1]) {
                // The Urdu card, like the Arabic, gets " ." appended.
                assertEquals(row.getString("urdu_translation") + " .", text(dua, R.id.tvUrdu));
            }
        }
    }

    @Test
    public void completeDuaPlaysPausesStopsAndRepeats() throws Exception {
        JSONObject row = rows.getJSONObject(0);
        // A 1000 ms file named after the row's `audio_name`, so the repeat checks below can idle
        // 1100 ms past its end.
        TestSupport.writeAudio(dir, 1000, row.getString("audio_name") + ".mp3");
        Activity detail = detail(0);
        RabbanaDetailFragment dua = fragment(detail, RabbanaDetailFragment.class);
        View play = dua.getView().findViewById(R.id.ivPlayPause);

        play.performClick();
        MediaPlayer player = player(dua);
        assertEquals(source(dir, row.getString("audio_name") + ".mp3"), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        play.performClick();
        // The second tap pauses the same player rather than releasing it.
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        play.performClick();
        assertTrue(player.isPlaying());
        dua.getView().findViewById(R.id.ivStop).performClick();
        // Stop releases the player and clears the field.
        assertNull(player(dua));

        dua.getView().findViewById(R.id.ivRepeat).performClick();
        assertEquals("Repeat on", ShadowToast.getTextOfLatestToast());
        play.performClick();
        MediaPlayer first = player(dua);
        TestSupport.idle(1100);
        // With repeat on, completion builds a new player instead of restarting the old one.
        assertNotSame("a new player replays the dua", first, player(dua));
        assertTrue(player(dua).isPlaying());
        dua.getView().findViewById(R.id.ivRepeat).performClick();
        assertEquals("Repeat off", ShadowToast.getTextOfLatestToast());
        TestSupport.idle(1100);
        // With repeat off, completion releases the player, leaving the field null.
        assertNull(player(dua));
    }

    @Test
    public void shareSendsTheDuaAndInfoShowsItsNotes() throws Exception {
        JSONObject row = rows.getJSONObject(0);
        Activity detail = detail(0);
        RabbanaDetailFragment dua = fragment(detail, RabbanaDetailFragment.class);
        dua.getView().findViewById(R.id.ivShare).performClick();
        // The shared text is title, Arabic without semicolons, English, Urdu and reference, with
        // blank lines between them and no " ." added.
        assertEquals(row.getString("dua_title") + "\n\n" + row.getString("dua_arabic").replace(";", "") + "\n\n"
                        + row.getString("english_translation") + "\n\n" + row.getString("urdu_translation") + "\n\n"
                        + row.getString("reference"),
                sharedText());

        dua.getView().findViewById(R.id.ivInfo).performClick();
        TestSupport.idle();
        // The info dialog is a fragment found by its "ShowInfoDialog" tag.
        DialogFragment info = (DialogFragment) ((FragmentActivity) detail).getSupportFragmentManager()
                .findFragmentByTag("ShowInfoDialog");
        // The root view gives the dialog's whole content, so both text views can be read from it.
        View content = info.getDialog().findViewById(R.id.tvAdditionalInfo).getRootView();
        assertEquals(row.getString("additional_info"), text(content, R.id.tvAdditionalInfo));
        assertEquals(row.getString("reference"), text(content, R.id.tvReference));
    }

    @Test
    public void shareTextFollowsTheTranslationChoice() throws Exception {
        select(0);
        JSONObject row = rows.getJSONObject(0);
        String head = row.getString("dua_title") + "\n\n" + row.getString("dua_arabic").replace(";", "") + "\n\n";
        String[] middle = {"", row.getString("english_translation") + "\n\n" + row.getString("urdu_translation") + "\n\n",
                row.getString("english_translation") + "\n\n", row.getString("urdu_translation") + "\n\n"};
        for (int choice = 0; choice < 4; choice++) {
            AppUtils.saveIntPref(Constants.PrefKeys.translationRabbanaKey, choice);
            // The preference is changed before each call, so `buildRabbanaText` must read the
            // choice at call time: choice 2 gives English only, 3 Urdu only, 0 neither.
            assertEquals(head + middle[choice] + row.getString("reference"),
                    AppUtils.buildRabbanaText(AppData.getCurrentRabbana()));
        }
    }

    @Test
    public void wordByWordSplitsThePartsAndPlaysTheSelectedOne() throws Exception {
        int pick = 1;
        JSONObject row = rows.getJSONObject(pick);
        // The Arabic parts are split on ";", the English parts on "?", which needs escaping
        // because `split` takes a regular expression.
        String[] arabic = row.getString("dua_arabic").split(";");
        String[] english = row.getString("translation_by_parts").split("\\?");
        // Part files are `dua_<dua_id>_<n>.mp3`, with n from 1.
        String prefix = "dua_" + row.getString("dua_id") + "_";
        for (int i = 1; i <= arabic.length; i++) {
            TestSupport.writeAudio(dir, 1000, prefix + i + ".mp3");
        }
        Activity detail = detail(pick);
        ((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(1);
        TestSupport.idle();
        WordByWordFragment words = fragment(detail, WordByWordFragment.class);
        View view = words.getView();
        ViewGroup chips = view.findViewById(R.id.flowLayout);
        // At least three parts make the last part distinct from the first two steps.
        assertTrue(arabic.length > 2);
        assertEquals(arabic.length, chips.getChildCount());
        for (int i = 0; i < arabic.length; i++) {
            assertEquals(arabic[i], text(chips.getChildAt(i), R.id.tvTitle));
        }
        // The first pass, unconstrained, gives the single-row width; the second lays the chips out
        // at half that, which makes them wrap.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        chips.measure(unspecified, unspecified);
        int half = chips.getMeasuredWidth() / 2;
        chips.measure(View.MeasureSpec.makeMeasureSpec(half, View.MeasureSpec.EXACTLY), unspecified);
        chips.layout(0, 0, half, chips.getMeasuredHeight());
        assertTrue("chips wrap to rows", chips.getChildAt(arabic.length - 1).getTop() > chips.getChildAt(0).getTop());
        assertEquals(arabic[0], text(view, R.id.tvArabicPart));
        assertEquals(english[0], text(view, R.id.tvTranslationPart));

        // Prev on the first part keeps the first part.
        view.findViewById(R.id.LLPrev).performClick();
        assertEquals(arabic[0], text(view, R.id.tvArabicPart));
        view.findViewById(R.id.llPlayPause).performClick();
        // Play on part 1 sets the player's source to the `_1` file.
        assertEquals(source(dir, prefix + "1.mp3"), shadowOf(player(words)).getDataSource());
        assertEquals("Pause", text(view, R.id.tvPlayPause));
        view.findViewById(R.id.llPlayPause).performClick();
        assertEquals("Play", text(view, R.id.tvPlayPause));
        view.findViewById(R.id.LLNext).performClick();
        assertEquals(arabic[1], text(view, R.id.tvArabicPart));
        assertEquals(english[1], text(view, R.id.tvTranslationPart));
        view.findViewById(R.id.llPlayPause).performClick();
        // After Next, play must switch to the new part's file rather than resume part 1.
        assertEquals("play after Next plays the new part", source(dir, prefix + "2.mp3"), shadowOf(player(words)).getDataSource());
        assertTrue(player(words).isPlaying());

        // A chip tap selects its part, plays that part's file and turns its chip red.
        chips.getChildAt(arabic.length - 1).performClick();
        assertEquals(arabic[arabic.length - 1], text(view, R.id.tvArabicPart));
        assertEquals(source(dir, prefix + arabic.length + ".mp3"), shadowOf(player(words)).getDataSource());
        assertEquals(ContextCompat.getColor(app, R.color.color_red),
                ((TextView) chips.getChildAt(arabic.length - 1).findViewById(R.id.tvTitle)).getCurrentTextColor());
        // Next on the last part keeps the last part.
        view.findViewById(R.id.LLNext).performClick();
        assertEquals(arabic[arabic.length - 1], text(view, R.id.tvArabicPart));

        // Next at the last part keeps it playing; switching tabs stops both players.
        assertTrue(player(words).isPlaying());
        ((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(0);
        TestSupport.idle();
        assertNull(player(words));
        // The label also falls back to "Play" once the tab change releases the player.
        assertEquals("Play", text(view, R.id.tvPlayPause));
    }

    @Test
    public void leavingTheScreenStopsPlayback() throws Exception {
        TestSupport.writeAudio(dir, 5000, rows.getJSONObject(0).getString("audio_name") + ".mp3");
        RabbanaHomeActivity home = (RabbanaHomeActivity) openTile("40 Rabbanas");
        loadedList(home).findViewHolderForAdapterPosition(0).itemView.performClick();
        TestSupport.idle();
        // The detail is built from the intent the home started, so the test's controller can drive
        // its lifecycle.
        ActivityController<RabbanaDetailActivity> controller =
                Robolectric.buildActivity(RabbanaDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        TestSupport.idle();
        RabbanaDetailFragment dua = fragment(controller.get(), RabbanaDetailFragment.class);
        dua.getView().findViewById(R.id.ivPlayPause).performClick();
        assertTrue(player(dua).isPlaying());
        // Pausing the activity releases the complete-dua player.
        controller.pause();
        assertNull(player(dua));
    }

    @Test
    public void translationPickedWithNoCurrentRabbanaIsSaved() {
        // With no rabbana selected, the detail still opens and the translation choice is still
        // saved.
        AppData.setSelectedRabbana(null);
        Activity detail = TestSupport.start(RabbanaDetailActivity.class);
        TestSupport.chooseTranslation(detail, 2);
        assertEquals(2, AppUtils.getIntPref(Constants.PrefKeys.translationRabbanaKey, -1));
    }

    @Test
    public void unreadableAudioIsReleasedSoTheNextPlayTriesAgain() throws Exception {
        JSONObject row = rows.getJSONObject(1);
        // The complete-dua file and the first word-by-word part file; both are made to fail on the
        // first try.
        String[] files = {row.getString("audio_name") + ".mp3", "dua_" + row.getString("dua_id") + "_1.mp3"};
        TestSupport.writeAudio(dir, 1000, files);
        for (String file : files) {
            ShadowMediaPlayer.addException(source(dir, file), new IOException("unreadable"));
        }
        Activity detail = detail(1);
        View dua = fragment(detail, RabbanaDetailFragment.class).getView();
        View words = fragment(detail, WordByWordFragment.class).getView();
        dua.findViewById(R.id.ivPlayPause).performClick();
        words.findViewById(R.id.llPlayPause).performClick();
        // Clearing the shadow state removes the exceptions and its knowledge of the files, so they
        // are written again.
        ShadowMediaPlayer.resetStaticState();
        TestSupport.writeAudio(dir, 1000, files);
        dua.findViewById(R.id.ivPlayPause).performClick();
        // Each player works on the second play only if the failed one was let go.
        assertTrue(player(fragment(detail, RabbanaDetailFragment.class)).isPlaying());
        words.findViewById(R.id.llPlayPause).performClick();
        assertTrue(player(fragment(detail, WordByWordFragment.class)).isPlaying());
    }

    @Test
    public void recreatedDetailClosesTheInfoDialogAndItsShownTabStillStopsOnLeaving() throws Exception {
        TestSupport.writeAudio(dir, 5000, rows.getJSONObject(0).getString("audio_name") + ".mp3");
        select(0);
        ActivityController<RabbanaDetailActivity> controller = Robolectric.buildActivity(RabbanaDetailActivity.class).setup();
        TestSupport.idle();
        fragment(controller.get(), RabbanaDetailFragment.class).getView().findViewById(R.id.ivInfo).performClick();
        TestSupport.idle();
        controller.recreate();
        TestSupport.idle();
        // After recreation the info dialog fragment is not restored.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("ShowInfoDialog"));
        RabbanaDetailFragment dua = fragment(controller.get(), RabbanaDetailFragment.class);
        dua.getView().findViewById(R.id.ivPlayPause).performClick();
        assertTrue(player(dua).isPlaying());
        controller.pause();
        assertNull(player(dua));
    }

    // --- how the app is walked ---

    /** Opens the detail of the rabbana at this list position, as the list does. */
    private Activity detail(int position) throws Exception {
        select(position);
        return TestSupport.start(RabbanaDetailActivity.class);
    }

    /**
     * Parses the whole asset and stores the rabbana at this index in `AppData`, where the share
     * text test reads it via `getCurrentRabbana`.
     */
    private void select(int position) throws Exception {
        AppData.setSelectedRabbana(
                JsonListParser.parseRabbanaList(rows.toString()).get(position));
    }

    /**
     * Returns the first fragment of this type the activity's support fragment manager holds, and
     * fails the test if there is none.
     */
    static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Reads the fragment's private "player" field, which is null after a stop, a pause or a tab
     * change.
     */
    private static MediaPlayer player(Fragment fragment) {
        return ReflectionHelpers.getField(fragment, "player");
    }
}
