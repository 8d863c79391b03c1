/*
 * Lets the user adjust the blur and brightness of a background image, then export the result.
 * setData should run before onCreateView, otherwise the GPU view gets no image. onCreateView binds
 * the views, sizes the crop container to the board's aspect ratio and the GPU view to the
 * bitmap's, and chains a blur filter and a brightness filter on the GPU view. Each slider change
 * updates its filter, requests a render and copies a capture of the GPU view into the preview
 * image. getImageData draws the crop container into a bitmap under a timestamped file name. After
 * a stop, onResume reloads the stored bitmap into the GPU view.
 */
package com.xl.apps.logo.designer.fragments;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.components.CustomSeekBar;
import com.xl.apps.logo.designer.components.TouchImageView;
import com.xl.apps.logo.designer.enums.Tools;
import com.xl.apps.logo.designer.gpuimage.FilterType;
import com.xl.apps.logo.designer.gpuimage.GPUImageFilter;
import com.xl.apps.logo.designer.gpuimage.GPUImageFilterGroup;
import com.xl.apps.logo.designer.gpuimage.GPUImageView;
import com.xl.apps.logo.designer.gpuimage.utils.GPUImageFilterTools;
import com.xl.apps.logo.designer.util.LogoUtils;
import com.xl.apps.logo.designer.vo.BgImageVO;
import com.xl.libs.crosspromo.common.util.Logger;

import java.util.Date;

