/*
 * Walks through the app's screens from the manifest's launcher intent, using a queue of intents
 * that it handles first in, first out. Each pass opens one queued screen through AppLauncher and
 * waits for any activity that screen starts. It then prints the visible views, saves a picture,
 * and queues every started activity of the app's own package. Intents for other packages are only
 * printed. At most 10 screens are handled, so screens that start one another in a loop still let
 * the run end.
 */
package com.xl.apps.logo.designer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (tools/start.sh): launches the manifest's launcher activity under Robolectric
 * as Android would, follows every activity that a screen starts, prints what each screen shows and
 * saves a PNG of it under target/screens (real pixels only in Robolectric's native graphics mode).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppLauncher.install();
        // Screens are handled in the order they were started, one after another.
        ArrayDeque<Intent> pending = new ArrayDeque<>();
        pending.add(AppLauncher.launcherIntent());
        File dir = new File("target/screens");
        dir.mkdirs();
        int shown = 0;
        while (!pending.isEmpty() && shown < 10) {
            Intent intent = pending.poll();
            Activity activity = AppLauncher.open(intent).get();
            // background work (the splash's extraction) ends by starting the next screen
            Intent next = AppLauncher.waitForNextStarted(activity, 5000);
            shown++;
            String type = activity.getClass().getSimpleName();
            // The finishing mark shows a screen that has already called finish, typically one that
            // hands over to the next screen.
            System.out.println("\n=== Screen " + shown + ": " + type + (activity.isFinishing() ? " (finishing)" : ""));
            View root = activity.getWindow().getDecorView();
            print(root, "  ");
            // The file name is the screen's number and class, so screen 3 of class X becomes
            // 3-X.png and later screens never overwrite earlier ones.
            save(root, new File(dir, shown + "-" + type + ".png"));
            // The first intent comes from the wait; the shadow's queue is then drained until it
            // returns null, so a screen that started several activities queues all of them.
            for (; next != null; next = shadowOf(activity).getNextStartedActivity()) {
                // An intent without a component, or with another package, cannot be opened here,
                // so it is only printed.
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(activity.getPackageName())) {
                    System.out.println("  -> starts " + next.getComponent().getShortClassName());
                    pending.add(next);
                } else {
                    System.out.println("  -> hands to the system: " + next);
                }
            }
        }
    }

    /**
     * Prints a flat list with the same indent at every depth; a hidden view returns before the
     * recursion, so its whole subtree is skipped.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getClass().getSimpleName();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + name + ": \"" + ((TextView) view).getText() + "\""
                    + (view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " [on]" : " [off]") : ""));
        } else if (view.isClickable() || view instanceof ImageView) {
            System.out.println(indent + name + (view.getContentDescription() != null ? " \"" + view.getContentDescription() + "\"" : "")
                    + (view.getId() != View.NO_ID ? " #" + view.getResources().getResourceEntryName(view.getId()) : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    private static void save(View root, File file) {
        try {
            // Bitmap.createBitmap rejects a width or height of 0, so a root that was never laid
            // out (0 by 0) gives a 1 by 1 picture instead.
            int width = Math.max(root.getWidth(), 1);
            int height = Math.max(root.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  (picture: " + file.getPath() + ")");
        } catch (Throwable e) {
            System.out.println("  (no picture: " + e + ")");
        }
    }
}
