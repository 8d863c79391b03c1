/*
 * Stand-in for the maker's billing library (com.xl.libs.iap, not served here): the answer to a
 * purchase: the Play purchase or the Amazon response, whichever store answered.
 */
package com.xl.libs.iap.vo;

import com.amazon.device.iap.model.PurchaseResponse;
import com.xl.libs.iap.play.util.Purchase;

public class PurchaseItem {
    private final String sku;
    private final Purchase googlePlayResult;
    private final PurchaseResponse amazonResult;

    public PurchaseItem(String sku, Purchase googlePlayResult, PurchaseResponse amazonResult) {
        this.sku = sku;
        this.googlePlayResult = googlePlayResult;
        this.amazonResult = amazonResult;
    }

    public String getPurchasedItemSKU() {
        return sku;
    }

    public Purchase getGooglePlayResult() {
        return googlePlayResult;
    }

    public PurchaseResponse getAmazonResult() {
        return amazonResult;
    }
}
