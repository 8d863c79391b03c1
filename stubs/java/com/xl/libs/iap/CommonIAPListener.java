/*
 * Stand-in for the maker's billing library (com.xl.libs.iap, not served here): the callbacks
 * IAPManager makes, on the main thread.
 */
package com.xl.libs.iap;

import com.amazon.device.iap.model.UserDataResponse;
import com.xl.libs.iap.enums.Operation;
import com.xl.libs.iap.enums.ProductType;
import com.xl.libs.iap.enums.Response;
import com.xl.libs.iap.play.util.IabResult;
import com.xl.libs.iap.vo.AvailableItem;
import com.xl.libs.iap.vo.PurchaseItem;
import com.xl.libs.iap.vo.PurchasedItem;

public interface CommonIAPListener {

    void OnIabSetupFinished(IabResult iabResult);

    void onError(Operation operation, Response response, String errorResponse);

    void onPurchaseCanceled(String itemName);

    void onPurchaseSuccess(Response response, ProductType productType, PurchaseItem purchaseItem);

    void onUserDataResponse(UserDataResponse response);

    void onIAPListPresent(Response response, AvailableItem availableItems);

    void onPurchsedListPresent(Response response, PurchasedItem purchasedItems);
}
