/*
 * Hosts three color pickers and two buttons. A pick on the line picker goes straight to the
 * OnColorChangeListener with applyForAll false. The ring picker pushes its color into the diamond
 * picker, the diamond picker stores its color in mCustomColor, and the apply button sends that
 * stored color with applyForAll true. The cancel button calls onDropMenuClicked, and every
 * callback is skipped while no listener is set.
 */
package com.xl.apps.logo.designer.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.fragment.app.Fragment;

import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.colorpicker.ColorPicker;
import com.xl.apps.logo.designer.colorpicker.ColorPickerView;
import com.xl.apps.logo.designer.colorpicker.LineColorPicker;
import com.xl.apps.logo.designer.colorpicker.OnColorChangedListener;

public class ColorPaletteFragment extends Fragment implements View.OnClickListener {
    /**
     * The Color picker.
     */
    private LineColorPicker colorPicker;
    /**
     * The Color picker diamond.
     */
    private ColorPickerView colorPickerDiamond;
    /**
     * The Color picker ring.
     */
    private ColorPicker colorPickerRing;

    /**
     * The M custom color.
     */
    public int mCustomColor;
    /**
     * The Touch listener.
     */
    private View.OnTouchListener touchListener;
    /**
     * The Color change listener.
     */
    private OnColorChangeListener colorChangeListener;

    /**
     * Apply sends mCustomColor, which stays 0 until the diamond picker first reports a color.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_apply_color) {
            if (colorChangeListener != null) {
                colorChangeListener.onColorChanged(mCustomColor, true);
            }
        } else if (id == R.id.btn_cancel_color) {
            if (colorChangeListener != null) {
                colorChangeListener.onDropMenuClicked();
            }
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.color_palette_layout, null, false);
        colorPicker = (LineColorPicker) view.findViewById(R.id.color_picker);
        // touchListener may still be null here; a listener set later is applied by
        // setOnTouchListener.
        colorPicker.setOnTouchListener(touchListener);
        view.findViewById(R.id.btn_cancel_color).setOnClickListener(this);
        colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int c, int count) {
                if (colorChangeListener != null) {
                    colorChangeListener.onColorChanged(c, false);
                }
            }
        });

        colorPickerDiamond = (ColorPickerView) view.findViewById(R.id.color_picker_diamond);
        colorPickerDiamond.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                mCustomColor = color;
            }
        });

        colorPickerRing = (ColorPicker) view.findViewById(R.id.color_picker_ring);
        colorPickerRing.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // The ring never writes mCustomColor itself; only the diamond picker's callback
                // does.
                colorPickerDiamond.setColor(color, true);
            }
        });
        // The starting ring color is set after its listener is attached, so any change event it
        // raises already reaches the diamond picker.
        colorPickerRing.setColor(0xff00ff00);

        view.findViewById(R.id.btn_apply_color).setOnClickListener(this);
        return view;
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.colorChangeListener = listener;
    }

    /**
     * Works before or after onCreateView: the listener is stored for creation and, once the picker
     * exists, applied at once.
     */
    public void setOnTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
        if (colorPicker != null) {
            colorPicker.setOnTouchListener(touchListener);
        }
    }

    public interface OnColorChangeListener {

        /**
         * applyForAll is true only from the apply button and false for line-picker picks.
         */
        public void onColorChanged(@ColorInt int color, boolean applyForAll);

        public void onDropMenuClicked();
    }
}
