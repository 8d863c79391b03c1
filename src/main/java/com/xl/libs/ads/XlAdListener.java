/*
 * Banner callback base for MoPub with empty handlers, except clicks, which go to the onAdClicked
 * hook with the banner view so subclasses can react without MoPub types.
 */
package com.xl.libs.ads;

import android.view.View;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class XlAdListener implements MoPubView.BannerAdListener {
    @Override
    public void onBannerLoaded(MoPubView moPubView) {
    }

    @Override
    public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {

    }

    @Override
    public void onBannerClicked(MoPubView moPubView) {
        onAdClicked(moPubView);
    }

    @Override
    public void onBannerExpanded(MoPubView moPubView) {
    }

    @Override
    public void onBannerCollapsed(MoPubView moPubView) {
    }

    public void onAdClicked(View bannerView){

    }
}
