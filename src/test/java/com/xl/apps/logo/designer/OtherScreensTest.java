/*
 * Covers several smaller screens: the web page loads its contact URL, the test screen shows its
 * text, the professional-logo promo is limited per day, and click sounds can be muted.
 * returnFromEditor is one visit to the editor and back, and returns whether the promo dialog
 * appeared. The sound test reads the sound player singleton's private SoundPool by reflection so
 * that Robolectric's shadow can record plays. Static flags changed here are restored in finally
 * blocks.
 */
package com.xl.apps.logo.designer;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.xl.apps.logo.designer.dialogs.ProfessionalLogoPromoDialog;
import com.xl.apps.logo.designer.util.SmallSoundPlayer;
import com.xl.libs.crosspromo.common.util.BaseSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import static com.xl.apps.logo.designer.AppLauncher.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23: the web page and test screens, the professional-logo promo, click sounds. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Before
    public void start() throws Exception {
        AppLauncher.install();
        StoreTest.freshProcess();
    }

    @Test
    public void webviewAndTestScreensOpen() throws Exception {
        Activity web = AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)).get();
        WebView page = web.findViewById(R.id.webview);
        // The WebView is loaded with CONTACT_URL as the activity is created.
        assertEquals(WebviewActivity.CONTACT_URL, shadowOf(page).getLastLoadedUrl());

        Activity test = AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)).get();
        assertFalse(test.isFinishing());
        // StoreTest.firstText returns the first TextView under the content view.
        assertEquals("Test", StoreTest.firstText(test.findViewById(android.R.id.content)).getText().toString());
    }

    @Test
    public void promoShowsAtMostTwiceADayAfterTheEditor_againNextDay() throws Exception {
        MainActivity main = StoreTest.openMain();
        // Runs DIALOG_SHOW_COUNT + 1 visits and expects the promo on every visit up to the count
        // and not on the extra one; with a count of 2, visits 1 and 2 give true and visit 3 gives
        // false.
        for (int visit = 1; visit <= ProfessionalLogoPromoDialog.DIALOG_SHOW_COUNT + 1; visit++) {
            assertEquals("visit " + visit, visit <= ProfessionalLogoPromoDialog.DIALOG_SHOW_COUNT, returnFromEditor(main));
        }
        assertEquals("the day of the first showing is kept", new SimpleDateFormat("yyyyMMdd").format(new Date()),
                BaseSharedPreference.getString(main, ProfessionalLogoPromoDialog.PROFESSIONAL_LOGO_PROMO_LAST_UPDATED_DATE, null));
        // A stored date long in the past makes the next visit count as a new day, which resets the
        // limit.
        BaseSharedPreference.putString(main, ProfessionalLogoPromoDialog.PROFESSIONAL_LOGO_PROMO_LAST_UPDATED_DATE, "20000101");
        assertTrue("a new day", returnFromEditor(main));
    }

    @Test
    public void clickSoundsPlay_unlessMuted() throws Exception {
        MainActivity main = StoreTest.openMain();
        // soundPool is private, so reflection reads it from the singleton; clearPlayed drops the
        // plays recorded before this point.
        Field field = SmallSoundPlayer.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        ShadowSoundPool sounds = shadowOf((SoundPool) field.get(SmallSoundPlayer.getInstance(main)));
        sounds.clearPlayed();

        main.mShopBtn.performClick();
        // The sound can play after the click returns, so this polls up to 50 times with 20 ms
        // idles.
        for (int i = 0; i < 50 && !sounds.wasResourcePlayed(R.raw.al_others); i++) {
            idle(20);
        }
        assertTrue(sounds.wasResourcePlayed(R.raw.al_others));

        sounds.clearPlayed();
        // playMusic is static; finally sets it back so other tests hear clicks again.
        SmallSoundPlayer.playMusic = false;
        try {
            main.mShopBtn.performClick();
            idle(300);
            assertTrue(sounds.getResourcePlaybacks(R.raw.al_others).isEmpty());
        } finally {
            SmallSoundPlayer.playMusic = true;
        }
    }

    /** FAB, then the editor's answer when it was left: whether the promo is shown. */
    private static boolean returnFromEditor(MainActivity main) throws Exception {
        // Waits a second for the FAB's delayed start, then takes the editor intent it queued.
        main.mFab.performClick();
        idle(1000);
        Intent editor = shadowOf(main).getNextStartedActivity();
        // Set just before the result arrives, so each visit starts with the promo allowed by this
        // flag and only the daily limit decides.
        AppManager.showLogoPromo = true;
        // Delivers RESULT_CANCELED as the editor's answer to home's request.
        shadowOf(main).receiveResult(editor, Activity.RESULT_CANCELED, null);
        idle(200);
        DialogFragment promo = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PromoDialog");
        if (promo == null) {
            return false;
        }
        // Dismissing the dialog keeps its fragment from answering the lookup on the next visit.
        promo.dismiss();
        idle(200);
        return true;
    }
}
