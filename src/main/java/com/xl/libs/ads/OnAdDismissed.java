package com.xl.libs.ads;

/**
 * Told when an interstitial shown on request has been closed.
 */
public interface OnAdDismissed {
    void onClosed();
}
