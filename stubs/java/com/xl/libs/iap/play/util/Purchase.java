/*
 * Stand-in for the maker's billing library (com.xl.libs.iap, not served here): a Play purchase.
 * Purchase state 0 is purchased.
 */
package com.xl.libs.iap.play.util;

public class Purchase {
    private final String sku;
    private final String orderId;
    private final int purchaseState;

    public Purchase(String sku, String orderId, int purchaseState) {
        this.sku = sku;
        this.orderId = orderId;
        this.purchaseState = purchaseState;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
