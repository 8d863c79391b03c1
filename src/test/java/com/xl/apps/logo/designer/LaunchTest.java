/*
 * Drives the splash screen from the launcher intent, waits for it to start home, then checks the
 * state file, database, font and repainted shape it left behind. A relaunch after deleting the
 * font checks that a second start skips extraction and hides the info view. The second test fakes
 * a repaint cut short, by renaming the images folder to images_temp and rewriting the progress
 * preferences, and expects the next launch to rebuild images across categories. Files and
 * preferences carry over between the two launches within each test.
 */
package com.xl.apps.logo.designer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.xl.libs.crosspromo.common.util.BaseSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J1: the splash screen seeds the state file, extracts files.zip, repaints the shapes and opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void install() {
        AppLauncher.install();
    }

    @Test
    public void firstLaunchExtractsRepaintsAndOpensHome_secondLaunchDoesNotExtract() throws Exception {
        // The first launch gets a 30000 limit; the relaunches below allow only 5000.
        Activity splash = AppLauncher.open(AppLauncher.launcherIntent()).get();
        Intent next = AppLauncher.waitForNextStarted(splash, 30000);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.progres_bar)).getProgress());
        assertTrue(new File(splash.getFilesDir(), "masterJsonState.json").exists());
        assertTrue(splash.getDatabasePath("logo.db").length() > 0);
        assertTrue(new File(AppManager.getFontsDirectory(splash), "Arial.ttf").exists());
        // Repainting can still be running after home starts, so this polls the flag up to 300
        // times with 20 ms sleeps, about six seconds, before asserting it.
        for (int i = 0; i < 300 && !BaseSharedPreference.getBoolean(splash, "REPAINT_FINISHED_FROM_V_24", false); i++) {
            Thread.sleep(20);
        }
        assertTrue(BaseSharedPreference.getBoolean(splash, "REPAINT_FINISHED_FROM_V_24", false));
        assertTrue(new File(splash.getFilesDir(), "images/shapes/circle.png").exists());

        // The deleted font works as a marker: if the second launch extracted files.zip again, the
        // font would come back.
        File font = new File(AppManager.getFontsDirectory(splash), "Arial.ttf");
        assertTrue(font.delete());
        Activity again = AppLauncher.open(AppLauncher.launcherIntent()).get();
        assertEquals(View.GONE, again.findViewById(R.id.info_view).getVisibility());
        next = AppLauncher.waitForNextStarted(again, 5000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse("not extracted again", font.exists());
    }

    @Test
    public void repaintStoppedInTheFirstCategory_goesOnWithTheNextOnesWhenResumed() throws Exception {
        Activity splash = AppLauncher.open(AppLauncher.launcherIntent()).get();
        AppLauncher.waitForNextStarted(splash, 30000);
        File images = new File(splash.getFilesDir(), "images");
        File temp = new File(splash.getFilesDir(), "images_temp");
        // Waits until the first repaint is done and no images_temp is left, so the rename below
        // cannot clash with it.
        AppLauncher.waitFor(() -> BaseSharedPreference.getBoolean(splash, "REPAINT_FINISHED_FROM_V_24", false) && !temp.exists());
        // as the process left it when it died while painting the first category's first picture
        assertTrue(images.renameTo(temp));
        // The cleared flag and the last category and file are the progress the next launch reads
        // to resume repainting.
        BaseSharedPreference.putBoolean(splash, "REPAINT_FINISHED_FROM_V_24", false);
        BaseSharedPreference.putString(splash, "LAST_CATEGORY_FROM_V_24", "SHAPES");
        BaseSharedPreference.putString(splash, "LAST_FILE_FROM_V_24", "circle.png");

        Activity again = AppLauncher.open(AppLauncher.launcherIntent()).get();
        AppLauncher.waitForNextStarted(again, 5000);
        AppLauncher.waitFor(() -> BaseSharedPreference.getBoolean(again, "REPAINT_FINISHED_FROM_V_24", false));
        // Pictures in shapes and in a later category, badges, both come back, so the resume went
        // past the first category.
        assertTrue(new File(images, "shapes/square.png").exists());
        assertTrue(new File(images, "badges/medal.png").exists());
    }
}
