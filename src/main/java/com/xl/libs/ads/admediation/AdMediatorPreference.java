/*
 * Wraps one private SharedPreferences file named by AD_MEDIATOR, giving typed static reads and
 * writes keyed by caller strings. Every getter and setter opens that same file through
 * getSharedPref, and each put builds a fresh editor and commits it at once. Doubles have no
 * preference type of their own, so they are stored as the 64 bits of a long.
 */
package com.xl.libs.ads.admediation;

import android.content.Context;
import android.content.SharedPreferences;

public class AdMediatorPreference {
    private static final String AD_MEDIATOR = "AD_MEDIATOR";
    public static final String LAST_UPDATED_DATE = "last_updated_date";
    public static final String SELECTED_AD_MEDIATOR = "selected_ad_mediator";

    public static boolean contains(Context context, String key) {
        return getSharedPref(context).contains(key);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static SharedPreferences.Editor getPrefEditor(Context context) {
        return getSharedPref(context).edit();
    }

    public static SharedPreferences getSharedPref(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so the file belongs to this app alone.
        return context.getSharedPreferences(AD_MEDIATOR, 0);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit writes synchronously and blocks the calling thread until the write is done; its
        // boolean result is dropped here and in the other puts.
        getPrefEditor(context).putBoolean(key, value).commit();
    }

    public static void putString(Context context, String key, String value) {
        getPrefEditor(context).putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSharedPref(context).getBoolean(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSharedPref(context).getString(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefEditor(context).putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSharedPref(context).getInt(key, defValue);
    }

    public static void putDouble(Context context, String key, double value) {
        // Storing the raw bits keeps the exact value, so getDouble returns the same double that
        // was stored, for example 1.5 comes back as exactly 1.5.
        getPrefEditor(context).putLong(key, Double.doubleToRawLongBits(value)).commit();
    }

    /**
     * The default is converted to the same bit form, so an absent key returns defValue unchanged.
     */
    public static double getDouble(Context context, String key, double defValue) {
        return Double.longBitsToDouble(getSharedPref(context).getLong(key, Double.doubleToLongBits(defValue)));
    }
}
