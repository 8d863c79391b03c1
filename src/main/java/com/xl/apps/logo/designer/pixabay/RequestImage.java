package com.xl.apps.logo.designer.pixabay;

import com.google.gson.annotations.SerializedName;

/**
 * One search hit of the image API, mapped by Gson from an entry of "hits".
 */
public class RequestImage {

    @SerializedName("id")
    private int id;

    /**
     * Small thumbnail shown in the result grid.
     */
    @SerializedName("previewURL")
    private String previewURL;

    /**
     * Larger picture downloaded when a hit is chosen.
     */
    @SerializedName("webformatURL")
    private String webformatURL;

    public int getId() {
        return id;
    }

    public String getPreviewURL() {
        return previewURL;
    }

    public String getWebformatURL() {
        return webformatURL;
    }
}
