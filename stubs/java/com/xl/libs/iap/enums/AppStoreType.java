/*
 * Stand-in for the maker's billing library (com.xl.libs.iap, not served here): the store a build
 * sells through.
 */
package com.xl.libs.iap.enums;

public enum AppStoreType {
    PLAY_STORE,
    AMAZON_STORE,
    SAMSUNG_STORE,
    BLACKBERRY_STORE
}
