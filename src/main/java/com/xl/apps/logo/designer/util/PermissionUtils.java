package com.xl.apps.logo.designer.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Storage permission checks.
 */
public class PermissionUtils {

    // EditActivity.onRequestPermissionsResult resumes a save or share under this code.
    private static final int REQUEST_READ_WRITE = 10002;

    /**
     * True when the app may write its files. From Android 10 on the app only writes its own
     * folders, which needs no permission. Otherwise, when the permission is missing and request is
     * true, it is asked for under REQUEST_READ_WRITE.
     */
    public static boolean isReadWritePermissionEnabled(Activity activity, boolean request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (request) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_READ_WRITE);
        }
        return false;
    }
}
