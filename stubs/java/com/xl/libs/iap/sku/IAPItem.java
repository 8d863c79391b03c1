/*
 * Stand-in for the maker's billing library (com.xl.libs.iap, not served here): a product the app
 * sells, with the title, description and price shown in the store list. Two items, or an item and
 * a SKU string, are equal when their SKUs are.
 */
package com.xl.libs.iap.sku;

import com.xl.libs.iap.enums.ProductType;

public class IAPItem {
    public String title;
    public String description;
    public String price;
    public int resId;

    private final String sku;
    private final ProductType productType;

    public IAPItem(String sku, ProductType productType, int resId) {
        this.sku = sku;
        this.productType = productType;
        this.resId = resId;
    }

    public String getSku() {
        return sku;
    }

    public ProductType getProductType() {
        return productType;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof IAPItem) {
            return sku.equals(((IAPItem) o).sku);
        }
        if (o instanceof String) {
            return sku.equals(o);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return sku.hashCode();
    }
}
