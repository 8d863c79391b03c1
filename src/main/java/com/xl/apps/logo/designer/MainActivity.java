/*
 * Hosts the home screen: a tab bar whose selection swaps a fragment into fragment_holder, tab
 * headers whose count labels the fragments update through onItemCountChanged, a floating button
 * that expands a sheet and then opens EditActivity, and shop, promo and exit-ad handling. onCreate
 * copies purchase flags from shared preferences into AppConstants before anything reads them,
 * builds the tabs and then sets up the exit interstitial. The doubleBackToExitPressedOnce flag is
 * shared by onBackPressed and the ad listener, so on the first tab a back press after a failed ad
 * load or inside the prompt window ends the process.
 */
package com.xl.apps.logo.designer;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.xl.apps.common.ads.AdMob;
import com.xl.apps.common.util.FontManager;
import com.xl.apps.common.util.validator.PurchaseValidatorUtil;
import com.xl.apps.logo.designer.components.SheetLayout;
import com.xl.apps.logo.designer.dialogs.IapDialog;
import com.xl.apps.logo.designer.dialogs.ProfessionalLogoPromoDialog;
import com.xl.apps.logo.designer.enums.FragmentType;
import com.xl.apps.logo.designer.fragments.CommunityTabFragment;
import com.xl.apps.logo.designer.fragments.FragmentsListener;
import com.xl.apps.logo.designer.fragments.GalleryFragment;
import com.xl.apps.logo.designer.fragments.SharedGalleryFragment;
import com.xl.apps.logo.designer.util.FabricLog;
import com.xl.apps.logo.designer.util.FirebaseUtil;
import com.xl.apps.logo.designer.util.LogoUtils;
import com.xl.apps.logo.designer.util.PermissionUtils;
import com.xl.apps.logo.designer.vo.LogoVO;
import com.xl.libs.ads.AdManager;
import com.xl.libs.ads.admob.AdMobKey;
import com.xl.libs.crosspromo.CrossPromoLib;
import com.xl.libs.crosspromo.common.Platform;
import com.xl.libs.crosspromo.common.util.BaseSharedPreference;
import com.xl.libs.crosspromo.common.util.Logger;

import java.io.File;

public class MainActivity extends AppBaseActivity implements FragmentsListener, View.OnClickListener, SheetLayout.OnFabAnimationEndListener, TabLayout.OnTabSelectedListener {

