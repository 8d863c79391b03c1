/*
 * Binds PiracyActivity's three text views and its OK button by id and routes OK clicks to its
 * onClick. The button is also kept in view7f0901eb so unbind can detach the listener after
 * clearing the fields. A second unbind throws because the target is already null.
 */
package com.xl.apps.logo.designer;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PiracyActivity_ViewBinding implements Unbinder {
  private PiracyActivity target;

  private View view7f0901eb;

  @UiThread
  public PiracyActivity_ViewBinding(PiracyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PiracyActivity_ViewBinding(final PiracyActivity target, View source) {
    this.target = target;

    View view;
    target.mPiratedTitle = Utils.findRequiredViewAsType(source, R.id.pirated_title, "field 'mPiratedTitle'", TextView.class);
    target.mPiratedUid = Utils.findRequiredViewAsType(source, R.id.pirated_uid, "field 'mPiratedUid'", TextView.class);
    target.mPiratedMessage = Utils.findRequiredViewAsType(source, R.id.pirated_message, "field 'mPiratedMessage'", TextView.class);
    // One lookup serves both the field and the click listener; castView fails if the view is not a
    // Button.
    view = Utils.findRequiredView(source, R.id.piracy_ok, "field 'mPiracyOk' and method 'onClick'");
    target.mPiracyOk = Utils.castView(view, R.id.piracy_ok, "field 'mPiracyOk'", Button.class);
    view7f0901eb = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has finished with the
    // previous one, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PiracyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPiratedTitle = null;
    target.mPiratedUid = null;
    target.mPiratedMessage = null;
    target.mPiracyOk = null;

    // Detaching the listener stops it from calling into an activity whose bindings are gone.
    view7f0901eb.setOnClickListener(null);
    view7f0901eb = null;
  }
}
