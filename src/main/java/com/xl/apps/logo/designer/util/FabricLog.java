/*
 * Holds event-name constants and logging entry points whose bodies are all empty, so every call,
 * such as the timeout report in DownloadResourceImages, records nothing.
 */
package com.xl.apps.logo.designer.util;

public class FabricLog {

    public static final String SOCKET_TIME_OUT_EXCEPTION = "TimeOutException";
    public static final String LOG_APP_PIRACY = "AppPiracy";

    public static void logFabricCustomEvent(String eventName) {
    }

    public static void logFabricCustomEvent(double price, String currency, boolean successPurchase, String itemType, String itemId, String customType) {
    }

    public static void logCustomEvent(String name) {
    }

    public static void logCustomEvent(String name, String key, String value) {
    }

}
