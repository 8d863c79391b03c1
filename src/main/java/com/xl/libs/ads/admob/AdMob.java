/*
 * Implements the XlAds interface for AdMob banners and a single interstitial, leaving the
 * landscape and several other methods as no-ops. The constructor stores the key holder in a static
 * field shared by all instances and initializes the SDK, and every ad unit id is later read from
 * it. The interstitial is created lazily by getInterstitialAd with this object as its listener, so
 * its load and close callbacks update isAvailable and notify the latest OnAdDismissed passed in.
 * Banners are built fresh on each showAd call and replace the previous one.
 */
package com.xl.libs.ads.admob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.xl.libs.ads.InterstitialAdListener;
import com.xl.libs.ads.OnAdDismissed;
import com.xl.libs.ads.XlAdListener;
import com.xl.libs.ads.XlAds;
import com.xl.libs.ads.enums.AdType;

public class AdMob extends AdListener implements XlAds {
    /**
     * Static, so creating a second AdMob replaces the key for every instance.
     */
    private static AdMobKey mAdMobKey;
    private static final String TAG = AdMob.class.getSimpleName();
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private OnAdDismissed onAdDismissed;
    /**
     * True between a successful interstitial load and its close or failed load; destroy also
     * clears it.
     */
    private boolean isAvailable = false;

    public void showAd(Context context, ViewGroup viewGroup, AdType adType) {
        showAd(context, viewGroup, adType, new XlAdListener());
    }

    public void log(String message) {
    }

    public void pause() {
    }

    public void prefetchLandscapeAds(Activity activity) {
    }

    public void setDebugMode(boolean isDebugMode) {
    }

    public boolean showInterstitialAdIfAvailable(OnAdDismissed onAdDismissed) {
        return false;
    }

    public boolean showInterstitialLandscapeAdIfAvailable(OnAdDismissed onAdDismissed) {
        return false;
    }

    public boolean isInterstitialLandscapeAdAvailable() {
        return false;
    }

    public void loadInterstitialLandscapeAd(Activity activity, InterstitialAdListener interstitialAdListener) {
    }

    /**
     * Shows only an ad that is already loaded, and tells onAdDismissed when it is closed. Otherwise
     * it starts a load, and nothing is shown when that load completes.
     */
    public void showInterstitialAdOnReady(Activity activity, OnAdDismissed onAdDismissed) {
        this.onAdDismissed = onAdDismissed;
        InterstitialAd interstitialAd = getInterstitialAd(activity);
        if (interstitialAd.isLoaded()) {
            this.mInterstitialAd.show();
            return;
        }
        prefetchAds(activity);
    }

    public void showInterstitialLandscapeAdOnReady(Activity activity, OnAdDismissed onAdDismissed) {
    }

    public void showLandscapeInterstitialAd(Context context, ViewGroup viewGroup, InterstitialAdListener interstitialAdListener) {
    }

    public AdMob(Context context, AdMobKey adMobKey) {
        mAdMobKey = adMobKey;
        if (mAdMobKey != null) {
            MobileAds.initialize(context, mAdMobKey.getAdMobAppId());
            Log.d(TAG, "Ad Mob Initialized");
        }
    }

    public void showAd(Context context, ViewGroup viewGroup, AdType adType, XlAdListener xlAdListener) {
        final AdView adView = new AdView(context);
        // SMART_BANNER lets the SDK size the banner to the screen width.
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(mAdMobKey.getAdMobBannerKey());
        adView.setAdListener(new AdListener() {
            public void onAdFailedToLoad(int errorCode) {
                Log.d(AdMob.TAG, "Ad Mob Failed!");
                // A failed banner takes no space.
                adView.setVisibility(View.GONE);
            }

            public void onAdLoaded() {
                Log.d(AdMob.TAG, "Ad Mob Loaded Successfully!");
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
        // Replaces whatever the container held before; the banner shown before is destroyed.
        destroyBannerAd();
        this.mAdView = adView;
        // removeAllViews also drops any other children of the container, so the banner becomes its
        // only child.
        viewGroup.removeAllViews();
        viewGroup.addView(adView);
    }

    public void destroy() {
        if (this.mInterstitialAd != null) {
            // Detaching the listener stops late callbacks from the old ad from changing
            // isAvailable or calling onAdDismissed; the next getInterstitialAd builds a new ad.
            this.mInterstitialAd.setAdListener(null);
            this.mInterstitialAd = null;
            this.isAvailable = false;
        }
    }

    public void destroyBannerAd() {
        if (this.mAdView != null) {
            this.mAdView.destroy();
            this.mAdView = null;
        }
    }

    public boolean isInterstitialAdAvailable() {
        return this.isAvailable;
    }

    public void showInterstitialAd(Context context, ViewGroup viewGroup, InterstitialAdListener interstitialAdListener) {
    }

    public void loadInterstitialAd(Activity activity, InterstitialAdListener interstitialAdListener) {
        try {
            // Only creates the interstitial object; it does not request an ad, and
            // interstitialAdListener is not called.
            getInterstitialAd(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void prefetchAds(Activity activity) {
        InterstitialAd interstitialAd = getInterstitialAd(activity);
        // Skipping while an ad is loading or already loaded avoids a second request for the same
        // ad.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
            Log.d(TAG, "Ad Mob load ad Request");
        }
    }

    private InterstitialAd getInterstitialAd(Activity activity) {
        // Needs mAdMobKey set by the constructor; the first Activity passed in stays the ad's
        // context for as long as the ad lives.
        if (this.mInterstitialAd == null) {
            this.mInterstitialAd = new InterstitialAd(activity);
            this.mInterstitialAd.setAdUnitId(mAdMobKey.getAdMobInterstitialKey());
            this.mInterstitialAd.setAdListener(this);
        }
        return this.mInterstitialAd;
    }

    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        this.isAvailable = false;
    }

    public void onAdLoaded() {
        super.onAdLoaded();
        // Only the interstitial reports here, since banners have their own listener; isAvailable
        // is set just when the ad itself says it is loaded.
        if (this.mInterstitialAd.isLoaded()) {
            this.isAvailable = true;
        }
    }

    public void onAdClosed() {
        super.onAdClosed();
        // A shown ad is used up.
        this.isAvailable = false;
        // Runs after each close, with the callback stored by the latest showInterstitialAdOnReady
        // call.
        if (this.onAdDismissed != null) {
            this.onAdDismissed.onClosed();
        }
    }
}
