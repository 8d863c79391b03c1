package com.xl.apps.logo.designer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as Android would: the manifest's launcher activity, or the screen that an
 * intent names, and the screens that they start.
 */
public final class AppLauncher {

    static {
        // The hosts and the Firebase store folder are read into statics when first used: set them
        // before any app class runs (Robolectric keeps one sandbox for all test classes).
        stubs.server.LocalServer.start();
        try {
            System.setProperty("firebase.stub.dir", java.nio.file.Files.createTempDirectory("firebase-stub").toString());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private AppLauncher() {
    }

    /**
     * Android gives every installed package its signing certificate, Robolectric's has none: this
     * installs the app with a made-up certificate of this machine (no key of the app's, so its
     * licence checks refuse it as they refuse any other build).
     */
    public static void install() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature("0123456789abcdef")};
        androidRetrofit();
        freshProcess();
    }

    /**
     * Each install starts a new process on Android; Robolectric keeps the classes of one test for the
     * next, so the app's process-wide database singletons (holding the last test's files) and the
     * sign-in are dropped.
     */
    private static void freshProcess() {
        clear(com.xl.apps.logo.designer.db.DBManager.class, "_dbManager");
        clear(com.xl.apps.logo.designer.db.LogoDAO.class, "_instance");
        clear(com.google.firebase.auth.FirebaseAuth.class, "instance");
    }

    private static void clear(Class<?> type, String staticField) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(staticField);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Retrofit picks its platform by the VM name once: on Android ("Dalvik") it answers calls on the
     * main thread, on a plain JVM on OkHttp's thread. The app runs on Android, so Retrofit is made to
     * see it.
     */
    private static void androidRetrofit() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppLauncher.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    public static Intent launcherIntent() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        return launch.setClassName(app, launchers.get(0).activityInfo.name);
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Runs the main looper for ms of its clock (one step at least), giving background threads the same time. */
    public static void idle(long ms) {
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ms -= 20;
        } while (ms > 0);
    }

    /** Runs the main looper until done holds, at most 10 s; fails if it doesn't. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(0);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs the main looper until the activity starts another one (background work included), at most timeoutMs. */
    public static Intent waitForNextStarted(Activity activity, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            idle(0);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }
}
