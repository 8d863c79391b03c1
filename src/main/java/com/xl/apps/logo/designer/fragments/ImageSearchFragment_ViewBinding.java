/*
 * Fills and clears the view fields of ImageSearchFragment that carry @BindView. The constructor
 * finds each of the five views by id under the given root and stores it, cast to its declared
 * type, on the target; ButterKnife's lookup throws when a view is missing or of another type.
 * unbind() sets the same fields back to null and drops the target, so the fragment stops holding
 * the views. It works once, since a second call finds no target and throws.
 */
package com.xl.apps.logo.designer.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xl.apps.logo.designer.R;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

public class ImageSearchFragment_ViewBinding implements Unbinder {
    private ImageSearchFragment target;

    @UiThread
    public ImageSearchFragment_ViewBinding(ImageSearchFragment target, View source) {
        this.target = target;

        target.mEditText = Utils.findRequiredViewAsType(source, R.id.pixabay_text_search, "field 'mEditText'", EditText.class);
        target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_view_image_search_result, "field 'mGridView'", GridViewWithHeaderAndFooter.class);
        target.mNoResults = Utils.findRequiredViewAsType(source, R.id.no_results, "field 'mNoResults'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'mFragmentContainer'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ImageSearchFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEditText = null;
        target.mGridView = null;
        target.mNoResults = null;
        target.mProgressBar = null;
        target.mFragmentContainer = null;
    }
}
