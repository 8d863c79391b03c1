/*
 * Groups independent static helpers with no shared state: they capitalize words, format byte
 * counts, hash the app signature, check connectivity, open the store page for the build's
 * platform, read and write whole text files, and show centered toasts. Most of them catch failures
 * and report them through a null, false or unchanged result rather than throwing. The exceptions
 * are `CapsFirst`, `isNetworkAvailable` and `rateUs`.
 */
package com.xl.apps.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.xl.apps.logo.designer.AppConstants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;

public class CommonUtils {

    /**
     * Splits on single spaces and upper-cases the first character of each word, so "hello world"
     * becomes "Hello World". Every word must be non-empty: an empty input or two adjacent spaces
     * yields an empty word and `charAt(0)` throws.
     */
    public static String CapsFirst(String str) {
        String[] words = str.split(" ");
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            ret.append(Character.toUpperCase(words[i].charAt(0)));
            ret.append(words[i].substring(1));
            if (i < words.length - 1) {
                ret.append(' ');
            }
        }
        return ret.toString();
    }

    /**
     * Binary units: 1 KB is 1024 bytes, 1 MB is 1,048,576 and 1 GB is 1,073,741,824.
     */
    public static final double SPACE_KB = 1024;
    public static final double SPACE_MB = 1024 * SPACE_KB;
    public static final double SPACE_GB = 1024 * SPACE_MB;

    /**
     * Format bytes to readable string
     *
     * @param size the byte number
     * @return String
     */
    public static String bytes2String(long size) {
        // Bytes and KB are shown with no decimals, while MB and GB get up to two. For example,
        // 1500 becomes 1500/1024 ≈ 1.46, shown as "1 KB", and 1,572,864 becomes "1.5 MB".
        // DecimalFormat uses the default locale, so grouping and decimal separators vary; 1000
        // bytes may appear as "1,000 Byte(s)".
        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(0);
        DecimalFormat format2 = new DecimalFormat();
        format2.setMaximumFractionDigits(2);
        try {
            if (size < SPACE_KB) {
                return format.format(size) + " Byte(s)";
            } else if (size < SPACE_MB) {
                return format.format(size / SPACE_KB) + " KB";
            } else if (size < SPACE_GB) {
                return format2.format(size / SPACE_MB) + " MB";
            } else {
                return format2.format(size / SPACE_GB) + " GB";
            }
        } catch (Exception e) {
            return size + " Byte(s)";
        }
    }

    /**
     * Get the Base64-encoded sha1 of the app signature.
     *
     * @param context context
     * @return String
     */
    public static String getAppSignature(Context context) {
        // Returns null if the package lookup or hashing fails. When the package has several
        // signatures, each pass overwrites the result, so only the last signature's digest is
        // returned.
        String result = null;
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                final int hashCode = signature.hashCode();
                final MessageDigest sha = MessageDigest.getInstance("SHA1");
                sha.update(signature.toByteArray());
                result = Base64.encodeToString(sha.digest(), Base64.NO_WRAP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Check whether an active network connection exists.
     *
     * @param context context
     * @return Boolean
     */
    public static boolean isNetworkAvailable(Context context) {
        // False when no network is active or when the active one is not yet connected.
        ConnectivityManager conManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Open the store page of this app for the current platform.
     *
     * @param context context
     */
    public static void rateUs(Context context) {
        String url;
        switch (AppConstants.PLATFORM) {
            case AMAZON:
                url = "amzn://apps/android?p=";
                break;
            case SAMSUNG:
                url = "samsungapps://productId=";
                break;
            default:
                url = "market://details?id=";
                break;
        }
        final String appPackageName = context.getPackageName();
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url + appPackageName)));
    }

    /**
     * Sizes the buffer from `available()` and reads once, decoding the bytes as UTF-8. Returns
     * null if opening or reading throws an IOException. The stream is closed in the try block, and
     * closing it again in finally covers the failure path.
     */
    public static String readJsonFromPath(String path) {
        FileInputStream is = null;
        String json = null;
        try {
            is = new FileInputStream(path);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

    /**
     * Deletes any existing file and then writes `content` in full. Returns true only when both the
     * write and the close succeed; any exception during the write, or an IOException on close,
     * yields false.
     */
    public static boolean writeJsonToPath(String path, String content) {
        boolean result = false;
        Writer output = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            output = new BufferedWriter(new FileWriter(file));
            output.write(content);
            result = true;
        } catch (Exception e) {
            result = false;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Centering relies on the toast having a default view containing the standard message
     * TextView. If that lookup fails, the exception is printed and no toast is shown.
     */
    public static void showToast(Context context, String msg) {
        try {
            Toast t = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            //center align text
            ((TextView) t.getView().findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
            t.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
