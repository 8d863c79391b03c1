/*
 * Stand-in for the maker's billing library (com.xl.libs.iap, not served here): a store that
 * answers unpaid. Setup succeeds, the product list comes back with prices, nothing is owned (a
 * restore finds nothing) and a purchase fails as on a device without billing. What the store
 * reports as owned is the public list below, empty unless code among the tests fills it. Every
 * answer comes later on the main thread, as a store's would.
 */
package com.xl.libs.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.xl.libs.iap.enums.AppStoreMode;
import com.xl.libs.iap.enums.AppStoreType;
import com.xl.libs.iap.enums.Operation;
import com.xl.libs.iap.enums.Response;
import com.xl.libs.iap.play.util.IabResult;
import com.xl.libs.iap.play.util.Inventory;
import com.xl.libs.iap.play.util.Purchase;
import com.xl.libs.iap.sku.IAPItem;
import com.xl.libs.iap.vo.AvailableItem;
import com.xl.libs.iap.vo.PurchaseItem;
import com.xl.libs.iap.vo.PurchasedItem;

import java.util.ArrayList;

public class IAPManager {

    /** Play purchases the store reports as owned. */
    public static final ArrayList<Purchase> ownedPurchases = new ArrayList<>();

    private static IAPManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AppStoreType storeType = AppStoreType.PLAY_STORE;
    private CommonIAPListener listener;
    private String requestedSKU;

    public static synchronized IAPManager getInstance() {
        if (instance == null) {
            instance = new IAPManager();
        }
        return instance;
    }

    /**
     * Connects to the store; the listener replaces any earlier one. Amazon answers with the user
     * data, the other stores with the setup result.
     */
    public void initStore(Activity activity, AppStoreType storeType, String publicKey, AppStoreMode mode, final CommonIAPListener listener) {
        this.storeType = storeType;
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (IAPManager.this.storeType == AppStoreType.AMAZON_STORE) {
                    listener.onUserDataResponse(new UserDataResponse());
                } else {
                    listener.OnIabSetupFinished(new IabResult(0, "Setup successful."));
                }
            }
        });
    }

    public void setDebugMode(boolean debugMode) {
    }

    /**
     * The SKU of the last purchase asked for.
     */
    public String getRequestedSKU() {
        return requestedSKU;
    }

    public void getAvailableItems(final ArrayList<IAPItem> items) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onIAPListPresent(Response.SUCCESSFUL, new AvailableItem());
                }
            }
        });
    }

    public void getPurchasedItems() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                PurchasedItem owned = storeType == AppStoreType.AMAZON_STORE
                        ? new PurchasedItem(null, new PurchaseUpdatesResponse(new ArrayList<Receipt>()))
                        : new PurchasedItem(new Inventory(ownedPurchases), null);
                listener.onPurchsedListPresent(Response.SUCCESSFUL, owned);
            }
        });
    }

    /**
     * An item already owned is answered ALREADY_PURCHASED; anything else fails, as billing is not
     * available.
     */
    public void purchase(final IAPItem item, String groupId) {
        requestedSKU = item.getSku();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                PurchaseItem owned = findOwned(item.getSku());
                if (owned != null) {
                    listener.onPurchaseSuccess(Response.ALREADY_PURCHASED, item.getProductType(), owned);
                } else {
                    listener.onError(Operation.PURCHASE, Response.FAILED, "Billing unavailable");
                }
            }
        });
    }

    /**
     * No store screen is ever opened, so no result is the store's.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private PurchaseItem findOwned(String sku) {
        if (storeType == AppStoreType.AMAZON_STORE) {
            return null;
        }
        Purchase purchase = new Inventory(ownedPurchases).getPurchase(sku);
        return purchase == null ? null : new PurchaseItem(sku, purchase, null);
    }
}
