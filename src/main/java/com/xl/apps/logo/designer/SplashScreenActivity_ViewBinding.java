/*
 * Binds SplashScreenActivity's progress bar, extraction text and info panel into its public fields
 * by view id. findRequiredViewAsType fails at bind time if a view is missing or has a different
 * type. unbind nulls the three fields and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.xl.apps.logo.designer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashScreenActivity_ViewBinding implements Unbinder {
  private SplashScreenActivity target;

  @UiThread
  public SplashScreenActivity_ViewBinding(SplashScreenActivity target) {
    // Binds against the window's decor view, which holds the layout set by setContentView, so it
    // must run after that call.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashScreenActivity_ViewBinding(SplashScreenActivity target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progres_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.extract_finename, "field 'mTextView'", TextView.class);
    target.mInfoView = Utils.findRequiredViewAsType(source, R.id.info_view, "field 'mInfoView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashScreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mTextView = null;
    target.mInfoView = null;
  }
}
