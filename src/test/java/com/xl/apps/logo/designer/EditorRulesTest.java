/*
 * Checks five editor rules through the user path that EditorSession opens before every test. A
 * premium shape shows a premium prompt and leads to the store dialog without adding a layer.
 * Emptied text keeps empty data but draws a placeholder. A locked layer moves only when select-all
 * is confirmed for it. Single undo and redo steps cover a pinch, a group move, a multi-row delete,
 * a colour change and an arc. Each test drives views with the session's touch and tool helpers and
 * reads results from the board, the layer list and the latest dialog.
 */
package com.xl.apps.logo.designer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.xl.apps.logo.designer.components.LogoShape;
import com.xl.apps.logo.designer.components.LogoTextView;
import com.xl.apps.logo.designer.enums.Tools;
import com.xl.apps.logo.designer.dialogs.IapDialog;
import com.xl.apps.logo.designer.fragments.ImageListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.xl.apps.logo.designer.AppLauncher.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the editor's jobs rest on: the premium gate, empty text, locked layers, what undo brings back. */
@RunWith(RobolectricTestRunner.class)
public class EditorRulesTest extends EditorSession {

    @Test
    public void premiumShapeStaysLockedAndOpensTheStoreUntilBought() {
        ImageListFragment list = openShapes();
        list.mTabLayout.getTabAt(1).select();
        idle(300);
        // After tab 1 is selected, the pager's children need not follow tab order, so the page
        // showing the pro-pack banner is taken; if child 0 hides it, child 1 is used.
        View page = list.mViewPager.getChildAt(0);
        if (page.findViewById(R.id.pro_pack_info_container).getVisibility() != View.VISIBLE) {
            page = list.mViewPager.getChildAt(1);
        }
        // The grid is laid out by hand so its rows exist; StoreTest.firstLocked gives the adapter
        // position whose holder gets the tap.
        RecyclerView grid = lay((RecyclerView) page.findViewById(R.id.image_grid), 400, 1000);
        View locked = grid.findViewHolderForAdapterPosition(StoreTest.firstLocked(grid)).itemView;
        locked.performClick();
        idle(100);
        // The tap shows an AlertDialog with the premium message; its positive button opens a
        // second dialog, whose unlock-all button leads to the IapDialog.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(e.getString(R.string.premium_dialog_msg), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.unlock_all_btn).performClick();
        idle(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof IapDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Still zero layers: reaching the store never places the locked shape.
        assertEquals(0, plane.getLogoViewCount());
        ShadowDialog.getLatestDialog().dismiss();
        // The banner on the page is a second way in, and it opens the IapDialog directly.
        page.findViewById(R.id.pro_pack_info_container).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof IapDialog);
    }

    @Test
    public void emptiedTextFallsBackToThePlaceholderAndUndoes() {
        LogoTextView text = addText(R.id.fab_add_text, "ACME");
        // The width measured with real text is the baseline for the placeholder check below.
        int width = text.getMeasuredWidth();
        e.findViewById(R.id.action_edit).performClick();
        // Clearing the field disables the done button, yet the keyboard's done action still
        // commits the empty text.
        controls.logoEditText.setText("");
        assertFalse(controls.btnTextEditDone.isEnabled());
        controls.logoEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(50);
        // The view's text and its saved JSON both hold the empty string, while the wider measure
        // shows a placeholder is drawn instead; the layer row's name is empty too.
        assertEquals("", text.getText());
        assertEquals("", text.getJSONData().optString("text"));
        assertTrue("the placeholder is shown", text.getMeasuredWidth() > width);
        assertEquals("", nav.getLayerList().get(0).getName());
        // One undo restores the text on the view and in the layer list together.
        e.undoBtn.performClick();
        assertEquals("ACME", text.getText());
        assertEquals("ACME", nav.getLayerList().get(0).getName());
    }

