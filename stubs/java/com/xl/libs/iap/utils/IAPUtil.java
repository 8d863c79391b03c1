/*
 * Stand-in for the maker's billing library (com.xl.libs.iap, not served here): its helpers.
 */
package com.xl.libs.iap.utils;

import com.xl.libs.iap.play.util.Inventory;

public class IAPUtil {

    /**
     * The library keeps the restored purchases for itself; nothing here reads them back, so the
     * stand-in keeps nothing.
     */
    public static void getPurchasedItemsAndSave(Inventory inventory) {
    }
}
