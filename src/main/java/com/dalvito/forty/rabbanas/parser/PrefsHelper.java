/*
 * Static helpers that each open the named preferences file in private mode, then either write one
 * String, boolean or int entry or read one boolean or int entry. No state is kept between calls;
 * every call looks the file up again by name.
 */
package com.dalvito.forty.rabbanas.parser;

import android.content.Context;
import android.content.SharedPreferences;

// Reads and writes single values in a named SharedPreferences file.
class PrefsHelper {
    static void putStringPref(Context context, String prefsName, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after sees the new value even if it is not yet on disk.
        editor.apply();
    }

    static void putBooleanPref(Context context, String prefsName, String key, boolean value){
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(key, value)
                .apply();
    }

    /**
     * Returns defaultValue when the entry is absent.
     */
    static int getIntPref(Context context, String prefsName, String key, int defaultValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getInt(key, defaultValue);
    }

    static boolean getBooleanPref(Context context, String prefsName, String key, boolean defaultValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue);
    }

    static void putIntPref(Context context,String prefsName,String key, int value)
    {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }


}
