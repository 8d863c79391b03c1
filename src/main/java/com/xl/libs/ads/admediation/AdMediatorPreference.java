package com.xl.libs.ads.admediation;

import android.content.Context;
import android.content.SharedPreferences;

public class AdMediatorPreference {
    private static final String AD_MEDIATOR = "AD_MEDIATOR";
    public static final String LAST_UPDATED_DATE = "last_updated_date";
    public static final String SELECTED_AD_MEDIATOR = "selected_ad_mediator";

    public static boolean contains(Context context, String str) {
        return getSharedPref(context).contains(str);
    }

    public static boolean getBoolean(Context context, String str) {
        return getBoolean(context, str, false);
    }

    public static SharedPreferences.Editor getPrefEditor(Context context) {
        return getSharedPref(context).edit();
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. Every helper here reads and writes this one "AD_MEDIATOR"
     * file.
     */
    public static SharedPreferences getSharedPref(Context context) {
        return context.getSharedPreferences(AD_MEDIATOR, 0);
    }

    public static String getString(Context context, String str) {
        return getString(context, str, null);
    }

    /**
     * commit() writes synchronously on the calling thread, so each put blocks until the value is
     * stored.
     */
    public static void putBoolean(Context context, String str, boolean z) {
        getPrefEditor(context).putBoolean(str, z).commit();
    }

    public static void putString(Context context, String str, String str2) {
        getPrefEditor(context).putString(str, str2).commit();
    }

    public static boolean getBoolean(Context context, String str, boolean z) {
        return getSharedPref(context).getBoolean(str, z);
    }

    public static String getString(Context context, String str, String str2) {
        return getSharedPref(context).getString(str, str2);
    }

    public static void putInt(Context context, String str, int i) {
        getPrefEditor(context).putInt(str, i).commit();
    }

    public static int getInt(Context context, String str, int i) {
        return getSharedPref(context).getInt(str, i);
    }

    /**
     * SharedPreferences has no double type. The raw 64-bit pattern is kept under a long key, so
     * only getDouble reads it back correctly.
     */
    public static void putDouble(Context context, String str, double d) {
        getPrefEditor(context).putLong(str, Double.doubleToRawLongBits(d)).commit();
    }

    /**
     * The default is converted to the same bit form, so an absent key returns d unchanged.
     */
    public static double getDouble(Context context, String str, double d) {
        return Double.longBitsToDouble(getSharedPref(context).getLong(str, Double.doubleToLongBits(d)));
    }
}
