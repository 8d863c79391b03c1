/*
 * Binds the views of ImageEditFragmentOld's layout into its public fields and clears them again.
 * The constructor finds each view by id and casts it to the field's type, failing if any required
 * view is absent or of another type. unbind nulls every field and the stored fragment, so a second
 * unbind throws.
 */
package com.xl.apps.logo.designer.fragments;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.components.CustomSeekBar;
import com.xl.apps.logo.designer.gpuimage.GPUImageView;

public class ImageEditFragmentOld_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; set to null by unbind, which marks the binding as cleared.
   */
  private ImageEditFragmentOld target;

  @UiThread
  public ImageEditFragmentOld_ViewBinding(ImageEditFragmentOld target, View source) {
    this.target = target;

    target.mGPUImageView = Utils.findRequiredViewAsType(source, R.id.gpu_image_view, "field 'mGPUImageView'", GPUImageView.class);
    target.mSeekBarBlur = Utils.findRequiredViewAsType(source, R.id.seek_bar_blur, "field 'mSeekBarBlur'", SeekBar.class);
    target.mSeekBarBrightness = Utils.findRequiredViewAsType(source, R.id.seek_bar_brightness, "field 'mSeekBarBrightness'", CustomSeekBar.class);
    target.mTxtBlur = Utils.findRequiredViewAsType(source, R.id.seek_bar_blur_value, "field 'mTxtBlur'", TextView.class);
    target.mTxtBrightness = Utils.findRequiredViewAsType(source, R.id.seek_bar_brightness_value, "field 'mTxtBrightness'", TextView.class);
    target.mChangeImage = Utils.findRequiredViewAsType(source, R.id.image_edit_btn_change, "field 'mChangeImage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageEditFragmentOld target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the state check above fails on any later call.
    this.target = null;

    target.mGPUImageView = null;
    target.mSeekBarBlur = null;
    target.mSeekBarBrightness = null;
    target.mTxtBlur = null;
    target.mTxtBrightness = null;
    target.mChangeImage = null;
  }
}
