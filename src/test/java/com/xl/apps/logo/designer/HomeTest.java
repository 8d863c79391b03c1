/*
 * Checks the home screen against files written straight into the saved folder before launch: one
 * logo with a .json and a .png, and one .json that has no picture. The test expects a count and a
 * grid of 1, so the entry without a picture is not listed. It also checks the licence screen
 * start, the store dialog and the FAB's editor intent. findRecycler and write are shared helpers
 * that other tests call.
 */
package com.xl.apps.logo.designer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xl.apps.logo.designer.dialogs.IapDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: the home screen lists the saved logos with their count, opens the editor and the store; the licence check refuses. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void install() throws Exception {
        AppLauncher.install();
        // The second .json has no matching .png and no isBgImageSet key; the expected count of 1
        // leaves it out.
        File saved = AppManager.getSavedFileLocation(RuntimeEnvironment.getApplication());
        write(new File(saved, "1700000000000.json"), "{\"data\":[],\"title\":\"Acme\",\"layers\":0,\"isBgImageSet\":false,\"isTransperant\":false}");
        // The content is three ASCII bytes, not a decodable picture.
        write(new File(saved, "1700000000000.png"), "png");
        write(new File(saved, "1700000000001.json"), "{\"data\":[],\"title\":\"No picture\",\"layers\":0,\"isTransperant\":false}");
    }

    @Test
    public void savedTabListsLogos_fabOpensEditor_shopOpensStore() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();

        assertEquals("1", main.savedCountTxt.getText().toString());
        RecyclerView grid = findRecycler(main.findViewById(R.id.fragment_holder));
        assertEquals(1, grid.getAdapter().getItemCount());
        // The first activity home starts is the licence check's PiracyActivity.
        assertEquals(PiracyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.mShopBtn.performClick();
        Dialog store = ShadowDialog.getLatestDialog();
        assertTrue(store instanceof IapDialog);
        assertTrue(store.isShowing());
        store.dismiss();

        main.mFab.performClick();
        // Advances the main looper by one second so any delayed start has run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        // With true as the default, this passes only when the extra is present and false.
        assertEquals(false, editor.getBooleanExtra("IS_FIREBASE", true));
    }

    /**
     * Depth-first, pre-order search that checks the view itself first and returns the first
     * RecyclerView it finds, or null if there is none.
     */
    static RecyclerView findRecycler(android.view.View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * mkdirs creates any missing parent folders; FileWriter replaces an existing file using the
     * platform default charset, and try-with-resources closes it.
     */
    static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
    }
}
