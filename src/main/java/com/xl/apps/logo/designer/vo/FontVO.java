/*
 * Describes one font file with its path, name, display name, size and color; fonts sort by name.
 */
package com.xl.apps.logo.designer.vo;

import android.graphics.Typeface;

import com.xl.libs.crosspromo.common.util.Logger;

public class FontVO implements Comparable<FontVO> {
    public int size;
    public int color;

    public String path;
    public String name;
    private String displayName;

    private boolean isDisplayName;



    public String getDisplayName() {
        return displayName;
    }

    /**
     * Loads a new Typeface from path on every call; an unreadable file falls back to the default
     * face.
     */
    public Typeface getTypeface() {
        Typeface tf = null;
        try {
            tf = Typeface.createFromFile(path);
        } catch (Exception e) {
            Logger.print(e);
            tf = Typeface.DEFAULT;
        }
        return tf;
    }

    /**
     * Sets the flag to true when categoryName does not contain the font name. A null argument or
     * null name is logged and leaves the flag as it was.
     */
    public void checkToDisplayName(String categoryName) {
        try {
            isDisplayName = !categoryName.contains(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDisplayName() {
        return isDisplayName;
    }

    /**
     * Strips a .ttf or .otf extension and turns hyphens into spaces, so My-Font-Bold.ttf becomes
     * My Font Bold.
     */
    public void setDisplayName(String typefaceName) {
        typefaceName = typefaceName.replace(".otf", "").replace(".OTF", "").replace(".ttf", "").replace(".TTF", "");
        this.displayName = typefaceName.replaceAll("-", " ");
    }

    @Override
    public int compareTo(FontVO another) {
        return this.name.compareTo(another.name);
    }
}