    @BindView(R.id.bottom_sheet)
    public SheetLayout mSheetLayout;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.create_logo_fab)
    public FloatingActionButton mFab;
    @BindView(R.id.shop_icon)
    public View mShopBtn;
    @BindView(R.id.need_profession_logo)
    public View mNeedProfessionLogo;

    /**
     * Set in initView by findViewById rather than by the binder; its visibility is set again on
     * every tab selection.
     */
    public View mCommunityWidget;

    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy.
     */
    public Unbinder mUnbinder;
    /**
     * Request code for EditActivity; onActivityResult contracts the sheet only when a result comes
     * back under this code.
     */
    private static final int REQUEST_CODE = 101;

    /**
     * Count labels of the tab headers, assigned in getTabView when each custom tab view is
     * inflated and written by onItemCountChanged.
     */
    public TextView savedCountTxt;
    public TextView sharedCountTxt;
    public TextView communityCountTxt;
    public TextView downloadCountTxt;

    public TabLayout mTabLayout;

    /**
     * Set by the first back press on the first tab or by a failed ad load; while true, the next
     * back press on the first tab ends the process. It is cleared 2 seconds after the press-again
     * prompt is shown.
     */
    private boolean doubleBackToExitPressedOnce;

    /**
     * Preference key of the persisted counter that showExitInterstitialAd cycles so the exit ad is
     * offered on every second eligible press.
     */
    private static final String EXIT_INTERSTITIAL_AD_COUNT = "exit_interstitial_ad_count";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // Binding must follow setContentView, since the binder looks the views up in the window's
        // decor view.
        mUnbinder = ButterKnife.bind(this);

        initView();

        setSupportActionBar(toolbar);

        // The purchase flags are loaded here, before setupAdForExitInterstitial, onBackPressed and
        // onActivityResult consult them; each one defaults to false when it was never stored.
        SharedPreferences sharedPref = BaseSharedPreference.getSharedPref(this);
        AppConstants.isShapesUnlocked = sharedPref.getBoolean("unlock-shapes", false);
        AppConstants.isAdFree = sharedPref.getBoolean("ad-free", false);
        AppConstants.isSubscribed = sharedPref.getBoolean("monthly-subscription", false);

        AppConstants.repainted = BaseSharedPreference.getBoolean(this, "REPAINT_FINISHED_FROM_V_24", false);

        mFab.setOnClickListener(this);
        mSheetLayout.setFab(mFab);
        mSheetLayout.setColor(0xFF0CCFBF);
        // The sheet calls onFabAnimationEnd when the expand animation started by the floating
        // button finishes.
        mSheetLayout.setFabAnimationEndListener(this);
        mNeedProfessionLogo.setOnClickListener(this);

        AppManager.availableIAPList = getIapStaticList();
        mShopBtn.setOnClickListener(this);

        {
            // Reports Install on the first launch and Launch on every later one.
            LogoUtils.trackEvent(CrossPromoLib.IS_FIRST_LAUNCH ? "Install" : "Launch");

            try {
                if (PermissionUtils.isReadWritePermissionEnabled(this, false)) {
                    SharedPreferences sharedPreferences = MainActivity.this.getSharedPreferences("version", MODE_PRIVATE);
                    // The counter advances only while read/write permission is granted and wraps
                    // after 10: a stored 10 becomes 11 and is written back as 0, so stored values
                    // cycle 1 to 10 and then 0. Exceptions are only logged.
                    int count = sharedPreferences.getInt("SHOW_PROMO_AD_COUNT", 0);
                    ++count;
                    if (count > 10) {
                        count = 0;
                    }
                    sharedPreferences.edit().putInt("SHOW_PROMO_AD_COUNT", count).commit();
                }
            } catch (Exception e) {
                Logger.print(e);
            }
        }

        findViewById(R.id.export_icon).setVisibility(View.GONE);
        findViewById(R.id.import_icon).setVisibility(View.GONE);

        mTabLayout = findViewById(R.id.tab_layout);
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.main_tab_saved)));
        // Amazon builds get only the Saved tab; every other platform gets all four, in the
        // positions that onTabSelected and getTabView switch on.
        if (AppConstants.PLATFORM != Platform.AMAZON) {
            mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.main_tab_shared)));
            mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.main_tab_community)));
            mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.main_tab_downloaded)));
        }

        // The selection listener is attached only after the tabs exist, so the first fragment is
        // loaded by calling onTabSelected directly.
        onTabSelected(mTabLayout.getTabAt(0));
        mTabLayout.setOnTabSelectedListener(this);

        // The custom views assign the count TextView fields. On Amazon only the Saved tab exists,
        // so the other count fields stay null there.
        for (int i = 0; i < mTabLayout.getTabCount(); i++)
            mTabLayout.getTabAt(i).setCustomView(getTabView(i));

        // Outside Amazon getTabView has assigned both count fields; they start at 0.
        try {

            if (AppConstants.PLATFORM != Platform.AMAZON) {
                downloadCountTxt.setText("0");
                sharedCountTxt.setText("0");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        AppEventsLogger.activateApp(this);

        /*
        *  check Firebase token validation */
        checkFirebaseUser();

        checkValidation();

        // Runs after the purchase flags are loaded, because it skips ad setup for subscribed or
        // shapes-unlocked users.
        setupAdForExitInterstitial();
    }

    /**
     * When a user is signed in, FirebaseUtil.checkFirebaseUser runs on the main thread 15 seconds
     * later with the user captured now. With no user nothing is scheduled, and any exception is
     * swallowed.
     */
    private void checkFirebaseUser() {

        try {

            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

            if (firebaseUser != null) { //current user can be null if user logs out of current session

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FirebaseUtil.checkFirebaseUser(firebaseUser);
                    }
                }, 15000); //15 sec
            }

        } catch (Exception exp) {
        }

    }

    /**
     * Hands the signature check to PurchaseValidatorUtil with a listener that forwards its events
     * to FabricLog and its messages to printText, which drops them.
     */
    private void checkValidation() {

        PurchaseValidatorUtil purchaseValidator = PurchaseValidatorUtil.getInstance(getApplicationContext());

        purchaseValidator.setPurchaseValidatorListener(new PurchaseValidatorUtil.PurchaseValidatorListener() {

            @Override
            public void logCustomEvent(String eventName) {

                FabricLog.logFabricCustomEvent(eventName);
            }

            @Override
            public void print(String message) {

                printText(message);
            }

            @Override
            public void onGetUidResponse() {

            }
        });

        purchaseValidator.doSignatureCheck(this);
    }

    /**
     * Hides the community widget on Amazon and Google Play; onTabSelected, called later in
     * onCreate and on each tab change, sets its visibility again from the platform and the tab
     * position.
     */
    private void initView() {
        mCommunityWidget = findViewById(R.id.community_logo_fragment);
        mCommunityWidget.setOnClickListener(this);
        if (AppConstants.PLATFORM == Platform.AMAZON) {
            mCommunityWidget.setVisibility(View.GONE);
        }
        if (AppConstants.PLATFORM == Platform.GOOGLE_PLAY) {
            mCommunityWidget.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates a fresh header without a parent and stores its count label in the field for that
     * position, so each count field points at the view from the latest call. Position 0 gets the
     * medium Roboto face and position 2 a fixed 100+ label; a position above 3 returns the view
     * with no title set.
     */
    private View getTabView(int pos) {
        View customeView = getLayoutInflater().inflate(R.layout.tab_view_layout, null);
        TextView title = customeView.findViewById(R.id.saved_title);
        TextView value = customeView.findViewById(R.id.saved_count);
        switch (pos) {
            case 0:
                title.setText(R.string.main_tab_saved);
                savedCountTxt = value;
                value.setTypeface(FontManager.ROBOTO_MEDIUM);
                break;
            case 1:
                title.setText(R.string.main_tab_shared);
                sharedCountTxt = value;
                break;
            case 2:
                title.setText(R.string.main_tab_community);
                communityCountTxt = value;
                value.setText("100+");
                break;
            case 3:
                title.setText(R.string.main_tab_downloaded);
                downloadCountTxt = value;
                break;
        }
        return customeView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // setupIAP and deleteSharedImages run on every return to this screen, not only on
        // creation.
        setupIAP();

        //delete shared images
        deleteSharedImages();

        // The flag is cleared before the ad is shown, so one request yields at most one ad; while
        // checkAdShowAfterSave is false the request stays pending for a later resume.
        if(AppManager.showInterstitialAd && checkAdShowAfterSave()) {
            AppManager.showInterstitialAd = false;
            showInterstitialAd();
        }
    }

    /**
     * Deletes each entry directly inside the share folder and only logs the outcome. listFiles
     * returns null when the path is not a readable directory, and that case is skipped;
     * File.delete returns false for a non-empty subdirectory, which is left in place.
     */
    private void deleteSharedImages() {
        try {
            File shareFileLocation = AppManager.getShareFileLocation(this);
            if (shareFileLocation.exists()) {
                File[] logos = shareFileLocation.listFiles();
                if (logos != null) {
                    for (File file : logos) {
                        if (file.delete()) {
                            Logger.print("file Deleted :");
                        } else {
                            Logger.print("file not Deleted :");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unbind throws IllegalStateException once the bindings are already cleared, hence the
            // catch.
            mUnbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty, so messages forwarded from the purchase validator are discarded.
     */
    @Override
    public void printText(String argText) {
    }

    @Override
    public void onFabAnimationEnd() {

        // Starts EditActivity for a result under REQUEST_CODE, so its return contracts the sheet
        // in onActivityResult.
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("IS_FIREBASE", false);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onItemCountChanged(FragmentType type, int count) {
        // Each count is shown as its decimal text, so 7 becomes "7"; the community label ignores
        // the count and always reads 100+.
        switch (type) {
            case GALLERY:
                savedCountTxt.setText("" + count);
                break;

            case SHARED:
                sharedCountTxt.setText("" + count);
                break;

            case COMMUNITY:
                communityCountTxt.setText("100+");
                break;

            case DOWNLOADED:
                downloadCountTxt.setText("" + count);
                break;
        }
    }

    @Override
    public void onLogoSelected(LogoVO logoVO, View sharedView) {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.community_logo_fragment:
                // Selecting the tab fires onTabSelected through the listener, which loads the
                // community fragment and hides this widget.
                mTabLayout.getTabAt(2).select();
                break;
            case R.id.create_logo_fab:
                LogoUtils.trackEvent("Create");
                // AppManager's data is cleared before the sheet expands; EditActivity opens from
                // onFabAnimationEnd once the animation ends.
                AppManager.setData(null);
                LogoUtils.btnClicked(this);
                mSheetLayout.expandFab();
                mSheetLayout.setColor(0xFF0CCFBF);
                break;
            case R.id.need_profession_logo:
                LogoUtils.btnClicked(this);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://203.0.113.10/a/LogoFoundry/"));
                startActivity(browserIntent);
                break;
            case R.id.shop_icon:
                LogoUtils.btnClicked(this);
                LogoUtils.trackEvent("Store");
                IapDialog dialog = new IapDialog(this);
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Each selection replaces fragment_holder with a new fragment instance. Gallery, shared and
     * downloaded fragments report counts back through setListener(this); the community fragment
     * has no listener. The community widget is hidden on positions 2 and 3 and shown otherwise,
     * except on Amazon, which has no community tab for it to open.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mCommunityWidget.setVisibility(AppConstants.PLATFORM == Platform.AMAZON ? View.GONE : View.VISIBLE);
        switch (tab.getPosition()) {
            case 0:
                GalleryFragment fragment = GalleryFragment.newInstance(FragmentType.GALLERY);
                fragment.setListener(this);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragment).commit();
                break;
            case 1:
                SharedGalleryFragment sharedFragment = SharedGalleryFragment.newInstance(FragmentType.SHARED);
                sharedFragment.setListener(this);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, sharedFragment).commit();
                break;
            case 2:
                CommunityTabFragment communityFragment = CommunityTabFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, communityFragment).commit();
                mCommunityWidget.setVisibility(View.GONE);
                break;
            case 3:
                GalleryFragment downloadedFragment = GalleryFragment.newInstance(FragmentType.DOWNLOADED);
                downloadedFragment.setListener(this);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, downloadedFragment).commit();
                mCommunityWidget.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Copies every entry of the saved folder, flat and by name, into the gallery folder, then
     * shows the target path in a dialog.
     */
    public void exportAllFiles() {
        File fileLocation = AppManager.getSavedFileLocation(this);
        File exportFolder = AppManager.getGalleryFileLocation(this);

        File[] files = fileLocation.listFiles();
        for (File file : files) {
            LogoUtils.copyFile(file, new File(exportFolder, file.getName()));
        }

        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Export Finished!")
                .setMessage("Files are saved at " + exportFolder.getAbsolutePath() + ")")
                .setPositiveButton("OK", null)
                .create();

        dialog.show();
    }

    /**
     * Works in the reverse direction of exportAllFiles. It returns silently when the gallery
     * folder is missing, creates the saved folder with a single-level mkdir when that folder is
     * absent, then copies each gallery entry into it by name.
     */
    public void importAllFiles() {
        File exportFolder = AppManager.getGalleryFileLocation(this);
        if (!exportFolder.exists()) {
            return;
        }
        File fileLocation = AppManager.getSavedFileLocation(this);
        if (!fileLocation.exists()) {
            fileLocation.mkdir();
        }

        File[] files = exportFolder.listFiles();
        for (File file : files) {
            LogoUtils.copyFile(file, new File(fileLocation, file.getName()));
        }

        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Import Finished!")
                .setMessage("Files are saved at " + fileLocation.getAbsolutePath() + ")")
                .setPositiveButton("OK", null)
                .create();

        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The sheet is contracted for any result code from EditActivity, including a cancel.
        if (requestCode == REQUEST_CODE)
            mSheetLayout.contractFab();

        // One-shot: the flag is cleared whether or not the dialog appears, and only users with
        // none of ad-free, shapes unlock or subscription see it.
        if (AppManager.showLogoPromo) {

            AppManager.showLogoPromo = false;

            if (!AppConstants.isAdFree && !AppConstants.isShapesUnlocked
                    && !AppConstants.isSubscribed) {
                ProfessionalLogoPromoDialog.showDialog(this, getSupportFragmentManager());
            }
        }
    }

    /**
     * Skipped for subscribed or shapes-unlocked users; ad-free users still load the ad, but
     * onBackPressed never shows it to them. Closing the ad ends the process, and a failed load
     * sets doubleBackToExitPressedOnce so the next back press on the first tab exits with no
     * prompt.
     */
    private void setupAdForExitInterstitial() {
        if (AppConstants.isSubscribed || AppConstants.isShapesUnlocked)
            return;

        AdMobKey key = new AdMobKey();
        key.setAdMobAppId("ADMOB_APP_ID");
        key.setAdMobBannerKey("ADMOB_BANNER_KEY");
        key.setAdMobInterstitialKey("ADMOB_INTERSTITIAL_KEY");
        AdMob.init(this, key);

        AdMob.setListener(new AdListener() {

            @Override
            public void onAdClosed() {

                super.onAdClosed();

                AdManager.onDestroy();
                System.exit(0);
            }

            @Override
            public void onAdFailedToLoad(int i) {

                super.onAdFailedToLoad(i);

                doubleBackToExitPressedOnce = true;
            }
        });

        AdMob.loadInterstitialAd(MainActivity.this);
    }

    /**
     * Back from any tab but the first returns to the first tab. On the first tab, a press while
     * the flag is set releases the ads and exits. Otherwise the press sets the flag and shows
     * either the press-again prompt with a 2-second window or the exit interstitial, whose close
     * handler exits.
     */
    @Override
    public void onBackPressed() {

        try {

            if (mTabLayout.getSelectedTabPosition() != 0) {

                mTabLayout.getTabAt(0).select();
                return;
            }

        } catch (Exception exp) {
            exp.printStackTrace();
        }

        if (doubleBackToExitPressedOnce) {

            try {
                AdManager.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }

            System.exit(0);
            return;
        }

        doubleBackToExitPressedOnce = true;

        // The conditions short-circuit, so the exit-ad counter advances only for users with no
        // purchase and only when an ad is ready. After the ad is shown the flag stays set, so
        // another back press also exits.
        if (AppConstants.isSubscribed || AppConstants.isShapesUnlocked || AppConstants.isAdFree || !AdMob.isReady() || !showExitInterstitialAd()) {

            Snackbar.make(findViewById(android.R.id.content), R.string.press_again_to_close, Snackbar.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Ends the double-press window: a second press within 2 seconds exits, and a
                    // later one starts over.
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        } else {
            AdMob.showInterstitial();
        }

    }

    /**
     * Cycles a persisted counter and returns true on every second call: a stored 0 becomes 1 and
     * returns false; a stored 1 becomes 2, wraps to 0 and returns true. The count is kept in
     * shared preferences, so it survives restarts.
     */
    private boolean showExitInterstitialAd() {

        int count = BaseSharedPreference.getInt(this, EXIT_INTERSTITIAL_AD_COUNT, 0);
        count = count + 1;

        if (count >= 2) {
            count = 0;
        }

        BaseSharedPreference.putInt(this, EXIT_INTERSTITIAL_AD_COUNT, count);

        return count == 0 ;
    }

}
