package com.xl.apps.logo.designer;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;

import com.xl.apps.logo.designer.util.LogoShare;
import com.xl.apps.logo.designer.util.LogoUtils;
import com.xl.apps.logo.designer.vo.LogoVO;
import com.xl.libs.iap.sku.IAPItem;

import java.io.File;
import java.util.ArrayList;

/**
 * App-wide state shared between screens (the logo being opened, the community logo being viewed,
 * cached feeds, the store list) and the folders the app keeps its files in.
 */
public class AppManager {

    /**
     * The asset host. Read from the "logo.asset.host" system property so runs and tests can point
     * it at this machine.
     */
    public static final String BASE_URL = System.getProperty("logo.asset.host", "https://assets.example/");
    /**
     * Tried when BASE_URL fails. Read from "logo.asset.host.alternate".
     */
    public static final String ALTERNATE_BASE_URL = System.getProperty("logo.asset.host.alternate", "https://assets-alt.example/");

    public static final String SIGNING_CERTIFICATE = "YOUR_SIGNING_CERTIFICATE";
    public static final String BASE64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    private static final String SAVED_DIR = "logos";
    private static final String SHARE_DIR = "share";
    private static final String DOWNLOAD_DIR = "downloaded";
    private static final String BACKGROUND_DIR = "backgrounds";
    private static final String CACHE_DIR = "feeds";

    /**
     * Counter behind the layer tags. EditActivity sets it from a loaded logo's "lo_id" and
     * LogoUtils saves it back.
     */
    public static int viewCount = 1;
    public static boolean AUTO_SAVE = false;
    public static boolean showLogoPromo = false;
    public static boolean showInterstitialAd = false;
    public static boolean isLogoDeleted = false;

    public static ArrayList<LogoShare> tempLatestLogoList;
    public static ArrayList<LogoShare> tempPopularLogoList;
    public static ArrayList<IAPItem> availableIAPList = new ArrayList<>();

    private static LogoVO data;
    private static LogoShare sharedData;
    // Kept from the last call that passed a context, for getCacheDirs.
    private static Context appContext;

    /**
     * A new, unique tag for a layer view.
     */
    public static String getViewName() {
        return "view_" + (viewCount++);
    }

    public static void setData(LogoVO vo) {
        data = vo;
    }

    public static LogoVO getData() {
        return data;
    }

    public static void setSharedData(LogoShare logoShare) {
        sharedData = logoShare;
    }

    public static LogoShare getSharedData() {
        return sharedData;
    }

    /**
     * Number of grid columns: 2 on phones, 3 on tablets (smallest width of 600dp or more).
     */
    public static int getSpan() {
        Configuration config = Resources.getSystem().getConfiguration();
        return config.smallestScreenWidthDp >= 600 ? 3 : 2;
    }

    /**
     * Edge of a square grid cell in pixels when the screen width is split into getSpan() columns.
     */
    public static int getItemSize(Context context) {
        return getItemSize(context, 0, 0);
    }

    /**
     * Same as getItemSize(context), after taking off the outer padding and the gaps between
     * columns.
     */
    public static int getItemSize(Context context, int padding, int gap) {
        remember(context);
        int span = getSpan();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        return (width - padding - gap * (span - 1)) / span;
    }

    /**
     * Saved logos: <name>.json, <name>_undoredo.json and <name>.png|jpg.
     */
    public static File getSavedFileLocation(Context context) {
        remember(context);
        return dir(new File(context.getFilesDir(), SAVED_DIR));
    }

    /**
     * Copies of saved logo pictures, in the app's external pictures folder.
     */
    public static File getGalleryFileLocation(Context context) {
        remember(context);
        return dir(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }

    /**
     * Temporary pictures handed to the share sheet; MainActivity empties it.
     */
    public static File getShareFileLocation(Context context) {
        remember(context);
        return dir(new File(context.getFilesDir(), SHARE_DIR));
    }

    /**
     * Community logos downloaded for editing.
     */
    public static File getDownloadLocation(Context context) {
        remember(context);
        return dir(new File(context.getFilesDir(), DOWNLOAD_DIR));
    }

    /**
     * Background pictures set on the board.
     */
    public static File getImageBackgroundDir(Context context) {
        remember(context);
        return dir(new File(context.getFilesDir(), BACKGROUND_DIR));
    }

    /**
     * The editor's fonts, extracted from files.zip.
     */
    public static File getFontsDirectory(Context context) {
        remember(context);
        return dir(new File(context.getFilesDir(), LogoUtils.FONTS_DIR));
    }

    /**
     * Cached community feeds (CacheUtil), under the cache folder of the last context seen.
     */
    public static File getCacheDirs() {
        return dir(new File(appContext.getCacheDir(), CACHE_DIR));
    }

    private static void remember(Context context) {
        appContext = context.getApplicationContext();
    }

    private static File dir(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
