/*
 * Plain mutable holder for ad unit keys: one amazonAdKey, plus MoPub banner, interstitial and
 * landscape interstitial ids in phone and tablet variants. Every field starts from a fixed default
 * string and has only a getter and a setter, with no checks, so null or empty values pass through.
 * AdManager keeps the instance given to init and hands it out from getAdsKey.
 */
package com.xl.libs.ads;

public class AdsKey {

    /**
     * One key for all devices, unlike the MoPub ids, which are split by phone and tablet.
     */
    private String amazonAdKey = "YOUR_AMAZON_AD_KEY";

    /**
     * Phone banner and portrait interstitial ids.
     */
    private String moPubMobileBannerKey = "YOUR_MOPUB_MOBILE_BANNER_KEY";
    private String moPubMobileInterstitialKey = "YOUR_MOPUB_MOBILE_INTERSTITIAL_KEY";

    /**
     * Tablet counterparts of the phone ids above.
     */
    private String moPubTabletBannerKey = "YOUR_MOPUB_TABLET_BANNER_KEY";
    private String moPubTabletInterstitialKey = "YOUR_MOPUB_TABLET_INTERSTITIAL_KEY";

    /**
     * Landscape interstitials use their own ids, separate from the portrait interstitial ones.
     */
    private String mMoPubMobileInterstitialLandscapeKey = "YOUR_MOPUB_MOBILE_INTERSTITIAL_LANDSCAPE_KEY";

    private String mMoPubTabletInterstitialLandscapeKey = "YOUR_MOPUB_TABLET_INTERSTITIAL_LANDSCAPE_KEY";

    public String getMoPubTabletBannerKey() {
        return moPubTabletBannerKey;
    }

    public void setMoPubTabletBannerKey(String moPubTabletBannerKey) {
        this.moPubTabletBannerKey = moPubTabletBannerKey;
    }

    public String getMoPubTabletInterstitialKey() {
        return moPubTabletInterstitialKey;
    }

    public void setMoPubTabletInterstitialKey(String moPubTabletInterstitialKey) {
        this.moPubTabletInterstitialKey = moPubTabletInterstitialKey;
    }

    public String getMoPubMobileInterstitialKey() {
        return moPubMobileInterstitialKey;
    }

    public void setMoPubMobileInterstitialKey(String moPubMobileInterstitialKey) {
        this.moPubMobileInterstitialKey = moPubMobileInterstitialKey;
    }

    public String getAmazonAdKey() {
        return amazonAdKey;
    }

    public void setAmazonAdKey(String amazonAdKey) {
        this.amazonAdKey = amazonAdKey;
    }

    public String getMoPubMobileBannerKey() {
        return moPubMobileBannerKey;
    }

    public void setMoPubMobileBannerKey(String moPubMobileBannerKey) {
        this.moPubMobileBannerKey = moPubMobileBannerKey;
    }

    public String getMoPubMobileInterstitialLandscapeKey() {
        return mMoPubMobileInterstitialLandscapeKey;
    }

    public void setMoPubMobileInterstitialLandscapeKey(String mMoPubMobileInterstitialLandscapeKey) {
        this.mMoPubMobileInterstitialLandscapeKey = mMoPubMobileInterstitialLandscapeKey;
    }

    public String getMoPubTabletInterstitialLandscapeKey() {
        return mMoPubTabletInterstitialLandscapeKey;
    }

    public void setMoPubTabletInterstitialLandscapeKey(String moPubTabletInterstitialLandscapeKey) {
        this.mMoPubTabletInterstitialLandscapeKey = moPubTabletInterstitialLandscapeKey;
    }
}
