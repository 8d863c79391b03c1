/*
 * Wires an ImagePageAdapter's banner and image grid fields from a page view and routes banner taps
 * to its onClick. unbind clears those fields and the listener, and it may run only once per
 * binding.
 */
package com.xl.apps.logo.designer.adapters;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xl.apps.logo.designer.R;

public class ImagePageAdapter_ViewBinding implements Unbinder {
  private ImagePageAdapter target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View view7f0901f6;

  @UiThread
  public ImagePageAdapter_ViewBinding(final ImagePageAdapter target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.pro_pack_info_container, "field 'mProPackInfoContainer' and method 'onClick'");
    target.mProPackInfoContainer = Utils.castView(view, R.id.pro_pack_info_container, "field 'mProPackInfoContainer'", LinearLayout.class);
    view7f0901f6 = view;
    // Debounced so that quick repeated taps on the banner do not each trigger onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mImageRecycler = Utils.findRequiredViewAsType(source, R.id.image_grid, "field 'mImageRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePageAdapter target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProPackInfoContainer = null;
    target.mImageRecycler = null;

    view7f0901f6.setOnClickListener(null);
    view7f0901f6 = null;
  }
}
