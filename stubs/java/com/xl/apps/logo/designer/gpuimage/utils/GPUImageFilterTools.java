/*
 * Stand-in for the GPUImage sample's GPUImageFilterTools (repackaged with the GPUImage library,
 * which needs OpenGL that Robolectric does not render): makes the editor's filters and turns seek
 * bar percentages (0-100) into their settings.
 */
package com.xl.apps.logo.designer.gpuimage.utils;

import android.content.Context;

import com.xl.apps.logo.designer.gpuimage.FilterType;
import com.xl.apps.logo.designer.gpuimage.GPUImageFilter;

public class GPUImageFilterTools {

    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        return new GPUImageFilter(type);
    }

    public static class FilterAdjuster {

        private final GPUImageFilter mFilter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.mFilter = filter;
        }

        /** A brightness filter takes the percentage as brightness, the others as blur. */
        public void adjust(int percentage) {
            if (mFilter.getType() == FilterType.BRIGHTNESS) {
                mFilter.setBrightness(range(percentage, -1f, 1f));
            } else {
                mFilter.setBlur(range(percentage, 0f, 1f));
            }
        }

        /** Blur and brightness percentages; each reaches only a filter of that kind. */
        public void adjust(int blurPercentage, int brightnessPercentage) {
            if (mFilter.getType() != FilterType.BRIGHTNESS) {
                mFilter.setBlur(range(blurPercentage, 0f, 1f));
            }
            if (mFilter.getType() != FilterType.BLUR) {
                mFilter.setBrightness(range(brightnessPercentage, -1f, 1f));
            }
        }

        private static float range(int percentage, float start, float end) {
            return (end - start) * percentage / 100f + start;
        }
    }
}
