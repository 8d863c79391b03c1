/*
 * Fills six view fields of an EditActivity from its layout and empties them again. The
 * one-argument constructor searches the window's decor view and the two-argument one searches any
 * given root. unbind may follow a constructor only once per binding, because it drops its target
 * first and then clears each field.
 */
package com.xl.apps.logo.designer;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionMenu;
import com.xl.apps.logo.designer.colorpicker.LineColorPicker;
import com.xl.apps.logo.designer.components.LogoPlane;

/**
 * Binds EditActivity's six annotated views. Each lookup throws if the id is missing or the view
 * has the wrong type, and the message names the field.
 */
public class EditActivity_ViewBinding implements Unbinder {
  private EditActivity target;

  @UiThread
  public EditActivity_ViewBinding(EditActivity target) {
    // The decor view is the window's top view and holds the layout set by setContentView, so every
    // bound id can be found below it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditActivity_ViewBinding(EditActivity target, View source) {
    this.target = target;

    target.logoPlane = Utils.findRequiredViewAsType(source, R.id.edit_board, "field 'logoPlane'", LogoPlane.class);
    target.fabMenu = Utils.findRequiredViewAsType(source, R.id.fab_menu, "field 'fabMenu'", FloatingActionMenu.class);
    target.undoBtn = Utils.findRequiredViewAsType(source, R.id.undo_btn, "field 'undoBtn'", ImageButton.class);
    target.redoBtn = Utils.findRequiredViewAsType(source, R.id.redo_btn, "field 'redoBtn'", ImageButton.class);
    target.colorPicker = Utils.findRequiredViewAsType(source, R.id.color_picker, "field 'colorPicker'", LineColorPicker.class);
    target.mImageListContainer = Utils.findRequiredViewAsType(source, R.id.image_list_container, "field 'mImageListContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditActivity target = this.target;
    // A second call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves the activity holding no references to the bound views after
    // unbind.
    target.logoPlane = null;
    target.fabMenu = null;
    target.undoBtn = null;
    target.redoBtn = null;
    target.colorPicker = null;
    target.mImageListContainer = null;
  }
}
