/*
 * Stand-in for the maker's cross-promotion library's store enum (com.xl.libs.crosspromo, not in
 * this repository): the stores the app is built for, with the same labels as
 * com.xl.libs.ads.enums.Platform.
 */
package com.xl.libs.crosspromo.common;

public enum Platform {
    GOOGLE_PLAY("GooglePlay"),
    AMAZON("Amazon"),
    SAMSUNG("Samsung"),
    BLACKBERRY("RIM");

    private String _platform;

    private Platform(String platform) {
        this._platform = platform;
    }

    /** The store label, shown to the user (e.g. in the piracy message). */
    public String getPlatform() {
        return this._platform;
    }
}
