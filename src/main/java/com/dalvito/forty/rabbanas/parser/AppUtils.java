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

import lib.io.stream.util.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class AppUtils {
    public static String readAssetText(Context context, String filepath) {
        String str = "";
        try {
            // The bytes are decoded with the platform default charset.
            String str2 = new String(StreamUtils.readBytes(context.getAssets().open(filepath)));
            return str2;
        } catch (IOException e) {
            // Any read failure, including a missing asset, yields an empty string instead of an
            // exception.
            return str;
        }
    }

    public static void openAppStore() {
        String packageName = AppController.getInstance().getAppContext().getPackageName();
        Uri parse = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent("android.intent.action.VIEW", parse);
        try {
            // 268435456 is FLAG_ACTIVITY_NEW_TASK. It is required because the activity is started
            // from the application context rather than from an Activity.
            intent.setFlags(268435456);
            AppController.getInstance().getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
            intent2.setFlags(268435456);
            AppController.getInstance().getAppContext().startActivity(intent2);
        }
    }

    /**
     * Any failure, such as no handler for the URI, is printed and swallowed.
     */
    public static void openUrl(String url) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            intent.setFlags(268435456);
            AppController.getInstance().getAppContext().startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressLint("IntentReset")
    public static void sendEmail(String email) {
        try {
            String[] strArr = {email};
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setFlags(268435456);
            intent.setData(Uri.parse("mailto:"));
            // setType clears the data URI set on the line before, so mailto: plays no part in
            // matching and only the MIME type does. The IntentReset lint warning is suppressed for
            // this order.
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.EMAIL", strArr);
            intent.putExtra("android.intent.extra.SUBJECT", AppController.getInstance().getAppContext().getResources().getString(R.string.app_name));
            Intent createChooser = Intent.createChooser(intent, "Sending email...");
            // The chooser is the Intent actually started, so it needs its own new-task flag as
            // well; the same holds in shareText.
            createChooser.addFlags(268435456);
            AppController.getInstance().getAppContext().startActivity(createChooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void applyArabicStyle(AppCompatTextView textview) {
        // getArabicTypeface returns null for an index outside 0 to 4, and that null is passed
        // straight to the view.
        textview.setTypeface(getArabicTypeface());
        textview.setTextSize((float) getArabicTextSize());
        textview.setTextColor(getArabicColor());
    }

    public static void applyEnglishStyle(AppCompatTextView textview) {
        textview.setTypeface(getEnglishTypeface());
        textview.setTextSize((float) getEnglishTextSize());
        textview.setTextColor(getEnglishColor());
    }

    public static void saveIntPref(String str, int i) {
        PrefsHelper.putIntPref(AppController.getInstance().getAppContext(), Constants.PrefKeys.prefsName, str, i);
    }

    public static void saveStringPref(String str, String str2) {
        PrefsHelper.putStringPref(AppController.getInstance().getAppContext(), Constants.PrefKeys.prefsName, str, str2);
    }

    public static void saveBooleanPref(String str, boolean z) {
        PrefsHelper.putBooleanPref(AppController.getInstance().getAppContext(), Constants.PrefKeys.prefsName, str, z);
    }

    public static void applyUrduStyle(AppCompatTextView textview) {
        textview.setTypeface(getUrduTypeface());
        textview.setTextSize((float) getUrduTextSize());
        textview.setTextColor(getUrduColor());
    }

    public static void shareText(String str) {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setFlags(268435456);
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TEXT", str);
            Intent createChooser = Intent.createChooser(intent, AppController.getInstance().getAppContext().getResources().getString(R.string.app_name));
            createChooser.addFlags(268435456);
            AppController.getInstance().getAppContext().startActivity(createChooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(String str) {
        // Duration 1 is LENGTH_LONG and gravity 17 is Gravity.CENTER, so the toast shows centred
        // with no offset.
        Toast makeText = Toast.makeText(AppController.getInstance().getAppContext(), str, 1);
        makeText.setGravity(17, 0, 0);
        makeText.show();
    }

    public static Spanned parseHtml(String html) {
        // Html.fromHtml(String) is deprecated from API 24. FROM_HTML_MODE_LEGACY keeps the block
        // spacing of the older call.
        return Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html);
    }

    public static int getArabicColor() {
        return getIntPref(Constants.PrefKeys.arabicColorKey, Constants.DisplayDefaults.getArabicColor());
    }

    public static Typeface getArabicTypeface() {
        // Indices 0 to 4 map to asset fonts and any other value returns null. Each call builds a
        // new Typeface from assets; nothing is cached.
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
                return null;
        }
    }

    public static int getArabicTextSize() {
        // The preference holds an index into R.array.sizeArray, not a size. An index outside the
        // array throws ArrayIndexOutOfBoundsException, and an entry that is not an int throws
        // NumberFormatException.
        return Integer.parseInt(AppController.getInstance().getAppContext().getResources().getStringArray(R.array.sizeArray)[getIntPref(Constants.PrefKeys.arabicSizeKey, Constants.DisplayDefaults.getArabicSizeIndex())]);
    }

    public static boolean getBooleanPref(String str, boolean z) {
        return PrefsHelper.getBooleanPref(AppController.getInstance().getAppContext(), Constants.PrefKeys.prefsName, str, z);
    }

    private static String formatMegabytes(long j) {
        // This divides by 2^20, so 1572864 bytes gives "1.50Mb". Locale.ENGLISH keeps the dot as
        // the decimal separator whatever the device locale.
        return String.format(Locale.ENGLISH, "%.2fMb", (double) (j / 1048576.0));
    }

    public static int getEnglishColor() {
        return getIntPref(Constants.PrefKeys.englishColorKey, Constants.DisplayDefaults.getEnglishColor());
    }

    public static Typeface getEnglishTypeface() {
        // Indices 0 to 4 choose an asset font; any other value returns null.
        int intPref = getIntPref(Constants.PrefKeys.englishFontKey, Constants.DisplayDefaults.getEnglishFontIndex());
        if (intPref == 0) {
            return Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/arial.ttf");
        }
        if (intPref == 1) {
            return Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/times.ttf");
        }
        if (intPref == 2) {
            return Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/halvetica.ttf");
        }
        if (intPref == 3) {
            return Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/verdana.ttf");
        }
        if (intPref != 4) {
            return null;
        }
        return Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/tahoma.ttf");
    }

    public static int getEnglishTextSize() {
        return Integer.parseInt(AppController.getInstance().getAppContext().getResources().getStringArray(R.array.sizeArray)[getIntPref(Constants.PrefKeys.englishSizeKey, Constants.DisplayDefaults.getEnglishSizeIndex())]);
    }

    public static int getIntPref(String str, int i) {
        return PrefsHelper.getIntPref(AppController.getInstance().getAppContext(), Constants.PrefKeys.prefsName, str, i);
    }

    /**
     * For 524288 and 2097152 this gives "0.50Mb/2.00Mb".
     */
    public static String formatProgress(long j, long j2) {
        return formatMegabytes(j) + "/" + formatMegabytes(j2);
    }

    public static QulAudioTiming getReciterTiming(Context context, int i) {
        int[] iArr;
        String str;
        QulAudioTiming qulAudioTiming = new QulAudioTiming();
        // The stored reciter index is 0-based and the branches below are 1-based. Any stored value
        // other than 0, 1 or 2 selects reciter 4.
        int intPref = AppUtils.getIntPref(Constants.PrefKeys.reciterIndexQulKey, 0) + 1;
        if (intPref == 1) {
            // Surah 1 is kafiron, 2 ikhlas, 3 falaq. Every other value, including 0 or a negative
            // one, falls through to nas.
            if (i == 1) {
                iArr = context.getResources().getIntArray(R.array.kafiron_reciter_1);
                str = "kafiron_reciter_1.mp3";
            } else {
                if (i == 2) {
                    iArr = context.getResources().getIntArray(R.array.ikhlas_reciter_1);
                    str = "ikhlas_reciter_1.mp3";
                } else if (i == 3) {
                    iArr = context.getResources().getIntArray(R.array.falaq_reciter_1);
                    str = "falaq_reciter_1.mp3";
                } else {
                    iArr = context.getResources().getIntArray(R.array.nas_reciter_1);
                    str = "nas_reciter_1.mp3";
                }
            }
        } else if (intPref == 2) {
            if (i == 1) {
                iArr = context.getResources().getIntArray(R.array.kafiron_reciter_2);
                str = "kafiron_reciter_2.mp3";
            } else {
                if (i == 2) {
                    iArr = context.getResources().getIntArray(R.array.ikhlas_reciter_2);
                    str = "ikhlas_reciter_2.mp3";
                } else if (i == 3) {
                    iArr = context.getResources().getIntArray(R.array.falaq_reciter_2);
                    str = "falaq_reciter_2.mp3";
                } else {
                    iArr = context.getResources().getIntArray(R.array.nas_reciter_2);
                    str = "nas_reciter_2.mp3";
                }
            }
        } else if (intPref == 3) {
            if (i == 1) {
                iArr = context.getResources().getIntArray(R.array.kafiron_reciter_3);
                str = "kafiron_reciter_3.mp3";
            } else {
                if (i == 2) {
                    iArr = context.getResources().getIntArray(R.array.ikhlas_reciter_3);
                    str = "ikhlas_reciter_3.mp3";
                } else if (i == 3) {
                    iArr = context.getResources().getIntArray(R.array.falaq_reciter_3);
                    str = "falaq_reciter_3.mp3";
                } else {
                    iArr = context.getResources().getIntArray(R.array.nas_reciter_3);
                    str = "nas_reciter_3.mp3";
                }
            }
        } else if (i == 1) {
            iArr = context.getResources().getIntArray(R.array.kafiron_reciter_4);
            str = "kafiron_reciter_4.mp3";
        } else {
            if (i == 2) {
                iArr = context.getResources().getIntArray(R.array.ikhlas_reciter_4);
                str = "ikhlas_reciter_4.mp3";
            } else if (i == 3) {
                iArr = context.getResources().getIntArray(R.array.falaq_reciter_4);
                str = "falaq_reciter_4.mp3";
            } else {
                iArr = context.getResources().getIntArray(R.array.nas_reciter_4);
                str = "nas_reciter_4.mp3";
            }
        }
        // Only the bare file name is stored, not a path, next to the timing array read from the
        // matching resource.
        qulAudioTiming.setFileName(str);
        qulAudioTiming.setSurahTimeArray(iArr);
        return qulAudioTiming;
    }

    /**
     * This creates the folder under internal storage on first use. mkdir makes only this one
     * level, which works because getFilesDir() already exists. Its result is only logged, and the
     * path is returned either way. The other directory getters below follow the same rule.
     */
    public static String getKalmaDir() {
        String str =
                AppController.getInstance().getAppContext().getFilesDir().toString() + "/Kalma";
        File file = new File(str);
        if (!file.isDirectory()) {
            Log.d("TAG", "dir = " + file.mkdir());
        }
        return str;
    }

    public static String getAyatulKursiDir() {
        String str =
                AppController.getInstance().getAppContext().getFilesDir().toString() + "/AyatulKursi";
        File file = new File(str);
        if (!file.isDirectory()) {
            Log.d("TAG", "dir = " + file.mkdir());
        }
        return str;
    }

    public static String getFourQulDir() {
        String str =
                AppController.getInstance().getAppContext().getFilesDir().toString() + "/FourQul";
        File file = new File(str);
        if (!file.isDirectory()) {
            Log.d("TAG", "dir = " + file.mkdir());
        }
        return str;
    }

    public static String getDuaQunootDir() {
        String str =
                AppController.getInstance().getAppContext().getFilesDir().toString() + "/DuaQunoot";
        File file = new File(str);
        if (!file.isDirectory()) {
            Log.d("TAG", "dir = " + file.mkdir());
        }
        return str;
    }

    public static String getRabbanasDir() {
        String str =
                AppController.getInstance().getAppContext().getFilesDir().toString() + "/40_Rabbanas";
        File file = new File(str);
        if (!file.isDirectory()) {
            Log.d("TAG", "dir = " + file.mkdir());
        }
        return str;
    }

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
        // The default is 1. A value of 0 adds no translation and leaves the text ending in two
        // newlines. 1 adds English then Urdu, 2 adds English only, and any other value adds Urdu
        // only.
        int intPref = AppUtils.getIntPref(Constants.PrefKeys.translationIndexKalmaKey, 1);
        if (intPref == 0) {
            return sb.toString();
        }
        if (intPref == 1) {
            sb.append(kalmaObject.getEngTranslation());
            sb.append("\n");
            sb.append("\n");
            sb.append(kalmaObject.getUrduTranslation());
            return sb.toString();
        } else {
            if (intPref == 2) {
                sb.append(kalmaObject.getEngTranslation());
            } else {
                sb.append(kalmaObject.getUrduTranslation());
            }
            return sb.toString();
        }
    }

    public static String buildKursiText(List<KursiListObject> kursiListObjects) {
        ArrayList arrayList = new ArrayList(kursiListObjects);
        // Element 0 is never shared. Removing it from a copy leaves the caller's list unchanged.
        // An empty list throws IndexOutOfBoundsException here.
        arrayList.remove(0);
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            KursiListObject ayatulKursiObject = (KursiListObject) it.next();
            sb2.append(ayatulKursiObject.getArabic());
            sb2.append("\n");
            sb2.append(ayatulKursiObject.getEnTranslation());
            sb2.append("\n");
        }
        // This drops only the final "\n". With a one-element list, sb2 stays empty and
        // substring(0, -1) throws StringIndexOutOfBoundsException.
        sb.append(sb2.toString().substring(0, sb2.toString().length() - 1));
        return sb.toString();
    }

    public static String buildQunootText(List<QunootDetailObject> qunootDetailObjects) {
        List<QunootDetailObject> arrayList = new ArrayList<>(qunootDetailObjects);
        // As in buildKursiText, element 0 is skipped on a copy, and an empty list throws.
        arrayList.remove(0);
        int intPref = AppUtils.getIntPref(Constants.PrefKeys.translationIndexQunootKey, 1);
        StringBuilder sb = new StringBuilder();
        for (QunootDetailObject next : arrayList) {
            sb.append(next.getArabic());
            sb.append("\n");
            // A value of 0 gives Arabic lines only, 1 adds English and any other value adds Urdu.
            // Each translation goes on its own line under its Arabic.
            if (intPref != 0) {
                if (intPref == 1) {
                    sb.append(next.getEngTranslations());
                } else {
                    sb.append(next.getUrduTranslations());
                }
                sb.append("\n");
            }
        }
        // This trims the last "\n" so the text ends on the final Arabic or translation line. If
        // the list held only one element, the builder is empty and this throws.
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    public static String buildRabbanaText(RabbanaObject rabbanaObject) {
        StringBuilder sb = new StringBuilder();
        sb.append(rabbanaObject.getDuaTitle());
        sb.append("\n\n");
        // Semicolons are removed from the Arabic before sharing.
        sb.append(rabbanaObject.getDuaArabic().replace(";", ""));
        sb.append("\n\n");
        // The translation choices are the same as for the Kalma text, with default 1. The
        // reference is always last, after a blank line.
        int intPref = AppUtils.getIntPref(Constants.PrefKeys.translationRabbanaKey, 1);
        if (intPref != 0) {
            if (intPref == 1) {
                sb.append(rabbanaObject.getEnglishTranslation());
                sb.append("\n\n");
                sb.append(rabbanaObject.getUrduTranslation());
            } else if (intPref == 2) {
                sb.append(rabbanaObject.getEnglishTranslation());
            } else {
                sb.append(rabbanaObject.getUrduTranslation());
            }
            sb.append("\n\n");
        }
        sb.append(rabbanaObject.getReference());
        return sb.toString();
    }

    public static int getUrduColor() {
        return getIntPref(Constants.PrefKeys.urduColorKey, Constants.DisplayDefaults.getUrduColor());
    }

    public static Typeface getUrduTypeface() {
        // Indices 0 and 1 are Urdu fonts. Index 2 reuses the Quran font that Arabic index 0 uses.
        // Other values return null.
        int intPref = getIntPref(Constants.PrefKeys.urduFontKey, Constants.DisplayDefaults.getUrduFontIndex());
        if (intPref == 0) {
            return Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/UrduType.ttf");
        }
        if (intPref == 1) {
            return Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/Jameel_Noori_Nastaleeq.ttf");
        }
        if (intPref != 2) {
            return null;
        }
        return Typeface.createFromAsset(AppController.getInstance().getAppContext().getAssets(), "fonts/_PDMS_Saleem_QuranFont.ttf");
    }

    public static int getUrduTextSize() {
        return Integer.parseInt(AppController.getInstance().getAppContext().getResources().getStringArray(R.array.sizeArray)[getIntPref(Constants.PrefKeys.urduSizeKey, Constants.DisplayDefaults.getUrduSizeIndex())]);
    }

    public static boolean isValidJsonArray(String str) {
        try {
            // Only parsing is checked; any exception from the parser gives false.
            new JSONArray(str);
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
