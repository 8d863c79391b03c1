package com.xl.apps.logo.designer.colorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base of the square pickers (the hue ring and the saturation/value diamond): at most a square of
 * the given size, a listener, and a drag that picks a colour while the parent may not scroll.
 */
public abstract class SquareColorPicker extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    protected final float mDensity;
    private final int mSize;
    /** Hue in degrees; the ring shows it clockwise from three o'clock. */
    protected float mHue;
    protected OnColorChangedListener mListener;

    SquareColorPicker(Context context, AttributeSet attrs, int defStyleAttr, int sizeDp) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mSize = (int) (sizeDp * mDensity);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    public abstract int getColor();

    /** Moves the pointer to the touch at (x, y). */
    protected abstract void pick(float x, float y);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(mSize, widthMeasureSpec);
        int height = resolveSize(mSize, heightMeasureSpec);
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                pick(event.getX(), event.getY());
                invalidate();
                if (mListener != null) {
                    mListener.onColorChanged(getColor());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return super.onTouchEvent(event);
    }
}
