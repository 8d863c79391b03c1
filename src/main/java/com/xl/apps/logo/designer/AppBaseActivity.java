/*
 * Sets up a base activity that the app's screens share for licensing, in-app purchases and ads. On
 * creation it runs a piracy check that can redirect to PiracyActivity. setupIAP connects
 * IAPManager to the store for the current platform and hands callbacks to the inner IAPHandler.
 * That handler restores purchases, fills the static AppConstants unlock flags and saves them to
 * shared preferences. Those flags then decide whether initAds, showAd and showInterstitialAd load
 * ads at all, and whether the list of items on sale is emptied before screens are told through
 * IAPListener.
 */
package com.xl.apps.logo.designer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.github.javiersantos.piracychecker.PiracyChecker;
import com.github.javiersantos.piracychecker.enums.Display;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;
import com.google.android.material.snackbar.Snackbar;
import com.xl.apps.admediation.AdMobNativeBanner;
import com.xl.apps.common.ads.AdMob;
import com.xl.apps.common.util.validator.PurchaseValidator;
import com.xl.apps.common.util.validator.PurchaseValidatorUtil;
import com.xl.apps.logo.designer.dialogs.HalfPriceDialog;
import com.xl.apps.logo.designer.dialogs.PiracyDialog;
import com.xl.apps.logo.designer.util.FabricLog;
import com.xl.apps.logo.designer.util.LogoUtils;
import com.xl.libs.ads.AdManager;
import com.xl.libs.ads.AdsKey;
import com.xl.libs.ads.admob.AdMobKey;
import com.xl.libs.crosspromo.common.Platform;
import com.xl.libs.crosspromo.common.util.BaseSharedPreference;
import com.xl.libs.crosspromo.common.util.Logger;
import com.xl.libs.iap.CommonIAPListener;
import com.xl.libs.iap.IAPManager;
import com.xl.libs.iap.enums.AppStoreMode;
import com.xl.libs.iap.enums.AppStoreType;
import com.xl.libs.iap.enums.Operation;
import com.xl.libs.iap.enums.ProductType;
import com.xl.libs.iap.enums.Response;
import com.xl.libs.iap.play.util.IabResult;
import com.xl.libs.iap.play.util.Inventory;
import com.xl.libs.iap.play.util.Purchase;
import com.xl.libs.iap.sku.IAPItem;
import com.xl.libs.iap.utils.IAPUtil;
import com.xl.libs.iap.vo.AvailableItem;
import com.xl.libs.iap.vo.PurchaseItem;
import com.xl.libs.iap.vo.PurchasedItem;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;

public class AppBaseActivity extends AppCompatActivity {

    /**
     * Static, so once purchases are restored in one activity, later activities in the same process
     * skip the store query in OnIabSetupFinished and onUserDataResponse.
     */
    private static boolean isRestored;
    /**
     * Static cache flag: after the first onIAPListPresent, getIAPList answers from
     * AppManager.availableIAPList instead of asking the store again.
     */
    private static boolean isIAPListDownloaded;
    private String TAG = AppBaseActivity.class.getSimpleName();

