/*
 * Tests purchases and their effects by driving MainActivity and EditActivity through AppLauncher.
 * IAPManager.ownedPurchases holds what the store reports as owned. Statics outlive a test, so each
 * test starts from reset app statics, and afterwards the owned purchases and the paid flags in
 * AppConstants are cleared. The remaining static helpers open screens, read rows, dialogs and
 * views, and locate the ad placeholder.
 */
package com.xl.apps.logo.designer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.xl.apps.logo.designer.adapters.RecyclerListAdapter;
import com.xl.apps.logo.designer.fragments.ImageListFragment;
import com.xl.libs.ads.AdManager;
import com.xl.libs.crosspromo.common.util.BaseSharedPreference;
import com.xl.libs.iap.IAPManager;
import com.xl.libs.iap.play.util.Purchase;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static com.xl.apps.logo.designer.AppLauncher.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J20: the store lists its products with prices, a purchase ends in the store's failure and a
 * restore finds nothing; a store that test code set paid unlocks the premium shapes and stops ads.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Before
    public void start() throws Exception {
        AppLauncher.install();
        // Every test then starts the app as if it were the first start in the process.
        freshProcess();
    }

    @After
    public void unpaid() {
        // ownedPurchases is static, so without this a paid store from one test would carry over
        // into the next.
        IAPManager.ownedPurchases.clear();
        AppConstants.isAdFree = AppConstants.isShapesUnlocked = AppConstants.isSubscribed = false;
    }

    @Test
    public void shopListsProductsWithPrices_purchaseFailsAndUnlocksNothing() throws Exception {
        MainActivity main = openMain();
        main.mShopBtn.performClick();
        // Gives the shop dialog time to appear before ShadowDialog.getLatestDialog reads it.
        idle(300);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.iap_list);
        assertEquals(2, list.getChildCount());
        // row joins the name and price texts with one space.
        assertEquals("Unlock all shapes $6.99", row(list, 0));
        assertEquals("Monthly subscription $0.99", row(list, 1));

        shadowOf(list).performItemClick(0);
        idle(300);
        // The purchase ends in the failure message, not a success alert.
        assertEquals(main.getString(R.string.iap_failure_message), message(ShadowDialog.getLatestDialog()));
        assertFalse(AppConstants.isShapesUnlocked || AppConstants.isSubscribed || AppConstants.isAdFree);
    }

    @Test
    public void restoreAtStartTurnsOffWhatTheStoreDoesNotReport() throws Exception {
        // The preferences claim everything is paid before the app starts; the store reports
        // nothing owned, so the restore at start must turn all of it off.
        BaseSharedPreference.getPrefEditor(RuntimeEnvironment.getApplication())
                .putBoolean("unlock-shapes", true).putBoolean("ad-free", true).putBoolean("monthly-subscription", true).commit();
        MainActivity main = openMain();

        assertFalse(AppConstants.isShapesUnlocked || AppConstants.isSubscribed || AppConstants.isAdFree);
        // The default is true, so a false result proves the key was written as false rather than
        // just missing.
        assertFalse(BaseSharedPreference.getBoolean(main, "unlock-shapes", true));
        assertTrue("ads are set up for an unpaid user", AdManager.isInitialized());
    }

    @Test
    public void paidStoreUnlocksPremiumShapesAndStopsAds() throws Exception {
        // The third argument is the purchase state: 0 counts as purchased, while the next test
        // shows that state 1 does not.
        IAPManager.ownedPurchases.add(new Purchase("unlock_shapes", "GPA.1234-5678-9012-34567", 0));
        EditActivity edit = openEditor();
        assertTrue(AppConstants.isShapesUnlocked);

        edit.findViewById(R.id.fab_add_shape).performClick();
        idle(1000);
        ImageListFragment shapes = (ImageListFragment) edit.getSupportFragmentManager().findFragmentByTag("ImageList");
        assertEquals(View.GONE, shapes.mAdContainer.getVisibility());
        // Child 1 of the pager is read as the premium page; a lock shown on any row would make
        // firstLocked return that row's position instead of -1.
        RecyclerView premium = page(shapes.mViewPager, 1);
        assertTrue(premium.getAdapter().getItemCount() > 0);
        assertEquals("no lock", -1, firstLocked(premium));
        premium.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(500);
        assertEquals("the shape is added", 1, edit.logoPlane.getChildCount());

        // Four more adds give the editor repeated chances to show an interstitial; with shapes
        // paid none may appear, and the ad SDK stays uninitialised.
        for (int i = 0; i < 4; i++) {
            edit.findViewById(R.id.fab_add_text).performClick();
            idle(300);
        }
        assertNull("no interstitial", adShown());
        assertFalse(AdManager.isInitialized());
    }

    @Test
    public void subscriptionCountsOnlyInPurchasedState_ownedItemIsRecordedWithoutThanks() throws Exception {
        IAPManager.ownedPurchases.add(new Purchase("monthly_subscription", "GPA.1", 1));
        MainActivity main = openMain();
        // A subscription in state 1 leaves isSubscribed false even though the store lists it.
        assertFalse("state 1 is not purchased", AppConstants.isSubscribed);

        IAPManager.ownedPurchases.add(new Purchase("unlock_shapes", "GPA.2", 0));
        // A success alert would become the latest dialog, so comparing references with == proves
        // that no new dialog appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        // The store already reports unlock_shapes as owned, so this purchase records it as owned
        // instead of buying it.
        main.doPurchase(AppConstants.IAP_UNLOCK_SHAPES);
        idle(300);
        assertTrue(AppConstants.isShapesUnlocked);
        assertTrue(BaseSharedPreference.getBoolean(main, "unlock-shapes", false));
        assertTrue("no success alert for an owned item", before == ShadowDialog.getLatestDialog());
        assertTrue("nothing left for sale", AppManager.availableIAPList.isEmpty());
    }

    /** Statics live as long as the process: a test that starts the app starts it as a new process. */
    static void freshProcess() throws Exception {
        // Reset through reflection so that the next app start repeats its first-start work instead
        // of skipping it because an earlier test ran it.
        for (String name : new String[]{"isRestored", "isIAPListDownloaded"}) {
            Field field = AppBaseActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, false);
        }
        Field field = AdManager.class.getDeclaredField("_isInitialized");
        field.setAccessible(true);
        field.set(null, false);
        // ButterKnife takes clicks again once the main looper has run: a test that ended before cannot block them
        field = DebouncingOnClickListener.class.getDeclaredField("enabled");
        field.setAccessible(true);
        field.set(null, true);
        // The editor's ad count and the ad and promo switches would otherwise carry over from an
        // earlier test.
        EditActivity.adCount = 0;
        AppManager.showInterstitialAd = AppManager.showLogoPromo = false;
    }

    static MainActivity openMain() throws Exception {
        // Opens the home screen directly, without the splash, so the restore at start runs against
        // the store the test has set up.
        MainActivity main = (MainActivity) AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        idle(500);
        return main;
    }

    /** Launcher, splash, home screen, FAB: the editor with a new logo. */
    static EditActivity openEditor() throws Exception {
        Activity splash = AppLauncher.open(AppLauncher.launcherIntent()).get();
        // Waits up to 30000 for the splash to start the next activity, then opens that intent as
        // the home screen.
        MainActivity main = (MainActivity) AppLauncher.open(AppLauncher.waitForNextStarted(splash, 30000)).get();
        idle(500);
        main.mFab.performClick();
        idle(1000);
        // A started activity is only recorded by the shadow, so the editor is opened from the
        // recorded intent.
        EditActivity edit = (EditActivity) AppLauncher.open(shadowOf(main).getNextStartedActivity()).get();
        idle(500);
        return edit;
    }

    /** The text of the full-screen ad placeholder on screen, or null. */
    static String adShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A hidden or missing dialog gives null; otherwise the first TextView is found depth
        // first.
        TextView text = dialog == null || !dialog.isShowing() ? null : firstText(dialog.getWindow().getDecorView());
        // Matching on the prefix counts both "Ad" and "Ad (video)".
        return text != null && text.getText().toString().startsWith("Ad") ? text.getText().toString() : null;
    }

    static RecyclerView page(ViewPager pager, int index) {
        // Takes the pager's child view at index and finds its RecyclerView through
        // HomeTest.findRecycler.
        return HomeTest.findRecycler(pager.getChildAt(index));
    }

    /** The position of the first shape of the page that shows its lock, or -1. */
    static int firstLocked(RecyclerView page) {
        for (int i = 0; i < page.getAdapter().getItemCount(); i++) {
            // Each row is cast to RecyclerListAdapter.ViewHolder so that its lock view can be
            // read.
            if (((RecyclerListAdapter.ViewHolder) page.findViewHolderForAdapterPosition(i)).lock.getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return -1;
    }

    static String message(Dialog dialog) {
        // android.R.id.message is the message view of a platform alert dialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String row(ListView list, int position) {
        View row = list.getChildAt(position);
        return ((TextView) row.findViewById(R.id.packNametxt)).getText() + " " + ((TextView) row.findViewById(R.id.priceTxt)).getText();
    }

    static TextView firstText(View view) {
        // Pre-order: the view itself is checked before its children, so the first TextView in
        // drawing order wins.
        if (view instanceof TextView) {
            return (TextView) view;
        }
        // A view that is not a ViewGroup ends the loop at once and gives null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = firstText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
