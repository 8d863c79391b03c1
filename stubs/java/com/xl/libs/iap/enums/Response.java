/*
 * Stand-in for the maker's billing library (com.xl.libs.iap, not served here): the store's answer
 * to a request.
 */
package com.xl.libs.iap.enums;

public enum Response {
    SUCCESSFUL,
    SUCCESSFUL_WITH_UNAVAILABLE_SKUS,
    ALREADY_PURCHASED,
    INVALID_SKU,
    FAILED
}
