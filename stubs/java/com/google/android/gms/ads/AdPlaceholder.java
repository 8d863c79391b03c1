// Stand-in helper for the Google Mobile Ads stand-ins (not part of the SDK): the plain placeholder
// views they show, a full-screen dialog for interstitials and rewarded videos, and posting of
// callbacks on the main looper. No network.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdPlaceholder {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdPlaceholder() {
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    /**
     * A solid coloured box with the word "Ad" in its middle.
     */
    public static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0x42, 0x85, 0xF4));
        return view;
    }

    /**
     * Shows a full-screen placeholder; a tap or back closes it and then runs onClosed.
     */
    public static void showFullScreen(Context context, String text, final Runnable onClosed) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        TextView view = label(context, text + "\n\n(tap to close)");
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(root);
        dialog.setOnDismissListener((DialogInterface d) -> onClosed.run());
        dialog.show();
    }
}
