/*
 * Stand-in for the Amazon In-App Purchasing model (com.amazon.device.iap.model, not served here):
 * a purchase receipt. It is cancelled when it has a cancel date.
 */
package com.amazon.device.iap.model;

import java.util.Date;

public class Receipt {
    private final String sku;
    private final ProductType productType;
    private final Date purchaseDate;
    private final Date cancelDate;

    public Receipt(String sku, ProductType productType, Date purchaseDate, Date cancelDate) {
        this.sku = sku;
        this.productType = productType;
        this.purchaseDate = purchaseDate;
        this.cancelDate = cancelDate;
    }

    public String getSku() {
        return sku;
    }

    public ProductType getProductType() {
        return productType;
    }

    public Date getPurchaseDate() {
        return purchaseDate;
    }

    public boolean isCanceled() {
        return cancelDate != null;
    }
}
