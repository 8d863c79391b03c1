/*
 * Tests of saving a new logo from the editor: as PNG and JPG, refused and filtered names, from the
 * leave prompt, by autosave, and sharing through the file provider. The static helpers (openHome,
 * editor, addText, saveDialog, save, saved, json) are also the building blocks GalleryTest uses. A
 * typical flow is openHome, then editor or newLogoWithText, then a click on Save, saveDialog and
 * save, and finally checks on the files that saved() and json() read back. Setup clears app data
 * and disables autosave so each test starts with an empty saved folder.
 */
package com.xl.apps.logo.designer;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.xl.apps.logo.designer.adapters.GalleryGridAdapter;
import com.xl.apps.logo.designer.dialogs.CustomAlertDialog;
import com.xl.apps.logo.designer.util.LogoUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.xl.apps.logo.designer.AppLauncher.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11, J12: save a new logo from the editor (PNG, JPG, refused names, on the way out), autosave, share. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    @Before
    public void install() {
        AppLauncher.install();
        AppManager.setData(null);
        AppManager.AUTO_SAVE = false;
    }

    static ActivityController<MainActivity> openHome() throws Exception {
        // AppLauncher.open's result is cast to the MainActivity controller, so callers can pause
        // and resume home.
        @SuppressWarnings("unchecked")
        ActivityController<MainActivity> home = (ActivityController<MainActivity>) AppLauncher.open(
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Taking that intent off the queue means editor() next reads the intent the FAB queues.
        shadowOf(home.get()).getNextStartedActivity(); // the licence check's PiracyActivity
        return home;
    }

    /** Home FAB -> the editor, with one text layer added and its text typed. */
    static EditActivity newLogoWithText(MainActivity home) throws Exception {
        EditActivity edit = editor(home).get();
        addText(edit, "ACME");
        return edit;
    }

    @SuppressWarnings("unchecked")
    static ActivityController<EditActivity> editor(MainActivity home) throws Exception {
        // The one-second idle lets the FAB's delayed start run; the editor is opened from the next
        // queued intent, so earlier intents must already be drained.
        home.mFab.performClick();
        idle(1000);
        return (ActivityController<EditActivity>) AppLauncher.open(shadowOf(home).getNextStartedActivity());
    }

    /** Adds a text layer, types its text, presses Done and taps the board, where Save and Share show. */
    static void addText(EditActivity edit, String text) {
        edit.findViewById(R.id.fab_add_text).performClick();
        idle(1000);
        ((EditText) edit.findViewById(R.id.logo_text)).setText(text);
        edit.findViewById(R.id.text_done_btn).performClick();
        // Tapping the board after Done brings up the toolbar; the checks below fail early if Save
        // or Share is missing.
        edit.logoPlane.performClick();
        idle(100);
        assertTrue(edit.findViewById(R.id.action_save).isShown());
        assertTrue(edit.findViewById(R.id.action_share).isShown());
    }

    static Dialog saveDialog(EditActivity edit) {
        // Idling lets the "Save" fragment be added; if it is absent, the lookup returns null and
        // the cast call throws.
        idle(100);
        return ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("Save")).getDialog();
    }

    /** Types the name key by key, picks the format and presses Save. */
    static void save(Dialog dialog, String name, boolean png) {
        EditText field = dialog.findViewById(R.id.txt_save_file_name);
        field.setText("");
        // Each character is appended as its own edit, as when typing, after the field is cleared
        // of its prefilled name.
        for (char c : name.toCharArray()) {
            field.getText().append(String.valueOf(c));
        }
        dialog.findViewById(png ? R.id.radio_file_type_png : R.id.radio_file_type_jpg).performClick();
        dialog.findViewById(R.id.btn_save).performClick();
        idle(100);
    }

    static File[] saved(String suffix) {
        // Lists only files in the saved folder whose names end with suffix; listFiles returns null
        // if the folder does not exist.
        return AppManager.getSavedFileLocation(RuntimeEnvironment.getApplication()).listFiles((d, n) -> n.endsWith(suffix));
    }

    static JSONObject json(File file) throws Exception {
        return json(file.getPath());
    }

    static JSONObject json(String path) throws Exception {
        // Reads the whole file as UTF-8 and parses it as one JSON object.
        return new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
    }

    @Test
    public void saveNewLogoAsPng() throws Exception {
        EditActivity edit = newLogoWithText(openHome().get());
        edit.findViewById(R.id.action_save).performClick();
        Dialog dialog = saveDialog(edit);
        assertTrue(dialog.isShowing());
        // The name field is prefilled with the text layer's text.
        assertEquals("ACME", ((EditText) dialog.findViewById(R.id.txt_save_file_name)).getText().toString());
        save(dialog, "Acme", true);

        assertEquals("Logo saved.", ShadowToast.getTextOfLatestToast());
        File[] pictures = saved(".png");
        assertEquals(1, pictures.length);
        String name = pictures[0].getName().replace(".png", "");
        assertNotNull(BitmapFactory.decodeFile(pictures[0].getPath()));
        // A copy with the same base name is also written to the gallery location.
        assertTrue(new File(AppManager.getGalleryFileLocation(edit), name + ".png").exists());
        JSONObject data = json(new File(pictures[0].getParent(), name + ".json"));
        assertEquals("Acme", data.getString("title"));
        assertEquals(1, data.getInt("layers"));
        assertEquals("png", data.getString("type"));
        assertEquals("ACME", data.getJSONArray("data").getJSONObject(0).getString("text"));
        JSONObject history = json(new File(pictures[0].getParent(), name + "_undoredo.json"));
        // The first undo entry's id matches the first layer's id, tying the history file to the
        // saved layers.
        assertEquals(data.getJSONArray("data").getJSONObject(0).getString("id"), history.getJSONArray("undoData").getJSONObject(0).getString("id"));
    }

    @Test
    public void emptyName_andForbiddenCharacters_areRefused() throws Exception {
        EditActivity edit = newLogoWithText(openHome().get());
        edit.findViewById(R.id.action_save).performClick();
        Dialog dialog = saveDialog(edit);

        // The test expects "*" alone to be refused as an empty name: a toast shows, the dialog
        // stays open and nothing is written.
        save(dialog, "*", true);
        assertEquals(edit.getString(R.string.empty_file_name), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, saved(".json").length);

        // "A/b:c?" is saved as JPG with the title "Abc", so the test expects / : ? to be dropped
        // and the rest kept.
        save(dialog, "A/b:c?", false);
        assertFalse(dialog.isShowing());
        assertEquals(1, saved(".jpg").length);
        assertEquals("Abc", json(saved(".jpg")[0].getPath().replace(".jpg", ".json")).getString("title"));
    }

    @Test
    public void autosaveAfterItsDelay_isListedFirst() throws Exception {
        ActivityController<MainActivity> home = openHome();
        ActivityController<EditActivity> first = editor(home.get());
        addText(first.get(), "ACME");
        first.get().findViewById(R.id.action_save).performClick();
        save(saveDialog(first.get()), "First", true);
        first.pause().stop().destroy(); // the saved editor is gone, and its autosave with it

        EditActivity edit = newLogoWithText(home.get());
        File autoSaved = new File(AppManager.getSavedFileLocation(edit), "auto_save.png");
        // The first 3000 ms idle must not produce auto_save.png, and the file must exist after
        // 6000 ms in total.
        idle(3000);
        assertFalse("not before its delay", autoSaved.exists());
        idle(3000);
        assertTrue(autoSaved.exists());
        assertEquals("Auto Saved", json(autoSaved.getPath().replace(".png", ".json")).getString("title"));

        home.pause().resume();
        // The count holds the named save and the autosave, and the adapter lists auto_save first.
        assertEquals("2", home.get().savedCountTxt.getText().toString());
        RecyclerView grid = HomeTest.findRecycler(home.get().findViewById(R.id.fragment_holder));
        assertEquals("auto_save", ((GalleryGridAdapter) grid.getAdapter()).getItem(0).fileName);
    }

    @Test
    public void leavingWithUnsavedChanges_offersToSave() throws Exception {
        EditActivity edit = newLogoWithText(openHome().get());
        // Leaving with an unsaved layer shows the "ConformationDialog" prompt, and OK there opens
        // the Save dialog.
        edit.findViewById(R.id.action_home).performClick();
        idle(100);
        ((CustomAlertDialog) edit.getSupportFragmentManager().findFragmentByTag("ConformationDialog")).btnOK.performClick();
        save(saveDialog(edit), "Leaving", true);
        assertEquals("Leaving", json(saved(".png")[0].getPath().replace(".png", ".json")).getString("title"));
    }

    @Test
    public void shareSendsThePictureThroughTheFileProvider() throws Exception {
        EditActivity edit = newLogoWithText(openHome().get());
        edit.findViewById(R.id.action_share).performClick();

        // Share starts a chooser that wraps an ACTION_SEND intent carrying the share text and a
        // content URI under the app's file provider authority, with a read grant flag.
        Intent chooser = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(LogoUtils.getShareText(edit), send.getStringExtra(Intent.EXTRA_TEXT));
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(edit.getString(R.string.file_provider_authority), picture.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the URI gives the display name and size; the file with that name in the share
        // location has that size and decodes as a picture.
        try (Cursor file = edit.getContentResolver().query(picture, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            File shared = new File(AppManager.getShareFileLocation(edit), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(shared.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
            assertNotNull(BitmapFactory.decodeFile(shared.getPath()));
        }
    }
}
