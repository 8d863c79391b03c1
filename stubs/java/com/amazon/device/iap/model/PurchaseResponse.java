/*
 * Stand-in for the Amazon In-App Purchasing model (com.amazon.device.iap.model, not served here):
 * the answer to a purchase, with its receipt.
 */
package com.amazon.device.iap.model;

public class PurchaseResponse {
    private final Receipt receipt;

    public PurchaseResponse(Receipt receipt) {
        this.receipt = receipt;
    }

    public Receipt getReceipt() {
        return receipt;
    }
}
