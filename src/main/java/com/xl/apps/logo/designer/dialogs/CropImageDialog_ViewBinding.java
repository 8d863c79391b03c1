/*
 * Assigns CropImageDialog's four view fields by looking up each view id in the given source view,
 * and sets them back to null on unbind.
 */
package com.xl.apps.logo.designer.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xl.apps.logo.designer.R;

public class CropImageDialog_ViewBinding implements Unbinder {
  private CropImageDialog target;

  @UiThread
  public CropImageDialog_ViewBinding(CropImageDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name is used in that error message.
    target.mImageParent = Utils.findRequiredViewAsType(source, R.id.crop_image_container, "field 'mImageParent'", FrameLayout.class);
    target.mImageCrop = Utils.findRequiredViewAsType(source, R.id.image_crop, "field 'mImageCrop'", ImageView.class);
    target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.crop_image_cancel, "field 'mBtnCancel'", Button.class);
    target.mBtnDone = Utils.findRequiredViewAsType(source, R.id.crop_image_done, "field 'mBtnDone'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CropImageDialog target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageParent = null;
    target.mImageCrop = null;
    target.mBtnCancel = null;
    target.mBtnDone = null;
  }
}
