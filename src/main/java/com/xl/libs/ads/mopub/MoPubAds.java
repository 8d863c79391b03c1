/*
 * Wraps the MoPub SDK behind the XlAds interface, picking ad unit keys by device type (tablet or
 * phone) and by ad kind. One MoPubView is reused for every banner request. Portrait and landscape
 * interstitials each have a cached instance with its own inner listener, driven by shared flags:
 * prefetch mode, a pending "show when loaded" request and an "ad on screen" marker. The load* and
 * show*InterstitialAd(Context…) calls instead build a new uncached instance wired to the caller's
 * listener. The activity field for each orientation must be set by a prefetch or show-on-ready
 * call before its cached instance is first built, because the getters read it only at creation.
 */
package com.xl.libs.ads.mopub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.xl.libs.ads.AdManager;
import com.xl.libs.ads.InterstitialAdListener;
import com.xl.libs.ads.OnAdDismissed;
import com.xl.libs.ads.XlAdListener;
import com.xl.libs.ads.XlAds;
import com.xl.libs.ads.enums.AdType;

public class MoPubAds implements XlAds, SdkInitializationListener {


	public final String TAG = MoPubAds.class.getSimpleName();

	private MoPubView moPubView;

	private boolean isDebugMode;

	/**
	 * In prefetch mode every dismissal starts a reload, so a ready ad is kept in stock.
	 */
	private boolean prefetchAds = false;
	private boolean prefetchLandscapeAds = false;
	/**
	 * A pending request to show as soon as a load finishes; the inner listener clears it when it
	 * acts on it.
	 */
	private boolean showAdOnReady = false;
	private boolean showLandscapeAdOnReady = false;
	/**
	 * True from onInterstitialShown until the ad is dismissed, fails or loads again; while true,
	 * showInterstitialAdOnReady starts no extra load.
	 */
	private boolean isShowing = false;
	private boolean isShowingLandscape = false;
	/**
	 * Read only when a cached interstitial is first built, so changing them later has no effect
	 * until destroy() clears that instance.
	 */
	private Activity activity, activityLandscape;
	private MoPubInterstitial mInterstitial, mInterstitialLandscape;
	/**
	 * Each show call overwrites these, so only the latest caller is told when the ad closes.
	 */
	private OnAdDismissed onAdDismissed, onLandscapeAdDismissed;
	public ViewGroup adContainer;

	/**
	 * Starts the SDK with the banner key for this device type and passes this object to be told
	 * when initialization finishes.
	 */
	public MoPubAds(Context context) {

		String adKey = getAdKeyforAdType(true, context);

		// Initialize the SDK for MoPubView
		MoPub.initializeSdk(context, new SdkConfiguration.Builder(adKey)
				.build(), this);

	}

	private String getAdKeyForLandscape(Context context) {
		String adKey;
		if (!DeviceType.isMobile(context)) {
			adKey = AdManager.getAdsKey().getMoPubTabletInterstitialLandscapeKey();
		} else {
			adKey = AdManager.getAdsKey().getMoPubMobileInterstitialLandscapeKey();
		}

		return adKey;
	}

	/**
	 * Chooses among four keys: banner or interstitial, tablet or phone. For example,
	 * isBannerAd=false on a phone gives the mobile interstitial key.
	 */
	private String getAdKeyforAdType(boolean isBannerAd, Context context) {

		String adKey;

		if (isBannerAd) {
			if (!DeviceType.isMobile(context)) {
				adKey = AdManager.getAdsKey().getMoPubTabletBannerKey();
			} else {
				adKey = AdManager.getAdsKey().getMoPubMobileBannerKey();
			}
		} else {
			if (!DeviceType.isMobile(context)) {
				adKey = AdManager.getAdsKey().getMoPubTabletInterstitialKey();
			} else {
				adKey = AdManager.getAdsKey().getMoPubMobileInterstitialKey();
			}
		}
		return adKey;
	}

	/**
	 * Builds the portrait interstitial on first use and keeps it until destroy(); the testing flag
	 * is copied at that moment, so a later setDebugMode does not change an existing instance.
	 */
	private MoPubInterstitial getInterstitialAd() {
		if (mInterstitial == null) {

			mInterstitial = new MoPubInterstitial(activity,
					getAdKeyforAdType(false, activity));

			// set testing mode for MoPub ad
			mInterstitial.setTesting(isDebugMode);

			// set the Interstitial Ad Listener
			mInterstitial
					.setInterstitialAdListener(new SampleInterstitialAdListener());

		}

		return mInterstitial;
	}

