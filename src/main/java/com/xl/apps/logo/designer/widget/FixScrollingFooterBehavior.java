/*
 * Pads the view laid out under a collapsing app bar at the bottom by the distance the bar can
 * still scroll away, in addition to the offset the parent behavior applies, so its last content
 * stays reachable.
 */
package com.xl.apps.logo.designer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class FixScrollingFooterBehavior extends AppBarLayout.ScrollingViewBehavior {

    private AppBarLayout appBarLayout;

    public FixScrollingFooterBehavior() {
    }

    public FixScrollingFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Expanded bar: top 0 and a 200 px range give 200; fully collapsed: top -200 gives 0.
     */
    private int calculateBottomPadding(AppBarLayout appBarLayout) {
        return appBarLayout.getTotalScrollRange() + appBarLayout.getTop();
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {

        if (appBarLayout == null) {
            appBarLayout = (AppBarLayout) dependency;
        }

        boolean modified = super.onDependentViewChanged(parent, child, dependency);

        int newBottomPadding = calculateBottomPadding(appBarLayout);
        boolean updatePaddingBottom = newBottomPadding != child.getPaddingBottom();

        // Padding is set and layout requested only on a change, which avoids repeated layout
        // passes.
        if (updatePaddingBottom) {
            child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), newBottomPadding);
            child.requestLayout();
        }

        return updatePaddingBottom || modified;
    }

}
