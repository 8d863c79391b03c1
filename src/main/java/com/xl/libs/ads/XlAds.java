/*
 * Every ad provider implements this contract. Banners go through showAd. Interstitials are loaded
 * or prefetched, then shown directly, once ready, or only if available. Each interstitial
 * operation comes in a portrait and a landscape form.
 */
package com.xl.libs.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.xl.libs.ads.enums.AdType;

/**
 * One ad provider (AdMob, MoPub or offline images). AdManager holds the active one and forwards
 * its calls here.
 */
public interface XlAds {

    void showAd(Context context, ViewGroup container, AdType adType);

    void showAd(Context context, ViewGroup container, AdType adType, XlAdListener listener);

    void destroyBannerAd();

    void destroy();

    void pause();

    void log(String message);

    void setDebugMode(boolean isDebugMode);

    void prefetchAds(Activity activity);

    void prefetchLandscapeAds(Activity activity);

    void showInterstitialAd(Context context, ViewGroup container, InterstitialAdListener listener);

    void showLandscapeInterstitialAd(Context context, ViewGroup container, InterstitialAdListener listener);

    /**
     * The OnReady and IfAvailable forms take an OnAdDismissed, which is told when that
     * interstitial is closed. The IfAvailable forms also return a boolean.
     */
    void showInterstitialAdOnReady(Activity activity, OnAdDismissed onAdDismissed);

    void showInterstitialLandscapeAdOnReady(Activity activity, OnAdDismissed onAdDismissed);

    boolean showInterstitialAdIfAvailable(OnAdDismissed onAdDismissed);

    boolean showInterstitialLandscapeAdIfAvailable(OnAdDismissed onAdDismissed);

    /**
     * These availability checks are the portrait and landscape pair that can be asked before
     * calling the IfAvailable show methods.
     */
    boolean isInterstitialAdAvailable();

    boolean isInterstitialLandscapeAdAvailable();

    void loadInterstitialAd(Activity activity, InterstitialAdListener listener);

    void loadInterstitialLandscapeAd(Activity activity, InterstitialAdListener listener);
}
