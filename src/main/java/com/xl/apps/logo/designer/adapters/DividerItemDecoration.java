/*
 * Spaces and draws dividers for a RecyclerView. getItemOffsets reserves room after each child by
 * the drawable's intrinsic size, and onDraw paints the drawable into that room. Both use the same
 * last-item test and orientation check, so a change to one must be matched in the other, or
 * dividers will overlap items or leave empty gaps.
 */
package com.xl.apps.logo.designer.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a drawable between the items of a list: a vertical bar after each item of a horizontal
 * list (orientation 0, LinearLayoutManager.HORIZONTAL), a horizontal bar below each item
 * otherwise. The last item gets none.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mOrientation;

    public DividerItemDecoration(Context context, int drawableResId, int orientation) {
        mDivider = ContextCompat.getDrawable(context, drawableResId);
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // state.getItemCount() is the item count at layout time, so only the final adapter item
        // gets no trailing space; with zero items, an unbound view's NO_POSITION (-1) also
        // matches.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.setEmpty();
        } else if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // Only the right edge is offset: a 2px-wide drawable gives the rect (0, 0, 2, 0), a
            // 2px gap after the child.
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        } else {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                // Starts past the child's right margin: right 100, margin 8 and width 2 give
                // bounds 108 to 110, spanning the parent's height inside its padding.
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(), left + mDivider.getIntrinsicWidth(),
                        parent.getHeight() - parent.getPaddingBottom());
            } else {
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + mDivider.getIntrinsicHeight());
            }
            // ItemDecoration.onDraw runs before the children are drawn, so the divider lies
            // beneath the items.
            mDivider.draw(canvas);
        }
    }
}
