/*
 * Stand-in for the Amazon In-App Purchasing model (com.amazon.device.iap.model, not served here):
 * kinds of product.
 */
package com.amazon.device.iap.model;

public enum ProductType {
    ENTITLED,
    SUBSCRIPTION
}
