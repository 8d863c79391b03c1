/*
 * Stand-in for the maker's billing library (com.xl.libs.iap, not served here): the result of a
 * Play billing request. Response 0 is success.
 */
package com.xl.libs.iap.play.util;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
