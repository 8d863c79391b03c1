/*
 * Names and default values of the query parameters sent to the Pixabay api endpoint, kept in name
 * and value pairs. BASE_URL can be overridden through the pixabay.base.url system property and
 * otherwise uses the built-in default.
 */
package com.xl.apps.logo.designer.pixabay;

public class PixabayConstants {

    public static final String BASE_URL = System.getProperty("pixabay.base.url", "https://pixabay.com/");
    public static final String KEY = "key";
    public static final String KEY_VALUE = "YOUR_PIXABAY_API_KEY";
    public static final String QUERY = "q";
    public static final String IMAGE_TYPE = "image_type";
    public static final String IMAGE_TYPE_VALUE = "photo";
    public static final String ORIENTATION = "orientation";
    public static final String ORIENTATION_VALUE = "all";
    public static final String PREVIEW_WIDTH = "previewWidth";
    public static final String PREVIEW_WIDTH_VALUE = "150";
    public static final String PREVIEW_HEIGHT = "previewHeight";
    public static final String PREVIEW_HEIGHT_VALUE = "150";
    public static final String PAGES = "page";
    public static final String PAGES_VALUE = "1";
    public static final String PER_PAGE = "per_page";
    public static final String PER_PAGE_VALUE = "20";
    public static final int PAGE_VALUE = 14;

}
