/*
 * Maps each distribution store to a text label and back, falling back to GOOGLE_PLAY for a label
 * it does not know.
 */
package com.xl.libs.ads.enums;

public enum Platform {
    GOOGLE_PLAY("GooglePlay"),
    AMAZON("Amazon"),
    SAMSUNG("Samsung"),
    BLACKBERRY("RIM");
    
    private String _platform;

    private Platform(String label) {
        this._platform = label;
    }

    public String getPlatform() {
        return this._platform;
    }

    public static Platform getFromString(String label) {
        for (Platform platform : values()) {
            // label must not be null; matching is exact and case sensitive.
            if (label.equals(platform._platform)) {
                return platform;
            }
        }
        return GOOGLE_PLAY;
    }
}
