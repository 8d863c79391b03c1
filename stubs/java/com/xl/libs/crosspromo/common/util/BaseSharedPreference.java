/*
 * Stand-in for the maker's cross-promotion library's preference helper (com.xl.libs.crosspromo,
 * not in this repository): one private SharedPreferences file for the whole app.
 */
package com.xl.libs.crosspromo.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class BaseSharedPreference {

    public static final String PREF_NAME = "app_preferences";

    public static SharedPreferences getSharedPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** A new editor each call; the caller commits or applies it. */
    public static SharedPreferences.Editor getPrefEditor(Context context) {
        return getSharedPref(context).edit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSharedPref(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefEditor(context).putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSharedPref(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefEditor(context).putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSharedPref(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPrefEditor(context).putString(key, value).apply();
    }
}