	private MoPubInterstitial getInterstitialLandscape() {
		if (mInterstitialLandscape == null) {

			mInterstitialLandscape = new MoPubInterstitial(activityLandscape,
					getAdKeyForLandscape(activityLandscape));

			// set testing mode for MoPub ad
			mInterstitialLandscape.setTesting(isDebugMode);

			// set the Interstitial Ad Listener
			mInterstitialLandscape
					.setInterstitialAdListener(new SampleInterstitialLandscapeAdListener());

		}

		return mInterstitialLandscape;
	}


	@Override
	public void destroyBannerAd() {
		if (moPubView != null) {
			moPubView.setBannerAdListener(null);
			moPubView.destroy();
			moPubView = null;
			Log.d(TAG, "Banner Adview destroyed!");
		}
	}

	/**
	 * Each listener is detached before destroy so no callback reaches this object afterwards.
	 * Nulling the fields lets the getters build fresh instances; the flags and stored callbacks
	 * are left as they are.
	 */
	@Override
	public void destroy() {

		if (moPubView != null) {
			moPubView.setBannerAdListener(null);
			moPubView.destroy();
			moPubView = null;
			Log.d(TAG, "Banner Adview destroyed!");
		}

		if (mInterstitial != null) {
			mInterstitial.setInterstitialAdListener(null);
			mInterstitial.destroy();
			mInterstitial = null;
			Log.d(TAG, "Interstitial Adview destroyed!");
		}

		if (mInterstitialLandscape != null) {
			mInterstitialLandscape.setInterstitialAdListener(null);
			mInterstitialLandscape.destroy();
			mInterstitialLandscape = null;
			Log.d(TAG, "Interstitial Landscape Adview destroyed!");
		}

	}

	/**
	 * Pausing releases the banner and both cached interstitials, so a prefetched ad is lost and
	 * the next request loads from scratch.
	 */
	@Override
	public void pause() {
		destroy();
	}

	@Override
	public void setDebugMode(boolean isDebugMode) {
		this.isDebugMode = isDebugMode;

	}

	@Override
	public void showAd(Context context, ViewGroup adContainer, AdType adType) {
		
		showAd(context, adContainer, adType, new XlAdListener());
	
	}

	@Override
	public void onInitializationFinished() {

		Log.d("MoPub", "MoPub initialized suceessfulley");
	}

	/**
	 * Only starts a load on a new, uncached instance; nothing here calls show(), so any display
	 * has to come from the caller's listener.
	 */
	@Override
	public void showInterstitialAd(Context activity, ViewGroup adContainer,
			InterstitialAdListener xlAdListener) {
		log("Show MoPubIntertitial");
		// Its own instance, like loadInterstitialAd's, so the shared one keeps its listener.
		MoPubInterstitial mPubIntertitial = new MoPubInterstitial((Activity) activity,
				getAdKeyforAdType(false, activity));
		mPubIntertitial.setTesting(isDebugMode);

		// A null listener is replaced by a default one, so the load still reports to something.
		if (xlAdListener == null) {
			xlAdListener = new InterstitialAdListener();
		}

		mPubIntertitial.setInterstitialAdListener(xlAdListener);
		mPubIntertitial.load();
	}

	@Override
	public void showLandscapeInterstitialAd(Context activity,
			ViewGroup adContainer, InterstitialAdListener xlAdListener) {

		MoPubInterstitial mPubIntertitial = new MoPubInterstitial((Activity) activity,
				getAdKeyForLandscape(activity));
		mPubIntertitial.setTesting(isDebugMode);

		if (xlAdListener == null) {
			xlAdListener = new InterstitialAdListener();
		}

		mPubIntertitial.setInterstitialAdListener(xlAdListener);
		mPubIntertitial.load();

	}

