/*
 * Sets a horizontal linear shader on the text paint so the glyphs blend from one fixed colour at
 * the left edge to another at the right. The shader is rebuilt in onLayout because its end point
 * is the view's current width.
 */
package com.xl.apps.logo.designer.components;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose letters are painted with a left-to-right colour gradient.
 */
public class GradientTextView extends AppCompatTextView {

    private static final int START_COLOR = 0xFF0CCFBF;
    private static final int END_COLOR = 0xFF2F80ED;

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // An unchanged layout keeps the shader already on the paint, which was sized for the same
        // width.
        if (changed) {
            // CLAMP holds the end colours outside 0..width; on a 200-pixel-wide view, x = 100 gets
            // the halfway blend.
            getPaint().setShader(new LinearGradient(0, 0, getWidth(), 0,
                    START_COLOR, END_COLOR, Shader.TileMode.CLAMP));
        }
    }
}
