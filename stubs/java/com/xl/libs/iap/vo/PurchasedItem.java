/*
 * Stand-in for the maker's billing library (com.xl.libs.iap, not served here): what the user owns:
 * a Play inventory or the Amazon receipts, whichever store answered.
 */
package com.xl.libs.iap.vo;

import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.xl.libs.iap.play.util.Inventory;
import com.xl.libs.iap.sku.IAPItem;

public class PurchasedItem {
    private final Inventory googleItems;
    private final PurchaseUpdatesResponse amazonItems;

    public PurchasedItem(Inventory googleItems, PurchaseUpdatesResponse amazonItems) {
        this.googleItems = googleItems;
        this.amazonItems = amazonItems;
    }

    public boolean hasPurchased(IAPItem item) {
        if (googleItems != null) {
            return googleItems.getPurchase(item.getSku()) != null;
        }
        if (amazonItems != null) {
            for (Receipt receipt : amazonItems.getReceipts()) {
                if (item.getSku().equals(receipt.getSku())) {
                    return true;
                }
            }
        }
        return false;
    }

    public Inventory getGoogleItems() {
        return googleItems;
    }

    public PurchaseUpdatesResponse getAmazonItems() {
        return amazonItems;
    }
}
