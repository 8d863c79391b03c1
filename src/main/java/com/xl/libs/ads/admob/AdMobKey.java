package com.xl.libs.ads.admob;

/**
 * Holds the AdMob app id and ad unit keys. Each field keeps its placeholder text until its setter
 * is called.
 */
public class AdMobKey {

    private String adMobAppId = "YOUR_ADMOB_APP_ID";
    private String adMobBannerKey = "YOUR_ADMOB_BANNER_ID";
    private String adMobInterstitialKey = "YOUR_ADMOB_INTERSTITIAL_ID";

    public String getAdMobAppId() {
        return adMobAppId;
    }

    public void setAdMobAppId(String adMobAppId) {
        this.adMobAppId = adMobAppId;
    }

    public String getAdMobBannerKey() {
        return adMobBannerKey;
    }

    public void setAdMobBannerKey(String adMobBannerKey) {
        this.adMobBannerKey = adMobBannerKey;
    }

    public String getAdMobInterstitialKey() {
        return adMobInterstitialKey;
    }

    public void setAdMobInterstitialKey(String adMobInterstitialKey) {
        this.adMobInterstitialKey = adMobInterstitialKey;
    }
}
