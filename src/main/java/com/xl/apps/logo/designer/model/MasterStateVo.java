package com.xl.apps.logo.designer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * masterJsonState.json: the shape packages and whether each has been downloaded.
 */
public class MasterStateVo {

    @SerializedName("data")
    @Expose
    private List<StateData> data = new ArrayList<StateData>();

    /**
     *
     * @return
     * The data
     */
    public List<StateData> getData() {
        return data;
    }
}
