/*
 * The base SquareColorPicker measures the square and turns each drag into a pick call followed by
 * a listener callback. Here pick turns the touch angle into mHue, and onDraw places the ring and
 * pointer from it. getColor always rebuilds the colour with saturation and brightness at 1.
 */
package com.xl.apps.logo.designer.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;

/**
 * A hue ring: dragging the pointer round the ring picks a fully saturated, fully bright colour.
 * The listener hears every change, from the user or from setColor.
 */
public class ColorPicker extends SquareColorPicker {

    /**
     * Seven stops, with red repeated so the sweep closes without a seam. With null positions
     * SweepGradient spaces them evenly, 60 degrees apart, which matches HSV hue order.
     */
    private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF,
            0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        // 220 is the preferred side in dp.
        super(context, attrs, defStyleAttr, 220);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(16 * mDensity);
    }

    @Override
    public int getColor() {
        return Color.HSVToColor(new float[]{mHue, 1f, 1f});
    }

    /**
     * Moves the pointer to the colour's hue and tells the listener.
     */
    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Saturation and brightness are dropped. For example, dark red 0xFF800000 gives hue 0, and
        // getColor then returns pure red.
        mHue = hsv[0];
        invalidate();
        if (mListener != null) {
            mListener.onColorChanged(getColor());
        }
    }

    private float ringRadius() {
        // The 16 dp inset keeps both the 16 dp stroke (8 dp each side of the radius) and the 12 dp
        // pointer inside the view.
        return Math.min(getWidth(), getHeight()) / 2f - 16 * mDensity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = ringRadius();
        // The shader is rebuilt on each draw because its centre follows the current size.
        mRingPaint.setShader(new SweepGradient(cx, cy, HUES, null));
        canvas.drawCircle(cx, cy, radius, mRingPaint);

        double angle = Math.toRadians(mHue);
        float px = cx + (float) (radius * Math.cos(angle));
        float py = cy + (float) (radius * Math.sin(angle));
        mPointerPaint.setColor(Color.WHITE);
        canvas.drawCircle(px, py, 12 * mDensity, mPointerPaint);
        mPointerPaint.setColor(getColor());
        canvas.drawCircle(px, py, 9 * mDensity, mPointerPaint);
    }

    @Override
    protected void pick(float x, float y) {
        float degrees = (float) Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        // atan2 gives -180..180 in screen coordinates with y pointing down. Adding 360 and taking
        // the remainder maps a touch straight above the centre, -90, to hue 270. This matches both
        // the sweep and the cos/sin placement in onDraw.
        mHue = (degrees + 360f) % 360f;
    }
}
