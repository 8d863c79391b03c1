package com.xl.apps.admediation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * AdMob banners loaded ahead of time and shared by every screen. init loads the pool once;
 * showNativeBanner puts the next one of the pool into a container, in turn.
 */
public class AdMobNativeBanner {

    private static final String ADMOB_NATIVE_BANNER_KEY = "YOUR_ADMOB_NATIVE_BANNER_ID";

    private static final List<AdView> mAdViews = new ArrayList<>();
    private static AdView mShownAdView;
    private static int mNext;

    private AdMobNativeBanner() {
    }

    /**
     * Loads adCount banners with the application context, so they outlive the screen that asked.
     * Later calls only top the pool up to adCount.
     */
    public static void init(Context context, int adCount) {
        Context appContext = context.getApplicationContext();
        while (mAdViews.size() < adCount) {
            final AdView adView = new AdView(appContext);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(ADMOB_NATIVE_BANNER_KEY);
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
            adView.loadAd(new AdRequest.Builder().build());
            mAdViews.add(adView);
        }
    }

    /**
     * Moves the next banner of the pool into the container, replacing what it held. Does nothing
     * before init or after onDestroy.
     */
    public static void showNativeBanner(Context context, ViewGroup container) {
        if (mAdViews.isEmpty())
            return;
        AdView adView = mAdViews.get(mNext % mAdViews.size());
        mNext++;
        ViewGroup parent = (ViewGroup) adView.getParent();
        if (parent != null)
            parent.removeView(adView);
        container.removeAllViews();
        container.addView(adView);
        mShownAdView = adView;
    }

    public static void onPause() {
        if (mShownAdView != null)
            mShownAdView.pause();
    }

    /**
     * Destroys the whole pool; a later init loads a new one.
     */
    public static void onDestroy() {
        for (AdView adView : mAdViews) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null)
                parent.removeView(adView);
            adView.destroy();
        }
        mAdViews.clear();
        mShownAdView = null;
        mNext = 0;
    }
}
