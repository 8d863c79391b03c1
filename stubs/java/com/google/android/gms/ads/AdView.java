// Stand-in for Google Mobile Ads' AdView: a banner that "loads" without network and shows a solid
// coloured box with the word "Ad". Callbacks are posted on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import stubs.AdPlaceholder;

public class AdView extends FrameLayout {

    private AdSize adSize = AdSize.SMART_BANNER;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdPlaceholder.post(() -> {
            if (destroyed)
                return;
            removeAllViews();
            float density = getResources().getDisplayMetrics().density;
            int w = adSize.width < 0 ? LayoutParams.MATCH_PARENT : Math.round(adSize.width * density);
            addView(AdPlaceholder.label(getContext(), "Ad", AdPlaceholder.GOOGLE),
                    new LayoutParams(w, Math.round(adSize.height * density), Gravity.CENTER));
            if (adListener != null)
                adListener.onAdLoaded();
        });
    }

    public void pause() {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
