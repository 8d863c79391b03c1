/*
 * Manages the SDK's rewarded-video ad through one shared instance that is also its own event
 * listener. The constructor starts the SDK, registers itself and begins loading. After each close
 * it reloads with the stored unit key, so the next show has an ad in progress. Callers learn only
 * two outcomes through `AdMobRewardVideoListener`: a granted reward and a failed load. The pause,
 * resume and destroy methods forward Activity lifecycle calls to the SDK and swallow any
 * exception.
 */
package com.xl.apps.common.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdMobRewardVideo implements RewardedVideoAdListener {
    private static String TAG = "AdMobRewardVideo";
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Created lazily by `getInstance` and kept for the life of the process.
     */
    private static AdMobRewardVideo mAdMobRewardVideo;
    private AdMobRewardVideoListener mListener;

    /**
     * Kept so `onRewardedVideoAdClosed` can reload with the same key without the caller passing it
     * again.
     */
    private String mRewardedAdKey;

    public AdMobRewardVideo(Context context, String admobAppId, String rewardedAdKey) {
        MobileAds.initialize(context, admobAppId);
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd(rewardedAdKey);
    }

    /**
     * The context and keys are used only on the first call; later calls return the existing object
     * and ignore their arguments.
     */
    public static AdMobRewardVideo getInstance(Context context, String admobAppId, String rewardedAdKey) {
        if (mAdMobRewardVideo == null) {
            mAdMobRewardVideo = new AdMobRewardVideo(context, admobAppId, rewardedAdKey);
        }
        return mAdMobRewardVideo;
    }

    /**
     * The key is stored before loading so every later reload uses the key of the most recent load.
     */
    private void loadRewardedVideoAd(String rewardAdKey) {
        final AdRequest.Builder builder = new AdRequest.Builder();
        mRewardedAdKey = rewardAdKey;
        mRewardedVideoAd.loadAd(rewardAdKey, builder.build());
        Log.d(TAG, "Starts loading video ad");
    }

    /**
     * True only once the current load has finished; it becomes false again after the ad is shown.
     */
    public boolean isVideoAvailable() {
        return mRewardedVideoAd.isLoaded();
    }

    public void onDestroy(Context context) {
        try {
            if (mRewardedVideoAd != null)
                mRewardedVideoAd.destroy(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause(Context context) {
        try {
            if (mRewardedVideoAd != null)
                mRewardedVideoAd.pause(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume(Context context) {
        try {
            if (mRewardedVideoAd != null)
                mRewardedVideoAd.resume(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reward item's type and amount are not passed on; the listener only learns that a reward
     * happened.
     */
    @Override
    public void onRewarded(RewardItem reward) {
        Log.d(TAG, "onRewarded");
        if (mListener != null) {
            mListener.onRewarded();
        }
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.d(TAG, "onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.d(TAG, "onRewardedVideoAdClosed");
        // Reloading here keeps an ad queued after each viewing, whether or not a reward was
        // earned.
        loadRewardedVideoAd(mRewardedAdKey);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.d(TAG, "onRewardedVideoAdLeftApplication");
    }

    /**
     * The SDK error code is logged by name only and not forwarded to the listener.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Log.d(TAG, "onRewardedVideoAdFailedToLoad");
        if (mListener != null) {
            mListener.onRewardVideoFailedToLoad();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.d(TAG, "onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.d(TAG, "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    public interface AdMobRewardVideoListener {
        void onRewarded();

        void onRewardVideoFailedToLoad();
    }

    /**
     * A null argument is ignored, so this cannot clear a listener that was set earlier.
     */
    public void setListener(AdMobRewardVideoListener listener) {
        if (listener != null) {
            mListener = listener;
        }
    }

    /**
     * Silently does nothing while no ad has loaded.
     */
    public void showRewardedAd() {
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }
}
