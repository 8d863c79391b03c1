package com.xl.apps.logo.designer.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A coloured sheet that grows out of a floating action button as a widening circle
 * (expandFab) and shrinks back into it (contractFab). The sheet stays hidden until expanded.
 */
public class SheetLayout extends FrameLayout {

    public interface OnFabAnimationEndListener {
        void onFabAnimationEnd();
    }

    private static final int ANIMATION_DURATION = 300;

    private final Path mClipPath = new Path();
    private FloatingActionButton mFab;
    private OnFabAnimationEndListener mListener;
    /** Radius of the visible circle; negative while no reveal is running. */
    private float mRevealRadius = -1;
    private float mCenterX, mCenterY;

    public SheetLayout(Context context) {
        this(context, null);
    }

    public SheetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(INVISIBLE);
    }

    public void setFab(FloatingActionButton fab) {
        mFab = fab;
    }

    public void setColor(int color) {
        setBackgroundColor(color);
    }

    public void setFabAnimationEndListener(OnFabAnimationEndListener listener) {
        mListener = listener;
    }

    /**
     * Hides the button and reveals the sheet from its centre; the listener hears when the sheet
     * covers the whole layout.
     */
    public void expandFab() {
        float fabRadius = findFabCenter();
        setVisibility(VISIBLE);
        mFab.setVisibility(INVISIBLE);
        animateReveal(fabRadius, farthestCorner(), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null) {
                    mListener.onFabAnimationEnd();
                }
            }
        });
    }

    /**
     * Shrinks the sheet back into the button, then hides it and shows the button again.
     */
    public void contractFab() {
        float fabRadius = findFabCenter();
        animateReveal(farthestCorner(), fabRadius, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(INVISIBLE);
                mFab.setVisibility(VISIBLE);
            }
        });
    }

    /** Finds the button's centre in this layout's coordinates and returns its radius. */
    private float findFabCenter() {
        int[] fabLocation = new int[2];
        int[] sheetLocation = new int[2];
        mFab.getLocationInWindow(fabLocation);
        getLocationInWindow(sheetLocation);
        mCenterX = fabLocation[0] - sheetLocation[0] + mFab.getWidth() / 2f;
        mCenterY = fabLocation[1] - sheetLocation[1] + mFab.getHeight() / 2f;
        return Math.min(mFab.getWidth(), mFab.getHeight()) / 2f;
    }

    private float farthestCorner() {
        float dx = Math.max(mCenterX, getWidth() - mCenterX);
        float dy = Math.max(mCenterY, getHeight() - mCenterY);
        return (float) Math.hypot(dx, dy);
    }

    private void animateReveal(float fromRadius, float toRadius, AnimatorListenerAdapter endListener) {
        ValueAnimator animator = ValueAnimator.ofFloat(fromRadius, toRadius);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRevealRadius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mRevealRadius = -1;
                invalidate();
            }
        });
        animator.addListener(endListener);
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mRevealRadius < 0) {
            super.draw(canvas);
            return;
        }
        // Background and children are drawn only inside the growing or shrinking circle.
        mClipPath.reset();
        mClipPath.addCircle(mCenterX, mCenterY, mRevealRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClipPath);
        super.draw(canvas);
        canvas.restore();
    }
}
