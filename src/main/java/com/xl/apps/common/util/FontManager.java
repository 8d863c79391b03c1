/*
 * Holds shared typefaces, each loaded once through the crosspromo library's
 * `CommonUtil.getTypeFace` when this class is first used, so every screen reuses the same
 * `Typeface` objects instead of loading font files repeatedly.
 */
package com.xl.apps.common.util;

import android.graphics.Typeface;

import com.xl.libs.crosspromo.common.util.CommonUtil;

public class FontManager {

    public static final Typeface PROXIMA_NOVA_REGULAR = CommonUtil.getTypeFace("fonts/ProximaNova-Regular.otf");
    public static final Typeface EUROFURENCE_REGULAR = CommonUtil.getTypeFace("fonts/eurof55.ttf");
    public static final Typeface ROBOTO_BOLD = CommonUtil.getTypeFace("fonts/Roboto-Bold.ttf");
    public static final Typeface ROBOTO_MEDIUM = CommonUtil.getTypeFace("fonts/Roboto-Medium.ttf");
    public static final Typeface YET_BUMBLER = CommonUtil.getTypeFace("fonts/YetBumbler.ttf");
    public static final Typeface MONTSERRATE_REGULAR = CommonUtil.getTypeFace("font/Montserrat-Regular.otf");

}
