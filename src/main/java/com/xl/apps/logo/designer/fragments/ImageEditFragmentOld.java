/*
 * Hosts a blur and brightness editor for one bitmap. The caller hands the image in with setData
 * before the view is built, and onCreateView shows it in a GPU image view under a blur filter. The
 * two seek bars then drive a shared FilterAdjuster that re-renders on every change. Touching a bar
 * can swap in a filter for that tool, first baking the current result into the image so earlier
 * edits survive. getImageData reads back the bitmap, both bar settings and a file name built from
 * the key, and a listener is told when the change button is pressed.
 */
package com.xl.apps.logo.designer.fragments;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.components.CustomSeekBar;
import com.xl.apps.logo.designer.enums.Tools;
import com.xl.apps.logo.designer.gpuimage.FilterType;
import com.xl.apps.logo.designer.gpuimage.GPUImageFilter;
import com.xl.apps.logo.designer.gpuimage.GPUImageView;
import com.xl.apps.logo.designer.gpuimage.utils.GPUImageFilterTools;
import com.xl.apps.logo.designer.vo.BgImageVO;

public class ImageEditFragmentOld extends Fragment implements
        SeekBar.OnSeekBarChangeListener, CustomSeekBar.OnSeekBarChangeListener, View.OnClickListener,
        View.OnTouchListener {

    /**
     * Receives change-image clicks; it stays null until setEditImageListener is called, and clicks
     * are ignored while it is null.
     */
    public ImageEditListener mListener;
    public Unbinder mUnbinder;
    private Bitmap mBitmap;
    /**
     * Key passed to setData, used only to build the file name in getImageData; it stays 0 if
     * setData is never called, giving "0.jpg".
     */
    private int imageId;

    @BindView(R.id.gpu_image_view)
    public GPUImageView mGPUImageView;
    @BindView(R.id.seek_bar_blur)
    public SeekBar mSeekBarBlur;
    @BindView(R.id.seek_bar_brightness)
    public CustomSeekBar mSeekBarBrightness;
    @BindView(R.id.seek_bar_blur_value)
    public TextView mTxtBlur;
    @BindView(R.id.seek_bar_brightness_value)
    public TextView mTxtBrightness;
    @BindView(R.id.image_edit_btn_change)
    public TextView mChangeImage;

    /**
     * Wraps the current filter so slider values can be applied to it; the null checks in the
     * callbacks skip updates until onCreateView creates it.
     */
    public GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    public GPUImageFilter mFilterBlurBrightness;
    /**
     * Raw value last reported by the brightness bar, kept so getImageData can convert it to a
     * percentage without a callback in hand.
     */
    private double mBrightnessValue;
    /**
     * Tool chosen by the latest touch and the tool last baked in; the previous one starts null, so
     * the first touch always bakes the image.
     */
    public FilterType mFilterType = null, mPreviousFilterType = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_edit, null, false);
        mUnbinder = ButterKnife.bind(this, view);

        // The bitmap is applied only here, so setData must run before the view is created; a later
        // call changes what getImageData returns but not what is shown.
        if (mBitmap != null)
            mGPUImageView.setImage(mBitmap);

        mFilterType = FilterType.BLUR;
        mFilterBlurBrightness = (GPUImageFilterTools.createFilterForType(getActivity(), mFilterType));
        mGPUImageView.setFilter(mFilterBlurBrightness);
        mGPUImageView.requestRender();
        // The adjuster is built before the listeners are attached below, so callbacks raised while
        // the bars are initialised find it non-null.
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilterBlurBrightness);

        mSeekBarBlur.setOnSeekBarChangeListener(this);
        mSeekBarBlur.setProgress(0);
        mSeekBarBlur.setMax(Tools.BLUR.getProgressMax(null));
        mSeekBarBrightness.setOnSeekBarChangeListener(this);
        mSeekBarBrightness.setProgress(0.0);
        // The bar reports raw values in the BRIGHTNESS tool's range, which the callbacks turn into
        // percentages with getPercentageValue.
        mSeekBarBrightness.setAbsoluteMinMaxValue(Tools.BRIGHTNESS.getProgressMin(),
                Tools.BRIGHTNESS.getProgressMax(null));
        mChangeImage.setOnClickListener(this);

        // Screen measurements are read but not used further
        Resources resources = getActivity().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = resources.getDimensionPixelSize(resourceId);
        int controlsHeight = resources.getDimensionPixelSize(R.dimen.controls_height);

        TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});
        float actionBarHeight = styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        DisplayMetrics dm = resources.getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbind throws IllegalStateException once bindings are cleared, so the catch keeps a
        // repeated destroy from crashing.
        try {
            mUnbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Blur-only update: the integer progress goes straight to the adjuster, then the formatted
        // value is shown.
        if (mFilterAdjuster != null) {
            mFilterAdjuster.adjust(progress);
            mGPUImageView.requestRender();
            mTxtBlur.setText(Tools.BLUR.getFormattedText(progress, null));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onSeekBarStartTracking(CustomSeekBar seekBar, double value) {
        mBrightnessValue = value;
        // Brightness changes pass both settings, the current blur progress and the brightness as a
        // percentage, so the filter receives both values together.
        if (mFilterAdjuster != null) {
            mFilterAdjuster.adjust(mSeekBarBlur.getProgress(),
                    (int) seekBar.getPercentageValue(value));
            mGPUImageView.requestRender();
        }
    }

    @Override
    public void onSeekBarStopTracking(CustomSeekBar seekBar, double value) {
        mBrightnessValue = value;
        if (mFilterAdjuster != null) {
            mFilterAdjuster.adjust(mSeekBarBlur.getProgress(),
                    (int) seekBar.getPercentageValue(value));
            mGPUImageView.requestRender();
        }
    }

    @Override
    public void onSeekBarValueChange(CustomSeekBar seekBar, double value) {
        mBrightnessValue = value;

        if (mFilterAdjuster != null) {
            mFilterAdjuster.adjust(mSeekBarBlur.getProgress(),
                    (int) seekBar.getPercentageValue(value));
            mGPUImageView.requestRender();
            // The label shows the raw bar value truncated to an int, so 12.7 displays as 12, while
            // the filter gets the percentage.
            mTxtBrightness.setText(Tools.BRIGHTNESS.getFormattedText((int) value, null));
        }
    }

    public void setData(Bitmap bitmap, int key) {
        mBitmap = bitmap;
        imageId = key;
    }

    private void switchFilterTo(final GPUImageFilter filter) {
        // Replaces the filter only when none is set or the new one is of another class; a
        // same-class filter is dropped, so the current one and its adjuster settings stay.
        if (mFilterBlurBrightness == null || (filter != null && !mFilterBlurBrightness.getClass().equals(filter.getClass()))) {
            mFilterBlurBrightness = filter;
            mGPUImageView.setFilter(filter);
            // A fresh adjuster is needed because the old one wraps the replaced filter.
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);
            mGPUImageView.requestRender();
        }

    }

    public BgImageVO getImageData() {
        BgImageVO data = new BgImageVO();
        data.setBitmap(mBitmap);
        data.setBlur(mSeekBarBlur.getProgress());
        // Brightness is stored as the bar's percentage of the raw value, while blur is the plain
        // integer progress.
        data.setBrightness((int) mSeekBarBrightness.getPercentageValue(mBrightnessValue));
        // For example, key 42 gives "42.jpg".
        data.setFileName(this.imageId + ".jpg");
        return data;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_edit_btn_change) {
            if (mListener != null) {
                mListener.onChangeImageClick();
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the initial press picks the tool; moves and releases pass through untouched.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (view.getId()) {
                case R.id.seek_bar_blur:
                    mFilterType = FilterType.BLUR;
                    break;
                case R.id.seek_bar_brightness:
                    mFilterType = FilterType.BRIGHTNESS;
                    break;
                // Any other view maps to the combined blur and brightness filter.
                default:
                    mFilterType = FilterType.BLUR_BRIGHTNESS;
                    break;
            }
            if (mFilterType != mPreviousFilterType) {
                // When the tool changes, the image rendered through the current filter replaces
                // the displayed source, so the new filter starts from the edited result rather
                // than the raw bitmap.
                mGPUImageView.setImage(mGPUImageView.getGPUImage().getBitmapWithFilterApplied());
                mPreviousFilterType = mFilterType;
            }
            switchFilterTo(GPUImageFilterTools.createFilterForType(getActivity(), mFilterType));
        }
        // Returning false leaves the event unconsumed, so the touched view still handles the drag.
        return false;
    }

    public void setEditImageListener(ImageEditListener listener) {
        mListener = listener;
    }

    /**
     * Implemented by the host to react when the change-image button is pressed.
     */
    public interface ImageEditListener {
        void onChangeImageClick();
    }
}
