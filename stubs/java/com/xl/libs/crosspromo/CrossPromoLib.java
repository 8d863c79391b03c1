/*
 * Stand-in for the maker's cross-promotion library entry class (com.xl.libs.crosspromo, not in
 * this repository). Only what the app reads: the first-launch and phone flags, worked out once
 * from the running application when this class is first used.
 */
package com.xl.libs.crosspromo;

import android.content.Context;

import com.xl.libs.crosspromo.common.util.BaseSharedPreference;

public class CrossPromoLib {

    private static final String FIRST_LAUNCH_DONE = "CROSS_PROMO_FIRST_LAUNCH_DONE";

    /** True during the whole first run of the app after it is installed. */
    public static boolean IS_FIRST_LAUNCH;
    /** False on tablets, i.e. screens whose smallest width is 600dp or more. */
    public static boolean IS_SMART_PHONE = true;

    static {
        Context context = getAppContext();
        if (context != null) {
            IS_SMART_PHONE = context.getResources().getConfiguration().smallestScreenWidthDp < 600;
            IS_FIRST_LAUNCH = !BaseSharedPreference.getBoolean(context, FIRST_LAUNCH_DONE, false);
            if (IS_FIRST_LAUNCH) {
                BaseSharedPreference.putBoolean(context, FIRST_LAUNCH_DONE, true);
            }
        }
    }

    /**
     * The running Application, for the library calls that take no context (CommonUtil.getTypeFace).
     * Null when no application is running.
     */
    public static Context getAppContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
