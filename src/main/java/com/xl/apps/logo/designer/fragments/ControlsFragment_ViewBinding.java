/*
 * Binds a ControlsFragment's view fields to the views of an inflated layout, and later releases
 * them. The constructor looks up each view by resource id inside the given source view and assigns
 * it to the matching field of the target. unbind drops the stored target and sets each of those
 * fields back to null. The constructor has to run on the UI thread before the fragment reads any
 * of these fields, and each binding can be released only once.
 */
package com.xl.apps.logo.designer.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.components.CustomSeekBar;

public class ControlsFragment_ViewBinding implements Unbinder {

    /**
     * Kept so that unbind can reach the fields. It is set to null by unbind, and that null is how
     * a second unbind call is detected.
     */
    private ControlsFragment target;

    @UiThread
    public ControlsFragment_ViewBinding(ControlsFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is absent from source or the view is of another
        // class, and the quoted field name goes into that error. A layout missing any of these ids
        // therefore fails here, not later with a null field.
        target.addIconTextGroup = Utils.findRequiredViewAsType(source, R.id.add_icon_text_layout, "field 'addIconTextGroup'", ViewGroup.class);
        target.textEditLayoutGroup = Utils.findRequiredViewAsType(source, R.id.edit_txt_container, "field 'textEditLayoutGroup'", ViewGroup.class);
        target.progressBarFont = Utils.findRequiredViewAsType(source, R.id.font_progress_bar, "field 'progressBarFont'", ProgressBar.class);
        target.mFontRecyclerView = Utils.findRequiredViewAsType(source, R.id.font_listView, "field 'mFontRecyclerView'", RecyclerView.class);
        target.mCategoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.category_listview, "field 'mCategoryRecyclerView'", RecyclerView.class);
        target.mHorizontalRecyclerView = Utils.findRequiredViewAsType(source, R.id.horizontal_listview, "field 'mHorizontalRecyclerView'", RecyclerView.class);
        target.mShapeToolsRecyclerView = Utils.findRequiredViewAsType(source, R.id.shape_tool_listview, "field 'mShapeToolsRecyclerView'", RecyclerView.class);
        target.mTextToolsRecyclerView = Utils.findRequiredViewAsType(source, R.id.text_tool_listview, "field 'mTextToolsRecyclerView'", RecyclerView.class);
        target.logoEditText = Utils.findRequiredViewAsType(source, R.id.logo_text, "field 'logoEditText'", EditText.class);
        target.btnTextEditDone = Utils.findRequiredViewAsType(source, R.id.text_done_btn, "field 'btnTextEditDone'", ImageButton.class);
        // Looked up without a type check, so any View subclass is accepted for this id.
        target.seekContainer = Utils.findRequiredView(source, R.id.seekbar_container, "field 'seekContainer'");
        target.commonSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'commonSeekBar'", SeekBar.class);
        target.customSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_custom, "field 'customSeekBar'", CustomSeekBar.class);
        target.seekBarTitle = Utils.findRequiredViewAsType(source, R.id.seek_tool_name, "field 'seekBarTitle'", TextView.class);
        target.seekBarValue = Utils.findRequiredViewAsType(source, R.id.seek_tool_value, "field 'seekBarValue'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Read into a local so the field can be cleared first while the fragment's fields are
        // still reached through the local.
        ControlsFragment target = this.target;
        if (target == null) {
            // A second unbind on the same binding throws, so each binding must be paired with
            // exactly one unbind.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target and every view field lets the old view tree be collected while the
        // fragment object lives on. Because of @CallSuper, any override of unbind must call this
        // method.
        this.target = null;
        target.addIconTextGroup = null;
        target.textEditLayoutGroup = null;
        target.progressBarFont = null;
        target.mFontRecyclerView = null;
        target.mCategoryRecyclerView = null;
        target.mHorizontalRecyclerView = null;
        target.mShapeToolsRecyclerView = null;
        target.mTextToolsRecyclerView = null;
        target.logoEditText = null;
        target.btnTextEditDone = null;
        target.seekContainer = null;
        target.commonSeekBar = null;
        target.customSeekBar = null;
        target.seekBarTitle = null;
        target.seekBarValue = null;
    }
}
