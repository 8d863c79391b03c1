/*
 * Stand-in for the repackaged GPUImage library's filter types (jp.co.cyberagent.android:gpuimage,
 * which needs OpenGL that Robolectric does not render): the three the image editor picks.
 */
package com.xl.apps.logo.designer.gpuimage;

public enum FilterType {
    BLUR,
    BRIGHTNESS,
    BLUR_BRIGHTNESS
}
