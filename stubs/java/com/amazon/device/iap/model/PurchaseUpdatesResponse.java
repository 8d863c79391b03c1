/*
 * Stand-in for the Amazon In-App Purchasing model (com.amazon.device.iap.model, not served here):
 * the user's receipts.
 */
package com.amazon.device.iap.model;

import java.util.ArrayList;
import java.util.List;

public class PurchaseUpdatesResponse {
    private final List<Receipt> receipts;

    public PurchaseUpdatesResponse(List<Receipt> receipts) {
        this.receipts = new ArrayList<>(receipts);
    }

    public List<Receipt> getReceipts() {
        return receipts;
    }
}
