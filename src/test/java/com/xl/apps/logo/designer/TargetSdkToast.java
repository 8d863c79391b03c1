package com.xl.apps.logo.designer;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's text toasts have no view on any target SDK. Android gives them their text view
 * while the app targets API 29 or lower (the system draws them from API 30 on), as this app does:
 * this shadow does the same, through Android's own ToastPresenter.
 */
@Implements(Toast.class)
public class TargetSdkToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.R) {
            try {
                toast.setView((android.view.View) Class.forName("android.widget.ToastPresenter")
                        .getMethod("getTextToastView", Context.class, CharSequence.class).invoke(null, context, text));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return toast;
    }
}
