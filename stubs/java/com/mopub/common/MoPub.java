// Stand-in for MoPub's SDK entry point: initialisation needs no network and reports finished on
// the main looper.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MoPub {

    private MoPub() {
    }

    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null)
                listener.onInitializationFinished();
        });
    }
}
