package com.xl.apps.logo.designer.pixabay;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the image search API: {"total":N,"totalHits":N,"hits":[...]}. Only the fields the
 * search screen reads are mapped.
 */
public class ResponseImage {

    @SerializedName("total")
    private int total;

    @SerializedName("hits")
    private List<RequestImage> images;

    public int getTotal() {
        return total;
    }

    public List<RequestImage> getImages() {
        return images;
    }
}
