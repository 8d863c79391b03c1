/*
 * Binds the promo dialog's two ImageViews to its fields and routes clicks on both of them to its
 * onClick method. It keeps its own references to those views so that unbind can later detach the
 * click listeners and null the fields.
 */
package com.xl.apps.logo.designer.dialogs;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xl.apps.logo.designer.R;

public class ProfessionalLogoPromoDialog_ViewBinding implements Unbinder {
  private ProfessionalLogoPromoDialog target;

  private View promoImageView;

  private View promoBtnCloseView;

  @UiThread
  public ProfessionalLogoPromoDialog_ViewBinding(ProfessionalLogoPromoDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the message names the field
    // and method that needed it.
    view = Utils.findRequiredView(source, R.id.promo_image, "field 'mPromoImage' and method 'onClick'");
    target.mPromoImage = Utils.castView(view, R.id.promo_image, "field 'mPromoImage'", ImageView.class);
    promoImageView = view;
    // DebouncingOnClickListener suppresses rapid repeated taps before passing a click on to
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.promo_btn_close, "field 'mPromoBtnClose' and method 'onClick'");
    target.mPromoBtnClose = Utils.castView(view, R.id.promo_btn_close, "field 'mPromoBtnClose'", ImageView.class);
    promoBtnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfessionalLogoPromoDialog target = this.target;
    // A second unbind throws, because target was cleared by the first; the dialog calls unbind
    // once, from onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields is what makes the dialog's delayed close-button runnable skip its
    // work.
    target.mPromoImage = null;
    target.mPromoBtnClose = null;

    promoImageView.setOnClickListener(null);
    promoImageView = null;
    promoBtnCloseView.setOnClickListener(null);
    promoBtnCloseView = null;
  }
}
