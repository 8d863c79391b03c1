/*
 * Extends the Material TabLayout so that each tab added through addTab(Tab) has the TextViews
 * directly inside its tab view set to the ROBOTO_BOLD typeface from FontManager.
 */
package com.xl.apps.logo.designer.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.xl.apps.common.util.FontManager;

public class TabLayoutOpenSans extends TabLayout {

    public TabLayoutOpenSans(Context context) {
        super(context);
    }

    public TabLayoutOpenSans(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayoutOpenSans(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void addTab(Tab tab) {
        super.addTab(tab);
        // super.addTab must run first so the new tab view exists; the first child is taken as the
        // strip of tab views, and tab.getPosition() indexes into it.
        final ViewGroup mainView = (ViewGroup) getChildAt(0);
        ViewGroup tabView = (ViewGroup) mainView.getChildAt(tab.getPosition());
        int tabChildCount = tabView.getChildCount();
        // Only direct children are checked, so a TextView nested deeper keeps its typeface.
        for (int i = 0; i < tabChildCount; i++) {
            View tabViewChild = tabView.getChildAt(i);
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(FontManager.ROBOTO_BOLD);
            }
        }
    }
}
