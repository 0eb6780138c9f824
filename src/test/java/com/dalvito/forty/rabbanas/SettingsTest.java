/*
 * Robolectric tests of the settings screen, reached from the dashboard drawer as a user would. The
 * LANGS table lets most tests loop over Arabic, English and Urdu with the same checks. Each test
 * drives the screen by clicks and dialog picks and runs the main looper after each action. It then
 * checks the stored value through AppUtils against what the row and the sample TextView show. The
 * reset tests first store their own values with storeOtherSettings, then compare snapshots taken
 * by displayPrefs.
 */
package com.dalvito.forty.rabbanas;

import static com.dalvito.forty.rabbanas.TestSupport.dashboard;
import static com.dalvito.forty.rabbanas.TestSupport.keepsScreenOn;
import static com.dalvito.forty.rabbanas.TestSupport.openChoice;
import static com.dalvito.forty.rabbanas.TestSupport.pick;
import static com.dalvito.forty.rabbanas.TestSupport.tapDrawerEntry;
import static com.dalvito.forty.rabbanas.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.config.Constants.DisplayDefaults;
import com.dalvito.forty.rabbanas.parser.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTypeface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Legacy graphics keeps Typeface shadowed by ShadowTypeface, which fontPath casts to and reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SettingsTest {

    /** One language's rows, keys, and what AppUtils applies for it. */
    private record Lang(String name, int fontRow, int fontText, int sizeRow, int sizeText, int colorRow, int colorText,
                        int sample, int fontNames, String fontKey, String sizeKey, String colorKey,
                        List<String> fontPaths, Supplier<Typeface> font, Supplier<Integer> size,
                        Supplier<Integer> color) {
    }

    /**
     * Each fontPaths list must follow the order of that language's fontNames string array, because
     * the tests turn a shown name into a path through the same index: five paths each for Arabic
     * and English, three for Urdu.
     */
    private static final List<Lang> LANGS = Arrays.asList(
            new Lang("Arabic", R.id.llArabicFont, R.id.tvArabicFont, R.id.llArabicSize, R.id.tvArabicSize,
                    R.id.llArabicColor, R.id.tvArabicColor, R.id.tvArabicSample, R.array.arabicFontArray,
                    Constants.PrefKeys.arabicFontKey, Constants.PrefKeys.arabicSizeKey, Constants.PrefKeys.arabicColorKey,
                    Arrays.asList("fonts/_PDMS_Saleem_QuranFont.ttf", "fonts/Muhammadi.ttf", "fonts/Al_Qalam.ttf",
                            "fonts/noore-huda.ttf", "fonts/noorehira.ttf"),
                    AppUtils::getArabicTypeface, AppUtils::getArabicTextSize, AppUtils::getArabicColor),
            new Lang("English", R.id.llEnglishFont, R.id.tvEnglishFont, R.id.llEnglishSize, R.id.tvEnglishSize,
                    R.id.llEnglishColor, R.id.tvEnglishColor, R.id.tvEnglishSample, R.array.englishFontArray,
                    Constants.PrefKeys.englishFontKey, Constants.PrefKeys.englishSizeKey, Constants.PrefKeys.englishColorKey,
                    Arrays.asList("fonts/arial.ttf", "fonts/times.ttf", "fonts/halvetica.ttf", "fonts/verdana.ttf",
                            "fonts/tahoma.ttf"),
                    AppUtils::getEnglishTypeface, AppUtils::getEnglishTextSize, AppUtils::getEnglishColor),
            new Lang("Urdu", R.id.llUrduFont, R.id.tvUrduFont, R.id.llUrduSize, R.id.tvUrduSize,
                    R.id.llUrduColor, R.id.tvUrduColor, R.id.tvUrduSample, R.array.urduFontArray,
                    Constants.PrefKeys.urduFontKey, Constants.PrefKeys.urduSizeKey, Constants.PrefKeys.urduColorKey,
                    Arrays.asList("fonts/UrduType.ttf", "fonts/Jameel_Noori_Nastaleeq.ttf",
                            "fonts/_PDMS_Saleem_QuranFont.ttf"),
                    AppUtils::getUrduTypeface, AppUtils::getUrduTextSize, AppUtils::getUrduColor));

    /** Opens the settings from the dashboard drawer, as the user does. */
    private static SettingActivity openSettings() {
        // dashboard() first stores that the first run is over, so no startup dialog covers the
        // drawer.
        DashboardActivity dashboard = dashboard();
        tapDrawerEntry(dashboard, dashboard.getString(R.string.menu_option_setting));
        // The drawer tap only records the intent; startNext builds the screen from it, and the
        // cast fails if anything other than SettingActivity was started.
        return (SettingActivity) TestSupport.startNext(dashboard);
    }

    /**
     * ShadowTypeface keeps the asset path a typeface was created from as its family name, so the
     * checks compare paths such as "fonts/arial.ttf".
     */
    private static String fontPath(Typeface typeface) {
        return ((ShadowTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    /**
     * TextView.getTextSize returns pixels, so a stored size in sp is converted with the screen's
     * metrics before comparing; at density 1 and font scale 1, 20 sp gives 20.0 px.
     */
    private static float sp(Activity activity, int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, activity.getResources().getDisplayMetrics());
    }

    /**
     * A colour row shows its colour as a ColorDrawable background; the cast throws if the row's
     * background is any other drawable.
     */
    private static int swatch(Activity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    private static int intPref(String key) {
        // A missing key comes back as Integer.MIN_VALUE, which no font or size index equals, so an
        // unsaved pick fails those assertions.
        return AppUtils.getIntPref(key, Integer.MIN_VALUE);
    }

    /** Taps a colour row; in the picker taps the last swatch if asked, then Select. */
    private static void pickColour(SettingActivity settings, int row, boolean tapLastSwatch) {
        settings.findViewById(row).performClick();
        // The tap is expected to have just opened the picker, so the latest dialog is taken to be
        // it.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        if (tapLastSwatch) {
            GridLayout grid = findGrid(picker.getWindow().getDecorView());
            // The last child of the first grid found is tapped, which picks the last swatch.
            grid.getChildAt(grid.getChildCount() - 1).performClick();
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the save and the row and sample refresh finish before the caller
        // asserts.
        TestSupport.idle();
    }

    /**
     * Depth-first search returning the first GridLayout in pre-order, or null if there is none;
     * pickColour would then throw on that null.
     */
    private static GridLayout findGrid(View view) {
        if (view instanceof GridLayout) {
            return (GridLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridLayout grid = findGrid(((ViewGroup) view).getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    @Test
    public void switchesFlipFromSwitchAndRowSavingOnceAndKeepScreenOnAppliesAtOnce() {
        SettingActivity settings = openSettings();
        // Each key written while the listener is registered is recorded, so extra or missing saves
        // show up in the final comparison.
        List<String> saves = new ArrayList<>();
        SharedPreferences prefs = settings.getSharedPreferences(Constants.PrefKeys.prefsName, Context.MODE_PRIVATE);
        SharedPreferences.OnSharedPreferenceChangeListener counter = (p, key) -> saves.add(key);
        prefs.registerOnSharedPreferenceChangeListener(counter);

        // The switch itself is tapped here and its row below; both paths must toggle the setting.
        settings.findViewById(R.id.swTransliteration).performClick();
        TestSupport.idle();
        assertFalse(AppUtils.getBooleanPref(Constants.PrefKeys.transliterationKey, true));
        settings.findViewById(R.id.llTransliteration).performClick();
        TestSupport.idle();
        assertTrue(AppUtils.getBooleanPref(Constants.PrefKeys.transliterationKey, false));

        // Keep-screen-on is expected to be on when the screen opens, and the window flag must
        // follow each tap at once.
        assertTrue(keepsScreenOn(settings));
        settings.findViewById(R.id.swKeepOnScreen).performClick();
        TestSupport.idle();
        assertFalse(AppUtils.getBooleanPref(Constants.PrefKeys.keepScreenOnKey, true));
        assertFalse(keepsScreenOn(settings));
        settings.findViewById(R.id.llKeepScreenOn).performClick();
        TestSupport.idle();
        assertTrue(AppUtils.getBooleanPref(Constants.PrefKeys.keepScreenOnKey, false));
        assertTrue(keepsScreenOn(settings));

        // Four taps must give exactly four entries in tap order, one save per tap.
        assertEquals(Arrays.asList(Constants.PrefKeys.transliterationKey, Constants.PrefKeys.transliterationKey,
                Constants.PrefKeys.keepScreenOnKey, Constants.PrefKeys.keepScreenOnKey), saves);
        prefs.unregisterOnSharedPreferenceChangeListener(counter);
    }

    @Test
    public void freshInstallRowsShowWhatAppUtilsApplies() {
        SettingActivity settings = openSettings();
        for (Lang lang : LANGS) {
            // The row shows a font name; its index in the string array picks the matching path,
            // and a name missing from the array gives -1, so get throws.
            List<String> names = Arrays.asList(settings.getResources().getStringArray(lang.fontNames()));
            TextView sample = settings.findViewById(lang.sample());
            String applied = fontPath(lang.font().get());
            assertEquals(applied, lang.fontPaths().get(names.indexOf(text(settings, lang.fontText()))));
            assertEquals(applied, fontPath(sample.getTypeface()));
            assertEquals(String.valueOf(lang.size().get()), text(settings, lang.sizeText()));
            // The 0.01 tolerance allows for float rounding in the sp to pixel conversion.
            assertEquals(sp(settings, lang.size().get()), sample.getTextSize(), 0.01f);
            // Unboxing to int makes both arguments primitive; a boxed Integer against the int
            // would make the assertEquals overload ambiguous.
            assertEquals((int) lang.color().get(), swatch(settings, lang.colorText()));
            assertEquals((int) lang.color().get(), sample.getCurrentTextColor());
        }
    }

    @Test
    public void fontDialogsCheckTheCurrentFontAndEachPickLoadsItsFont() {
        SettingActivity settings = openSettings();
        for (Lang lang : LANGS) {
            List<String> names = Arrays.asList(settings.getResources().getStringArray(lang.fontNames()));
            TextView sample = settings.findViewById(lang.sample());
            // The loop walks from the last font down to index 0. After the first pick, each
            // reopened dialog must check the font picked just before.
            for (int index = lang.fontPaths().size() - 1; index >= 0; index--) {
                ListView list = openChoice(settings, lang.fontRow(), lang.name() + "FontDialog");
                assertEquals(names.indexOf(text(settings, lang.fontText())), list.getCheckedItemPosition());
                pick(list, index);
                // The preference stores the font's index in the array, not its name or path.
                assertEquals(index, intPref(lang.fontKey()));
                assertEquals(names.get(index), text(settings, lang.fontText()));
                assertEquals(lang.fontPaths().get(index), fontPath(sample.getTypeface()));
            }
        }
    }

    @Test
    public void choiceDialogOpenWhenTheScreenIsRecreatedCloses() {
        // Built directly without the dashboard, since only dialog survival across recreation is
        // checked.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        openChoice(controller.get(), R.id.llArabicFont, "ArabicFontDialog");
        controller.recreate();
        TestSupport.idle();
        // After recreation no fragment carries the tag, so the open dialog was closed rather than
        // restored.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("ArabicFontDialog"));
    }

    @Test
    public void sizeDialogsCheckTheCurrentSizeAndAPickResizesTheSample() {
        SettingActivity settings = openSettings();
        // The size entries are numeric strings; they serve both as the shown text and, parsed, as
        // sp values.
        List<String> sizes = Arrays.asList(settings.getResources().getStringArray(R.array.sizeArray));
        int last = sizes.size() - 1;
        for (Lang lang : LANGS) {
            String tag = lang.name() + "SizeDialog";
            ListView list = openChoice(settings, lang.sizeRow(), tag);
            assertEquals(sizes.indexOf(text(settings, lang.sizeText())), list.getCheckedItemPosition());
            pick(list, last);
            assertEquals(last, intPref(lang.sizeKey()));
            assertEquals(sizes.get(last), text(settings, lang.sizeText()));
            assertEquals(sp(settings, Integer.parseInt(sizes.get(last))),
                    ((TextView) settings.findViewById(lang.sample())).getTextSize(), 0.01f);
            // Reopening the dialog must now check the last entry. It is left open, and the next
            // language opens its own dialog under another tag.
            assertEquals(last, openChoice(settings, lang.sizeRow(), tag).getCheckedItemPosition());
        }
    }

    @Test
    public void colourRowsOpenThePickerOnTheCurrentColourAndAPickRecolours() {
        SettingActivity settings = openSettings();
        for (Lang lang : LANGS) {
            int current = lang.color().get();
            // Select without a tap hands back the colour the picker opened on.
            pickColour(settings, lang.colorRow(), false);
            assertEquals(current, intPref(lang.colorKey()));

            pickColour(settings, lang.colorRow(), true);
            int picked = intPref(lang.colorKey());
            // The last swatch is expected to differ from the current colour, so a real change is
            // seen.
            assertFalse(picked == current);
            assertEquals(picked, swatch(settings, lang.colorText()));
            assertEquals(picked, ((TextView) settings.findViewById(lang.sample())).getCurrentTextColor());
            // Opening again after a pick must start from the picked colour, not the earlier one.
            pickColour(settings, lang.colorRow(), false);
            assertEquals(picked, intPref(lang.colorKey()));
        }
    }

    /**
     * Eleven keys: two switches plus font, size and colour for each of three languages. A key
     * absent from the file maps to null, so comparing snapshots also tells an absent key from a
     * stored one.
     */
    private static Map<String, Object> displayPrefs() {
        Map<String, Object> values = new HashMap<>();
        Map<String, ?> all = RuntimeEnvironment.getApplication()
                .getSharedPreferences(Constants.PrefKeys.prefsName, Context.MODE_PRIVATE).getAll();
        values.put(Constants.PrefKeys.transliterationKey, all.get(Constants.PrefKeys.transliterationKey));
        values.put(Constants.PrefKeys.keepScreenOnKey, all.get(Constants.PrefKeys.keepScreenOnKey));
        for (Lang lang : LANGS) {
            for (String key : Arrays.asList(lang.fontKey(), lang.sizeKey(), lang.colorKey())) {
                values.put(key, all.get(key));
            }
        }
        return values;
    }

    /** Stores a setting other than the default under every key. */
    private static void storeOtherSettings() {
        // Gives the reset tests stored values that a reset has to overwrite: font index 1, size
        // index 7 and one fixed colour for each language.
        AppUtils.saveBooleanPref(Constants.PrefKeys.transliterationKey, !DisplayDefaults.showTransliteration);
        AppUtils.saveBooleanPref(Constants.PrefKeys.keepScreenOnKey, !DisplayDefaults.keepScreenOn);
        for (Lang lang : LANGS) {
            AppUtils.saveIntPref(lang.fontKey(), 1);
            AppUtils.saveIntPref(lang.sizeKey(), 7);
            AppUtils.saveIntPref(lang.colorKey(), 0xFF2E7D32);
        }
    }

    /** Taps Reset and answers the confirmation with the given button. */
    private static android.app.AlertDialog answerReset(SettingActivity settings, int which) {
        settings.findViewById(R.id.tvResetSettings).performClick();
        // The confirmation is a framework AlertDialog, not an appcompat one, so it comes from
        // ShadowAlertDialog.
        android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(which).performClick();
        // Running the looper lets the chosen answer take effect before the caller checks the
        // outcome.
        TestSupport.idle();
        return confirm;
    }

    @Test
    public void resetYesWritesExactlyTheDefaultsAndRestartsFromTheDashboard() {
        storeOtherSettings();
        SettingActivity settings = openSettings();
        android.app.AlertDialog confirm = answerReset(settings, DialogInterface.BUTTON_POSITIVE);
        assertEquals(settings.getString(R.string.reset_message), shadowOf(confirm).getMessage().toString());

        // Built from DisplayDefaults; map equality needs each stored value to match in both value
        // and boxed type.
        Map<String, Object> expected = new HashMap<>();
        expected.put(Constants.PrefKeys.transliterationKey, DisplayDefaults.showTransliteration);
        expected.put(Constants.PrefKeys.keepScreenOnKey, DisplayDefaults.keepScreenOn);
        expected.put(Constants.PrefKeys.arabicFontKey, DisplayDefaults.getArabicFontIndex());
        expected.put(Constants.PrefKeys.arabicSizeKey, DisplayDefaults.getArabicSizeIndex());
        expected.put(Constants.PrefKeys.arabicColorKey, DisplayDefaults.getArabicColor());
        expected.put(Constants.PrefKeys.englishFontKey, DisplayDefaults.getEnglishFontIndex());
        expected.put(Constants.PrefKeys.englishSizeKey, DisplayDefaults.getEnglishSizeIndex());
        expected.put(Constants.PrefKeys.englishColorKey, DisplayDefaults.getEnglishColor());
        expected.put(Constants.PrefKeys.urduFontKey, DisplayDefaults.getUrduFontIndex());
        expected.put(Constants.PrefKeys.urduSizeKey, DisplayDefaults.getUrduSizeIndex());
        expected.put(Constants.PrefKeys.urduColorKey, DisplayDefaults.getUrduColor());
        assertEquals(expected, displayPrefs());

        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), restart.getComponent().getClassName());
        // Exactly these two flags: the dashboard starts a new task and clears the old one, so
        // settings is not left underneath.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void resetNoChangesNothing() {
        storeOtherSettings();
        // The snapshot is taken before settings opens, so a write made while opening or on No
        // would also fail the comparison.
        Map<String, Object> before = displayPrefs();
        SettingActivity settings = openSettings();
        answerReset(settings, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(before, displayPrefs());
        // A null here means answering No started no screen.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertFalse(settings.isFinishing());
    }
}
