/*
 * Robolectric tests of the home screen's Saved tab, run against one logo that setup saves: viewing
 * it, editing it, deleting it, saving it again, and the tablet dialog path. Setup uses the
 * SaveTest helpers to create, save and close an editor, then pauses and resumes home so the tab
 * shows the new file. The helpers chain together: tapFirstLogo clicks the first grid cell,
 * openFirstLogo drains started intents until it finds the viewer's and launches it, and
 * editFirstLogo presses Edit there and launches the editor. Every test shares the home controller
 * field and the saved-files folder on disk.
 */
package com.xl.apps.logo.designer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.xl.apps.logo.designer.components.LogoTextView;
import com.xl.apps.logo.designer.dialogs.CustomAlertDialog;
import com.xl.libs.crosspromo.CrossPromoLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13: the home Saved tab lists a saved logo; open it, see it, edit it, delete it. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Created in setup; tests pause and resume it to make the Saved tab and its count show what is
     * on disk now.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void saveOneLogo() throws Exception {
        AppLauncher.install();
        // Clearing the data and turning autosave off leaves only what the explicit save writes,
        // which the file counts below depend on.
        AppManager.setData(null);
        AppManager.AUTO_SAVE = false;
        home = SaveTest.openHome();
        ActivityController<EditActivity> edit = SaveTest.editor(home.get());
        SaveTest.addText(edit.get(), "ACME");
        edit.get().findViewById(R.id.action_save).performClick();
        SaveTest.save(SaveTest.saveDialog(edit.get()), "Acme", true);
        // The editor is torn down before home resumes, so only home is live when a test starts.
        edit.pause().stop().destroy();
        home.pause().resume();
    }

    /**
     * Drains the activity's queue of started intents and returns the first one whose component
     * class matches type. It discards every earlier intent, skips intents with no component and
     * returns null once the queue is empty.
     */
    static Intent started(Activity activity, Class<?> type) {
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }

    private RecyclerView tapFirstLogo() {
        // Idling first lets the grid bind; if there is no holder at position 0, for example when
        // the list is empty, the click throws a NullPointerException.
        AppLauncher.idle(100);
        RecyclerView grid = HomeTest.findRecycler(home.get().findViewById(R.id.fragment_holder));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppLauncher.idle(100);
        return grid;
    }

    /** Taps the first logo of the Saved tab and opens the screen it starts. */
    private Activity openFirstLogo() throws Exception {
        tapFirstLogo();
        ShadowActivity.IntentForResult started;
        // Skips other started activities, such as the licence check's screen, until the viewer's
        // intent turns up; if none does, the null result fails at started.intent.
        do {
            started = shadowOf(home.get()).getNextStartedActivityForResult();
        } while (!started.intent.getComponent().getClassName().equals(LogoViewActivity.class.getName()));
        // Masking with 0xffff compares only the low 16 bits with 2000, so any higher bits set on
        // the request code are ignored.
        assertEquals(2000, started.requestCode & 0xffff);
        Intent intent = started.intent;
        // With true as the default, the check passes only when the extra is present and false.
        assertFalse(intent.getBooleanExtra("IS_FIREBASE", true));
        Activity view = AppLauncher.open(intent).get();
        AppLauncher.idle(100);
        return view;
    }

    private EditActivity editFirstLogo() throws Exception {
        Activity view = openFirstLogo();
        view.findViewById(R.id.logo_btn_edit).performClick();
        // The viewer must finish when it hands off to the editor; if it started none, editor is
        // null and the next check throws.
        Intent editor = started(view, EditActivity.class);
        assertTrue(view.isFinishing());
        assertFalse(editor.getBooleanExtra("IS_FIREBASE", true));
        return (EditActivity) AppLauncher.open(editor).get();
    }

    @Test
    public void openSavedLogo_showsPictureTitleAndLayerCount() throws Exception {
        // One saved logo from setup.
        assertEquals("1", home.get().savedCountTxt.getText().toString());
        Activity view = openFirstLogo();

        assertNotNull(((BitmapDrawable) ((ImageView) view.findViewById(R.id.logo)).getDrawable()).getBitmap());
        assertEquals("Acme", ((TextView) view.findViewById(R.id.logo_name)).getText().toString());
        // The expected text is built from the same plural resource with quantity 1, so the check
        // follows whatever wording the resource holds.
        assertEquals(view.getResources().getQuantityString(R.plurals.layers_string, 1, 1),
                ((TextView) view.findViewById(R.id.logo_layer_count)).getText().toString());
    }

    @Test
    public void editSavedLogo_opensEditorWithItsLayersAndUndoHistory() throws Exception {
        EditActivity edit = editFirstLogo();
        assertEquals(1, edit.logoPlane.getLogoViewCount());
        assertEquals("ACME", ((LogoTextView) edit.logoPlane.getLogoViewAt(0)).getText());
        assertTrue(edit.undoBtn.isEnabled());
        // Undoing until the button disables and ending with zero layers shows that the history
        // saved with the logo reaches back to the empty board.
        while (edit.undoBtn.isEnabled()) {
            edit.undoBtn.performClick();
        }
        assertEquals(0, edit.logoPlane.getLogoViewCount());
    }

    @Test
    public void deleteSavedLogo_removesItsFilesAndUpdatesTheList() throws Exception {
        File folder = AppManager.getSavedFileLocation(home.get());
        // One PNG save leaves three files here, as SaveTest checks: the picture, its .json and its
        // _undoredo.json.
        assertEquals(3, folder.list().length);
        Activity view = openFirstLogo();
        view.findViewById(R.id.logo_btn_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.alert_btn_ok).performClick();

        assertEquals(0, folder.list().length);
        assertTrue(view.isFinishing());
        // After the delete the viewer returns RESULT_OK and finishes; resuming home then shows the
        // emptied folder in both the count and the grid.
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        home.pause().resume();
        assertEquals("0", home.get().savedCountTxt.getText().toString());
        assertEquals(0, HomeTest.findRecycler(home.get().findViewById(R.id.fragment_holder)).getAdapter().getItemCount());
    }

    @Test
    public void saveAgain_overwritesOrCreatesNew() throws Exception {
        File folder = AppManager.getSavedFileLocation(home.get());
        String[] before = folder.list();
        EditActivity edit = editFirstLogo();
        SaveTest.addText(edit, "INC");
        edit.findViewById(R.id.action_save).performClick();
        AppLauncher.idle(100);
        CustomAlertDialog ask = (CustomAlertDialog) edit.getSupportFragmentManager().findFragmentByTag("AlertDialog");
        // OK on the overwrite question writes over the opened logo instead of asking for a new
        // name.
        ask.btnOK.performClick();
        AppLauncher.idle(100);

        // File.list gives no fixed order, so both arrays are sorted; equal arrays mean the
        // overwrite kept the same file names and added none.
        Arrays.sort(before);
        String[] after = folder.list();
        Arrays.sort(after);
        assertArrayEquals(before, after);
        File png = SaveTest.saved(".png")[0];
        // Two layers, ACME plus INC, saved under the unchanged title.
        assertEquals(2, SaveTest.json(png.getPath().replace(".png", ".json")).getInt("layers"));
        assertEquals("Acme", SaveTest.json(png.getPath().replace(".png", ".json")).getString("title"));

        // Second round: Cancel on the overwrite question leads to the Save dialog, and saving
        // there as JPG "Beta" adds a logo, giving one .jpg, one .png and a count of 2.
        home.pause().resume();
        edit = editFirstLogo();
        edit.findViewById(R.id.action_save).performClick();
        AppLauncher.idle(100);
        ((CustomAlertDialog) edit.getSupportFragmentManager().findFragmentByTag("AlertDialog")).btnCancel.performClick();
        SaveTest.save(SaveTest.saveDialog(edit), "Beta", false);
        assertEquals(1, SaveTest.saved(".jpg").length);
        assertEquals(1, SaveTest.saved(".png").length);
        home.pause().resume();
        assertEquals("2", home.get().savedCountTxt.getText().toString());
    }

    @Test
    public void onTablets_theLogoOpensInADialog_thatDeletesIt() throws Exception {
        // The static flag switches the tap to the tablet path; finally restores it so later tests
        // run the phone path.
        CrossPromoLib.IS_SMART_PHONE = false;
        try {
            RecyclerView grid = tapFirstLogo();
            // On this path the tap shows a dialog fragment tagged "ViewLogo" instead of starting
            // the viewer activity.
            DialogFragment dialog = (DialogFragment) home.get().getSupportFragmentManager().findFragmentByTag("ViewLogo");
            assertEquals("Acme", ((TextView) dialog.getDialog().findViewById(R.id.logo_name)).getText().toString());
            dialog.getDialog().findViewById(R.id.logo_btn_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_ok).performClick();
            AppLauncher.idle(100);

            // With no resume of home, the folder, the count and the same grid instance are already
            // updated after the delete.
            assertEquals(0, AppManager.getSavedFileLocation(home.get()).list().length);
            assertEquals("0", home.get().savedCountTxt.getText().toString());
            assertEquals(0, grid.getAdapter().getItemCount());
        } finally {
            CrossPromoLib.IS_SMART_PHONE = true;
        }
    }

    @Test
    public void overwriteQuestionClosedUnanswered_leavesTheChangeUnsaved() throws Exception {
        EditActivity edit = editFirstLogo();
        SaveTest.addText(edit, "B");
        edit.findViewById(R.id.action_save).performClick();
        AppLauncher.idle(100);
        ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("AlertDialog")).getDialog().cancel();
        edit.findViewById(R.id.action_home).performClick();
        AppLauncher.idle(100);
        // The leave prompt still appearing shows that the added layer was not saved.
        assertNotNull("leaving asks to save", edit.getSupportFragmentManager().findFragmentByTag("ConformationDialog"));
    }
}
