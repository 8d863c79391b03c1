/*
 * Stand-in for the Amazon In-App Purchasing model (com.amazon.device.iap.model, not served here):
 * the answer about the signed-in store user. Nothing in the app reads it.
 */
package com.amazon.device.iap.model;

public class UserDataResponse {
}
