/*
 * Assigns the six @BindView fields of NavigationFragment from its inflated layout and clears them
 * again on unbind.
 */
package com.xl.apps.logo.designer.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobeta.android.dslv.DragSortListView;
import com.xl.apps.logo.designer.R;

public class NavigationFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private NavigationFragment target;

  @UiThread
  public NavigationFragment_ViewBinding(NavigationFragment target, View source) {
    this.target = target;

    target.mLayerListView = Utils.findRequiredViewAsType(source, R.id.layer_listview, "field 'mLayerListView'", DragSortListView.class);
    target.mBtnManageLayer = Utils.findRequiredViewAsType(source, R.id.nav_manage_layer_btn, "field 'mBtnManageLayer'", Button.class);
    target.mDeleteContainer = Utils.findRequiredView(source, R.id.nav_manage_layer_delete_container, "field 'mDeleteContainer'");
    target.mBtnDeleteLayer = Utils.findRequiredViewAsType(source, R.id.nav_manage_layer_delete_btn, "field 'mBtnDeleteLayer'", ImageButton.class);
    target.mBtnCancelDelete = Utils.findRequiredViewAsType(source, R.id.nav_manage_layer_cancel_btn, "field 'mBtnCancelDelete'", ImageButton.class);
    target.mChkAll = Utils.findRequiredViewAsType(source, R.id.nav_manage_layer_check_all, "field 'mChkAll'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayerListView = null;
    target.mBtnManageLayer = null;
    target.mDeleteContainer = null;
    target.mBtnDeleteLayer = null;
    target.mBtnCancelDelete = null;
    target.mChkAll = null;
  }
}
