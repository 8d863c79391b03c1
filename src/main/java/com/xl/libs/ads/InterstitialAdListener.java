/*
 * Base interstitial callback for MoPub that only logs each event under one tag, plus two empty
 * hooks; subclasses override just what they need, as AdManager does for onFailedToLoad and
 * onInterstitialLoaded.
 */
package com.xl.libs.ads;

import android.util.Log;
import android.view.View;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class InterstitialAdListener implements MoPubInterstitial.InterstitialAdListener {
    @Override
    public void onInterstitialLoaded(MoPubInterstitial mopubInterstitial) {
        Log.d("InterstitialAdListener", "onInterstitialLoaded!");
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial mopubInterstitial, MoPubErrorCode errorCode) {
        Log.d("InterstitialAdListener", "onInterstitialFailed!");
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial mopubInterstitial) {
        Log.d("InterstitialAdListener", "onInterstitialShown!");
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial mopubInterstitial) {
        Log.d("InterstitialAdListener", "onInterstitialClicked!");
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {

        Log.d("InterstitialAdListener", "onInterstitialDismissed!");
    }

    /**
     * Empty by default; AdManager's subclass overrides it to open the offline dialog when offline
     * ads are enabled.
     */
    public void onFailedToLoad(){

    }

    public void onAdClicked(View bannerView){

    }
}
