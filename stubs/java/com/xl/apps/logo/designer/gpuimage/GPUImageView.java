/*
 * Stand-in for the repackaged GPUImage library's GPUImageView (jp.co.cyberagent.android:gpuimage
 * draws with OpenGL, which Robolectric does not render): a plain FrameLayout holding an ImageView
 * that shows the picture with the filter applied in Java on each requestRender.
 */
package com.xl.apps.logo.designer.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GPUImageView extends FrameLayout {

    private final GPUImage mGPUImage = new GPUImage();
    private final ImageView mImageView;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public GPUImage getGPUImage() {
        return mGPUImage;
    }

    public void setImage(Bitmap bitmap) {
        mGPUImage.setImage(bitmap);
        requestRender();
    }

    public void setFilter(GPUImageFilter filter) {
        mGPUImage.setFilter(filter);
        requestRender();
    }

    /** Shows the picture again with the filter's current settings. */
    public void requestRender() {
        mImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
    }

    /** The picture as shown: the filtered bitmap, or null when there is no picture. */
    public Bitmap capture() {
        return mGPUImage.getBitmapWithFilterApplied();
    }
}
