/*
 * Binds the fragment's view fields and click handlers from the inflated layout and undoes that
 * binding later. The constructor looks up each required view by id, casts it into the matching
 * fragment field, and routes the back, title and search views to the fragment's onClick. It keeps
 * its own references to those three views so that unbind can detach their listeners after the
 * fragment's fields are cleared. unbind works once; a second call throws.
 */
package com.xl.apps.logo.designer.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.components.GradientTextView;

public class ImageListFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private ImageListFragment target;

  /**
   * Held here because unbind needs these views to remove their click listeners after the
   * fragment's fields are nulled.
   */
  private View mActionBackView;

  private View mTitleTextView;

  private View mActionSearchView;

  @UiThread
  public ImageListFragment_ViewBinding(final ImageListFragment target, View source) {
    this.target = target;

    View view;
    // The lookup fails with an error naming the field when the id is missing or the view has
    // another type.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.category_tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    // Found as a plain View first so the same object can be both cast into the field and given a
    // click listener.
    view = Utils.findRequiredView(source, R.id.action_back, "field 'mActionBack' and method 'onClick'");
    target.mActionBack = Utils.castView(view, R.id.action_back, "field 'mActionBack'", ImageButton.class);
    mActionBackView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks before forwarding to the fragment's
    // single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_title_text, "field 'mTitleText' and method 'onClick'");
    target.mTitleText = Utils.castView(view, R.id.search_title_text, "field 'mTitleText'", GradientTextView.class);
    mTitleTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.search_edittext, "field 'mSearchEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.action_search, "field 'mActionSearch' and method 'onClick'");
    target.mActionSearch = Utils.castView(view, R.id.action_search, "field 'mActionSearch'", ImageButton.class);
    mActionSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mBottomSheetSearchActionBar = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_search_bar, "field 'mBottomSheetSearchActionBar'", LinearLayout.class);
    target.mSearchRecyclerView = Utils.findRequiredViewAsType(source, R.id.image_grid, "field 'mSearchRecyclerView'", RecyclerView.class);
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'mAdContainer'", RelativeLayout.class);
    target.mProPackInfoContainer = Utils.findRequiredViewAsType(source, R.id.pro_pack_info_container, "field 'mProPackInfoContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageListFragment target = this.target;
    // Guards against a second unbind, since the target reference is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mActionBack = null;
    target.mTitleText = null;
    target.mSearchEditText = null;
    target.mActionSearch = null;
    target.mBottomSheetSearchActionBar = null;
    target.mSearchRecyclerView = null;
    target.mAdContainer = null;
    target.mProPackInfoContainer = null;

    // The listeners are detached so these views stop holding the fragment through their click
    // callbacks.
    mActionBackView.setOnClickListener(null);
    mActionBackView = null;
    mTitleTextView.setOnClickListener(null);
    mTitleTextView = null;
    mActionSearchView.setOnClickListener(null);
    mActionSearchView = null;
  }
}
