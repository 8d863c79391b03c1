/*
 * Stand-in for the maker's cross-promotion library's CommonUtil (com.xl.libs.crosspromo, not in
 * this repository): typefaces from the app's assets (loaded once each), the network check and
 * bitmap scaling the app calls.
 */
package com.xl.libs.crosspromo.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xl.libs.crosspromo.CrossPromoLib;

import java.util.HashMap;
import java.util.Map;

public class CommonUtil {

    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    /**
     * The typeface in the app's assets at assetPath (e.g. "fonts/Roboto-Bold.ttf"), cached by path.
     * Null when there is no application or the asset cannot be loaded; a null typeface leaves views
     * on the default one.
     */
    public static synchronized Typeface getTypeFace(String assetPath) {
        Typeface typeface = TYPEFACES.get(assetPath);
        if (typeface == null) {
            Context context = CrossPromoLib.getAppContext();
            if (context == null) {
                return null;
            }
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                TYPEFACES.put(assetPath, typeface);
            } catch (Exception e) {
                Logger.print(e);
            }
        }
        return typeface;
    }

    /** True when the active network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A filtered copy of bitmap at width x height. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
