/*
 * Describes each editing tool by a label string resource, an icon drawable (0 for BLUR and
 * BRIGHTNESS), a slider range and a unit suffix. getShapesList and getTextList build the tool rows
 * for shape and text layers. getFormattedText turns a slider value into its shown label, taking
 * the maximum from getProgressMax so text layers resize further than shapes.
 */
package com.xl.apps.logo.designer.enums;

import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.components.ILogoView;
import com.xl.apps.logo.designer.components.LogoTextView;

import java.util.ArrayList;

public enum Tools {
    FONT(R.string.tools_font, R.drawable.tool_fonts, 0, 0, ""),
    RESIZE(R.string.tools_resize, R.drawable.tool_resize, 0, 110, "%"),
    ROTATE(R.string.tools_rotate, R.drawable.tool_rotate, 0, 360, "°"),
    OPACITY(R.string.tools_opacity, R.drawable.tool_opacity, 0, 255, "%"),
    ARC(R.string.tools_arc, R.drawable.tool_arc, -360, 360, "°"),
    FLAG(R.string.tools_flag, R.drawable.tool_wave, -8, 8, ""),
    LETTER_SPACE(R.string.tools_letter_space, R.drawable.tool_hspace, 0, 100, ""),
    MIRROR(R.string.tools_mirror, R.drawable.tool_mirror, 0, 0, ""),
    FLIP_HORIZONTAL(R.string.tools_flip_horizontal, R.drawable.tool_flip_horizontal, 0, 0, ""),
    FLIP_VERTICAL(R.string.tools_flip_vertical, R.drawable.tool_flip_vertical, 0, 0, ""),
    HUE(R.string.tools_hue, R.drawable.tool_hue, -180, 180, ""),
    BLUR(R.string.tools_blur, 0, 0, 100, "%"),
    BRIGHTNESS(R.string.tools_brightness, 0, -100, 100, "%");

    /**
     * The Tool name.
     */
    public int mToolName;
    /**
     * The Resource id.
     */
    public int mResourceId;
    /**
     * The Progress max.
     */
    public int progressMax;
    /**
     * The Progress min.
     */
    public int progressMin;
    /**
     * The Postfix.
     */
    public String postfix;

    /**
     * Arguments come as min then max, so ARC's -360, 360 reads low to high in the constant list.
     */
    private Tools(int toolName, int resourceId, int min, int max, String postfix) {
        mToolName = toolName;
        mResourceId = resourceId;
        progressMax = max;
        progressMin = min;
        this.postfix = postfix;
    }

    /**
     * Builds a new list on each call; HUE, when wanted, is always last, and FONT, ARC, FLAG and
     * LETTER_SPACE are never included.
     */
    public static ArrayList<Tools> getShapesList(boolean showHue) {
        ArrayList<Tools> toolsList = new ArrayList<>();
        toolsList.add(RESIZE);
        toolsList.add(ROTATE);
        toolsList.add(OPACITY);
        toolsList.add(MIRROR);
        toolsList.add(FLIP_HORIZONTAL);
        toolsList.add(FLIP_VERTICAL);

        if (showHue) {
            toolsList.add(HUE);
        }

        return toolsList;
    }

    /**
     * Text tools open with FONT and never include HUE, BLUR or BRIGHTNESS.
     */
    public static ArrayList<Tools> getTextList() {
        ArrayList<Tools> toolsList = new ArrayList<>();
        toolsList.add(FONT);
        toolsList.add(RESIZE);
        toolsList.add(ROTATE);
        toolsList.add(OPACITY);
        toolsList.add(ARC);
        toolsList.add(FLAG);
        toolsList.add(LETTER_SPACE);
        toolsList.add(MIRROR);
        toolsList.add(FLIP_HORIZONTAL);
        toolsList.add(FLIP_VERTICAL);

        return toolsList;
    }

    /**
     * OPACITY and RESIZE show a share of their maximum truncated to a whole percent: opacity 128
     * gives 128 / 255 * 100 = 50.19, shown as "50%". Other tools show the raw value plus suffix,
     * such as ROTATE 90 as "90°".
     */
    public String getFormattedText(int value, ILogoView view) {
        String s;
        float result;
        int v;
        if (this == Tools.ARC) {
            s = (value) + postfix;
        } else if (this == Tools.OPACITY) {
            result = ((float) value / getProgressMax(null)) * 100f;
            v = (int) result;
            s = v + postfix;
        } else if (this == Tools.FLAG) {
            s = value + postfix;
        } else if (this == Tools.RESIZE) {
            // The divisor depends on the view: on a text view 150 of 300 gives "50%", on any other
            // view 55 of 110 gives "50%".
            result = ((float) value / getProgressMax(view)) * 100f;
            v = (int) result;
            s = v + postfix;
        } else {
            s = value + postfix;
        }

        return s;
    }

    /**
     * A null view fails instanceof, so only a LogoTextView gets the raised RESIZE maximum; every
     * other case returns the stored maximum.
     */
    public int getProgressMax(ILogoView view) {
        if (this == Tools.RESIZE &&
                view instanceof LogoTextView) {
            return 300;
        }

        return progressMax;
    }

    public int getProgressMin() {
        return progressMin;
    }

    public int getResourceId() {
        return mResourceId;
    }

    public int getToolName() {
        return mToolName;
    }
}
