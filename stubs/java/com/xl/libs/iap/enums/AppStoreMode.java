/*
 * Stand-in for the maker's billing library (com.xl.libs.iap, not served here): how the store is
 * used. The stand-in store behaves the same in every mode.
 */
package com.xl.libs.iap.enums;

public enum AppStoreMode {
    LIVE
}
