/*
 * Robolectric tests that reach the 4 Qul screens from the dashboard tile and check what each shows
 * and plays. The tests open each surah, switch translation and reciter, and check every reciter's
 * timing array against the surah's ayah count. They also follow the ayah highlight through play,
 * seek, completion, repeat, pause and stop, and check the dialogs shown for each permission
 * result. Tests that play audio first grant the storage permission and write an mp3 of a set
 * length into `dir`, and only then open the surah, so the screen finds the file. `openSurah` and
 * `message` hold the steps the tests repeat.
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
import static com.dalvito.forty.rabbanas.TestSupport.tapRow;
import static com.dalvito.forty.rabbanas.TestSupport.text;
import static com.dalvito.forty.rabbanas.TestSupport.toolbarTitle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.activities.QulHomeActivity;
import com.dalvito.forty.rabbanas.activities.QulSurahActivity;
import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.entity.QulAudioTiming;
import com.dalvito.forty.rabbanas.parser.AppUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * 4 Qul: the four surah cards, the surah screen with its reciters, translations and audio
 * highlight, reached as the app reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class QulTest {

    /**
     * Surah base names in asset order: index `surah - 1` gives the name, so surah 3 with reciter
     * index 0 builds "falaq_reciter_1".
     */
    private static final String[] SURAHS = {"kafiron", "ikhlas", "falaq", "nas"};
    /**
     * Indexed by translation choice: choice 0 hides the translation, so it has no JSON key and
     * stays null; choice 3 reads "aya_trans_indo".
     */
    private static final String[] TRANSLATION_KEYS = {null, "aya_trans_english", "aya_trans_hindi",
            "aya_trans_indo", "aya_trans_malay", "aya_trans_urdu"};

    private Application app;
    /**
     * Folder the audio tests write their mp3 files to, where the surah screen is expected to look
     * for them.
     */
    private File dir;

    @Before
    public void setUp() {
        // Robolectric gives each test its own application, so saved preferences start empty in
        // every test.
        app = RuntimeEnvironment.getApplication();
        dir = new File(app.getFilesDir(), "FourQul");
    }

    @Test
    public void eachCardOpensItsSurahWithTitleAndAyat() throws Exception {
        QulHomeActivity home = (QulHomeActivity) openTile("4 Qul");
        // Expected toolbar titles, in the same order as the home cards.
        String[] titles = {"Surah Al-Kafirun", "Surah Al-Ikhlas", "Surah Al-Falaq", "Surah An-Nas"};
        // Cards are 0-based and the assets 1-based, so card 0 reads four_qul_1.json.
        for (int card = 0; card < 4; card++) {
            // The first tap goes through the loaded interstitial, the later ones open at once.
            QulSurahActivity surah = (QulSurahActivity) openRow(home, card);
            RecyclerView rows = loaded(surah);
            JSONArray json = asset("data/4_qul/four_qul_" + (card + 1) + ".json");
            assertEquals(titles[card], toolbarTitle(surah));
            // The surah has one row per ayah in the JSON array.
            assertEquals(json.length(), rows.getAdapter().getItemCount());
            // Row 0 shows `aya_arabic` exactly as it is stored.
            assertEquals(json.getJSONObject(0).getString("aya_arabic"),
                    text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tvArabic));
        }
    }

    @Test
    public void translationChoiceChangesEachRowAndIsSaved() throws Exception {
        QulHomeActivity home = (QulHomeActivity) openTile("4 Qul");
        // `openSurah` takes the 1-based surah number, so 3 opens Al-Falaq, whose rows come from
        // four_qul_3.json.
        QulSurahActivity surah = openSurah(home, 3);
        RecyclerView rows = surah.findViewById(R.id.recyclerView);
        JSONArray json = asset("data/4_qul/four_qul_3.json");
        for (int choice : new int[]{2, 4, 0, 5, 1, 3}) {
            chooseTranslation(surah, choice);
            View row = rows.findViewHolderForAdapterPosition(1).itemView;
            // Choice 0 hides the translation view instead of showing empty text.
            if (choice == 0) {
                assertEquals(View.GONE, row.findViewById(R.id.tvTranslation).getVisibility());
            } else {
                // The JSON holds HTML, so the expected text is the value passed through
                // `AppUtils.parseHtml`; the key is the failure message.
                assertEquals(TRANSLATION_KEYS[choice], AppUtils.parseHtml(json.getJSONObject(1)
                        .getString(TRANSLATION_KEYS[choice])).toString(), text(row, R.id.tvTranslation));
            }
        }
        // A second surah screen, opened from the same home, has to pick up the last saved choice
        // (3, "aya_trans_indo") without being told.
        RecyclerView again = openSurah(home, 3).findViewById(R.id.recyclerView);
        assertEquals(AppUtils.parseHtml(json.getJSONObject(1).getString("aya_trans_indo")).toString(),
                text(again.findViewHolderForAdapterPosition(1).itemView, R.id.tvTranslation));
    }

    @Test
    public void reciterLabelNamesTheReciterWhoseFilePlays() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only reciter 1's file exists, so play can only succeed if the screen builds the name
        // from reciter index 0.
        TestSupport.writeAudio(dir, 9000, "falaq_reciter_1.mp3");
        QulSurahActivity surah = openSurah((QulHomeActivity) openTile("4 Qul"), 3);
        TextView label = surah.findViewById(R.id.tvQari);
        View play = surah.findViewById(R.id.ivPlayPause);
        // `names[i]` is reciter i + 1, so a fresh install should show `names[0]`.
        String[] names = app.getResources().getStringArray(R.array.qul_reciter_array);

        // A fresh install names reciter 1, and reciter 1's file is the one that plays.
        assertEquals(names[0], label.getText().toString());
        play.performClick();
        // The pause icon is how the test tells that playback started.
        assertEquals(R.drawable.ic_pause_small, iconOf(play));

        // The label opens the reciter chooser; `choose(2)` picks index 2, which is reciter 3.
        label.performClick();
        choose(2);
        assertEquals("a new reciter stops the audio", R.drawable.ic_play_small, iconOf(play));
        assertEquals(names[2], label.getText().toString());
        // Swapping the files leaves only reciter 3's mp3, so the next play passes only if the new
        // choice reached the file name.
        new File(dir, "falaq_reciter_1.mp3").delete();
        TestSupport.writeAudio(dir, 9000, "falaq_reciter_3.mp3");
        play.performClick();
        assertEquals(R.drawable.ic_pause_small, iconOf(play));
    }

    @Test
    public void eachReciterAndSurahHasItsFileAndOneTimingPerAyah() throws Exception {
        // The saved reciter index is 0-based and the file suffix is 1-based: index 1 with surah 2
        // gives "ikhlas_reciter_2".
        for (int reciter = 0; reciter < 4; reciter++) {
            // The preference is saved before each `getReciterTiming` call, which is expected to
            // read it.
            AppUtils.saveIntPref(Constants.PrefKeys.reciterIndexQulKey, reciter);
            for (int surah = 1; surah <= 4; surah++) {
                QulAudioTiming timing = AppUtils.getReciterTiming(app, surah);
                String name = SURAHS[surah - 1] + "_reciter_" + (reciter + 1);
                assertEquals(name + ".mp3", timing.getFileName());
                // The timing array is the integer resource with the same name as the file's base;
                // `getIdentifier` returns 0 for a missing name, and `getIntArray(0)` then throws.
                int[] expected = app.getResources().getIntArray(
                        app.getResources().getIdentifier(name, "array", app.getPackageName()));
                assertArrayEquals(name, expected, timing.getSurahTimeArray());
                // There is one start time per ayah, so the array length must equal the surah's
                // JSON row count.
                assertEquals(name, asset("data/4_qul/four_qul_" + surah + ".json").length(), expected.length);
            }
        }
    }

    @Test
    public void audioHighlightsByTimingSeeksOnTapRepeatsAndStops() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Surah 2 with the default reciter plays ikhlas_reciter_1.mp3; the track is 7500 ms long
        // and ends the last ayah.
        TestSupport.writeAudio(dir, 7500, "ikhlas_reciter_1.mp3");
        QulSurahActivity surah = openSurah((QulHomeActivity) openTile("4 Qul"), 2);
        RecyclerView rows = surah.findViewById(R.id.recyclerView);
        View play = surah.findViewById(R.id.ivPlayPause);
        // `times[i]` is the start in ms of ayah i on this reciter's track.
        int[] times = app.getResources().getIntArray(R.array.ikhlas_reciter_1);

        play.performClick();
        assertEquals(0, highlighted(rows));
        // 100 ms past the start of ayah 1 moves the highlight from 0 to 1.
        TestSupport.idle(times[1] + 100);
        assertEquals(1, highlighted(rows));

        // The tap seeks to the start of ayah 3, so the highlight moves on when ayah 4 begins.
        tapRow(surah, 3);
        assertEquals(3, highlighted(rows));
        // After the seek the clock stands at `times[3]`, so this leaves 300 ms before ayah 4
        // starts, and the 400 ms that follow cross that start by 100 ms.
        TestSupport.idle(times[4] - times[3] - 300);
        assertEquals(3, highlighted(rows));
        TestSupport.idle(400);
        assertEquals(4, highlighted(rows));

        // This stops 300 ms before the 7500 ms track ends; the next 400 ms pass its completion.
        TestSupport.idle(7500 - times[4] - 300);
        assertEquals("the last ayah runs to the end of the audio", 4, highlighted(rows));
        TestSupport.idle(400);
        assertEquals("completion clears the highlight", -1, highlighted(rows));
        assertEquals(R.drawable.ic_play_small, iconOf(play));

        // Repeat is turned on before play, so 100 ms past the track's end it has started over at
        // ayah 0 and still shows pause.
        surah.findViewById(R.id.ivRepeat).performClick();
        play.performClick();
        TestSupport.idle(7500 + 100);
        assertEquals("repeat plays again", 0, highlighted(rows));
        assertEquals(R.drawable.ic_pause_small, iconOf(play));

        play.performClick();
        assertEquals(R.drawable.ic_play_small, iconOf(play));
        // Idling for `times[2]` would reach at least ayah 2 on a running track, so highlight 0
        // shows the pause held the position.
        TestSupport.idle(times[2]);
        assertEquals("paused audio keeps its ayah", 0, highlighted(rows));

        surah.findViewById(R.id.ivStop).performClick();
        assertEquals(-1, highlighted(rows));
    }

    @Test
    public void permissionResultsEmptyOrDeniedExplainAndGrantedAsksToDownload() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Permission is denied, so pressing play should request the permission rather than play.
        QulSurahActivity surah = openSurah((QulHomeActivity) openTile("4 Qul"), 1);
        surah.findViewById(R.id.ivPlayPause).performClick();
        String[] asked = shadowOf(surah).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);

        // Empty result arrays, which Android sends when a request is cut short, must be handled
        // like a denial.
        surah.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(app.getString(R.string.functionality_message), message());
        surah.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.functionality_message), message());
        surah.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // Only a granted result moves on, to the prompt for downloading the data.
        assertEquals(app.getString(R.string.download_data_message), message());
    }

    /**
     * Turns the 1-based surah number into a 0-based row and waits for the rows before handing the
     * screen back.
     */
    private static QulSurahActivity openSurah(QulHomeActivity home, int number) {
        Activity surah = openRow(home, number - 1);
        loaded(surah);
        return (QulSurahActivity) surah;
    }

    /**
     * Idles first so a dialog posted by the result gets shown, then returns its message.
     */
    private static String message() {
        TestSupport.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        String shown = shadowOf(dialog).getMessage().toString();
        // Dismissing the dialog makes the next call fail on `isShowing` if no new dialog appears,
        // instead of reading this one again.
        dialog.dismiss();
        return shown;
    }
}
