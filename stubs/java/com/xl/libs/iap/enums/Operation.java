/*
 * Stand-in for the maker's billing library (com.xl.libs.iap, not served here): the request an
 * error answers.
 */
package com.xl.libs.iap.enums;

public enum Operation {
    GET_AVAILABLE_ITEM,
    PURCHASE,
    GET_PURCHASED_ITEM
}
