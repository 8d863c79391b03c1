// Stand-in for MoPub's MoPubView banner: loadAd needs no network and shows a solid coloured box
// with the word "Ad"; onBannerLoaded is posted on the main looper and a tap reports a click.
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

import stubs.AdPlaceholder;

public class MoPubView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private BannerAdListener bannerAdListener;
    private boolean destroyed;

    public MoPubView(Context context) {
        super(context);
    }

    /**
     * The adUnitId is ignored in this stub, unlike MoPub, which requests ads for that unit.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setTesting(boolean testing) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.bannerAdListener = listener;
    }

    /**
     * No ad is fetched and onBannerFailed never fires in this stub, unlike MoPub.
     */
    public void loadAd() {
        AdPlaceholder.post(() -> {
            if (destroyed)
                return;
            removeAllViews();
            int height = Math.round(50 * getResources().getDisplayMetrics().density);
            addView(AdPlaceholder.label(getContext(), "Ad", AdPlaceholder.MOPUB), new LayoutParams(LayoutParams.MATCH_PARENT, height));
            setOnClickListener(v -> {
                if (bannerAdListener != null)
                    bannerAdListener.onBannerClicked(this);
            });
            if (bannerAdListener != null)
                bannerAdListener.onBannerLoaded(this);
        });
    }

    public void destroy() {
        destroyed = true;
        bannerAdListener = null;
        removeAllViews();
    }
}