	/**
	 * Reuses one banner view across calls; the ad unit and testing flag are fixed when the view is
	 * first created.
	 */
	@Override
	public void showAd(Context context, ViewGroup adContainer, AdType adType,
			final XlAdListener xlAdListener) {
		
		this.adContainer = adContainer;

		// create the banner view only if it does not exist yet
		if (moPubView == null) {
			moPubView = new MoPubView(context);

			// set the ad unit and the testing mode according to setting
			moPubView.setAdUnitId(getAdKeyforAdType(true, context));
			moPubView.setTesting(isDebugMode);
		}

		// Set before loadAd so the load's callbacks go to this caller's listener.
		moPubView.setBannerAdListener(xlAdListener);
		// Check whether moPubView is already attached to a parent
		ViewGroup parent = (ViewGroup) moPubView.getParent();
		// if moPubView is already attached remove it. Because a view
		// can't have two parents
		if (parent != null) {
			// Android lets a view have only one parent; addView throws if the banner is still
			// attached to an earlier container.
			parent.removeView(moPubView);
		}

		// add moPubView into adContainer
		try {
			// Index 0 puts the banner first among the container's children. A failure here is only
			// printed, and the ad is still loaded.
			adContainer.addView(moPubView, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// load the ad
		moPubView.loadAd();

		if (xlAdListener != null) {
			moPubView.setBannerAdListener(xlAdListener);
		}

	}

	@Override
	public void log(String message) {
		if (isDebugMode) {
			Log.i(TAG, message);
		}
	}


	/**
	 * The activity is stored before the getter runs because the getter uses it to build the
	 * instance. Clearing showAdOnReady keeps a prefetch from popping up the ad when it finishes
	 * loading.
	 */
	@Override
	public void prefetchAds(Activity activity) {
		this.prefetchAds = true;
		this.activity = activity;
		this.showAdOnReady = false;

		// Skips the load when an ad is already waiting, so a ready ad is not thrown away.
		if (!getInterstitialAd().isReady()) {
			getInterstitialAd().load();
		}
	}

	@Override
	public void prefetchLandscapeAds(Activity activityLandscape) {
		this.prefetchLandscapeAds = true;
		this.activityLandscape = activityLandscape;
		this.showLandscapeAdOnReady = false;

		if (!getInterstitialLandscape().isReady()) {
			getInterstitialLandscape().load();
		}

	}

	/**
	 * Shows at once if possible; otherwise it marks the request pending so onInterstitialLoaded
	 * shows the ad when it arrives.
	 */
	@Override
	public void showInterstitialAdOnReady(Activity activity,
			OnAdDismissed onAdDismissed) {
		this.activity = activity;
		this.onAdDismissed = onAdDismissed;

		if (!showInterstitialAdIfAvailable(onAdDismissed)) {
			showAdOnReady = true;
			if (!isShowing) {
				getInterstitialAd().load();
			}
		}
		log("Show MobpubIntertitial");
	}

	/**
	 * Returns the result of show() when an ad is ready; otherwise it starts a load and returns
	 * false, leaving any show to a later call or to a pending flag.
	 */
	@Override
	public boolean showInterstitialAdIfAvailable(OnAdDismissed onAdDismissed) {
		this.onAdDismissed = onAdDismissed;

		if (getInterstitialAd().isReady()) {
			return getInterstitialAd().show();
		} else {
			getInterstitialAd().load();
		}

		return false;
	}

	/**
	 * Landscape twin of showInterstitialAdOnReady, using the landscape fields and listener.
	 */
	@Override
	public void showInterstitialLandscapeAdOnReady(final Activity activityLandcape,
			OnAdDismissed onAdDismissed) {
		this.activityLandscape = activityLandcape;
		this.onLandscapeAdDismissed = onAdDismissed;

		if (!showInterstitialLandscapeAdIfAvailable(onAdDismissed)) {
			showLandscapeAdOnReady = true;
			if (!isShowingLandscape) {
				getInterstitialLandscape().load();
			}
		}
		log("Show MobpubIntertitial landscape");
	}

	@Override
	public boolean showInterstitialLandscapeAdIfAvailable(
			OnAdDismissed onAdDismissed) {
		this.onLandscapeAdDismissed = onAdDismissed;

		if (getInterstitialLandscape().isReady()) {
			return getInterstitialLandscape().show();
		} else {
			getInterstitialLandscape().load();

		}
		return false;
	}

	/**
	 * Also builds the cached instance if it does not exist yet, so calling it needs the activity
	 * field already set.
	 */
	@Override
	public boolean isInterstitialAdAvailable() {
		return getInterstitialAd().isReady();
	}

	@Override
	public boolean isInterstitialLandscapeAdAvailable() {
		return getInterstitialLandscape().isReady();
	}

	/**
	 * The instance is not kept, so it cannot be shown through the cached-ad methods. With a null
	 * listener none is attached, unlike showInterstitialAd.
	 */
	@Override
	public void loadInterstitialAd(Activity activity,
			InterstitialAdListener xlAdListener) {
		log("Load MobpubIntertitial");
		MoPubInterstitial mPubIntertitial = new MoPubInterstitial(activity,
				getAdKeyforAdType(false, activity));
		mPubIntertitial.setTesting(isDebugMode);
		if (xlAdListener != null) {
			mPubIntertitial.setInterstitialAdListener(xlAdListener);
		}
		mPubIntertitial.load();
	}

	@Override
	public void loadInterstitialLandscapeAd(final Activity activityLandcape,
			InterstitialAdListener xlAdListener) {

		log("Load MobpubIntertitial landscape");

		MoPubInterstitial mPubIntertitial = new MoPubInterstitial(
				activityLandcape, getAdKeyForLandscape(activityLandcape));
		mPubIntertitial.setTesting(isDebugMode);
		if (xlAdListener != null) {
			mPubIntertitial.setInterstitialAdListener(xlAdListener);
		}

		mPubIntertitial.load();
	}



	/**
	 * Drives the cached portrait instance's state from SDK callbacks.
	 */
	public class SampleInterstitialAdListener implements
			MoPubInterstitial.InterstitialAdListener {

		private SampleInterstitialAdListener() {
		}

		@Override
		public void onInterstitialClicked(MoPubInterstitial interstitial) {
		}

		@Override
		public void onInterstitialDismissed(MoPubInterstitial interstitial) {
			isShowing = false;

			// After a dismissal in prefetch mode, a new ad is queued but not shown.
			if (prefetchAds && !getInterstitialAd().isReady()) {
				showAdOnReady = false;
				getInterstitialAd().load();
			}

			// The caller is told after the reload has been started.
			if (onAdDismissed != null) {
				onAdDismissed.onClosed();
			}

			log("Mopub interstitial Ad Dismissed");

		}

		@Override
		public void onInterstitialFailed(MoPubInterstitial interstitial,
				MoPubErrorCode errorCode) {

			// showAdOnReady is left set, so the next successful load will still show an ad.
			isShowing = false;

		}

		@Override
		public void onInterstitialLoaded(MoPubInterstitial interstitial) {

			// For example, showInterstitialAdOnReady with no ad ready sets showAdOnReady; when the
			// load finishes, it is cleared here and show() runs, which leads to
			// onInterstitialShown setting isShowing.
			isShowing = false;

			if (showAdOnReady) {
				showAdOnReady = false;
				getInterstitialAd().show();
			}

			log("Mopub interstitial Ad Loaded: " + getInterstitialAd().isReady());

		}

		@Override
		public void onInterstitialShown(MoPubInterstitial interstitial) {
			isShowing = true;

		}

	}

	/**
	 * Mirrors the portrait listener using the landscape flags, callback and cached instance.
	 */
	public class SampleInterstitialLandscapeAdListener implements
			MoPubInterstitial.InterstitialAdListener {

		private SampleInterstitialLandscapeAdListener() {
		}

		@Override
		public void onInterstitialClicked(MoPubInterstitial interstitial) {
		}

		@Override
		public void onInterstitialDismissed(MoPubInterstitial interstitial) {
			isShowingLandscape = false;

			// Reloads only in landscape prefetch mode and keeps the new ad queued rather than
			// shown.
			if (prefetchLandscapeAds && !getInterstitialLandscape().isReady()) {
				showLandscapeAdOnReady = false;
				getInterstitialLandscape().load();
			}

			if (onLandscapeAdDismissed != null) {
				onLandscapeAdDismissed.onClosed();
			}

			log("MoPub Interstitial Landscape Ad Dismissed");

		}

		@Override
		public void onInterstitialFailed(MoPubInterstitial interstitial,
				MoPubErrorCode errorCode) {

			isShowingLandscape = false;

		}

		@Override
		public void onInterstitialLoaded(MoPubInterstitial interstitial) {

			isShowingLandscape = false;

			// Shows the landscape ad once for a pending request, then clears the request.
			if (showLandscapeAdOnReady) {
				showLandscapeAdOnReady = false;
				getInterstitialLandscape().show();
			}

			log("MoPub interstitial Landscape Ad Loaded: "
					+ getInterstitialLandscape().isReady());

		}

		@Override
		public void onInterstitialShown(MoPubInterstitial interstitial) {
			isShowingLandscape = true;
		}
	}

}
