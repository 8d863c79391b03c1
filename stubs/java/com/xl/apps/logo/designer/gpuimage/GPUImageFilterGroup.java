/*
 * Stand-in for the repackaged GPUImage library's GPUImageFilterGroup (OpenGL does not render
 * under Robolectric): applies its filters one after another, in the order they were added.
 */
package com.xl.apps.logo.designer.gpuimage;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {

    private final List<GPUImageFilter> mFilters = new ArrayList<>();

    public GPUImageFilterGroup() {
        super(null);
    }

    public void addFilter(GPUImageFilter filter) {
        mFilters.add(filter);
    }

    @Override
    public Bitmap apply(Bitmap source) {
        Bitmap result = source;
        for (GPUImageFilter filter : mFilters) {
            result = filter.apply(result);
        }
        return result;
    }
}
