// Stand-in for Google Mobile Ads' RewardedVideoAd: loads without network (onRewardedVideoAdLoaded
// posted on the main looper); show opens a full-screen "Ad" placeholder (opened, started), and
// closing it completes the video, gives the reward and reports closed. A shown ad is used up.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import stubs.AdPlaceholder;

public class RewardedVideoAd {

    private final Context context;
    private RewardedVideoAdListener listener;
    private boolean loading;
    private boolean loaded;

    /** Made by MobileAds.getRewardedVideoAdInstance. */
    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        if (loading || loaded)
            return;
        loading = true;
        AdPlaceholder.post(() -> {
            loading = false;
            loaded = true;
            if (listener != null)
                listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        AdPlaceholder.post(() -> {
            AdPlaceholder.showFullScreen(context, "Ad (video)", AdPlaceholder.GOOGLE, () -> {
                if (listener != null) {
                    listener.onRewardedVideoCompleted();
                    listener.onRewarded(new RewardItem() {
                    });
                    listener.onRewardedVideoAdClosed();
                }
            });
            if (listener != null) {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
            }
        });
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
        listener = null;
    }
}
