/*
 * Shows locally bundled images in place of network ads. Four drawable resource ids are built with
 * createOfflineImages and registered through setImageResources into a static holder that every
 * instance shares. That holder must be set before showAd or showInterstitialAd, since both read
 * its fields directly. Each show call replaces the container's contents with one ImageView, and
 * wires its clicks to the listener when one is given. The interstitial availability checks and the
 * show-if-available calls report false, most other lifecycle methods do nothing, and destroy
 * empties the static adContainer if it is set.
 */
package com.xl.libs.ads.offline;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xl.libs.ads.InterstitialAdListener;
import com.xl.libs.ads.OnAdDismissed;
import com.xl.libs.ads.XlAdListener;
import com.xl.libs.ads.XlAds;
import com.xl.libs.ads.enums.AdType;

public class OfflineAds implements XlAds {
    public final String TAG = OfflineAds.class.getSimpleName();

    /**
     * Public and static so callers can assign it; within this class only destroy reads it.
     */
    public static ViewGroup adContainer;
    /**
     * Shared by every instance and null until setImageResources runs.
     */
    private static OfflineImages offlineImages;

    /**
     * Holds one drawable resource id for each ad size named by its field.
     */
    public static class OfflineImages{
        public int ad_320x50;
        public int ad_600x90;
        public int ad_1024x50;
        public int ad_300x250;
    }

    /**
     * Takes the ids in the order 320x50, 600x90, 1024x50, 300x250 and only builds the holder; pass
     * the result to setImageResources for it to take effect.
     */
    public static OfflineImages createOfflineImages(int ad_320x50,int ad_600x90,int ad_1024x50,int ad_300x250){
        OfflineImages offlineImages = new OfflineImages();
        offlineImages.ad_320x50 = ad_320x50;
        offlineImages.ad_600x90 = ad_600x90;
        offlineImages.ad_1024x50 = ad_1024x50;
        offlineImages.ad_300x250 = ad_300x250;
        return offlineImages;
    }

    /**
     * Replaces the image set for all instances, so every later show call uses the new ids.
     */
    public static void setImageResources(OfflineImages offlineImages){
        OfflineAds.offlineImages = offlineImages;
    }

    @Override
    public void prefetchAds(Activity activity) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void log(String msg) {

    }

    @Override
    public void showLandscapeInterstitialAd(Context context, ViewGroup container, InterstitialAdListener listener) {

    }

    @Override
    public void setDebugMode(boolean isDebugMode) {

    }

    /**
     * 显示一条托管广告，通常为Banner广告.
     *
     * @param container 用于展示广告的容器控件.
     * @param type      广告的展示尺寸类型.
     */
    @Override
    public void showAd(Context context,ViewGroup container, AdType type) {
        // Passes a null listener, so the image gets no click handler.
        showAd(context,container,type,null);
    }

    /**
     * 显示一条托管广告，通常为Banner广告.
     *
     * @param container 用于展示广告的容器控件.
     * @param type      广告的展示尺寸类型.
     * @param listener  广告监听接口.
     */
    @Override
    public void showAd(final Context context,ViewGroup container, AdType type, final XlAdListener listener) {
        ImageView image = new ImageView(context);
        // Any type the switch does not list keeps the 320x50 id; for example, MEDIUM switches to
        // ad_600x90 and INTERSTITIAL to ad_300x250.
        int resId = offlineImages.ad_320x50;
        switch (type){
            case MEDIUM:
                resId = offlineImages.ad_600x90;
                break;
            case LARGE:
                resId = offlineImages.ad_1024x50;
                break;
            case INTERSTITIAL:
                resId = offlineImages.ad_300x250;
                break;
            default:break;
        }
        // Resolves the id against the context's resources, so an id missing from the app's
        // resources throws Resources.NotFoundException here.
        image.setImageDrawable(context.getResources().getDrawable(resId));
        if (listener != null){
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v);
                }
            });
        }
        // Clearing first leaves exactly one ad image in the container, even when showAd is called
        // repeatedly on it.
        container.removeAllViews();
        container.addView(image);
    }

    @Override
    public void destroyBannerAd() {

    }

    /**
     * 检查插屏广告是否可用.
     *
     * @return 插屏广告可用时返回true，反之返回false.
     */
    @Override
    public boolean isInterstitialAdAvailable() {
        // No interstitial is ever loaded here, so this always returns false.
        return false;
    }

    /**
     * 检查横屏插屏广告是否可用.
     *
     * @return 插屏广告可用时返回true，反之返回false.
     */
    @Override
    public boolean isInterstitialLandscapeAdAvailable() {
        return false;
    }

    @Override
    public void showInterstitialAdOnReady(final Activity activity, final OnAdDismissed onAdDismissed) {

    }

    @Override
    public void loadInterstitialAd(Activity activity, final InterstitialAdListener listener) {

    }

    @Override
    public void prefetchLandscapeAds(Activity activity) {

    }

    @Override
    public void showInterstitialLandscapeAdOnReady(final Activity activity, final OnAdDismissed onAdDismissed) {

    }

    @Override
    public void loadInterstitialLandscapeAd(Activity activity, final InterstitialAdListener listener) {

    }

    /**
     * 显示一条插屏广告.
     *
     * @param context   调用广告的Context实例.
     * @param container 用于展示广告的容器控件.
     * @param listener  广告监听接口.
     */
    @Override
    public void showInterstitialAd(Context context, ViewGroup container, final InterstitialAdListener listener) {
        ImageView image = new ImageView(context);
        // Uses the 300x250 image, the same one showAd picks for INTERSTITIAL.
        image.setImageDrawable(context.getResources().getDrawable(offlineImages.ad_300x250));
        if (listener != null){
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v);
                }
            });
        }
        // Clearing first means this image replaces any banner already in the container.
        container.removeAllViews();
        container.addView(image);
    }

    @Override
    public boolean showInterstitialAdIfAvailable(OnAdDismissed onAdDismissed) {
        // Reports that nothing was shown and never calls onAdDismissed.
        return false;
    }

    @Override
    public boolean showInterstitialLandscapeAdIfAvailable(OnAdDismissed onAdDismissed) {
        return false;
    }

    @Override
    public void destroy() {
        // The null check lets destroy run safely when no container was ever assigned.
        if (adContainer != null){
            adContainer.removeAllViews();
        }
    }
}
