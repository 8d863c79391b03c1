// Stand-in helper for the MoPub stand-ins (not part of the SDK): the plain "Ad" placeholder,
// a full-screen dialog for interstitials, and posting of callbacks on the main looper.
package com.mopub.mobileads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

final class Placeholder {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Placeholder() {
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }

    static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0xE0, 0x6C, 0x1E));
        return view;
    }

    /**
     * Shows a full-screen placeholder; a tap or back closes it and then runs onClosed.
     */
    static void showFullScreen(Context context, final Runnable onClosed) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        TextView view = label(context, "Ad\n\n(tap to close)");
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> onClosed.run());
        dialog.show();
    }
}
