// Stand-in for MoPub's MoPubInterstitial: load needs no network and reports onInterstitialLoaded
// on the main looper; show opens a full-screen "Ad" placeholder (onInterstitialShown), closing it
// reports onInterstitialDismissed. A shown ad is used up. The listener is read when each callback
// fires.
package com.mopub.mobileads;

import android.app.Activity;

import stubs.AdPlaceholder;

public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Activity activity;
    private InterstitialAdListener listener;
    private boolean loading;
    private boolean ready;
    private boolean destroyed;

    /**
     * The adUnitId is ignored in this stub, whereas MoPub's MoPubInterstitial loads ads for that
     * unit.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
    }

    public void setTesting(boolean testing) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * In this stub a load never touches the network and never reports onInterstitialFailed, unlike
     * MoPub, where loading can fail.
     */
    public void load() {
        if (loading || destroyed)
            return;
        loading = true;
        AdPlaceholder.post(() -> {
            loading = false;
            if (destroyed)
                return;
            ready = true;
            if (listener != null)
                listener.onInterstitialLoaded(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        if (!ready || destroyed)
            return false;
        ready = false;
        AdPlaceholder.post(() -> {
            AdPlaceholder.showFullScreen(activity, "Ad", AdPlaceholder.MOPUB, () -> {
                if (listener != null)
                    listener.onInterstitialDismissed(this);
            });
            if (listener != null)
                listener.onInterstitialShown(this);
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        ready = false;
        listener = null;
    }
}
