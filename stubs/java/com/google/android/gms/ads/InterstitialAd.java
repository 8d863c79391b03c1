// Stand-in for Google Mobile Ads' InterstitialAd: loads without network (onAdLoaded posted on the
// main looper); show opens a full-screen "Ad" placeholder (onAdOpened), closing it calls
// onAdClosed. A shown ad is used up.
package com.google.android.gms.ads;

import android.content.Context;

import stubs.AdPlaceholder;

public final class InterstitialAd {

    private final Context context;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        if (loading)
            return;
        loading = true;
        AdPlaceholder.post(() -> {
            loading = false;
            loaded = true;
            if (adListener != null)
                adListener.onAdLoaded();
        });
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        AdPlaceholder.post(() -> {
            AdPlaceholder.showFullScreen(context, "Ad", AdPlaceholder.GOOGLE, () -> {
                if (adListener != null)
                    adListener.onAdClosed();
            });
            if (adListener != null)
                adListener.onAdOpened();
        });
    }
}
