/*
 * Runs the editor jobs J3 to J8 end to end from a freshly opened new logo. Two further tests cover
 * a shape placed around an undo and the layer list's row reuse. Each test builds layers with the
 * EditorSession helpers, applies tools, gestures or drawer actions, and asserts on view
 * properties, plane order, the layer list and the undo and redo buttons. J8 records board() after
 * every action and then walks the whole history back and forth, so it depends on each action
 * recording exactly one step.
 */
package com.xl.apps.logo.designer;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xl.apps.logo.designer.components.LogoShape;
import com.xl.apps.logo.designer.components.LogoTextView;
import com.xl.apps.logo.designer.enums.Tools;
import com.xl.apps.logo.designer.fragments.ImageListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;
import java.util.List;

import static com.xl.apps.logo.designer.AppLauncher.idle;
import static com.xl.apps.logo.designer.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3-J8: the editor as a user reaches it from the launcher (home screen FAB), one test a job. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest extends EditorSession {

    @Test
    public void j3_newLogoOpensAnEmptyBoard() {
        // A new logo starts with no views, no rows and nothing to undo or redo; the add-icon/text
        // group and save are shown, and the colour strip is hidden.
        assertEquals(0, plane.getLogoViewCount());
        assertEquals(0, nav.getLayerList().size());
        assertFalse(e.undoBtn.isEnabled());
        assertFalse(e.redoBtn.isEnabled());
        assertEquals(View.VISIBLE, controls.addIconTextGroup.getVisibility());
        assertEquals(View.VISIBLE, e.findViewById(R.id.action_save).getVisibility());
        assertEquals(View.GONE, e.colorPicker.getVisibility());
    }

    @Test
    public void j4_textLayersTakeEveryTextTool() throws Exception {
        LogoTextView first = addText(R.id.fab_add_text, "ACME");
        // Back closes the first edit; the second text comes from the controls' own add button, and
        // as the newest layer it is row 0 of the layer list.
        e.findViewById(R.id.action_back).performClick();
        LogoTextView text = addText(R.id.ctrl_add_text, "Studio");
        assertEquals(2, plane.getLogoViewCount());
        assertEquals("ACME", first.getText());
        assertEquals("Studio", nav.getLayerList().get(0).getName());

        tool(Tools.FONT);
        // Fonts load asynchronously, so the list is laid out only once it has an adapter; row 1
        // must hold a font other than the current one.
        waitFor(() -> controls.mFontRecyclerView.getAdapter() != null);
        String font = text.getFont();
        lay(controls.mFontRecyclerView, 400, 1000).getChildAt(1).performClick();
        assertNotEquals(font, text.getFont());
        e.findViewById(R.id.action_back).performClick();

        // Each slide value lands on the layer unchanged: zoom 60, rotation 90°, opacity 128,
        // letter space 16.
        slide(Tools.RESIZE, 60);
        assertEquals(60, (int) text.getZoom());
        slide(Tools.ROTATE, 90);
        assertEquals(90f, text.getRotation(), 0);
        slide(Tools.OPACITY, 128);
        assertEquals(128, text.getOpacity());
        slide(Tools.LETTER_SPACE, 16);
        assertEquals(16, text.getHSpace());
        // The custom bars turn a position into a value: fraction 0.75 gives an arc of 540, and the
        // flag bar at 0.25 turns the wave on with strength 4.
        custom(Tools.ARC, 0.75f);
        assertEquals(540, text.getArcAngle());
        custom(Tools.FLAG, 0.25f);
        assertTrue(text.getIsWave());
        assertEquals(4, text.getWave());

        tool(Tools.FLIP_HORIZONTAL);
        tool(Tools.FLIP_VERTICAL);
        // Both flips are on, and with both set the view's Y rotation reads 180.
        assertTrue(text.getFlipHorizontal() && text.getFlipVertical());
        assertEquals(180f, text.getRotationY(), 0);
        int color = colour(5);
        // OR-ing in full alpha makes the check compare only the RGB part of the text colour with
        // the swatch.
        assertEquals(color, text.getTextColor() | 0xFF000000);
        // Swatch 0 starts ColorPickerActivity, and started intents are drained until that one
        // comes up.
        colour(0);
        Intent picker;
        do {
            picker = shadowOf(e).getNextStartedActivity();
        } while (!ColorPickerActivity.class.getName().equals(picker.getComponent().getClassName()));
        Activity full = AppLauncher.open(picker).get();
        ((EditText) full.findViewById(R.id.color_hex_text)).setText("123456");
        full.findViewById(R.id.color_btn_apply).performClick();
        // Robolectric does not pass a started activity's result back by itself, so it is delivered
        // here; the hex 123456 typed in the picker comes back as 0xFF123456.
        shadowOf(e).receiveResult(picker, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
        assertEquals(0xFF123456, text.getTextColor() | 0xFF000000);

        // Mirror adds a copy on top at index 2, with the same text and the vertical flip cleared,
        // plus a third row.
        tool(Tools.MIRROR);
        idle(300);
        LogoTextView copy = (LogoTextView) plane.getLogoViewAt(2);
        assertEquals("Studio", copy.getText());
        assertFalse(copy.getFlipVertical());
        assertEquals(3, nav.getLayerList().size());
    }

    @Test
    public void j5_shapeLayersFromFreePageAndSearch() throws Exception {
        ImageListFragment list = openShapes();
        // The shape list opens on the free page; its first grid item places a free shape and
        // closes the list container.
        assertEquals("FREE", list.mViewPager.getAdapter().getPageTitle(list.mViewPager.getCurrentItem()));
        lay((RecyclerView) list.mViewPager.getChildAt(0).findViewById(R.id.image_grid), 400, 1000).getChildAt(0).performClick();
        idle(500);
        LogoShape free = (LogoShape) plane.getLogoViewAt(0);
        assertTrue(free.getShape().isFree);
        assertEquals(View.GONE, e.mImageListContainer.getVisibility());

        searchShape("shield");
        LogoShape shape = (LogoShape) plane.getLogoViewAt(1);
        assertEquals("shield.png", shape.getShape().name);
        assertEquals(2, nav.getLayerList().size());

        // The height before the resize; slide 50 yields zoom 50 and twice this height, within 1
        // pixel.
        int size = shape.getShapeHeight();
        slide(Tools.RESIZE, 50);
        assertEquals(50, (int) shape.getZoom());
        assertEquals(2 * size, shape.getShapeHeight(), 1);
        // The hue bar at 0.75 gives 90; the swatch colour is stored both as the view's text colour
        // and in its shape data.
        custom(Tools.HUE, 0.75f);
        assertEquals(90, shape.getHUE());
        int color = colour(9);
        assertEquals(color, shape.getTextColor());
        assertEquals(color, shape.getShape().color);

        // the shape lists (the pages, the search) leave none of their cursors open
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            String trace = Log.getStackTraceString(open);
            assertFalse(trace, trace.contains("Cursor") && trace.contains("LogoDAO"));
        }

        // while an update's repaint counts as unfinished (as EditActivity reads its flag), a
        // shape already painted into images/ is looked for in images_temp and sent to the
        // download, which finds it on disk: it is still added
        AppConstants.repainted = false;
        lay((RecyclerView) openShapes().mViewPager.getChildAt(0).findViewById(R.id.image_grid), 400, 1000).getChildAt(0).performClick();
        // The add may finish later, so the test waits for the third view rather than idling for a
        // fixed time.
        waitFor(() -> plane.getLogoViewCount() == 3);

        // a word typed, then the list left before its search runs
        list = openShapes();
        list.mActionSearch.performClick();
        list.mSearchEditText.setText("star");
        // Leaving with back before the typed search runs must still close the list container.
        e.onBackPressed();
        idle(300);
        assertEquals(View.GONE, e.mImageListContainer.getVisibility());
    }

    @Test
    public void j6_canvasSelectDragPinchLongPressSelectAll() throws Exception {
        LogoTextView a = addText(R.id.fab_add_text, "A");
        LogoTextView b = addText(R.id.fab_add_text, "B");
        int[] a0 = pos(a);
        // A drag selects the touched layer, makes it the current view of both the plane and the
        // activity, and shifts its margins by the drag.
        drag(a, 30, 20);
        assertSame(a, plane.currentView);
        assertSame(a, e.selectedLogoView);
        assertEquals(a0[0] + 30, pos(a)[0]);
        assertEquals(a0[1] + 20, pos(a)[1]);

        float zoom = b.getZoom();
        // Pinching B spreads the fingers from 100 to 300 dp and raises its zoom.
        pinch(b, 100, 300);
        assertTrue(b.getZoom() > zoom);

        a0 = pos(a);
        int[] b0 = pos(b);
        // A one-second hold before moving is a long press: A moves 10 in x and joins a group with
        // B, so dragging B 40 down moves both.
        touch(a, MotionEvent.ACTION_DOWN, 10, 10);
        idle(1000);
        touch(a, MotionEvent.ACTION_MOVE, 20, 10);
        touch(a, MotionEvent.ACTION_UP, 20, 10);
        drag(b, 0, 40);
        assertTrue(a.isSelected() && b.isSelected());
        assertEquals(a0[0] + 10, pos(a)[0]);
        assertEquals(a0[1] + 40, pos(a)[1]);
        assertEquals(b0[1] + 40, pos(b)[1]);

        // Tapping the empty board deselects everything; select-all then selects both, and a drag
        // on one moves them together.
        plane.performClick();
        assertFalse(a.isSelected() || b.isSelected());
        e.findViewById(R.id.select_all_btn).performClick();
        assertTrue(a.isSelected() && b.isSelected());
        a0 = pos(a);
        b0 = pos(b);
        // A drag of (-15, 5) on B shifts A's left by -15 and B's top by 5.
        drag(b, -15, 5);
        assertEquals(a0[0] - 15, pos(a)[0]);
        assertEquals(b0[1] + 5, pos(b)[1]);
    }

    @Test
    public void j7_layersDrawerSelectLockDuplicateReorderDelete() throws Exception {
        LogoTextView a = addText(R.id.fab_add_text, "A");
        LogoTextView b = addText(R.id.fab_add_text, "B");
        ListView rows = openDrawer();
        // Rows run newest first, so row 0 is B, and clicking row 1 makes A current.
        assertEquals("B", ((TextView) rows.getChildAt(0).findViewById(R.id.layer_txt_name)).getText().toString());
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertSame(a, plane.currentView);

        rows = openDrawer();
        // The edit icon on a row toggles the lock: B becomes locked and disabled.
        rows.getChildAt(0).findViewById(R.id.layer_img_edit).performClick();
        assertTrue(b.isLocked());
        assertFalse(b.isEnabled());

        rows = openDrawer();
        // Duplicating row 1 (A) puts the copy at plane index 2, the top, so it becomes row 0 in
        // the drawer.
        rows.getChildAt(1).findViewById(R.id.layer_duplicate).performClick();
        idle(300);
        assertEquals(3, plane.getLogoViewCount());
        assertEquals("A", plane.getLogoViewAt(2).getText());
        assertEquals("A", nav.getLayerList().get(0).getName());

        LogoTextView copy = (LogoTextView) plane.getLogoViewAt(2);
        // drop(0, 2) moves the top row to the bottom: the copy goes to plane index 0 and B returns
        // to the top.
        nav.drop(0, 2);
        assertSame(copy, plane.getLogoViewAt(0));
        assertSame(b, plane.getLogoViewAt(2));
        assertEquals("B", nav.getLayerList().get(0).getName());

        // Rows 0 and 2 are now B and the copy, so only A is left.
        deleteRows(0, 2);
        assertEquals(list("A"), texts());
        assertEquals(1, nav.getLayerList().size());
    }

    @Test
    public void j8_undoAndRedoEveryRecordedAction() throws Exception {
        // One snapshot per recorded action, the first taken before any; index i is the board after
        // i actions.
        List<String> states = new ArrayList<>();
        states.add(board());
        // Adding a text with no text is one step, and typing then tapping done is another.
        LogoTextView text = addText(R.id.fab_add_text, null);
        states.add(board());
        controls.logoEditText.setText("ACME");
        controls.btnTextEditDone.performClick();
        states.add(board());
        for (Tools tool : new Tools[]{Tools.RESIZE, Tools.ROTATE, Tools.OPACITY, Tools.LETTER_SPACE}) {
            slide(tool, 40);
            states.add(board());
        }
        custom(Tools.ARC, 0.6f);
        states.add(board());
        tool(Tools.FLIP_HORIZONTAL);
        states.add(board());
        colour(7);
        states.add(board());
        searchShape("shield");
        states.add(board());
        custom(Tools.HUE, 0.25f);
        states.add(board());
        colour(3);
        states.add(board());
        // A drag, a reorder (row 1 to row 0) and a delete each count as a step too.
        drag(text, 25, 35);
        states.add(board());
        nav.drop(1, 0);
        states.add(board());
        openDrawer();
        deleteRows(0);
        states.add(board());

        // Starts at size − 2 because the last snapshot is the present board; each undo must match
        // the snapshot before it, down to the empty start, after which undo is disabled.
        for (int i = states.size() - 2; i >= 0; i--) {
            e.undoBtn.performClick();
            assertEquals("undo to state " + i, states.get(i), board());
        }
        assertFalse(e.undoBtn.isEnabled());
        // Redo then replays forward to the last snapshot and is disabled at the end.
        for (int i = 1; i < states.size(); i++) {
            e.redoBtn.performClick();
            assertEquals("redo to state " + i, states.get(i), board());
        }
        assertFalse(e.redoBtn.isEnabled());
    }

    // What a new shape and the layers drawer's rows leave on the board (J5, J7).

    @Test
    public void aShapeAddedRightBeforeAnUndoIsStillPlaced() {
        // A text is added first, so an undo has something on the stack before the shape is added.
        addText(R.id.fab_add_text, null);
        ImageListFragment list = openShapes();
        lay((RecyclerView) list.mViewPager.getChildAt(0).findViewById(R.id.image_grid), 400, 1000).getChildAt(0).performClick();
        // Undo comes before the idle that lets the shape be placed; afterwards one view remains, a
        // shape at full scale, so the pending add still completed.
        e.undoBtn.performClick();
        idle(500);
        assertEquals(1, plane.getLogoViewCount());
        assertEquals(1f, ((LogoShape) plane.getLogoViewAt(0)).getScaleX(), 0);
        // A second undo removes the shape, so its creation was recorded as a step.
        e.undoBtn.performClick();
        assertEquals("its creation was recorded", 0, plane.getLogoViewCount());
    }

    @Test
    public void scrollingTheLayerListKeepsEachLayersLock() {
        // Twelve layers are enough for the list to scroll past its first row.
        for (int i = 0; i < 12; i++) {
            addText(R.id.fab_add_text, null);
        }
        e.findViewById(R.id.edit_layer_btn).performClick();
        idle(300);
        ListView rows = nav.mLayerListView;
        // Row 0 is the newest layer, at plane index 11; this list is not laid out by hand, so its
        // rows come from the activity's own layout pass.
        rows.getChildAt(0).findViewById(R.id.layer_img_edit).performClick();
        idle(100);
        LogoTextView top = (LogoTextView) plane.getLogoViewAt(11);
        assertTrue(top.isLocked());
        // Scrolling one row height plus one pixel moves row 0 off screen, so its view can be
        // reused for another layer; the top layer must stay locked.
        rows.scrollListBy(rows.getChildAt(0).getHeight() + 1);
        assertTrue("the row taken for the bottom layer leaves the top one locked", top.isLocked());
    }
}
