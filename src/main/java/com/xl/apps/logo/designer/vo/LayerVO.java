/*
 * Describes one layer: its type, id, image resource or shape bitmap, selection and lock flags, and
 * a name stored with hyphens turned into spaces.
 */
package com.xl.apps.logo.designer.vo;

import android.graphics.Bitmap;

import com.xl.apps.logo.designer.enums.LayerType;

public class LayerVO {
    public LayerType layerType;
    public int id;
    public int imgResouceId;
    public Bitmap shapeBitmap;
    public boolean isSelected;
    public boolean isLocked;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name.replaceAll("-", " ");
    }
}
