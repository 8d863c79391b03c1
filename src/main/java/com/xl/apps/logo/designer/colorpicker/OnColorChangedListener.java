package com.xl.apps.logo.designer.colorpicker;

/**
 * Hears a tap on a LineColorPicker swatch: the swatch's colour and its position in the strip.
 */
public interface OnColorChangedListener {
    void onColorChanged(int color, int position);
}
