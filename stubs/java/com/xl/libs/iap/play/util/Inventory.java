/*
 * Stand-in for the maker's billing library (com.xl.libs.iap, not served here): the Play purchases
 * the store reports as owned.
 */
package com.xl.libs.iap.play.util;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    private final List<Purchase> purchases;

    public Inventory(List<Purchase> purchases) {
        this.purchases = new ArrayList<>(purchases);
    }

    /**
     * The owned purchase of this SKU, or null.
     */
    public Purchase getPurchase(String sku) {
        for (Purchase purchase : purchases) {
            if (purchase.getSku().equals(sku)) {
                return purchase;
            }
        }
        return null;
    }
}
