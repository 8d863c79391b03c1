/*
 * Groups string constants for event and category names under the section comments below. Nothing
 * in the class computes or sends anything.
 */
package com.xl.apps.logo.designer.util;

public class GALog {

    /**
     * Shares the IAP/ prefix with the other purchase constants, and alone among them ends in a
     * slash.
     */
    public static final String IAP_FAILURE = "IAP/Failed/";
    // Manage Layers
    public static final String ADDICON = "Add Icon";
    public static final String MANAGE_LAYER = "Manage Layers";
    // Shared Logo
    public static final String SHARE = "Share";
    public static final String STORE = "Store";
    // premium
    public static final String IAP_AD_FREE = "IAP/Ad-Free";
    // Save Logo
    public static final String SAVE = "Save";
    public static final String ADDTEXT = "Add Text";
    // premium
    public static final String IAP_UNLOCK_ALL = "IAP/Unlock All";
    // Create Logo
    public static final String CREATE = "Create";
    // Layers Activity
    public static final String LAYERS = "Layers";
    // premium
    public static final String PREMIUM_ICON = "TapOnPremium";
    // Text Selection
    public static final String FONT_SELCTION = "Font";
    public static final String FONT_FAMILY = "Font Family/";
    // Shapes List
    public static final String SHAPES_LIST = "Icon/";
    // Search Text
    public static final String SEARCH_TXT = "Search/";
    // Launch Application
    public static final String LAUNCH = "Launch";
    // Install Application
    public static final String INSTALL = "Install";

    /**
     * Like IAP_AD_FREE and IAP_UNLOCK_ALL, it starts with IAP/, but it sits outside the labeled
     * sections.
     */
    public static final String IAP_SUBSCRIPTION = "IAP/Subscription";
}
