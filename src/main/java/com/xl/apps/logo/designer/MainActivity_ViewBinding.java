/*
 * Connects the five @BindView fields of MainActivity to views found by id and clears them again.
 * ButterKnife.bind(activity) uses the one-argument constructor, which searches the window's decor
 * view, so binding must run after setContentView. Each lookup is required and fails if the id is
 * missing or the view has a different type. unbind nulls those fields and the target, so a second
 * call throws.
 */
package com.xl.apps.logo.designer;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.xl.apps.logo.designer.components.SheetLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mSheetLayout = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'mSheetLayout'", SheetLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mFab = Utils.findRequiredViewAsType(source, R.id.create_logo_fab, "field 'mFab'", FloatingActionButton.class);
    target.mShopBtn = Utils.findRequiredView(source, R.id.shop_icon, "field 'mShopBtn'");
    target.mNeedProfessionLogo = Utils.findRequiredView(source, R.id.need_profession_logo, "field 'mNeedProfessionLogo'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the five bound fields are cleared; fields that MainActivity assigns itself, such as
    // mTabLayout and the count labels, keep their views.
    target.mSheetLayout = null;
    target.toolbar = null;
    target.mFab = null;
    target.mShopBtn = null;
    target.mNeedProfessionLogo = null;
  }
}
