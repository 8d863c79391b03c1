/*
 * Lists ad sizes and picks a banner size from the screen width, storing the chosen width and
 * height on the enum constant itself. Because the constants are shared, each getAdType call
 * overwrites the size that any earlier call stored, and INTERSTITIAL keeps 0 by 0.
 */
package com.xl.libs.ads.enums;

import android.content.Context;
import android.util.DisplayMetrics;

import com.xl.libs.ads.AdManager;

public enum AdType {
    SMALL,
    MEDIUM,
    LARGE,
    INTERSTITIAL;
    
    private int height;
    private int width;

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * Picks a banner by screen width in pixels. Online Samsung ads use other breakpoints.
     * A 720 px screen gives MEDIUM 600x90 otherwise, but MEDIUM 480x60 on Samsung non-phones and
     * SMALL on Samsung phones.
     */
    public static AdType getAdType(Context context, boolean isOnlineAd, Platform platform) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // SMALL is the fallback in both branches and is set to 320x50 before any breakpoint is
        // tested.
        AdType adType = SMALL;
        // The Samsung breakpoints apply only when the ad is online and the platform is Samsung;
        // every other combination takes this first branch.
        if (!isOnlineAd || platform != Platform.SAMSUNG) {
            adType.width = 320;
            adType.height = 50;
            if (displayMetrics.widthPixels >= 1024) {
                adType = LARGE;
                adType.width = 1024;
                adType.height = 50;
            } else if (displayMetrics.widthPixels >= 600) {
                adType = MEDIUM;
                adType.width = 600;
                adType.height = 90;
            }
        } else {
            adType.width = 320;
            adType.height = 50;
            if (displayMetrics.widthPixels >= 800) {
                adType = LARGE;
                adType.width = 728;
                adType.height = 90;
            } else if (displayMetrics.widthPixels >= 480 && !AdManager.isSmartphone(context)) {
                adType = MEDIUM;
                adType.width = 480;
                adType.height = 60;
            }
        }
        return adType;
    }
}