    /**
     * Obtained through getInstance, so every activity of this class talks to the same manager
     * object.
     */
    private IAPManager iapManager = IAPManager.getInstance();
    private IAPItem iapItem;
    /**
     * Screen that wants to hear when the item list changes; set by getIAPList(IAPListener) and
     * called by onIAPListAvailable.
     */
    private IAPListener iapListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The checker compares the app's signing certificate with AppManager.SIGNING_CERTIFICATE
        // and reports through the callback below.
        PiracyChecker checker = new PiracyChecker(this)
                .display(Display.ACTIVITY)
                .callback(new PiracyCheckerCallback() {
                    @Override
                    public void allow() {
                        Log.d(TAG, "Valid App");
                    }

                    @Override
                    public void dontAllow(@NonNull PiracyCheckerError error, @Nullable PirateApp app) {
                        // The failing activity is closed before PiracyActivity is started, so the
                        // user cannot go back to it.
                        finish();

                        // Builds a short code from the first letter of each underscore-separated
                        // word of the error name, e.g. a name ABC_DEF_GHI gives ADG; an empty
                        // segment would throw in charAt and leave only the letters gathered so
                        // far.
                        StringBuilder appReference = new StringBuilder();
                        try {
                            String[] list = error.name().split("_");
                            for (String l : list) {
                                appReference.append(l.charAt(0));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String errorName = appReference.toString();
                        Intent intent = new Intent(AppBaseActivity.this, PiracyActivity.class);
                        // Both the short code and the full enum name are passed, so PiracyActivity
                        // can show one and log the other.
                        intent.putExtra("error_name", errorName);
                        intent.putExtra("error_log_name", error.name());
                        startActivity(intent);
                    }
                });
        checker.enableSigningCertificate(AppManager.SIGNING_CERTIFICATE);
        checker.start();
    }

    public void trackEvent(String action) {
    }

    public void printText(String msg) {

    }

    /**
     * Asks the purchase validator whether a Google Play order id is genuine; purchased is true for
     * a fresh purchase and false for one found while restoring.
     */
    private void checkValidOrderId(String orderId, boolean purchased) {
        try {
            PurchaseValidatorUtil purchaseValidatorUtil = PurchaseValidatorUtil.getInstance(getApplicationContext());
            // The listener is set on the instance returned by getInstance, so a later
            // setPurchaseValidatorListener call, as in showPiratedAlert, replaces this one.
            purchaseValidatorUtil.setPurchaseValidatorListener(new PurchaseValidatorUtil.PurchaseValidatorListener() {
                @Override
                public void onGetUidResponse() {

                }

                @Override
                public void logCustomEvent(String action) {
                    FabricLog.logFabricCustomEvent(action);
                    showPiratedAlert(true);
                }

                @Override
                public void print(String msg) {
                    printText(msg);
                }
            });

            purchaseValidatorUtil.isValidOrderId(orderId, purchased);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before any purchase or list query, because IAPManager delivers all store results to
     * the IAPHandler given here.
     */
    public void setupIAP() {

        AppStoreType appStoreType = AppStoreType.PLAY_STORE;
        // Only Amazon, Samsung and BlackBerry get their own store type; every other platform,
        // Google Play included, falls back to the Play Store.
        switch (AppConstants.PLATFORM) {
            case AMAZON:
                appStoreType = AppStoreType.AMAZON_STORE;
                break;
            case SAMSUNG:
                appStoreType = AppStoreType.SAMSUNG_STORE;
                break;
            case BLACKBERRY:
                appStoreType = AppStoreType.BLACKBERRY_STORE;
                break;
            default:
                appStoreType = AppStoreType.PLAY_STORE;
                break;
        }
        AppStoreMode appStoreMode = AppStoreMode.LIVE;
        iapManager.initStore(this, appStoreType, AppManager.BASE64_ENCODED_PUBLIC_KEY, appStoreMode, new IAPHandler());

        //Enable the debug mode only during development.
        iapManager.setDebugMode(false);
    }

    /**
     * Offers the half-price dialog only on Google Play, only while shapes are still locked, and
     * only when HalfPriceDialog.isShowDialog agrees.
     */
    private void showHalfPriceDialog() {
        if (AppConstants.PLATFORM == Platform.GOOGLE_PLAY && !AppConstants.isShapesUnlocked) {
            if (HalfPriceDialog.isShowDialog(AppBaseActivity.this)) {
                new HalfPriceDialog().show(getFragmentManager(), "HalfPriceDialog");
            }
        }
    }

    /**
     * Receives every store callback from IAPManager and turns it into unlock flags, saved
     * preferences, alerts and ad changes in the enclosing activity.
     */
    public class IAPHandler implements CommonIAPListener {

        private IAPHandler() {
        }

        @Override
        public void OnIabSetupFinished(IabResult iabResult) {
            // Once billing is ready, owned purchases are queried a single time per process;
            // onPurchsedListPresent sets isRestored when that query succeeds.
            if (iabResult.isSuccess()) {
                if (!isRestored) {
                    iapManager.getPurchasedItems();
                }
            }
        }

        @Override
        public void onError(Operation operation, Response response, String errorResponse) {
            try {
                // Failure alerts are never shown on Amazon; a failed item-list query is only
                // logged.
                switch (operation) {
                    case GET_AVAILABLE_ITEM:
                        if (response == Response.SUCCESSFUL_WITH_UNAVAILABLE_SKUS) {
                            Log.d(TAG, "Success with unaviable Sku");
                        } else {
                            Log.d(TAG, "failed");
                        }
                        break;

                    case PURCHASE:
                        if (response == Response.INVALID_SKU) {
                            Log.d(TAG, "invalid sku");
                            if (AppConstants.PLATFORM != Platform.AMAZON) {
                                alert("Invalid Item", "Error!");
                            }
                        } else {
                            Log.d(TAG, "failed");
                            if (AppConstants.PLATFORM != Platform.AMAZON) {
                                alert(getResources().getString(R.string.iap_failure_message), getResources().getString(R.string.iap_failure_title));
                                // The store's error text, when present, is added to the tracked
                                // event path, e.g. "IAP/Failed/" followed by that text.
                                if (errorResponse != null)
                                    LogoUtils.trackEvent("IAP/Failed/" + errorResponse);
                                else
                                    LogoUtils.trackEvent("IAP/Failed/");
                            }
                        }
                        break;

                    case GET_PURCHASED_ITEM:
                        Log.d(TAG, "failed ");
                        if (AppConstants.PLATFORM != Platform.AMAZON) {
                            alert(getResources().getString(R.string.iap_restore_failure_message), getResources().getString(R.string.iap_restore_failure_title));
                        }
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.print(e);
            }
        }

        @Override
        public void onPurchaseCanceled(String itemName) {

        }

        @Override
        public void onPurchaseSuccess(Response response, ProductType productType, PurchaseItem purchaseItem) {
            try {

                // For an already-owned item the SKU comes from the request, because the purchase
                // item may not carry one in that case.
                String purchaseSKU = iapManager.getRequestedSKU();
                if (response == Response.SUCCESSFUL) {
                    // A false result, such as a null SKU, is treated as a failed purchase and
                    // shows the failure alert.
                    if (!onItemPurchased(purchaseItem.getPurchasedItemSKU(), purchaseItem, false)) {
                        alert(getResources().getString(R.string.iap_failure_message), getResources().getString(R.string.iap_failure_title));
                    }
                } else if (response == Response.ALREADY_PURCHASED) {
                    if (onItemPurchased(purchaseSKU, purchaseItem, true)) {
                        Log.d(TAG, "already purchased");
                    }
                }
                // On Google Play, every successful or already-owned purchase is also checked with
                // the order-id validator.
                if (AppConstants.PLATFORM == Platform.GOOGLE_PLAY) {
                    checkValidOrderId(purchaseItem.getGooglePlayResult().getOrderId(), true);
                }

            } catch (Exception e) {
                Logger.print(e);
            }
        }

        /**
         * Applies one purchased SKU: it sets the matching static flag and preference, hides ads,
         * tracks the event, logs revenue, and alerts the user unless the item was already owned.
         * Returns true when the SKU matched a product that was granted.
         */
        private boolean onItemPurchased(String purchaseSKU, PurchaseItem purchaseItem, boolean alreadyPurchased) {
            if (purchaseSKU == null) {
                return false;
            }

            SharedPreferences.Editor editor = BaseSharedPreference.getSharedPref(getApplicationContext()).edit();

            boolean purchased = false;
            String message = "";
            String purchaseAction = null;

            if (AppConstants.IAP_AD_FREE.equals(purchaseSKU)) {
                AppConstants.isAdFree = true;
                editor.putBoolean("ad-free", true);
                message = getResources().getString(R.string.iap_success_message_adfree);

                removeAdContainer();
                purchaseAction = "IAP/Ad-Free";
                LogoUtils.trackEvent(purchaseAction);
                purchased = true;
            } else if (AppConstants.IAP_UNLOCK_SHAPES.equals(purchaseSKU) || AppConstants.IAP_UNLOCK_SHAPES_3_49.equals(purchaseSKU)) {
                AppConstants.isShapesUnlocked = true;
                editor.putBoolean("unlock-shapes", true);
                purchaseAction = "IAP/Unlock All";
                removeAdContainer();
                LogoUtils.trackEvent(purchaseAction);
                purchased = true;
            } else if (AppConstants.IAP_MONTHLY_SUBSCRIPTION.equals(purchaseSKU)
                    || AppConstants.IAP_MONTHLY_SUBSCRIPTION_1_99.equals(purchaseSKU)
                    || AppConstants.IAP_AMAZON_SUBSCRIPTION.equals(purchaseSKU)) {

                if (AppConstants.PLATFORM == Platform.GOOGLE_PLAY) {
                    Purchase purchase = purchaseItem.getGooglePlayResult();
                    // A Play subscription is granted only when the purchase state is 0 and the
                    // purchase belongs to the SKU being handled.
                    if (purchase.getPurchaseState() == 0 && purchase.getSku().equals(purchaseSKU)) {
                        AppConstants.isSubscribed = true;
                        message = getResources().getString(R.string.iap_monthly_subscription_success);
                        editor.putBoolean("monthly-subscription", true);
                        purchased = true;
                        purchaseAction = "IAP/Subscription";
                        LogoUtils.trackEvent(purchaseAction);
                        removeAdContainer();
                    }
                } else if (AppConstants.PLATFORM == Platform.AMAZON) {
                    Receipt amazonResult = purchaseItem.getAmazonResult().getReceipt();
                    Date today = new Date();
                    // An Amazon subscription counts as active when its purchase date lies before
                    // now and the receipt is not cancelled.
                    AppConstants.isSubscribed = amazonResult.getPurchaseDate().compareTo(today) < 0 && !amazonResult.isCanceled();
                    if (AppConstants.isSubscribed) {
                        message = getResources().getString(R.string.iap_monthly_subscription_success);
                        editor.putBoolean("monthly-subscription", true);
                        purchased = true;
                        purchaseAction = "IAP/Subscription";
                        LogoUtils.trackEvent(purchaseAction);
                        removeAdContainer();
                    }
                }
            }

            // apply writes the preferences in the background; the in-memory flags were already set
            // above.
            editor.apply();
            try {
                // Revenue is reported from the global flags, checked in the order ad-free, shapes,
                // subscription, so the first flag that is set decides what is logged, not only the
                // SKU just bought.
                if (AppConstants.isAdFree) {
                    FabricLog.logFabricCustomEvent("Ad Free");
                    FabricLog.logFabricCustomEvent(1.39, "USD", true, "Ad Free", "IAP", "Ad Free");
                } else if (AppConstants.isShapesUnlocked) {
                    if (AppConstants.IAP_UNLOCK_SHAPES.equals(purchaseSKU)) {
                        FabricLog.logFabricCustomEvent("Pro Pack");
                        FabricLog.logFabricCustomEvent(4.89, "USD", true, "Pro Pack", "IAP", "Pro Pack");
                    } else {
                        FabricLog.logFabricCustomEvent("Pro Pack 3_49");
                        FabricLog.logFabricCustomEvent(2.44, "USD", true, "Pro Pack 3_49", "IAP", "Pro Pack 3_49");
                    }
                } else if (AppConstants.isSubscribed) {
                    FabricLog.logFabricCustomEvent("Monthly Subscription");
                    FabricLog.logFabricCustomEvent(0.99, "USD", true, "Monthly Subscription", "IAP", "Monthly Subscription");
                }
            } catch (Exception e) {

            }

            try {
                // Once shapes are unlocked or a subscription is active, nothing is left to sell,
                // so the list is emptied and listening screens are refreshed.
                if (AppConstants.isShapesUnlocked || AppConstants.isSubscribed) {
                    AppManager.availableIAPList.removeAll(AppManager.availableIAPList);
                    onIAPListAvailable();
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ex2) {
                    Logger.print(ex2);
                }
            }

            if (!alreadyPurchased) {
                alert(message, getResources().getString(R.string.iap_success_title));
            }

            // purchaseAction is set in exactly the branches that set purchased, so both paths give
            // the same result.
            if (purchaseAction != null) {
                return true;
            }
            return purchased;
        }

        @Override
        public void onUserDataResponse(UserDataResponse response) {
            if (!isRestored) {
                iapManager.getPurchasedItems();
            }
        }

        @Override
        public void onIAPListPresent(Response response, AvailableItem availableItems) {
            try {

                // Only Google Play and Amazon have a branch here; on other platforms the previous
                // list is kept.
                switch (AppConstants.PLATFORM) {
                    case GOOGLE_PLAY:
                        AppManager.availableIAPList = availableItems.getPlayStoreItems(AppConstants.getAllItems(), true);
                        try {
                            for (IAPItem item : AppManager.availableIAPList) {
                                // Newlines are stripped from Play descriptions so each one shows
                                // as a single run of text.
                                if (!TextUtils.isEmpty(item.description))
                                    item.description = item.description.replaceAll("\n", "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case AMAZON:
                        AppManager.availableIAPList = availableItems.getAmazonItems(AppConstants.getAllItems(), true);
                        break;
                }
                try {
                    if (AppConstants.isShapesUnlocked || AppConstants.isSubscribed) {
                        AppManager.availableIAPList.removeAll(AppManager.availableIAPList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Marked as downloaded before notifying, so a listener that calls getIAPList again
                // gets the cached list rather than a new query.
                isIAPListDownloaded = true;
                onIAPListAvailable();
            } catch (Exception e) {
                Logger.print(e);
            }
        }

        @Override
        public void onPurchsedListPresent(Response response, PurchasedItem purchasedItems) {
            try {
                Log.d(TAG, "Query inventory was successful.");
                SharedPreferences.Editor sharedPref = BaseSharedPreference.getPrefEditor(getApplicationContext());
                // All three flags are reset first, so a purchase that is no longer owned, such as
                // a lapsed subscription, is revoked on restore.
                AppConstants.isAdFree = false;
                AppConstants.isShapesUnlocked = false;
                AppConstants.isSubscribed = false;
                if (purchasedItems.hasPurchased(AppConstants.IAP_AD_FREE)) {
                    AppConstants.isAdFree = true;
                    try {
                        AppManager.availableIAPList.remove(AppConstants.IAP_AD_FREE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (purchasedItems.hasPurchased(AppConstants.IAP_UNLOCK_SHAPES) || purchasedItems.hasPurchased(AppConstants.IAP_UNLOCK_SHAPES_3_49))
                    AppConstants.isShapesUnlocked = true;

                if (purchasedItems.hasPurchased(AppConstants.IAP_MONTHLY_SUBSCRIPTION)
                        || purchasedItems.hasPurchased(AppConstants.IAP_MONTHLY_SUBSCRIPTION_1_99)
                        || purchasedItems.hasPurchased(AppConstants.IAP_AMAZON_SUBSCRIPTION)) {
                    if (AppConstants.PLATFORM == Platform.GOOGLE_PLAY) {
                        Inventory mInventory = purchasedItems.getGoogleItems();
                        if (mInventory != null) {
                            // Only the two Play subscription SKUs are looked up; the second is
                            // checked only when the first did not give an active state.
                            Purchase purchase1 = mInventory.getPurchase(AppConstants.IAP_MONTHLY_SUBSCRIPTION.getSku());
                            if (purchase1 != null) {
                                AppConstants.isSubscribed = purchase1.getPurchaseState() == 0;
                            }

                            if (!AppConstants.isSubscribed) {
                                Purchase purchase2 = mInventory.getPurchase(AppConstants.IAP_MONTHLY_SUBSCRIPTION_1_99.getSku());
                                if (purchase2 != null) {
                                    AppConstants.isSubscribed = purchase2.getPurchaseState() == 0;
                                }
                            }
                        }

                    } else if (AppConstants.PLATFORM == Platform.AMAZON) {
                        boolean isPurchaseValidated = false;
                        for (Receipt receipt : purchasedItems.getAmazonItems().getReceipts()) {
                            if (receipt.getProductType() == com.amazon.device.iap.model.ProductType.SUBSCRIPTION) {
                                // Receipts are checked until one gives an active subscription;
                                // after that, later receipts are skipped, so an older cancelled
                                // receipt cannot override it.
                                if (!isPurchaseValidated || !AppConstants.isSubscribed) {
                                    Date today = new Date();
                                    AppConstants.isSubscribed = receipt.getPurchaseDate().compareTo(today) < 0 && !receipt.isCanceled();
                                    isPurchaseValidated = true;
                                }
                            }
                        }
                    }
                }

                sharedPref.putBoolean("ad-free", AppConstants.isAdFree);
                sharedPref.putBoolean("unlock-shapes", AppConstants.isShapesUnlocked);
                sharedPref.putBoolean("monthly-subscription", AppConstants.isSubscribed);
                // commit writes synchronously, so the restored flags are on disk before ads are
                // set up below.
                sharedPref.commit();

                IAPUtil.getPurchasedItemsAndSave(purchasedItems.getGoogleItems());
                // Set only after a successful pass; if an exception skips this line, the next
                // billing setup queries purchases again.
                isRestored = true;

                if (AppConstants.PLATFORM == Platform.GOOGLE_PLAY) {
                    Inventory inventory = purchasedItems.getGoogleItems();
                    // The order id of the base unlock SKU is validated first, and the lower-priced
                    // unlock SKU only if the base one is not owned.
                    Purchase purchase = inventory.getPurchase(AppConstants.IAP_UNLOCK_SHAPES.getSku());
                    if (purchase != null) {
                        checkValidOrderId(purchase.getOrderId(), false);
                    } else {
                        Purchase purchase1 = inventory.getPurchase(AppConstants.IAP_UNLOCK_SHAPES_3_49.getSku());
                        if (purchase1 != null) {
                            checkValidOrderId(purchase1.getOrderId(), false);
                        }
                    }
                }

            } catch (Exception e) {
                Logger.print(e);
            }

            try {
                // Runs even if the block above failed: owners of shapes or a subscription get ads
                // removed and the sale list emptied, everyone else gets ads set up.
                if (AppConstants.isSubscribed || AppConstants.isShapesUnlocked) {
                    removeAdContainer();
                    AppManager.availableIAPList.removeAll(AppManager.availableIAPList);
                } else {
                    initAds();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when any of the three unlock flags is set, so it is safe to call after every
     * restore.
     */
    public void initAds() {
        if (!AppConstants.isAdFree && !AppConstants.isShapesUnlocked && !AppConstants.isSubscribed) {
            AdsKey adsKey = new AdsKey();

            adsKey.setMoPubMobileBannerKey("YOUR_MOPUB_MOBILE_BANNER_KEY");
            adsKey.setMoPubMobileInterstitialKey("YOUR_MOPUB_MOBILE_INTERSTITIAL_KEY");
            adsKey.setMoPubTabletBannerKey("YOUR_MOPUB_TABLET_BANNER_KEY");
            adsKey.setMoPubTabletInterstitialKey("YOUR_MOPUB_TABLET_INTERSTITIAL_KEY");
            adsKey.setAmazonAdKey("YOUR_AMAZON_AD_KEY");

            AdMobKey adMobKey = new AdMobKey();
            adMobKey.setAdMobAppId("YOUR_ADMOB_APP_ID");
            adMobKey.setAdMobBannerKey("YOUR_ADMOB_BANNER_ID");
            adMobKey.setAdMobInterstitialKey("YOUR_ADMOB_INTERSTITIAL_ID");

            // The ad platform comes from AppConstants, and interstitials are prefetched right
            // after init so they can be shown later without waiting.
            AdManager.init(this, AppConstants.getAdPlatform().getPlatform(), adsKey, adMobKey, false, null);
            AdManager.prefetchInterstitialAds(this);

            if (AppConstants.PLATFORM == Platform.GOOGLE_PLAY) {
                AdMob.init(this, adMobKey);
                AdMob.loadInterstitialAd(this);

                // Ad type 1 shows the native banner, which needs its own setup
                if (AdManager.getAdType(this) == 1) {
                    AdMobNativeBanner.init(this, 5);
                }
            }
        }
    }

    /**
     * Shows the blocking piracy dialog with the validator's error code and user id. When no id
     * exists yet and fetchUid is true, it asks for one and returns. The validator's
     * onGetUidResponse then calls back with fetchUid false, so the second pass shows the dialog
     * even if the id is still empty, and the loop ends.
     */
    public void showPiratedAlert(boolean fetchUid) {
        String errorCode = "";
        String uuid = "";
        try {
            errorCode = PurchaseValidatorUtil.getInstance(this).getErrorCode();

            uuid = PurchaseValidatorUtil.getInstance(this).getUuid();

            if (TextUtils.isEmpty(uuid) && fetchUid) {
                PurchaseValidatorUtil purchaseValidatorUtil = PurchaseValidatorUtil.getInstance(this);
                purchaseValidatorUtil.setPurchaseValidatorListener(new PurchaseValidatorUtil.PurchaseValidatorListener() {
                    @Override
                    public void onGetUidResponse() {
                        showPiratedAlert(false);
                    }

                    @Override
                    public void logCustomEvent(String action) {

                    }

                    @Override
                    public void print(String msg) {

                    }
                });
                purchaseValidatorUtil.assignUid();
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The error code goes into the title string, and the app name and that title go into the
        // second part of the description.
        String title = getString(R.string.pirated_title, errorCode);
        final String appName = AppConstants.PLATFORM.getPlatform();
        String description = getString(R.string.pirated_description_1);

        description = description + "\n\n" + getString(R.string.pirated_description_2, appName, title, appName);
        title = "" + title;
        final String fUid = uuid;
        final String finalDescription = description;
        final String finalTitle = title;

        FabricLog.logFabricCustomEvent(PurchaseValidator.PIRACY_DIALOG.name());
        try {
            // The dialog is shown after a one-second delay; it cannot be cancelled, so the user
            // cannot dismiss it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PiracyDialog piracyDialog = new PiracyDialog();
                    piracyDialog.setTitle(finalTitle);
                    piracyDialog.setUid(getString(R.string.pirated_your_id, fUid));
                    piracyDialog.setMessage(finalDescription);
                    piracyDialog.setCancelable(false);
                    piracyDialog.show(getSupportFragmentManager(), "PiracyDialog");
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Store purchase flows return their result here, so the manager must see it before the
        // superclass does.
        iapManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Keeps the listener and then loads the list; the listener is called only once the list is
     * ready.
     */
    public void getIAPList(IAPListener iapListener) {
        this.iapListener = iapListener;
        getIAPList();
    }

    public void getIAPList() {
        try {
            // After the first download this answers at once from the cache; otherwise the answer
            // comes later through onIAPListPresent.
            if (isIAPListDownloaded) {
                onIAPListAvailable();
            } else {
                iapManager.getAvailableItems(AppConstants.getAllItems());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the items from AppConstants.getAllItems with resource titles and descriptions and
     * fixed price strings, for display when the store list is not used, and then returns
     * getAllItems again.
     */
    public ArrayList<IAPItem> getIapStaticList() {
        for (IAPItem item : AppConstants.getAllItems()) {
            if (item.equals(AppConstants.IAP_UNLOCK_SHAPES) || item.equals(AppConstants.IAP_UNLOCK_SHAPES_3_49)) {
                item.title = getResources().getString(R.string.unlock_title);
                item.description = getResources().getString(R.string.unlock_description);
                item.price = "$6.99";
            } else if (item.equals(AppConstants.IAP_MONTHLY_SUBSCRIPTION) || item.equals(AppConstants.IAP_AMAZON_SUBSCRIPTION)) {
                item.title = getResources().getString(R.string.monthly_subscription_title);
                item.description = getResources().getString(R.string.monthly_subscription_description);
                item.price = "$0.99";
            } else if (item.equals(AppConstants.IAP_MONTHLY_SUBSCRIPTION_1_99)) {
                item.title = getResources().getString(R.string.monthly_subscription_title);
                item.description = getResources().getString(R.string.monthly_subscription_description);
                item.price = "$1.99";
            }
        }
        return AppConstants.getAllItems();
    }

    public void onIAPListAvailable() {
        if (iapListener != null) {
            iapListener.onIAPRefreshed();
        }
    }

    /**
     * Hides the ad container if this layout has one and tears down the native banner; any failure
     * is ignored, so callers never need to guard it.
     */
    public void removeAdContainer() {
        try {
            ViewGroup adContainer = (ViewGroup) findViewById(R.id.adContainer);
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
            AdMobNativeBanner.onDestroy();
        } catch (Exception e) {

        }
    }

    public void showAd() {
        try {
            // Unlocked users never see ads, and if AdManager has not been set up through initAds
            // yet, nothing is shown.
            if (AppConstants.isAdFree || AppConstants.isShapesUnlocked || AppConstants.isSubscribed) {
                removeAdContainer();
                return;
            } else if (!AdManager.isInitialized()) {
                return;
            }

            ViewGroup adContainerAd = (ViewGroup) findViewById(R.id.adContainer);
            // Ad type 0 uses the standard banner; any other type uses the AdMob native banner that
            // initAds set up for type 1.
            if (AdManager.getAdType(this) == 0) {
                AdManager.showBannerAd(this, adContainerAd);
            } else {
                AdMobNativeBanner.showNativeBanner(this, adContainerAd);
            }
        } catch (Exception e) {
            Logger.print(e);
        }
    }

    /**
     * Same checks as showAd: nothing is shown to unlocked users or before AdManager is set up.
     */
    public void showInterstitialAd() {
        if (AppConstants.isAdFree || AppConstants.isShapesUnlocked || AppConstants.isSubscribed) {
            return;
        } else if (!AdManager.isInitialized()) {
            return;
        }

        try {
            AdManager.showInterstitialAdOnReady(this);
        } catch (Exception e) {
            Logger.print(e);
        }
    }

    /**
     * The action opens this package's system settings page so the user can grant a denied
     * permission; requestCode brings the return back through onActivityResult.
     */
    public void showSnackBarPermissionMessage(int msg, int requestCode) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(msg),
                Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.snack_bar_settings), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Build intent that displays the App settings screen.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package",
                                "com.xl.apps.logo.designer", null);
                        intent.setData(uri);
                        startActivityForResult(intent, requestCode);
                    }
                });

        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        // Long permission messages wrap instead of being cut to one line.
        textView.setSingleLine(false);
        snackbar.show();
    }

    public void enterFromBottomAnimation() {
        overridePendingTransition(R.anim.activity_open_translate_from_bottom, R.anim.activity_no_animation);
    }

    public void exitToBottomAnimation() {
        overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_close_translate_to_bottom);
    }

    /**
     * get FaceBook Hash
     */
    public void getFacebookHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Logger.print("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            Logger.print(e);
        }
    }

    /**
     * Starts the store purchase flow; the outcome arrives later in IAPHandler.onPurchaseSuccess,
     * onError or onPurchaseCanceled.
     */
    public void doPurchase(IAPItem item) {
        iapItem = item;
        iapManager.purchase(item, AppConstants.GROUP_ID);
    }

    public interface IAPListener {
        void onIAPRefreshed();
    }

    /**
     * Builds and shows the dialog on the UI thread, so store callbacks can call this from any
     * thread; an empty title is left off, and OK simply closes it.
     */
    public void alert(final String alert, final String title) {
        try {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(AppBaseActivity.this);
                        if (!TextUtils.isEmpty(title)) {
                            dialog.setTitle(title);
                        }
                        dialog.setMessage(alert);
                        dialog.setPositiveButton("OK", null);
                        AlertDialog dlg = dialog.create();
                        dlg.show();
                    } catch (Exception e) {
                        Logger.print(e);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts saves and tells whether a full-screen ad is due after this one.
     */
    public boolean checkAdShowAfterSave() {
        // The counter is kept in shared preferences, so it carries over between sessions.
        int count = BaseSharedPreference.getInt(this, "ad_count_after_save", 0);
        count++;
        // Wraps to 0 when it reaches the threshold, e.g. with a threshold of 3 the calls return
        // false, false, true and then repeat; a threshold of 1 or less makes every call return
        // true.
        if (count >= AppConstants.FULL_SCREEN_AD_SHOW_COUNT_AFTER_SAVE) {
            count = 0;
        }

        BaseSharedPreference.putInt(this, "ad_count_after_save", count);
        if (count == 0) {
            return true;
        }

        return false;
    }

}
