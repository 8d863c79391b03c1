/*
 * Draws a round progress indicator. setProgress clamps the value and calls invalidate. Each onDraw
 * pass rebuilds the oval from the view's current size and padding. It then paints the faint full
 * ring first and the white arc over it, so the arc always covers the ring beneath it.
 */
package com.xl.apps.logo.designer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring showing progress from 0 to 100: a faint full ring with the done part drawn over it
 * clockwise from the top.
 */
public class DonutProgress extends View {

    /**
     * Full scale of the ring: the sweep is 360 * progress / MAX degrees, so a progress of 25 gives
     * 90 degrees.
     */
    private static final int MAX = 100;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by every onDraw call, so drawing allocates nothing.
     */
    private final RectF bounds = new RectF();
    private int progress;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 3 dp turned into pixels (6 px at density 2). Both paints share this width, so the arc
        // lies exactly on the ring.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.argb(64, 255, 255, 255));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.WHITE);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        // For example, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so the oval is inset by half the stroke. Otherwise the
        // outer half of the ring would be clipped at the view's edges.
        float half = progressPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(bounds, ringPaint);
        // -90 starts the arc at the top, since 0 degrees points right. A positive sweep runs
        // clockwise, and false draws an arc rather than a wedge. The 360f keeps the maths in
        // float, so progress 1 gives 3.6 degrees instead of 0.
        canvas.drawArc(bounds, -90, 360f * progress / MAX, false, progressPaint);
    }
}
