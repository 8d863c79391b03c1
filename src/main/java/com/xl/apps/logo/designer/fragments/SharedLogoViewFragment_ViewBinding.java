/*
 * Fills the fragment's annotated view fields from the inflated layout when constructed and clears
 * them on unbind. Each lookup needs a view with the given id, and every one but the loading
 * container must also have the given type, else construction fails with an exception. unbind nulls
 * every field and drops the fragment, so a second call throws.
 */
package com.xl.apps.logo.designer.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.widget.DonutProgress;

public class SharedLogoViewFragment_ViewBinding implements Unbinder {
  private SharedLogoViewFragment target;

  @UiThread
  public SharedLogoViewFragment_ViewBinding(SharedLogoViewFragment target, View source) {
    this.target = target;

    target.downloadProgress = Utils.findRequiredViewAsType(source, R.id.donut_progress, "field 'downloadProgress'", DonutProgress.class);
    target.likeProgress = Utils.findRequiredViewAsType(source, R.id.like_progress, "field 'likeProgress'", DonutProgress.class);
    target.likeBtn = Utils.findRequiredViewAsType(source, R.id.shared_like_btn, "field 'likeBtn'", ImageButton.class);
    target.viewText = Utils.findRequiredViewAsType(source, R.id.view_count, "field 'viewText'", TextView.class);
    target.likeText = Utils.findRequiredViewAsType(source, R.id.text_likes, "field 'likeText'", TextView.class);
    target.downloadText = Utils.findRequiredViewAsType(source, R.id.text_downloads, "field 'downloadText'", TextView.class);
    target.logoImageView = Utils.findRequiredViewAsType(source, R.id.shared_imageview, "field 'logoImageView'", ImageView.class);
    // Found as a plain View, so any view type with this id is accepted.
    target.mLoadingContainer = Utils.findRequiredView(source, R.id.loading_container, "field 'mLoadingContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SharedLogoViewFragment target = this.target;
    // Clearing target first makes any later unbind fail here instead of touching the fragment
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.downloadProgress = null;
    target.likeProgress = null;
    target.likeBtn = null;
    target.viewText = null;
    target.likeText = null;
    target.downloadText = null;
    target.logoImageView = null;
    target.mLoadingContainer = null;
  }
}
