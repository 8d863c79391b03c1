/*
 * The padded width is split into equal swatches, one per COLORS entry. onDraw paints them,
 * positionAt maps a touch x back to an index, and onTouchEvent reports that index when the finger
 * lifts. mSelectedIndex is the only state shared by drawing, touch and setSelectedColor. -1 means
 * no swatch is raised, and index 0 is never selected.
 */
package com.xl.apps.logo.designer.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A strip of colour swatches. Position 0 is drawn as a rainbow and stands for "more colours": the
 * listener hears it like any other swatch, and the caller opens the full picker. Tapping any other
 * swatch selects it (drawn full height, the others inset) and reports its colour.
 */
public class LineColorPicker extends View {

    /**
     * 21 entries. Entry 0 sits under the rainbow swatch, so TRANSPARENT is the colour the listener
     * receives when that swatch is tapped.
     */
    private static final int[] COLORS = {Color.TRANSPARENT,
            0xFFFFFFFF, 0xFF9E9E9E, 0xFF000000, 0xFF795548, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0,
            0xFF673AB7, 0xFF3F51B5, 0xFF118FFF, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50,
            0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722};

    private static final int[] RAINBOW = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF,
            0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    /**
     * -1 draws every swatch inset.
     */
    private int mSelectedIndex = -1;
    private OnColorChangedListener mListener;

    public LineColorPicker(Context context) {
        this(context, null);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    /**
     * Selects the swatch of that colour, or none when the strip lacks it. The listener is not told.
     */
    public void setSelectedColor(int color) {
        mSelectedIndex = -1;
        // The search starts at 1, so a transparent colour leaves nothing selected instead of
        // raising the rainbow swatch.
        for (int i = 1; i < COLORS.length; i++) {
            if (COLORS[i] == color) {
                mSelectedIndex = i;
                break;
            }
        }
        invalidate();
    }

    private float swatchWidth() {
        // For example, 420 px with no padding gives 20 px per swatch. Keeping the result a float
        // makes the last swatch end flush with the right edge.
        return (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / COLORS.length;
    }

    private int positionAt(float x) {
        float width = swatchWidth();
        // The zero-width check covers calls before layout. The clamp sends touches in the padding
        // or past the ends to the nearest swatch. With 20 px swatches, x = -5 truncates to 0, and
        // x = 430 gives 21, which is clamped to 20.
        int position = width <= 0 ? 0 : (int) ((x - getPaddingLeft()) / width);
        return Math.max(0, Math.min(COLORS.length - 1, position));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is 40 dp plus padding. The width takes whatever the parent offers.
        int height = (int) (40 * mDensity) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = swatchWidth();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        // Unselected swatches lose a sixth of the height at the top and again at the bottom, so
        // the selected one stands out by that much on each side.
        float inset = (bottom - top) / 6f;
        for (int i = 0; i < COLORS.length; i++) {
            float left = getPaddingLeft() + i * width;
            if (i == 0) {
                // The gradient spans only the first swatch's width, so the whole rainbow fits
                // inside it.
                mPaint.setShader(new LinearGradient(left, 0, left + width, 0, RAINBOW, null, Shader.TileMode.CLAMP));
            } else {
                // The shader has to be cleared here, or the rainbow gradient would paint over the
                // solid colours.
                mPaint.setShader(null);
                mPaint.setColor(COLORS[i]);
            }
            float t = i == mSelectedIndex ? top : top + inset;
            float b = i == mSelectedIndex ? bottom : bottom - inset;
            canvas.drawRect(left, t, left + width, b, mPaint);
        }
        mPaint.setShader(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down is what lets the view receive the matching up.
                return true;
            case MotionEvent.ACTION_UP:
                int position = positionAt(event.getX());
                // Tapping the rainbow leaves the previous selection drawn.
                if (position != 0) {
                    mSelectedIndex = position;
                    invalidate();
                }
                if (mListener != null) {
                    // The position lets the caller tell the rainbow swatch (0) apart from a real
                    // colour.
                    mListener.onColorChanged(COLORS[position], position);
                }
                // performClick fires any OnClickListener and the click's accessibility event.
                performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
