/*
 * Wraps the Mobile Ads SDK in static state for interstitial and banner ads. `init` stores the key
 * holder and starts the SDK, and `loadInterstitialAd` and `showBanner` both read that key holder,
 * so `init` must run before them. Each interstitial load replaces the shared ad object and routes
 * its events to the one listener set through `setListener`. `isReady` and `showInterstitial` act
 * on whichever interstitial was loaded last.
 */
package com.xl.apps.common.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.xl.libs.ads.admob.AdMobKey;

public class AdMob {

    /**
     * Replaced on every `loadInterstitialAd` call, so an earlier, still-unshown ad is dropped.
     */
    private static InterstitialAd mInterstitialAd;
    private static AdMobKey mAdMobKey;
    /**
     * Read when each event fires rather than captured at load time, so a listener set after
     * loading still receives that load's callbacks.
     */
    private static AdListener mListener;

    public static void init(Context context, AdMobKey adMobKey) {
        mAdMobKey = adMobKey;
        MobileAds.initialize(context, mAdMobKey.getAdMobAppId());
    }

    public static boolean isReady() {
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    /**
     * Initializes the SDK again, builds a new interstitial with the stored unit key and starts
     * loading it. Any exception, such as one from calling before `init`, is printed and swallowed,
     * leaving the previous ad object in place when the failure comes before the assignment.
     */
    public static void loadInterstitialAd(Context context) {
        try {
            MobileAds.initialize(context, mAdMobKey.getAdMobAppId());

            mInterstitialAd = new InterstitialAd(context);
            mInterstitialAd.setAdUnitId(mAdMobKey.getAdMobInterstitialKey());

            final AdRequest.Builder builder = new AdRequest.Builder();
            mInterstitialAd.loadAd(builder.build());
            // Each callback first runs the base behaviour and then forwards to the shared
            // listener, null-checked at call time.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (mListener != null) {
                        mListener.onAdClosed();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if (mListener != null) {
                        mListener.onAdFailedToLoad(errorCode);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (mListener != null) {
                        mListener.onAdLoaded();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setListener(AdListener listener) {
        mListener = listener;
    }

    /**
     * Builds a medium-rectangle banner and replaces everything already in the container with it.
     * The banner hides itself (GONE) when loading fails and shows when it loads, so an empty slot
     * takes no layout space.
     */
    public static void showBanner(final Context context, ViewGroup viewGroup) {
        final AdView adView = new AdView(context);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(mAdMobKey.getAdMobBannerKey());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        viewGroup.removeAllViews();
        viewGroup.addView(adView);
    }

    /**
     * Does nothing when no interstitial has finished loading.
     */
    public static void showInterstitial() {
        if (isReady()) {
            mInterstitialAd.show();
        }
    }
}
