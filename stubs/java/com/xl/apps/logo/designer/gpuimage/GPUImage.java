/*
 * Stand-in for the repackaged GPUImage library's GPUImage (OpenGL does not render under
 * Robolectric): the picture and the filter of a GPUImageView, with the filter applied in Java.
 */
package com.xl.apps.logo.designer.gpuimage;

import android.graphics.Bitmap;

public class GPUImage {

    private Bitmap mBitmap;
    private GPUImageFilter mFilter;

    public void setImage(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.mFilter = filter;
    }

    /** Drops the picture; setImage gives a new one. */
    public void deleteImage() {
        this.mBitmap = null;
    }

    /** The picture with the current filter applied, or null when there is no picture. */
    public Bitmap getBitmapWithFilterApplied() {
        if (mBitmap == null) {
            return null;
        }
        return mFilter == null ? mBitmap : mFilter.apply(mBitmap);
    }
}
