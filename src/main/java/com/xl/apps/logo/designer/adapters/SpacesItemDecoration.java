/*
 * Adds an equal gap on all four sides of each RecyclerView item.
 */
package com.xl.apps.logo.designer.adapters;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpacesItemDecoration(int space) {
        // Halved because neighbouring items each add their own share, so adjacent items end up one
        // full space apart; for example, 16 gives 8 per side. Odd values round down.
        this.space = space/2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        outRect.top = space;
    }
}
