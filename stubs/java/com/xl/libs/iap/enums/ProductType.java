/*
 * Stand-in for the maker's billing library (com.xl.libs.iap, not served here): kinds of product.
 */
package com.xl.libs.iap.enums;

public enum ProductType {
    ENTITLED,
    SUBSCRIPTION
}
