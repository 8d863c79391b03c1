/*
 * Text view that, in each of its three constructors, sets the Proxima Nova Regular typeface shared
 * through FontManager, whether it is inflated from XML or built in code.
 */
package com.xl.apps.logo.designer.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.xl.apps.common.util.FontManager;

public class ProximaNovaRegularTextView  extends AppCompatTextView{

    public ProximaNovaRegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initText();
    }

    private void initText() {
        // Runs after super so the shared typeface replaces any typeface applied from attributes.
        this.setTypeface(FontManager.PROXIMA_NOVA_REGULAR);
    }
    public ProximaNovaRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText();
    }

    public ProximaNovaRegularTextView(Context context) {
        super(context);
        initText();
    }
}
