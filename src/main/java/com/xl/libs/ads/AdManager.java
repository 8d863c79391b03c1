/*
 * Static entry point for showing banner and interstitial ads. init picks a backend once and keeps
 * it in shared static fields; the choice comes from the platform string and, for GOOGLE_PLAY and
 * SAMSUNG, a stored mediator preference. The other calls forward to that backend. When init
 * receives offline images, an offline backend serves banners and a full-screen dialog serves
 * interstitials whenever there is no network or the platform is BLACKBERRY, and the dialog also
 * covers a failed online interstitial. The show methods throw until init has run, while several
 * others catch and print exceptions instead.
 */
package com.xl.libs.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.mobileads.MoPubInterstitial;
import com.xl.libs.ads.admediation.AdMediatorPreference;
import com.xl.libs.ads.admediation.AdMediatorService;
import com.xl.libs.ads.admob.AdMob;
import com.xl.libs.ads.admob.AdMobKey;
import com.xl.libs.ads.enums.AdType;
import com.xl.libs.ads.enums.Platform;
import com.xl.libs.ads.mopub.MoPubAds;
import com.xl.libs.ads.offline.OfflineAds;

public class AdManager implements AdMediatorService.AdTypeListener {

    public static final String TAG = "AdManager";
    private static Platform platform;
    /**
     * Set at the end of init; later init calls return at once, and the show methods throw while it
     * is false.
     */
    private static boolean _isInitialized = false;
    /**
     * True only when init received offline images; it enables every offline fallback.
     */
    private static boolean showOfflineAds = false;
    private static boolean _isDevMode = false;
    private static Dialog offlineAdDialog;
    private static Context mContext;
    private static AdsKey mAdsKey;
    private static AdMobKey mAdMobKey;
    /**
     * Backend chosen by init (OfflineAds for BLACKBERRY), replaced when the mediator type changes.
     */
    private static XlAds xlAds;
    /**
     * Separate offline instance, created on the first offline banner or interstitial and then
     * reused.
     */
    private static XlAds offlineAds;
    /**
     * Activity and click listener of the latest online interstitial request, read by its failure
     * callback to open the offline dialog.
     */
    private static Activity _activity;
    private static View.OnClickListener _offlineListener;

    private AdManager() {
    }

    /**
     * Stored mediator selection, defaulting to 1; initAdsByType maps 1 to AdMob and any other
     * value to MoPubAds.
     */
    public static int getAdType(Context cxt) {
        return AdMediatorPreference.getInt(cxt, AdMediatorPreference.SELECTED_AD_MEDIATOR, 1);
    }

    /**
     * Also assigns the shared backend field, so callers see the new instance either way.
     */
    private static XlAds initAdsByType(Context cxt) {
        int type = getAdType(cxt);
        Log.d(TAG, "Ad Type: " + type);
        if (type != 1) {
            xlAds = new MoPubAds(cxt);
        } else {
            xlAds = new AdMob(cxt, mAdMobKey);
        }
        return xlAds;
    }

