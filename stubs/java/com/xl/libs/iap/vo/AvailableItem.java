/*
 * Stand-in for the maker's billing library (com.xl.libs.iap, not served here): the store's product
 * list. The stand-in store lists every SKU it is asked about.
 */
package com.xl.libs.iap.vo;

import com.xl.libs.iap.sku.IAPItem;

import java.util.ArrayList;

public class AvailableItem {

    // The price the stand-in store lists for an item that has none of its own.
    private static final String LISTED_PRICE = "$0.99";

    public ArrayList<IAPItem> getPlayStoreItems(ArrayList<IAPItem> items, boolean updateDetails) {
        return list(items, updateDetails);
    }

    public ArrayList<IAPItem> getAmazonItems(ArrayList<IAPItem> items, boolean updateDetails) {
        return list(items, updateDetails);
    }

    /**
     * The listed items; with updateDetails, each gets the store's title and price where it has
     * none.
     */
    private ArrayList<IAPItem> list(ArrayList<IAPItem> items, boolean updateDetails) {
        ArrayList<IAPItem> listed = new ArrayList<>();
        for (IAPItem item : items) {
            if (updateDetails) {
                if (item.title == null) {
                    item.title = item.getSku();
                }
                if (item.price == null) {
                    item.price = LISTED_PRICE;
                }
            }
            listed.add(item);
        }
        return listed;
    }
}
