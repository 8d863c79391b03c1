// Stand-in helper for the ad SDK stand-ins (Google Mobile Ads and MoPub; part of neither SDK): the
// plain "Ad" placeholder views they show, in each SDK's colour, a full-screen dialog for
// interstitials and rewarded videos, and posting of callbacks on the main looper. No network.
package stubs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public final class AdPlaceholder {

    public static final int GOOGLE = Color.rgb(0x42, 0x85, 0xF4);
    public static final int MOPUB = Color.rgb(0xE0, 0x6C, 0x1E);

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdPlaceholder() {
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    /**
     * A solid box of that colour with the text in its middle.
     */
    public static TextView label(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        return view;
    }

    /**
     * Shows a full-screen placeholder; a tap or back closes it and then runs onClosed.
     */
    public static void showFullScreen(Context context, String text, int color, final Runnable onClosed) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        TextView view = label(context, text + "\n\n(tap to close)", color);
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> onClosed.run());
        dialog.show();
    }
}
