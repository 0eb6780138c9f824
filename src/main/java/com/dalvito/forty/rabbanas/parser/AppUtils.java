/*
 * Static helpers shared by the screens: reading asset text, launching outside activities from the
 * application context, styling Arabic, English and Urdu text views, reading and writing
 * preferences, picking recitation timing data, creating folders under internal storage, and
 * building plain text for sharing. Every helper reaches the app through the AppController
 * singleton's application context, so that context must exist before any of them is called.
 * Preferences form the shared state: the style getters and text builders read integer indexes
 * written through the save methods, all kept in the one preferences file named by
 * Constants.PrefKeys.prefsName.
 */
package com.dalvito.forty.rabbanas.parser;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalvito.forty.rabbanas.AppController;
import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.entity.KalmaObject;
import com.dalvito.forty.rabbanas.entity.KursiListObject;
import com.dalvito.forty.rabbanas.entity.QulAudioTiming;
import com.dalvito.forty.rabbanas.entity.QunootDetailObject;
import com.dalvito.forty.rabbanas.entity.RabbanaObject;

import kotlin.io.ByteStreamsKt;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class AppUtils {
    /**
     * Reads the whole asset into memory and decodes it with the platform default charset.
     */
    public static String readAssetText(Context context, String filepath) {
        try {
            return new String(ByteStreamsKt.readBytes(context.getAssets().open(filepath)));
        } catch (IOException e) {
            // An empty string stands for any read failure, so callers cannot tell a missing asset
            // from an empty one.
            return "";
        }
    }

    public static void openAppStore() {
        String packageName = AppController.getInstance().getAppContext().getPackageName();
        // Tries the store app's market scheme first; the catch below falls back to the web store
        // page for the same package.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try {
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context rather than from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppController.getInstance().getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // The fallback intent needs its own NEW_TASK flag for the same reason as the first
            // one.
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppController.getInstance().getAppContext().startActivity(webIntent);
        }
    }

    /**
     * Any failure, including no app able to handle the URL, is only logged, so the user gets no
     * feedback.
     */
    public static void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppController.getInstance().getAppContext().startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * setType clears the data set just before it, which is what the IntentReset lint check flags;
     * the recipient reaches the mail app through EXTRA_EMAIL, not the mailto data.
     */
    @SuppressLint("IntentReset")
    public static void sendEmail(String email) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("mailto:"));
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            // The subject line is always the app name.
            intent.putExtra(Intent.EXTRA_SUBJECT, AppController.getInstance().getAppContext().getResources().getString(R.string.app_name));
            Intent createChooser = Intent.createChooser(intent, "Sending email...");
            // The chooser is the intent actually started, so it needs NEW_TASK as well as the
            // inner intent.
            createChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppController.getInstance().getAppContext().startActivity(createChooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call reads three preferences and loads the font asset again, with no caching.
     */
    public static void applyArabicStyle(AppCompatTextView textview) {
        textview.setTypeface(getArabicTypeface());
        // setTextSize with a bare number uses scaled pixels, so the value from sizeArray is read
        // as sp.
        textview.setTextSize(getArabicTextSize());
        textview.setTextColor(getArabicColor());
    }

    public static void applyEnglishStyle(AppCompatTextView textview) {
        textview.setTypeface(getEnglishTypeface());
        textview.setTextSize(getEnglishTextSize());
        textview.setTextColor(getEnglishColor());
    }

    /**
     * The three save methods and the get methods below all use the same preferences file, so a
     * value saved here is what the style getters later read.
     */
    public static void saveIntPref(String key, int value) {
        PrefsHelper.putIntPref(AppController.getInstance().getAppContext(), Constants.PrefKeys.prefsName, key, value);
    }

    public static void saveStringPref(String key, String value) {
        PrefsHelper.putStringPref(AppController.getInstance().getAppContext(), Constants.PrefKeys.prefsName, key, value);
    }

    public static void saveBooleanPref(String key, boolean value) {
        PrefsHelper.putBooleanPref(AppController.getInstance().getAppContext(), Constants.PrefKeys.prefsName, key, value);
    }

    public static void applyUrduStyle(AppCompatTextView textview) {
        textview.setTypeface(getUrduTypeface());
        textview.setTextSize(getUrduTextSize());
        textview.setTextColor(getUrduColor());
    }

    /**
     * The chooser title is the app name; failures are only logged.
     */
    public static void shareText(String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            Intent createChooser = Intent.createChooser(intent, AppController.getInstance().getAppContext().getResources().getString(R.string.app_name));
            createChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppController.getInstance().getAppContext().startActivity(createChooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(String message) {
        // The toast shows centred with no offset.
        Toast toast = Toast.makeText(AppController.getInstance().getAppContext(), message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static Spanned parseHtml(String html) {
        // From API 24 the two-argument form is used; FROM_HTML_MODE_LEGACY keeps the same parsing
        // as the older one-argument call used below that level.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html);
    }

    public static int getArabicColor() {
        // The stored value is a colour int, not an index; DisplayDefaults supplies it until the
        // user saves one.
        return getIntPref(Constants.PrefKeys.arabicColorKey, Constants.DisplayDefaults.getArabicColor());
    }

    public static Typeface getArabicTypeface() {
        // The stored preference is a font index from 0 to 4.
        switch (getIntPref(Constants.PrefKeys.arabicFontKey, Constants.DisplayDefaults.getArabicFontIndex())) {
            case 0:
                return Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/_PDMS_Saleem_QuranFont.ttf");
            case 1:
                return Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/Muhammadi.ttf");
            case 2:
                return Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/Al_Qalam.ttf");
            case 3:
                return Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/noore-huda.ttf");
            case 4:
                return Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/noorehira.ttf");
            default:
                // Any other index gives null, which applyArabicStyle passes straight to
                // setTypeface.
                return null;
        }
    }

    public static int getArabicTextSize() {
        // The stored preference is an index into the string array sizeArray, whose entry is parsed
        // to an int; an index outside the array throws ArrayIndexOutOfBoundsException and a
        // non-numeric entry throws NumberFormatException.
        return Integer.parseInt(AppController.getInstance().getAppContext().getResources().getStringArray(R.array.sizeArray)[getIntPref(Constants.PrefKeys.arabicSizeKey, Constants.DisplayDefaults.getArabicSizeIndex())]);
    }

    public static boolean getBooleanPref(String key, boolean defaultValue) {
        return PrefsHelper.getBooleanPref(AppController.getInstance().getAppContext(), Constants.PrefKeys.prefsName, key, defaultValue);
    }

    private static String formatMegabytes(long bytes) {
        // 1048576 is 1024 times 1024, so 1572864 bytes gives "1.50Mb"; Locale.ENGLISH keeps the
        // decimal point a dot whatever the device locale.
        return String.format(Locale.ENGLISH, "%.2fMb", bytes / 1048576.0);
    }

    public static int getEnglishColor() {
        return getIntPref(Constants.PrefKeys.englishColorKey, Constants.DisplayDefaults.getEnglishColor());
    }

    public static Typeface getEnglishTypeface() {
        // Same scheme as the Arabic font: indexes 0 to 4 map to assets and anything else gives
        // null.
        int fontIndex = getIntPref(Constants.PrefKeys.englishFontKey, Constants.DisplayDefaults.getEnglishFontIndex());
        if (fontIndex == 0) {
            return Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/arial.ttf");
        }
        if (fontIndex == 1) {
            return Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/times.ttf");
        }
        if (fontIndex == 2) {
            return Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/halvetica.ttf");
        }
        if (fontIndex == 3) {
            return Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/verdana.ttf");
        }
        if (fontIndex != 4) {
            return null;
        }
        return Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/tahoma.ttf");
    }

    public static int getEnglishTextSize() {
        // Uses the same sizeArray lookup as the Arabic size, so the same exceptions apply for a
        // bad index or entry.
        return Integer.parseInt(AppController.getInstance().getAppContext().getResources().getStringArray(R.array.sizeArray)[getIntPref(Constants.PrefKeys.englishSizeKey, Constants.DisplayDefaults.getEnglishSizeIndex())]);
    }

    public static int getIntPref(String key, int defaultValue) {
        return PrefsHelper.getIntPref(AppController.getInstance().getAppContext(), Constants.PrefKeys.prefsName, key, defaultValue);
    }

    public static String formatProgress(long currentBytes, long totalBytes) {
        // Both sides are formatted alike, for example 524288 and 1048576 give "0.50Mb/1.00Mb".
        return formatMegabytes(currentBytes) + "/" + formatMegabytes(totalBytes);
    }

    public static QulAudioTiming getReciterTiming(Context context, int surahNumber) {
        int[] timeArray;
        String fileName;
        QulAudioTiming qulAudioTiming = new QulAudioTiming();
        // The saved reciter index is zero-based, so 1 is added; an index never saved counts as 0
        // and picks reciter 1.
        int reciter = AppUtils.getIntPref(Constants.PrefKeys.reciterIndexQulKey, 0) + 1;
        // Reciters 1 to 3 are matched explicitly, and any other value, including one outside 1 to
        // 4, falls through to the reciter 4 branch at the end.
        if (reciter == 1) {
            // Within each reciter, surah numbers 1, 2 and 3 are matched and any other number
            // selects the fourth set; for example stored index 1 and surah 3 give reciter 2, the
            // falaq_reciter_2 timing array and "falaq_reciter_2.mp3".
            if (surahNumber == 1) {
                timeArray = context.getResources().getIntArray(R.array.kafiron_reciter_1);
                fileName = "kafiron_reciter_1.mp3";
            } else {
                if (surahNumber == 2) {
                    timeArray = context.getResources().getIntArray(R.array.ikhlas_reciter_1);
                    fileName = "ikhlas_reciter_1.mp3";
                } else if (surahNumber == 3) {
                    timeArray = context.getResources().getIntArray(R.array.falaq_reciter_1);
                    fileName = "falaq_reciter_1.mp3";
                } else {
                    timeArray = context.getResources().getIntArray(R.array.nas_reciter_1);
                    fileName = "nas_reciter_1.mp3";
                }
            }
        } else if (reciter == 2) {
            if (surahNumber == 1) {
                timeArray = context.getResources().getIntArray(R.array.kafiron_reciter_2);
                fileName = "kafiron_reciter_2.mp3";
            } else {
                if (surahNumber == 2) {
                    timeArray = context.getResources().getIntArray(R.array.ikhlas_reciter_2);
                    fileName = "ikhlas_reciter_2.mp3";
                } else if (surahNumber == 3) {
                    timeArray = context.getResources().getIntArray(R.array.falaq_reciter_2);
                    fileName = "falaq_reciter_2.mp3";
                } else {
                    timeArray = context.getResources().getIntArray(R.array.nas_reciter_2);
                    fileName = "nas_reciter_2.mp3";
                }
            }
        } else if (reciter == 3) {
            if (surahNumber == 1) {
                timeArray = context.getResources().getIntArray(R.array.kafiron_reciter_3);
                fileName = "kafiron_reciter_3.mp3";
            } else {
                if (surahNumber == 2) {
                    timeArray = context.getResources().getIntArray(R.array.ikhlas_reciter_3);
                    fileName = "ikhlas_reciter_3.mp3";
                } else if (surahNumber == 3) {
                    timeArray = context.getResources().getIntArray(R.array.falaq_reciter_3);
                    fileName = "falaq_reciter_3.mp3";
                } else {
                    timeArray = context.getResources().getIntArray(R.array.nas_reciter_3);
                    fileName = "nas_reciter_3.mp3";
                }
            }
        } else if (surahNumber == 1) {
            timeArray = context.getResources().getIntArray(R.array.kafiron_reciter_4);
            fileName = "kafiron_reciter_4.mp3";
        } else {
            if (surahNumber == 2) {
                timeArray = context.getResources().getIntArray(R.array.ikhlas_reciter_4);
                fileName = "ikhlas_reciter_4.mp3";
            } else if (surahNumber == 3) {
                timeArray = context.getResources().getIntArray(R.array.falaq_reciter_4);
                fileName = "falaq_reciter_4.mp3";
            } else {
                timeArray = context.getResources().getIntArray(R.array.nas_reciter_4);
                fileName = "nas_reciter_4.mp3";
            }
        }
        // Only the bare file name is stored, with no folder path.
        qulAudioTiming.setFileName(fileName);
        qulAudioTiming.setSurahTimeArray(timeArray);
        return qulAudioTiming;
    }

    /**
     * The five folder getters share one pattern: a subfolder of the app's internal files folder,
     * created on first use and returned as a path string.
     */
    public static String getKalmaDir() {
        String dirPath =
                AppController.getInstance().getAppContext().getFilesDir().toString() + "/Kalma";
        File file = new File(dirPath);
        // mkdir creates only the last path part, which is enough because the files folder itself
        // is already there.
        if (!file.isDirectory()) {
            // The result of mkdir is only logged; the path is returned even if creation failed.
            Log.d("TAG", "dir = " + file.mkdir());
        }
        return dirPath;
    }

    public static String getAyatulKursiDir() {
        String dirPath =
                AppController.getInstance().getAppContext().getFilesDir().toString() + "/AyatulKursi";
        File file = new File(dirPath);
        if (!file.isDirectory()) {
            Log.d("TAG", "dir = " + file.mkdir());
        }
        return dirPath;
    }

    public static String getFourQulDir() {
        String dirPath =
                AppController.getInstance().getAppContext().getFilesDir().toString() + "/FourQul";
        File file = new File(dirPath);
        if (!file.isDirectory()) {
            Log.d("TAG", "dir = " + file.mkdir());
        }
        return dirPath;
    }

    public static String getDuaQunootDir() {
        String dirPath =
                AppController.getInstance().getAppContext().getFilesDir().toString() + "/DuaQunoot";
        File file = new File(dirPath);
        if (!file.isDirectory()) {
            Log.d("TAG", "dir = " + file.mkdir());
        }
        return dirPath;
    }

    public static String getRabbanasDir() {
        String dirPath =
                AppController.getInstance().getAppContext().getFilesDir().toString() + "/40_Rabbanas";
        File file = new File(dirPath);
        if (!file.isDirectory()) {
            Log.d("TAG", "dir = " + file.mkdir());
        }
        return dirPath;
    }

    /**
     * Builds the share text as title, meaning and Arabic, each followed by a blank line, then the
     * translations chosen by the saved index.
     */
    public static String buildKalmaText(KalmaObject kalmaObject) {
        StringBuilder sb = new StringBuilder();
        sb.append(kalmaObject.getTitle());
        sb.append("\n");
        sb.append("\n");
        sb.append(kalmaObject.getMeaning());
        sb.append("\n");
        sb.append("\n");
        sb.append(kalmaObject.getArabic());
        sb.append("\n");
        sb.append("\n");
        // The index defaults to 1 when never saved: 0 adds no translation, 1 adds English then
        // Urdu, 2 adds English only and any other value adds Urdu only.
        int translationIndex = AppUtils.getIntPref(Constants.PrefKeys.translationIndexKalmaKey, 1);
        if (translationIndex == 0) {
            // With no translation the text ends in two newlines, unlike the other branches, which
            // end on the translation.
            return sb.toString();
        }
        if (translationIndex == 1) {
            sb.append(kalmaObject.getEngTranslation());
            sb.append("\n");
            sb.append("\n");
            sb.append(kalmaObject.getUrduTranslation());
            return sb.toString();
        } else {
            if (translationIndex == 2) {
                sb.append(kalmaObject.getEngTranslation());
            } else {
                sb.append(kalmaObject.getUrduTranslation());
            }
            return sb.toString();
        }
    }

    public static String buildKursiText(List<KursiListObject> kursiListObjects) {
        // Copies the list so removing the first entry leaves the caller's list untouched; an empty
        // list makes remove(0) throw IndexOutOfBoundsException.
        List<KursiListObject> arrayList = new ArrayList<>(kursiListObjects);
        arrayList.remove(0);
        StringBuilder sb = new StringBuilder();
        Iterator<KursiListObject> it = arrayList.iterator();
        while (it.hasNext()) {
            // Each remaining entry gives one Arabic line and one English translation line.
            KursiListObject ayatulKursiObject = it.next();
            sb.append(ayatulKursiObject.getArabic());
            sb.append("\n");
            sb.append(ayatulKursiObject.getEnTranslation());
            sb.append("\n");
        }
        // This drops only the final "\n". With a one-element list, sb stays empty and
        // substring(0, -1) throws StringIndexOutOfBoundsException.
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    /**
     * Like buildKursiText, it skips the list's first entry and joins the rest, but the translation
     * depends on a saved index.
     */
    public static String buildQunootText(List<QunootDetailObject> qunootDetailObjects) {
        List<QunootDetailObject> arrayList = new ArrayList<>(qunootDetailObjects);
        arrayList.remove(0);
        // Index 0 gives Arabic lines only, 1 adds English and any other value adds Urdu after each
        // Arabic line; it defaults to 1.
        int translationIndex = AppUtils.getIntPref(Constants.PrefKeys.translationIndexQunootKey, 1);
        StringBuilder sb = new StringBuilder();
        for (QunootDetailObject next : arrayList) {
            sb.append(next.getArabic());
            sb.append("\n");
            if (translationIndex != 0) {
                if (translationIndex == 1) {
                    sb.append(next.getEngTranslations());
                } else {
                    sb.append(next.getUrduTranslations());
                }
                sb.append("\n");
            }
        }
        // Only the trailing newline is dropped; if the list has a single entry the builder stays
        // empty and substring(0, -1) throws StringIndexOutOfBoundsException.
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    public static String buildRabbanaText(RabbanaObject rabbanaObject) {
        StringBuilder sb = new StringBuilder();
        sb.append(rabbanaObject.getDuaTitle());
        sb.append("\n\n");
        // Semicolons are stripped from the Arabic text before it is shared.
        sb.append(rabbanaObject.getDuaArabic().replace(";", ""));
        sb.append("\n\n");
        // Same index mapping as buildKalmaText with a default of 1: 0 none, 1 English and Urdu, 2
        // English, others Urdu.
        int translationIndex = AppUtils.getIntPref(Constants.PrefKeys.translationRabbanaKey, 1);
        if (translationIndex != 0) {
            if (translationIndex == 1) {
                sb.append(rabbanaObject.getEnglishTranslation());
                sb.append("\n\n");
                sb.append(rabbanaObject.getUrduTranslation());
            } else if (translationIndex == 2) {
                sb.append(rabbanaObject.getEnglishTranslation());
            } else {
                sb.append(rabbanaObject.getUrduTranslation());
            }
            sb.append("\n\n");
        }
        // The reference always comes last, with no newline after it.
        sb.append(rabbanaObject.getReference());
        return sb.toString();
    }

    public static int getUrduColor() {
        return getIntPref(Constants.PrefKeys.urduColorKey, Constants.DisplayDefaults.getUrduColor());
    }

    public static Typeface getUrduTypeface() {
        // Only indexes 0 to 2 map to fonts; any other gives null.
        int fontIndex = getIntPref(Constants.PrefKeys.urduFontKey, Constants.DisplayDefaults.getUrduFontIndex());
        if (fontIndex == 0) {
            return Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/UrduType.ttf");
        }
        if (fontIndex == 1) {
            return Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/Jameel_Noori_Nastaleeq.ttf");
        }
        if (fontIndex != 2) {
            return null;
        }
        // Index 2 uses the same font file as Arabic font index 0.
        return Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/_PDMS_Saleem_QuranFont.ttf");
    }

    public static int getUrduTextSize() {
        // Uses the same sizeArray lookup as the other sizes, with the same exceptions for a bad
        // index or entry.
        return Integer.parseInt(AppController.getInstance().getAppContext().getResources().getStringArray(R.array.sizeArray)[getIntPref(Constants.PrefKeys.urduSizeKey, Constants.DisplayDefaults.getUrduSizeIndex())]);
    }

    /**
     * Only checks that the whole string parses as a JSON array; the parsed array is thrown away
     * and any exception, including for null input, yields false.
     */
    public static boolean isValidJsonArray(String json) {
        try {
            new JSONArray(json);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isKeepScreenOn() {
        // This reads the keep-screen-on key, falling back to DisplayDefaults.keepScreenOn.
        return AppUtils.getBooleanPref(Constants.PrefKeys.keepScreenOnKey, Constants.DisplayDefaults.keepScreenOn);
    }
}