public class ImageEditFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, CustomSeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /**
     * Used only as the prefix of the exported file name.
     */
    private int imageId;
    /**
     * Set in onStop and cleared by onResume once the image has been reloaded, so the reload
     * happens once per stop.
     */
    private boolean isStopped;
    private Bitmap mBitmap;
    private int mBitmapHeight;
    private int mBitmapWidth;
    private GPUImageFilter mBlurFilter;
    private GPUImageFilter mBrightnessFilter;
    @BindView(R.id.image_edit_btn_change)
    public ImageButton mChangeImage;
    @BindView(R.id.crop_image_container)
    public FrameLayout mCropImageContainer;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjusterBlur;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjusterBrightness;
    @BindView(R.id.gpu_image_view)
    public GPUImageView mGPUImageView;
    public ImageEditListener mListener;
    /**
     * The bitmap from setData that onResume loads back into the GPU view after a stop.
     */
    private Bitmap mOriginalBitmap;
    @BindView(R.id.preview_image)
    public TouchImageView mPreviewImage;
    @BindView(R.id.seek_bar_blur)
    public SeekBar mSeekBarBlur;
    @BindView(R.id.seek_bar_brightness)
    public CustomSeekBar mSeekBarBrightness;
    @BindView(R.id.seek_bar_blur_value)
    public TextView mTxtBlur;
    @BindView(R.id.seek_bar_brightness_value)
    public TextView mTxtBrightness;
    public Unbinder mUnbinder;

    /** Refreshes the preview once the GPU image has been rendered. */
    class PreviewRefresher implements Runnable {
        PreviewRefresher() {
        }

        @Override
        public void run() {
            ImageEditFragment.this.assignBitmapToPreviewImage();
        }
    }

    /**
     * Notifies the host that the change-image button was pressed.
     */
    public interface ImageEditListener {
        void onChangeImageClick();
    }

    /**
     * Width and height are kept for the aspect calculation in onCreateView. For example, a
     * 1200x800 bitmap on a 1080-pixel-wide screen gets a GPU view of 1080 / 1.5 = 720 pixels high.
     */
    public void setData(Bitmap bitmap, int imageId) {
        this.mOriginalBitmap = Bitmap.createBitmap(bitmap);
        this.mBitmap = bitmap;
        this.mBitmapWidth = this.mBitmap.getWidth();
        this.mBitmapHeight = this.mBitmap.getHeight();
        this.imageId = imageId;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_edit, null, false);
        // Binding has to happen before any @BindView field below is used. The Unbinder is kept for
        // onDestroyView.
        this.mUnbinder = ButterKnife.bind(this, view);
        Rect rect = LogoUtils.getBoardDimension(getActivity());
        // The container keeps the board's shape: a 1000x500 board gives a ratio of 2, so a
        // 600-pixel-wide container becomes 300 pixels high. params.width must hold a fixed pixel
        // size for this to produce a size.
        float ratio = ((float) rect.right) / ((float) rect.bottom);
        ViewGroup.LayoutParams params = this.mCropImageContainer.getLayoutParams();
        params.height = (int) (((float) params.width) / ratio);
        if (this.mBitmap != null) {
            int width = getResources().getDisplayMetrics().widthPixels;
            params = this.mGPUImageView.getLayoutParams();
            params.width = width;
            params.height = (int) (((float) width) / (((float) this.mBitmapWidth) / ((float) this.mBitmapHeight)));
            this.mGPUImageView.setImage(this.mBitmap);
        }
        this.mBlurFilter = GPUImageFilterTools.createFilterForType(getActivity(), FilterType.BLUR);
        this.mBrightnessFilter = GPUImageFilterTools.createFilterForType(getActivity(), FilterType.BRIGHTNESS);
        this.mFilterAdjusterBlur = new GPUImageFilterTools.FilterAdjuster(this.mBlurFilter);
        this.mFilterAdjusterBrightness = new GPUImageFilterTools.FilterAdjuster(this.mBrightnessFilter);
        // The group applies its filters in the order they were added: blur, then brightness.
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.addFilter(this.mBlurFilter);
        group.addFilter(this.mBrightnessFilter);
        this.mGPUImageView.setFilter(group);
        // The adjusters already exist, so any callback fired by the setProgress calls below finds
        // them set.
        this.mSeekBarBlur.setOnSeekBarChangeListener(this);
        this.mSeekBarBlur.setProgress(0);
        this.mSeekBarBlur.setMax(Tools.BLUR.getProgressMax(null));
        this.mSeekBarBrightness.setOnSeekBarChangeListener(this);
        this.mSeekBarBrightness.setProgress(0.0d);
        // The brightness slider takes its range from Tools.BRIGHTNESS, which allows a minimum
        // other than zero, unlike the plain blur slider.
        this.mSeekBarBrightness.setAbsoluteMinMaxValue(Tools.BRIGHTNESS.getProgressMin(), Tools.BRIGHTNESS.getProgressMax(null));
        this.mChangeImage.setOnClickListener(this);
        this.mPreviewImage.setImageBitmap(this.mBitmap);
        // Runs on the thread that built the view, one second later. The preview, which starts as
        // the unfiltered bitmap, is then replaced by a capture of the rendered GPU view.
        new Handler().postDelayed(new PreviewRefresher(), 1000);
        return view;
    }

    public void setEditImageListener(ImageEditListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The adjuster is null until onCreateView has run; callbacks before that are ignored.
        if (this.mFilterAdjusterBlur != null) {
            this.mFilterAdjusterBlur.adjust(progress);
            this.mGPUImageView.requestRender();
            this.mTxtBlur.setText(Tools.BLUR.getFormattedText(progress, null));
            // Programmatic progress changes update the filter and label but leave the preview
            // unchanged.
            if (fromUser) {
                assignBitmapToPreviewImage();
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void assignBitmapToPreviewImage() {
        try {
            // A failed capture is caught and printed, so the sliders keep working and the preview
            // keeps its last image.
            Bitmap bitmap = this.mGPUImageView.capture();
            this.mPreviewImage.setImageBitmap(bitmap);
            Logger.printD("Image Width", bitmap.getWidth() + " : " + bitmap.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.image_edit_btn_change && this.mListener != null) {
            this.mListener.onChangeImageClick();
        }
    }

    @Override
    public void onSeekBarValueChange(CustomSeekBar customSeekBar, double value) {
        if (this.mFilterAdjusterBrightness != null) {
            // The filter receives the slider's percentage while the label shows the raw value.
            // Unlike the blur slider, every change refreshes the preview.
            this.mFilterAdjusterBrightness.adjust((int) customSeekBar.getPercentageValue(value));
            this.mGPUImageView.requestRender();
            this.mTxtBrightness.setText(Tools.BRIGHTNESS.getFormattedText((int) value, null));
            assignBitmapToPreviewImage();
        }
    }

    @Override
    public void onSeekBarStartTracking(CustomSeekBar customSeekBar, double value) {
    }

    @Override
    public void onSeekBarStopTracking(CustomSeekBar customSeekBar, double value) {
    }

    /**
     * Draws the crop container at its layout size and names the file "<imageId>_<epoch
     * millis>.jpg", so repeated exports of one image get distinct names.
     */
    public BgImageVO getImageData() {
        ViewGroup.LayoutParams params = this.mCropImageContainer.getLayoutParams();
        Bitmap bitmap = LogoUtils.getBitmap(this.mCropImageContainer, params.width, params.height);
        long time = new Date().getTime();
        BgImageVO vo = new BgImageVO();
        vo.setBitmap(bitmap);
        vo.setFileName(this.imageId + "_" + time + ".jpg");
        return vo;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading needs the view to still exist. The GPU image is deleted first, then the stored
        // bitmap is loaded again.
        if (this.mOriginalBitmap != null && this.mGPUImageView != null && this.isStopped) {
            this.mGPUImageView.getGPUImage().deleteImage();
            this.mGPUImageView.setImage(this.mOriginalBitmap);
            this.isStopped = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.isStopped = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Released with the view that onCreateView bound, so a new view gets its own binding.
            // Unbind throws if the bindings were already cleared or never made. The catch keeps
            // onDestroyView from failing.
            this.mUnbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
