/*
 * Licence and purchase-validation checks: the piracy screen's message and OK button for two error
 * names, the package blacklist check, and the piracy dialog for a purchase with an unexpected
 * order id. Each test starts with StoreTest.freshProcess after install and ends through
 * StoreTest's unpaid reset, so the purchase state added here is not kept. idle and
 * StoreTest.openMain do the waiting and launching.
 */
package com.xl.apps.logo.designer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.xl.apps.common.util.validator.PurchaseValidatorUtil;
import com.xl.libs.iap.IAPManager;
import com.xl.libs.iap.play.util.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.xl.apps.logo.designer.AppLauncher.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J22: the signing check opens the piracy screen, the blacklist check finds a listed package, and
 * an order id that is not Google Play's opens the piracy alert.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

    @Before
    public void start() throws Exception {
        AppLauncher.install();
        StoreTest.freshProcess();
    }

    @After
    public void unpaid() {
        // unpaid is an instance method of StoreTest, so a new instance is created just to call it.
        new StoreTest().unpaid();
    }

    @Test
    public void piracyScreenShowsTheMessageForTheErrorName_okOpensTheStorePage() throws Exception {
        MainActivity main = StoreTest.openMain();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The check names its failure "SNV", and the screen's title and message quote that name.
        assertEquals("SNV", intent.getStringExtra(PiracyActivity.ERROR_NAME));
        PiracyActivity piracy = (PiracyActivity) AppLauncher.open(intent).get();

        assertEquals("Licence check failed (SNV)", piracy.mPiratedTitle.getText().toString());
        assertTrue(piracy.mPiratedMessage.getText().toString().endsWith("still see \"Licence check failed (SNV)\", reinstall it from GooglePlay."));
        piracy.mPiracyOk.performClick();
        idle(100);
        // For this error, OK opens the store page of the app's own package by a market: URI and
        // then finishes.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(piracy).getNextStartedActivity().getDataString());
        assertTrue(piracy.isFinishing());
    }

    @Test
    public void notYetLicencedAsksForAConnection_okOnlyCloses() throws Exception {
        // The error name "nl" shows the connection message instead, and OK only finishes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PiracyActivity.class).putExtra(PiracyActivity.ERROR_NAME, "nl");
        PiracyActivity piracy = (PiracyActivity) AppLauncher.open(intent).get();

        assertEquals(piracy.getString(R.string.internet_connection_license_check), piracy.mPiratedMessage.getText().toString());
        piracy.mPiracyOk.performClick();
        idle(100);
        assertNull(shadowOf(piracy).getNextStartedActivity());
        assertTrue(piracy.isFinishing());
    }

    @Test
    public void blacklistCheckFindsAListedPackage() throws Exception {
        // Installs a package into Robolectric's shadow PackageManager so that the blacklist check
        // can find it.
        PackageInfo pirate = new PackageInfo();
        pirate.packageName = "com.example.pirate.store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pirate);
        StoreTest.openMain();
        // The first start and this idle let the list be fetched before the second start.
        idle(1000);
        // the next start checks against the list fetched from the server
        Activity main = StoreTest.openMain();

        // The validator's log ending in CERT_LP is the blacklist check's result.
        assertTrue(PurchaseValidatorUtil.getInstance(main).getLogString().endsWith("CERT_LP"));
    }

    @Test
    public void orderIdWithoutGpaOpensPiracyDialog() throws Exception {
        // Adds an owned purchase whose order id is "12345" before home starts.
        IAPManager.ownedPurchases.add(new Purchase("unlock_shapes", "12345", 0));
        MainActivity main = StoreTest.openMain();
        DialogFragment alert = null;
        // The dialog appears later, so this polls up to 100 times with 50 ms idles; if it never
        // shows, alert stays null and the next line throws.
        for (int i = 0; i < 100 && alert == null; i++) {
            idle(50);
            alert = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PiracyDialog");
        }

        assertTrue(alert.getDialog().isShowing());
        assertTrue(((TextView) alert.getDialog().findViewById(R.id.pirated_title)).getText().toString().endsWith("G)"));
    }
}
