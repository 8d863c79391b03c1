/*
 * Binds ImageEditFragment's layout views, including the crop container and preview image, into the
 * fragment's fields. Each view is found by id and cast to the field type, so a missing view or an
 * id bound to another kind of widget fails at construction. unbind nulls the fields and the
 * fragment reference, and a repeat call throws because the reference is already gone.
 */
package com.xl.apps.logo.designer.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.components.CustomSeekBar;
import com.xl.apps.logo.designer.components.TouchImageView;
import com.xl.apps.logo.designer.gpuimage.GPUImageView;

public class ImageEditFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind.
   */
  private ImageEditFragment target;

  @UiThread
  public ImageEditFragment_ViewBinding(ImageEditFragment target, View source) {
    this.target = target;

    target.mGPUImageView = Utils.findRequiredViewAsType(source, R.id.gpu_image_view, "field 'mGPUImageView'", GPUImageView.class);
    target.mCropImageContainer = Utils.findRequiredViewAsType(source, R.id.crop_image_container, "field 'mCropImageContainer'", FrameLayout.class);
    target.mPreviewImage = Utils.findRequiredViewAsType(source, R.id.preview_image, "field 'mPreviewImage'", TouchImageView.class);
    target.mSeekBarBlur = Utils.findRequiredViewAsType(source, R.id.seek_bar_blur, "field 'mSeekBarBlur'", SeekBar.class);
    target.mSeekBarBrightness = Utils.findRequiredViewAsType(source, R.id.seek_bar_brightness, "field 'mSeekBarBrightness'", CustomSeekBar.class);
    target.mTxtBlur = Utils.findRequiredViewAsType(source, R.id.seek_bar_blur_value, "field 'mTxtBlur'", TextView.class);
    target.mTxtBrightness = Utils.findRequiredViewAsType(source, R.id.seek_bar_brightness_value, "field 'mTxtBrightness'", TextView.class);
    // The change control must be an ImageButton in this layout; a TextView or other widget under
    // this id fails the cast check.
    target.mChangeImage = Utils.findRequiredViewAsType(source, R.id.image_edit_btn_change, "field 'mChangeImage'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes this the one-time guard: any later unbind sees null and
    // throws.
    this.target = null;

    target.mGPUImageView = null;
    target.mCropImageContainer = null;
    target.mPreviewImage = null;
    target.mSeekBarBlur = null;
    target.mSeekBarBrightness = null;
    target.mTxtBlur = null;
    target.mTxtBrightness = null;
    target.mChangeImage = null;
  }
}
