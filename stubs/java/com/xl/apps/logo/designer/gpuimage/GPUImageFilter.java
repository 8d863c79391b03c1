/*
 * Stand-in for the repackaged GPUImage library's GPUImageFilter (OpenGL does not render under
 * Robolectric): holds a blur amount and a brightness and applies them in plain Java, cheaply.
 * Blur is a down- and up-scale of the picture; brightness adds to each colour channel.
 */
package com.xl.apps.logo.designer.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class GPUImageFilter {

    private final FilterType mType;
    /** 0 (none) to 1 (strongest). */
    private float mBlur;
    /** -1 (black) to 1 (white); 0 leaves the picture as it is. */
    private float mBrightness;

    public GPUImageFilter(FilterType type) {
        this.mType = type;
    }

    public FilterType getType() {
        return mType;
    }

    public void setBlur(float blur) {
        this.mBlur = blur;
    }

    public void setBrightness(float brightness) {
        this.mBrightness = brightness;
    }

    /** source with this filter applied: a new bitmap, or source itself when there is nothing to do. */
    public Bitmap apply(Bitmap source) {
        Bitmap result = source;
        if (mBlur > 0) {
            // Shrinking by up to 1/16 and scaling back with filtering smooths the detail away.
            float factor = 1f + mBlur * 15f;
            int w = Math.max(1, (int) (source.getWidth() / factor));
            int h = Math.max(1, (int) (source.getHeight() / factor));
            Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
            result = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        }
        if (mBrightness != 0) {
            Bitmap out = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
            float add = mBrightness * 255f;
            ColorMatrix matrix = new ColorMatrix(new float[]{
                    1, 0, 0, 0, add,
                    0, 1, 0, 0, add,
                    0, 0, 1, 0, add,
                    0, 0, 0, 1, 0});
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            new Canvas(out).drawBitmap(result, 0, 0, paint);
            result = out;
        }
        return result;
    }
}