    @Test
    public void lockedLayerStaysPutUnlessSelectAllTakesIt() {
        LogoTextView a = addText(R.id.fab_add_text, "A");
        LogoTextView b = addText(R.id.fab_add_text, "B");
        // Drawer rows run newest first, so row 1 is A; its edit icon locks it, and a drag on A
        // leaves its left margin unchanged.
        openDrawer().getChildAt(1).findViewById(R.id.layer_img_edit).performClick();
        int[] a0 = pos(a);
        drag(a, 30, 30);
        assertEquals(a0[0], pos(a)[0]);

        // With a locked layer present, select-all asks whether to move locked layers; cancelling
        // keeps A out of the selection, so dragging B moves only B by 20.
        View all = e.findViewById(R.id.select_all_btn);
        all.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(e.getString(R.string.move_locked_layers), ((TextView) ask.findViewById(R.id.alert_title)).getText().toString());
        ask.findViewById(R.id.alert_btn_cancel).performClick();
        assertFalse(a.isSelected());
        int[] b0 = pos(b);
        drag(b, 20, 0);
        assertEquals(b0[0] + 20, pos(b)[0]);
        assertEquals(a0[0], pos(a)[0]);

        // Two more taps follow, and the latest dialog is answered OK; A is then selected and
        // follows B's 20-pixel drag even though it is locked.
        all.performClick();
        all.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_ok).performClick();
        assertTrue(a.isSelected());
        drag(b, 20, 0);
        assertEquals(a0[0] + 20, pos(a)[0]);
    }

    @Test
    public void undoBringsBackPinchGroupMoveAndSeveralDeletedLayersInOneStep() {
        LogoTextView a = addText(R.id.fab_add_text, "A");
        LogoTextView b = addText(R.id.fab_add_text, "B");
        LogoTextView c = addText(R.id.fab_add_text, "C");
        // A pinch spreading from 100 to 300 dp enlarges C; undo shrinks it and redo returns the
        // exact zoom, checked with delta 0.
        pinch(c, 100, 300);
        float zoom = c.getZoom();
        e.undoBtn.performClick();
        assertTrue(c.getZoom() < zoom);
        e.redoBtn.performClick();
        assertEquals(zoom, c.getZoom(), 0);

        // Holding A for a second before moving is a long press, which groups A with B, so B's
        // 50-pixel drag moves both; one undo puts both tops back and one redo moves A again.
        touch(a, MotionEvent.ACTION_DOWN, 10, 10);
        idle(1000);
        touch(a, MotionEvent.ACTION_MOVE, 10, 20);
        touch(a, MotionEvent.ACTION_UP, 10, 20);
        int[] a0 = pos(a);
        int[] b0 = pos(b);
        drag(b, 0, 50);
        e.undoBtn.performClick();
        assertEquals(a0[1], pos(a)[1]);
        assertEquals(b0[1], pos(b)[1]);
        e.redoBtn.performClick();
        assertEquals(a0[1] + 50, pos(a)[1]);

        // Tapping the board clears the selection before the delete; board() snapshots the saved
        // layer data and the row count.
        plane.performClick();
        String before = board();
        openDrawer();
        // Rows 0 and 2 are C and A, since rows run newest first, leaving B; a single undo returns
        // the board string exactly, with all three back in plane order.
        deleteRows(0, 2);
        assertEquals(list("B"), texts());
        e.undoBtn.performClick();
        assertEquals(before, board());
        assertEquals(list("A", "B", "C"), texts());
        assertTrue(e.redoBtn.isEnabled());
        // Any new recorded action, here a drag, empties the redo stack.
        drag(b, 5, 5);
        assertFalse("a new action drops what could be redone", e.redoBtn.isEnabled());
    }

    @Test
    public void historyGivesBackWhatTheBoardShowedAndATapRecordsNothing() {
        searchShape("shield");
        LogoShape shape = (LogoShape) plane.getLogoViewAt(0);
        // Duplicating row 0 puts a copy of the shield at plane index 1, and colour(9) lands on
        // that copy, as the assertion shows.
        openDrawer().getChildAt(0).findViewById(R.id.layer_duplicate).performClick();
        idle(300);
        String own = shape.getShape().getJSONData().toString();
        LogoShape copy = (LogoShape) plane.getLogoViewAt(1);
        int color = colour(9);
        assertEquals(color, copy.getShape().color);
        // The original's JSON is unchanged, so the copy does not share shape data with it.
        assertEquals("the original keeps its own shape", own, shape.getShape().getJSONData().toString());
        // A plain tap on the original makes it current but records nothing: the next undo reverts
        // the copy's colour, so the copy's shape data again equals the original's.
        touch(shape, MotionEvent.ACTION_DOWN, 10, 10);
        touch(shape, MotionEvent.ACTION_UP, 10, 10);
        assertSame(shape, plane.currentView);
        e.undoBtn.performClick();
        assertEquals("undo takes back the colour, not the tap", own, copy.getShape().getJSONData().toString());

        LogoTextView text = addText(R.id.fab_add_text, "ACME");
        // The arc is set at fraction 0.29; undo and then redo must return the same angle.
        custom(Tools.ARC, 0.29f);
        int arc = text.getArcAngle();
        e.undoBtn.performClick();
        e.redoBtn.performClick();
        assertEquals(arc, text.getArcAngle());
    }
}
