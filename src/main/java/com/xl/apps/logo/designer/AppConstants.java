package com.xl.apps.logo.designer;

import com.xl.libs.crosspromo.common.Platform;
import com.xl.libs.iap.enums.ProductType;
import com.xl.libs.iap.sku.IAPItem;

import java.util.ArrayList;

/**
 * Build-wide settings: the store this build is for, the store's products, ad frequencies and the
 * purchase flags (restored from preferences by MainActivity and the store by AppBaseActivity).
 */
public class AppConstants {

    public static final Platform PLATFORM = Platform.GOOGLE_PLAY;

    // Amazon parent SKU / Samsung item group the products belong to.
    public static final String GROUP_ID = "YOUR_IAP_GROUP_ID";

    public static final IAPItem IAP_AD_FREE = new IAPItem("ad_free", ProductType.ENTITLED, android.R.drawable.ic_menu_close_clear_cancel);
    public static final IAPItem IAP_UNLOCK_SHAPES = new IAPItem("unlock_shapes", ProductType.ENTITLED, android.R.drawable.btn_star_big_on);
    // Half-price offer of IAP_UNLOCK_SHAPES (HalfPriceDialog).
    public static final IAPItem IAP_UNLOCK_SHAPES_3_49 = new IAPItem("unlock_shapes_3_49", ProductType.ENTITLED, android.R.drawable.btn_star_big_on);
    public static final IAPItem IAP_MONTHLY_SUBSCRIPTION = new IAPItem("monthly_subscription", ProductType.SUBSCRIPTION, android.R.drawable.ic_menu_my_calendar);
    public static final IAPItem IAP_MONTHLY_SUBSCRIPTION_1_99 = new IAPItem("monthly_subscription_1_99", ProductType.SUBSCRIPTION, android.R.drawable.ic_menu_my_calendar);
    public static final IAPItem IAP_AMAZON_SUBSCRIPTION = new IAPItem("amazon_monthly_subscription", ProductType.SUBSCRIPTION, android.R.drawable.ic_menu_my_calendar);

    // An interstitial once the editor has counted this many actions, and after every this many saves.
    public static final int FULL_SCREEN_AD_SHOW_COUNT = 3;
    public static final int FULL_SCREEN_AD_SHOW_COUNT_AFTER_SAVE = 3;

    public static boolean isAdFree = false;
    public static boolean isShapesUnlocked = false;
    public static boolean isSubscribed = false;

    /**
     * True once the bundled shapes have been repainted into "images"; until then they are read
     * from "images_temp".
     */
    public static boolean repainted = false;

    /**
     * The products offered in the store for this build's platform. A new list on every call, as
     * callers clear the list they get.
     */
    public static ArrayList<IAPItem> getAllItems() {
        ArrayList<IAPItem> items = new ArrayList<>();
        items.add(IAP_UNLOCK_SHAPES);
        if (PLATFORM == Platform.AMAZON) {
            items.add(IAP_AMAZON_SUBSCRIPTION);
        } else {
            items.add(IAP_MONTHLY_SUBSCRIPTION);
        }
        return items;
    }

    /**
     * The same platform as seen by the ad library.
     */
    public static com.xl.libs.ads.enums.Platform getAdPlatform() {
        return com.xl.libs.ads.enums.Platform.valueOf(PLATFORM.name());
    }
}
