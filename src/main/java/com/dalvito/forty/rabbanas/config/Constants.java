/*
 * Holds shared names and defaults. It builds download URLs by joining archive file names to a
 * server base, and it holds the purchase product id. SharedPreferences keys sit in PrefKeys, menu
 * tags in TagKeys and display defaults in DisplayDefaults. Every member is static, and the private
 * constructor means the class is never instantiated.
 */
package com.dalvito.forty.rabbanas.config;

import android.graphics.Color;

/**
 * App-wide names: preference keys, menu tags, display defaults, audio archives and their URLs.
 */
public final class Constants {

    public static final String wordByWordZip = "rabbanas_audio.zip";
    public static final String kalmaAudioZip = "kalma_audio.zip";
    public static final String ayatulKursiZip = "ayatul_kursi_audio.zip";
    public static final String qulAudioZip = "four_qul_audio.zip";
    public static final String qunootAudioZip = "dua_qunoot_audio.zip";

    /**
     * Each URL is built once, when the class is initialised, as base plus "/" plus archive name.
     * The archive names are compile-time constants, so they are already set here. Changing the
     * system property after class loading does not change these values.
     */
    public static final String wordByWordUrl = audioServer() + "/" + wordByWordZip;
    public static final String kalmaAudioUrl = audioServer() + "/" + kalmaAudioZip;
    public static final String ayatulKursiUrl = audioServer() + "/" + ayatulKursiZip;
    public static final String qulAudioUrl = audioServer() + "/" + qulAudioZip;
    public static final String qunootAudioUrl = audioServer() + "/" + qunootAudioZip;

    /**
     * Product id of the remove-ads purchase.
     */
    public static final String removeAdsSku = "remove_ads";

    /**
     * No instances: callers use only the static members.
     */
    private Constants() {
    }

    /**
     * The audio server's address comes from the system property "audio.server", read when this
     * class is loaded.
     */
    private static String audioServer() {
        // getProperty returns its second argument when the property is not set, so the URLs always
        // get a base.
        return System.getProperty("audio.server", "http://localhost:8080");
    }

    /**
     * Each value is the name under which an entry is saved. Renaming a key means values saved
     * under the old name are no longer found.
     */
    public static class PrefKeys {
        public static final String prefsName = "rabbanas_prefs";

        /**
         * Three purchase-related keys. skuAdsKey is the flag that ToolbarActivity writes after a
         * paid purchase and reads before loading an interstitial.
         */
        public static final String removeAdsFirstTimeKey = "remove_ads_first_time";
        public static final String removeAdsCountKey = "remove_ads_count";
        public static final String skuAdsKey = "sku_remove_ads";

        public static final String transliterationKey = "transliteration";
        public static final String keepScreenOnKey = "keep_screen_on";

        public static final String arabicFontKey = "arabic_font";
        public static final String arabicSizeKey = "arabic_size";
        public static final String arabicColorKey = "arabic_color";
        public static final String englishFontKey = "english_font";
        public static final String englishSizeKey = "english_size";
        public static final String englishColorKey = "english_color";
        public static final String urduFontKey = "urdu_font";
        public static final String urduSizeKey = "urdu_size";
        public static final String urduColorKey = "urdu_color";

        /**
         * Each section keeps its own saved translation choice, and two sections also keep a
         * reciter choice. A choice made in one section therefore does not change another.
         */
        public static final String translationRabbanaKey = "translation_index_rabbana";
        public static final String translationIndexKalmaKey = "translation_index_kalma";
        public static final String translationIndexKursiKey = "translation_index_kursi";
        public static final String reciterAyatulKursiKey = "reciter_index_kursi";
        public static final String translationIndexQulKey = "translation_index_qul";
        public static final String reciterIndexQulKey = "reciter_index_qul";
        public static final String translationIndexQunootKey = "translation_index_qunoot";
    }

    /**
     * String values for the tag field of menu and home rows, as held by OptionMenuObject and
     * HomeItemObject.
     */
    public static class TagKeys {
        public static final String removeAdsTag = "RemoveAds";
        public static final String settingTag = "Setting";
        public static final String disclaimerTag = "Disclaimer";
        public static final String privacyPolicyTag = "PrivacyPolicy";
        public static final String rateTag = "Rate";
        public static final String shareTag = "Share";
        public static final String reportTag = "Report";
        public static final String moreTag = "More";
    }

    /**
     * Defaults of the display settings. Font and size defaults are indices into
     * arabicFontArray, englishFontArray, urduFontArray and sizeArray.
     */
    public static class DisplayDefaults {
        /** Transliteration shown by default. */
        public static final boolean showTransliteration = true;
        /** Keep-screen-on by default. */
        public static final boolean keepScreenOn = true;

        /** Arabic font index. */
        public static int getArabicFontIndex() {
            // Font and size defaults return indices, not fonts or sizes, so each must stay within
            // the length of the array it indexes.
            return 0;
        }

        /** Arabic size index ("22"). */
        public static int getArabicSizeIndex() {
            return 4;
        }

        /** Arabic colour. */
        public static int getArabicColor() {
            // Colour defaults are packed ARGB ints, the form TextView.setTextColor takes.
            return Color.BLACK;
        }

        /** English font index. */
        public static int getEnglishFontIndex() {
            return 0;
        }

        /** English size index ("16"). */
        public static int getEnglishSizeIndex() {
            return 1;
        }

        /** English colour. */
        public static int getEnglishColor() {
            return Color.DKGRAY;
        }

        /** Urdu font index. */
        public static int getUrduFontIndex() {
            return 0;
        }

        /** Urdu size index ("18"). */
        public static int getUrduSizeIndex() {
            return 2;
        }

        /** Urdu colour (dark blue). */
        public static int getUrduColor() {
            // The literal's top byte 0xFF is the alpha. Without it the int would give a fully
            // transparent colour.
            return 0xFF0D47A1;
        }
    }
}
