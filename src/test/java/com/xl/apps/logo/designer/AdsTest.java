/*
 * Robolectric checks of the app's ad behaviour, driven through real activities. Each case starts
 * from a fresh install and process state. It opens screens through StoreTest and advances the main
 * looper with idle, so background work and callbacks can finish. StoreTest.adShown is expected to
 * be null when no ad is showing, and otherwise to return the shown ad's text. Tapping that text
 * closes the ad.
 */
package com.xl.apps.logo.designer;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.xl.apps.logo.designer.db.LogoDAO;
import com.xl.apps.logo.designer.dialogs.UnlockShapeDialog;
import com.xl.apps.logo.designer.fragments.ImageListFragment;
import com.xl.apps.logo.designer.vo.ShapeVO;
import com.xl.libs.ads.AdManager;
import com.xl.libs.ads.admediation.AdMediatorPreference;
import com.xl.libs.ads.admediation.AdMediatorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import static com.xl.apps.logo.designer.StoreTest.adShown;
import static com.xl.apps.logo.designer.AppLauncher.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J21: the ad-mediation choice, the editor's interstitial and shape-list banner, the interstitials
 * after a save and at exit, and the rewarded video of the unlock dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * One hour in milliseconds. 47 and 48 hours fall on either side of the two-day limit for
     * keeping the stored mediation choice.
     */
    private static final long HOUR = 3600 * 1000L;

    @Before
    public void start() throws Exception {
        // install gives the package a signature and drops the database and sign-in singletons, so
        // nothing carries over from the previous case.
        AppLauncher.install();
        StoreTest.freshProcess();
    }

    @Test
    public void mediationChoiceIsReadFromItsJsonAndKeptForTwoDays() throws Exception {
        MainActivity main = StoreTest.openMain();
        // Waits at most 100 × 50 ms for the mediation service to store its last-updated date. The
        // loop stops as soon as the date is there.
        for (int i = 0; i < 100 && !AdMediatorPreference.contains(main, AdMediatorPreference.LAST_UPDATED_DATE); i++) {
            idle(50);
        }
        // -1 is only the default for a missing entry. The choice read from the served JSON must be
        // 1.
        assertEquals(1, AdMediatorPreference.getInt(main, AdMediatorPreference.SELECTED_AD_MEDIATOR, -1));

        AdMediatorPreference.putInt(main, AdMediatorPreference.SELECTED_AD_MEDIATOR, 0);
        // Forges a stored choice of 0 dated 47 hours ago. The date is kept as a string of
        // milliseconds.
        AdMediatorPreference.putString(main, AdMediatorPreference.LAST_UPDATED_DATE, "" + (System.currentTimeMillis() - 47 * HOUR));
        AtomicBoolean changed = new AtomicBoolean();
        // Building the service is expected to start the check by itself. The callback sets the
        // flag only if it reports a change.
        new AdMediatorService(main, () -> changed.set(true));
        idle(1000);
        // Under 48 hours the forged 0 must survive, so the JSON was not read again.
        assertEquals("kept", 0, AdMediatorPreference.getInt(main, AdMediatorPreference.SELECTED_AD_MEDIATOR, -1));

        // At exactly 48 hours the choice is due again: the callback must fire, and the served 1
        // replaces the forged 0.
        AdMediatorPreference.putString(main, AdMediatorPreference.LAST_UPDATED_DATE, "" + (System.currentTimeMillis() - 48 * HOUR));
        new AdMediatorService(main, () -> changed.set(true));
        for (int i = 0; i < 100 && !changed.get(); i++) {
            idle(50);
        }
        assertTrue("read again after two days", changed.get());
        assertEquals(1, AdMediatorPreference.getInt(main, AdMediatorPreference.SELECTED_AD_MEDIATOR, -1));
    }

    @Test
    public void editorInterstitialShowsAfterItsCount_shapeListShowsBanner() throws Exception {
        EditActivity edit = StoreTest.openEditor();
        // Each add-text tap is counted without showing an ad. The next tap, on add shape, passes
        // the count, shows the interstitial and resets adCount to 0.
        for (int i = 0; i < AppConstants.FULL_SCREEN_AD_SHOW_COUNT; i++) {
            edit.findViewById(R.id.fab_add_text).performClick();
            idle(300);
            assertNull(adShown());
        }
        edit.findViewById(R.id.fab_add_shape).performClick();
        idle(1000);
        assertNotNull(adShown());
        assertEquals(0, EditActivity.adCount);

        ImageListFragment shapes = (ImageListFragment) edit.getSupportFragmentManager().findFragmentByTag("ImageList");
        // The shape list opened by that tap carries a banner as the first child of its ad
        // container.
        assertTrue(shapes.mAdContainer.getChildAt(0) instanceof AdView);
    }

    @Test
    public void interstitialShowsOnEveryThirdReturnAfterASave() throws Exception {
        ActivityController<?> home = AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        idle(500);
        // Each pass fakes a save by raising AppManager.showInterstitialAd and then pausing and
        // resuming the home screen. Only the pass equal to the count expects an ad: with a count
        // of 3, saves 1 and 2 show nothing and save 3 shows it.
        for (int save = 1; save <= AppConstants.FULL_SCREEN_AD_SHOW_COUNT_AFTER_SAVE; save++) {
            AppManager.showInterstitialAd = true;
            home.pause().resume();
            idle(500);
            assertEquals("save " + save, save == AppConstants.FULL_SCREEN_AD_SHOW_COUNT_AFTER_SAVE, adShown() != null);
        }
        // The resume consumes the flag, so it must be false after the last pass.
        assertFalse(AppManager.showInterstitialAd);
    }

    @Test
    public void exitInterstitialShowsOnSecondBackPress() throws Exception {
        MainActivity main = StoreTest.openMain();
        // The first back press must not show an ad. The second press, 2 s later, must show the
        // exit interstitial.
        main.onBackPressed();
        idle(500);
        assertNull(adShown());
        idle(2000);
        main.onBackPressed();
        idle(500);
        assertNotNull(adShown());
    }

    @Test
    public void unlockDialogVideoAddsShapeAndMarksItFree() throws Exception {
        EditActivity edit = StoreTest.openEditor();
        edit.findViewById(R.id.fab_add_shape).performClick();
        idle(1000);
        ImageListFragment shapes = (ImageListFragment) edit.getSupportFragmentManager().findFragmentByTag("ImageList");
        // Page 1 of the pager holds the premium shapes. firstLocked picks the adapter position of
        // the first locked one.
        RecyclerView premium = StoreTest.page(shapes.mViewPager, 1);
        int lockedBefore = locked(edit);
        premium.findViewHolderForAdapterPosition(StoreTest.firstLocked(premium)).itemView.performClick();
        idle(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(300);
        ((UnlockShapeDialog) ShadowDialog.getLatestDialog()).mWatchVideo.performClick();
        idle(300);
        assertEquals("Ad (video)\n\n(tap to close)", adShown());
        // The shape is added only after the video is closed.
        assertEquals("not before the video ends", 0, edit.logoPlane.getChildCount());

        // Closing the video adds the shape and marks it free, so the locked count drops by one.
        StoreTest.firstText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performClick();
        idle(1000);
        assertEquals(1, edit.logoPlane.getChildCount());
        assertEquals(lockedBefore - 1, locked(edit));
    }

    private static int locked(EditActivity edit) {
        int count = 0;
        // Counts the shapes returned for "0" whose isFree is false.
        for (ShapeVO shape : LogoDAO.getInstance(edit).getShapesByFreePremium("0")) {
            count += shape.isFree ? 0 : 1;
        }
        return count;
    }

    @Test
    public void interstitialOnRequestTellsItsCloseAndIsUsedUp() throws Exception {
        EditActivity edit = StoreTest.openEditor();
        AtomicBoolean closed = new AtomicBoolean();
        // Asks AdManager for an interstitial directly. Its OnAdDismissed sets closed when the ad
        // is tapped away.
        AdManager.showInterstitialAdOnReady(edit, () -> closed.set(true));
        idle(500);
        assertNotNull(adShown());
        StoreTest.firstText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performClick();
        idle(300);
        assertTrue("told of the close", closed.get());
        // Once closed, the same interstitial cannot be shown again.
        assertFalse("used up", AdManager.isInterstitialAdAvailable());
    }

    @Test
    public void mopubOnlineInterstitialLeavesTheEditorsOwnWorking() throws Exception {
        // Stores mediator 0 with the current time, so under the two-day rule of the first case the
        // service keeps it and reads nothing.
        AdMediatorPreference.putInt(RuntimeEnvironment.getApplication(), AdMediatorPreference.SELECTED_AD_MEDIATOR, 0);
        AdMediatorPreference.putString(RuntimeEnvironment.getApplication(), AdMediatorPreference.LAST_UPDATED_DATE, "" + System.currentTimeMillis());
        EditActivity edit = StoreTest.openEditor();
        // A null container and listener are passed. After this ad is closed, the editor's own
        // interstitial must still show.
        AdManager.showInterstitialAd(edit, null, null);
        idle(500);
        assertNotNull(adShown());
        StoreTest.firstText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performClick();
        idle(300);
        edit.showInterstitialAd();
        idle(500);
        assertNotNull("the editor's interstitial", adShown());
    }
}
