package com.xl.libs.ads.mopub;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Tells phones from tablets, so MoPub can pick the mobile or the tablet ad unit.
 */
public class DeviceType {

    private DeviceType() {
    }

    /**
     * A screen smaller than the large size class counts as a phone.
     */
    public static boolean isMobile(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
