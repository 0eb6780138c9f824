package com.dalvito.forty.rabbanas.parser;

import android.content.Context;
import android.content.SharedPreferences;

// Reads and writes single values in a named SharedPreferences file.
class PrefsHelper {
    /**
     * apply() updates memory at once and writes to disk in the background.
     */
    static void putStringPref(Context context, String prefsName, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * key names the preferences file and value names the entry.
     */
    static void putBooleanPref(Context context, String key, String value, boolean val){
        context.getSharedPreferences(key, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(value, val)
                .apply();
    }

    /**
     * Returns def_val when the entry is absent.
     */
    static int getIntPref(Context context, String key, String value, int def_val) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE)
                .getInt(value, def_val);
    }

    static boolean getBooleanPref(Context context, String key, String value, boolean def_val) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE)
                .getBoolean(value, def_val);
    }

    /**
     * key names the file and fileName names the entry.
     */
    static void putIntPref(Context context,String key,String fileName, int value)
    {
        context.getSharedPreferences(key, Context.MODE_PRIVATE).edit().putInt(fileName, value).apply();
    }


}
