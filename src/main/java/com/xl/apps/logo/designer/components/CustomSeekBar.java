/*
 * The value is a double in mValue, always clamped to [mAbsoluteMin, mAbsoluteMax]. valueToX and
 * xToValue convert between values and pixels along a track inset by the thumb radius, and both
 * drawing and touch go through them. A drag reports start tracking, then a value change for the
 * down and for each move, then stop tracking on up or cancel. Set the range before the progress:
 * otherwise setProgress(-50) under the default 0..100 becomes 0, and widening the range later
 * keeps 0.
 */
package com.xl.apps.logo.designer.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar over any range of doubles, negative values included (arc, wave, hue, brightness).
 * The highlighted part of the track runs from zero (or the range start when zero is outside the
 * range) to the thumb. Listeners hear only about the user's touches, not about setProgress.
 */
public class CustomSeekBar extends View {

    public interface OnSeekBarChangeListener {
        void onSeekBarValueChange(CustomSeekBar seekBar, double value);

        void onSeekBarStartTracking(CustomSeekBar seekBar, double value);

        void onSeekBarStopTracking(CustomSeekBar seekBar, double value);
    }

    private static final int ACTIVE_COLOR = 0xFF0CCFBF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    /**
     * The range is 0..100 until setAbsoluteMinMaxValue is called.
     */
    private double mAbsoluteMin = 0;
    private double mAbsoluteMax = 100;
    private double mValue;
    private OnSeekBarChangeListener mListener;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    /**
     * Sets the range; the current value is kept, moved inside the new range when needed.
     */
    public void setAbsoluteMinMaxValue(double min, double max) {
        mAbsoluteMin = min;
        mAbsoluteMax = max;
        // For example, a value of 150 becomes 100 under a new range of 0..100.
        mValue = clamp(mValue);
        invalidate();
    }

    public void setProgress(double value) {
        // No listener is called here.
        mValue = clamp(value);
        invalidate();
    }

    /**
     * Where the value lies in the range, from 0 to 100: in -100..100, 0 gives 50.
     */
    public double getPercentageValue(double value) {
        // In -100..100, -50 gives 25. Max has to differ from min: with equal bounds the division
        // yields NaN or infinity.
        return (value - mAbsoluteMin) * 100d / (mAbsoluteMax - mAbsoluteMin);
    }

    private double clamp(double value) {
        return Math.max(mAbsoluteMin, Math.min(mAbsoluteMax, value));
    }

    private float thumbRadius() {
        return 10 * mDensity;
    }

    private float valueToX(double value) {
        // Both ends are inset by the thumb radius so the thumb circle is not clipped at min or
        // max.
        float start = getPaddingLeft() + thumbRadius();
        float width = getWidth() - getPaddingRight() - thumbRadius() - start;
        // For example, with start 20 and 200 px of track, value 0 in -100..100 gives 50 percent,
        // so x is 120.
        return start + (float) (getPercentageValue(value) / 100d) * width;
    }

    private double xToValue(float x) {
        float start = getPaddingLeft() + thumbRadius();
        float width = getWidth() - getPaddingRight() - thumbRadius() - start;
        // The zero-width check covers calls before layout. Touches past either end give ratios
        // outside 0..1, which clamp then pulls back into the range.
        double ratio = width <= 0 ? 0 : (x - start) / width;
        return clamp(mAbsoluteMin + ratio * (mAbsoluteMax - mAbsoluteMin));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is the thumb diameter plus padding and 8 dp. The width takes what the
        // parent offers.
        int height = (int) (thumbRadius() * 2 + getPaddingTop() + getPaddingBottom() + 8 * mDensity);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float left = valueToX(mAbsoluteMin);
        float right = valueToX(mAbsoluteMax);
        float thumbX = valueToX(mValue);
        // clamp(0) gives the range end nearest zero. Range 10..50 yields 10, and -50..-10 yields
        // -10.
        float zeroX = valueToX(clamp(0));

        mPaint.setStrokeWidth(3 * mDensity);
        mPaint.setColor(Color.GRAY);
        canvas.drawLine(left, centerY, right, centerY, mPaint);
        mPaint.setColor(ACTIVE_COLOR);
        // min and max let the same call draw the highlight when the thumb lies left of zero.
        canvas.drawLine(Math.min(zeroX, thumbX), centerY, Math.max(zeroX, thumbX), centerY, mPaint);
        canvas.drawCircle(thumbX, centerY, thumbRadius(), mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(thumbX, centerY, thumbRadius() / 2f, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false lets touches on a disabled bar pass to other views.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // This keeps a scrolling parent from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Start tracking hears the value before the touch, so it can be undone.
                if (mListener != null) {
                    mListener.onSeekBarStartTracking(this, mValue);
                }
                // The thumb jumps to where the finger lands; the drag need not start on the thumb.
                mValue = xToValue(event.getX());
                if (mListener != null) {
                    mListener.onSeekBarValueChange(this, mValue);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                mValue = xToValue(event.getX());
                if (mListener != null) {
                    mListener.onSeekBarValueChange(this, mValue);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    // Hands touch interception back to the parent once the drag ends.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (mListener != null) {
                    // A cancel also reports stop, carrying the last dragged value.
                    mListener.onSeekBarStopTracking(this, mValue);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
