/*
 * Stand-in for the maker's cross-promotion library's Logger (com.xl.libs.crosspromo, not in this
 * repository): thin wrappers over android.util.Log.
 */
package com.xl.libs.crosspromo.common.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "Logger";

    /** Logs any value; a Throwable is logged as an error with its stack trace. */
    public static void print(Object msg) {
        if (msg instanceof Throwable) {
            Log.e(TAG, String.valueOf(((Throwable) msg).getMessage()), (Throwable) msg);
        } else {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void print(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void printD(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void printD(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