    /**
     * Builds a new full-screen dialog on every call. The close button only dismisses it; the
     * remove-ads button dismisses it and then forwards the click to the listener, if any.
     */
    private static void showOfflineInterstitialAd(Context cxt, View.OnClickListener listener) {
        offlineAdDialog = new Dialog(cxt, android.R.style.Theme_NoTitleBar_Fullscreen);
        offlineAdDialog.setContentView(R.layout.amazon_ad_popup);
        offlineAdDialog.setCanceledOnTouchOutside(false);
        offlineAdDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#EE000000")));
        offlineAdDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup interstitialContainer = offlineAdDialog.findViewById(R.id.amzonInterstitialAdContainer);
        if (offlineAds == null)
            offlineAds = new OfflineAds();
        offlineAds.showInterstitialAd(cxt, interstitialContainer, null);
        offlineAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing clears the shared reference. Once an online interstitial has recorded
                // an activity, dismissing also destroys the shared backend.
                if (offlineAdDialog != null)
                    offlineAdDialog = null;
                if (_activity != null)
                    xlAds.destroy();
            }
        });
        offlineAdDialog.findViewById(R.id.btnCloseAmazonAd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offlineAdDialog.dismiss();
            }
        });
        offlineAdDialog.findViewById(R.id.btnRemoveAds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offlineAdDialog.dismiss();
                if (listener != null)
                    listener.onClick(v);
            }
        });
        offlineAdDialog.show();
    }

    /**
     * Passes no offline images, so offline fallbacks stay off.
     */
    public static void init(final Context cxt, String platform, AdsKey key, AdMobKey adMobKey, boolean isDev) {
        init(cxt, platform, key, adMobKey, isDev, null);
    }

    public static void init(final Context cxt, String platform, AdsKey key, AdMobKey adMobKey, boolean isDev, OfflineAds.OfflineImages images) {
        // Only the first call takes effect; later calls with different arguments are ignored.
        if (_isInitialized)
            return;
        AdManager.platform = Platform.getFromString(platform);
        AdManager.mContext = cxt;
        AdManager.mAdsKey = key;
        AdManager.mAdMobKey = adMobKey;
        _isDevMode = isDev;
        if (images != null) {
            AdManager.showOfflineAds = true;
            OfflineAds.setImageResources(images);
        } else
            AdManager.showOfflineAds = false;
        switch (AdManager.platform) {
            case GOOGLE_PLAY:
            case SAMSUNG:
                // The service reports mediator changes; the callback rebuilds the backend from the
                // stored context and reapplies the dev flag.
                new AdMediatorService(cxt, new AdMediatorService.AdTypeListener() {
                    @Override
                    public void adTypeChanged() {
                        xlAds = initAdsByType(mContext);
                        xlAds.setDebugMode(isDevMode());
                    }
                });
                xlAds = initAdsByType(cxt);
                break;
            // BLACKBERRY uses the offline backend as its only backend.
            case BLACKBERRY:
                xlAds = new OfflineAds();
                break;
            default:
                break;
        }
        xlAds.setDebugMode(isDev);
        _isInitialized = true;
    }

    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Shows banner ad on given viewgroup.
     */
    public static void showBannerAd(Context cxt, ViewGroup root, XlAdListener listener) throws Exception {
        if (!_isInitialized)
            throw new Exception("First call init() method!");
        // Failures while showing are printed and swallowed; only the missing init propagates.
        try {
            // Offline path: images are configured and either there is no connection or the
            // platform is BLACKBERRY. Otherwise the shared backend serves the banner, even without
            // a network.
            if (showOfflineAds && (!isNetworkAvailable(cxt) || platform == Platform.BLACKBERRY)) {
                if (offlineAds == null)
                    offlineAds = new OfflineAds();
                offlineAds.showAd(cxt, root, AdType.getAdType(cxt, false, platform), listener);
            } else {
                xlAds.showAd(cxt, root, AdType.getAdType(cxt, true, platform), listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void showBannerAd(Context cxt, ViewGroup root) throws Exception {
        showBannerAd(cxt, root, null);
    }

    /**
     * Prefetch interstitial ads.
     */

    public static void prefetchInterstitialAds(Activity activity) {
        // Before init the backend is null; the resulting exception is caught and printed like any
        // other.
        try {
            xlAds.prefetchAds(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefetch interstitial landscape ads.
     */

    public static void prefetchInterstitialLandscapeAds(Activity activity) {
        try {
            xlAds.prefetchLandscapeAds(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showInterstitialAd(final Activity activity, final ViewGroup root, final View.OnClickListener listener) throws Exception {
        if (!_isInitialized)
            throw new Exception("First call init() method!");
        try {
            boolean isNetAvailable = isNetworkAvailable(activity);
            // With offline ads off and no network, nothing is shown. Example: offline on, no
            // connection, GOOGLE_PLAY: the offline dialog opens.
            if (showOfflineAds || isNetAvailable) {
                if (showOfflineAds && (!isNetAvailable || platform == Platform.BLACKBERRY)) {
                    showOfflineInterstitialAd(activity, listener);
                } else if (platform == Platform.AMAZON) {
                    xlAds.showInterstitialAd(null, null, null);
                } else {
                    // Saved for the failure callback, which runs later.
                    _activity = activity;
                    _offlineListener = listener;
                    xlAds.showInterstitialAd(activity, null, new InterstitialAdListener() {
                        @Override
                        public void onFailedToLoad() {
                            xlAds.log("mob intertial failed");
                            if (showOfflineAds) {
                                showOfflineInterstitialAd(_activity, _offlineListener);
                            }
                        }

                        @Override
                        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                            xlAds.log("mob intertial loaded");
                            // Shows the interstitial only if it is ready, then detaches the
                            // listener so this callback does not run again for it.
                            if (interstitial.isReady()) {
                                interstitial.show();
                                interstitial.setInterstitialAdListener(null);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows interstitial landscape ad once it is ready.
     */
    public static void showInterstitialLandscapeAdOnReady(Activity activity) {
        showInterstitialLandscapeAdOnReady(activity, null);
    }

    public static void showInterstitialAdOnReady(Activity activity) {
        showInterstitialAdOnReady(activity, null);
    }

    /**
     * Unlike the show methods, these forward without an init check.
     */
    public static void showInterstitialAdOnReady(Activity activity, OnAdDismissed listener) {
        xlAds.showInterstitialAdOnReady(activity, listener);
    }

    public static void showInterstitialLandscapeAdOnReady(Activity activity, OnAdDismissed listener) {
        xlAds.showInterstitialLandscapeAdOnReady(activity, listener);
    }

    public static boolean isInterstitialAdAvailable() {
        return xlAds.isInterstitialAdAvailable();
    }

    public static boolean isInterstitialLandscapeAdAvailable() {
        return xlAds.isInterstitialLandscapeAdAvailable();
    }

    /**
     * Manually loads interstitialAd
     */
    public static void loadInterstitialAd(Activity activity, InterstitialAdListener listener) {
        xlAds.loadInterstitialAd(activity, listener);
    }

    /**
     * Manually loads interstitialLandscapeAd
     */
    public static void loadInterstitialLandscsapeAd(Activity activity, InterstitialAdListener listener) {
        xlAds.loadInterstitialLandscapeAd(activity, listener);
    }

    /**
     * Null until init stores the key passed in.
     */
    public static AdsKey getAdsKey() {
        return mAdsKey;
    }

    public static void onDestroyBannerAd() {
        try {
            xlAds.destroyBannerAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onDestroy() {
        try {
            xlAds.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pause errors are swallowed without even printing.
     */
    public static void onPause() {
        try {
            xlAds.pause();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the negation of the isTablet boolean resource.
     */
    public static boolean isSmartphone(Context cxt) {
        return !cxt.getResources().getBoolean(R.bool.isTablet);
    }

    public static boolean isDevMode() {
        return _isDevMode;
    }

    public static boolean isInitialized() {
        return _isInitialized;
    }

    /**
     * Rebuilds the backend from the stored preference; unlike init's own listener, it does not
     * reapply the dev flag.
     */
    @Override
    public void adTypeChanged() {
        initAdsByType(mContext);
    }
}
