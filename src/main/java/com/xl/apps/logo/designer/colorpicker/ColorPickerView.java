package com.xl.apps.logo.designer.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * A saturation/value diamond for one hue: a square turned 45 degrees whose saturation grows from
 * the left corner to the right and whose brightness falls from the top corner to the bottom.
 */
public class ColorPickerView extends SquareColorPicker {

    private static final float ROTATION = 45f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mSaturation = 1f;
    private float mValue = 1f;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 140);
        mMarkerPaint.setStyle(Paint.Style.STROKE);
        mMarkerPaint.setStrokeWidth(2 * mDensity);
    }

    public void setColor(int color) {
        setColor(color, false);
    }

    /**
     * Shows the colour's hue, saturation and brightness; callback tells the listener as well.
     */
    public void setColor(int color, boolean callback) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        mHue = hsv[0];
        mSaturation = hsv[1];
        mValue = hsv[2];
        invalidate();
        if (callback && mListener != null) {
            mListener.onColorChanged(getColor());
        }
    }

    @Override
    public int getColor() {
        return Color.HSVToColor(new float[]{mHue, mSaturation, mValue});
    }

    /** Side of the square, which fits the view once turned. */
    private float side() {
        return (Math.min(getWidth(), getHeight()) - 8 * mDensity) / (float) Math.sqrt(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float side = side();
        float left = cx - side / 2f;
        float top = cy - side / 2f;

        Shader value = new LinearGradient(0, top, 0, top + side, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        Shader saturation = new LinearGradient(left, 0, left + side, 0, Color.WHITE,
                Color.HSVToColor(new float[]{mHue, 1f, 1f}), Shader.TileMode.CLAMP);
        mPaint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));

        canvas.save();
        canvas.rotate(ROTATION, cx, cy);
        canvas.drawRect(left, top, left + side, top + side, mPaint);
        mMarkerPaint.setColor(mValue > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(left + mSaturation * side, top + (1f - mValue) * side, 6 * mDensity, mMarkerPaint);
        canvas.restore();
    }

    @Override
    protected void pick(float x, float y) {
        // Turns the touch back by the square's rotation to read it in square coordinates.
        double angle = Math.toRadians(-ROTATION);
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        float sx = (float) (dx * Math.cos(angle) - dy * Math.sin(angle));
        float sy = (float) (dx * Math.sin(angle) + dy * Math.cos(angle));
        float side = side();
        mSaturation = clamp(sx / side + 0.5f);
        mValue = clamp(0.5f - sy / side);
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
