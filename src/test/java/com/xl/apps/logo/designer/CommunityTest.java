/*
 * Drives the logo app's community features end to end under Robolectric, clicking through the
 * editor, home, community and detail screens. The local database JSON and the storage folder are
 * then read back to check what the app wrote. Each test starts from a reset app and a database
 * reloaded from its seed. The helpers at the bottom share the steps: saveWithShare and emailDialog
 * walk the save and sign-in dialogs, openFromNew and feed find a community grid and tap a logo,
 * and started polls for the next started activity. Every step is click, then idle or waitFor so
 * queued work finishes, then assert, and asserting before the idle would read stale state.
 */
package com.xl.apps.logo.designer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.LocalStore;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xl.apps.logo.designer.adapters.PublicLogoAdapter;
import com.xl.apps.logo.designer.db.DBManager;
import com.xl.apps.logo.designer.db.LogoDAO;
import com.xl.apps.logo.designer.dialogs.LogoViewDialog;
import com.xl.apps.logo.designer.dialogs.PremiumDialog;
import com.xl.apps.logo.designer.enums.FragmentType;
import com.xl.apps.logo.designer.fragments.LogoViewFragment;
import com.xl.apps.logo.designer.util.FirebaseActionListener;
import com.xl.apps.logo.designer.util.FirebaseUtil;
import com.xl.apps.logo.designer.util.LogoShare;
import com.xl.apps.logo.designer.vo.LogoVO;
import com.xl.apps.logo.designer.vo.ShapeVO;
import com.xl.libs.crosspromo.CrossPromoLib;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import static com.xl.apps.logo.designer.AppLauncher.idle;
import static com.xl.apps.logo.designer.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J14-J19: sign in, publish, my shared logos, New / Popular, a community logo's detail (views,
 * likes, the author's logos, download and edit, premium gate) and shape packages, each driven
 * through the app's screens against the local Firebase store and the local asset host.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /**
     * Key of a seeded approved logo that several tests open; per the orders asserted below, it
     * comes first in New and third in Popular.
     */
    private static final String LEAF = "-MseedLogo003ccccccc";

    @Before
    public void setUp() throws Exception {
        // Runs before the seed is written, so the store reset below is the last thing setUp does
        // to data.
        AppLauncher.install();
        // the store starts from its seed in every test
        File seed = new File(System.getProperty("firebase.stub.seed", "stubs/firebase-data"), "database.json");
        // Replaces the whole database root with the parsed seed, so records written or deleted by
        // an earlier test do not carry over; the seed folder can be moved with the
        // firebase.stub.seed system property.
        FirebaseDatabase.getInstance().getReference().setValue(JsonParser.parseString(new String(read(seed), "UTF-8")));
        // Clears the static New and Popular list caches so the feeds are rebuilt from the freshly
        // seeded store rather than from lists kept by an earlier test.
        AppManager.tempLatestLogoList = null;
        AppManager.tempPopularLogoList = null;
        // Drains work that the reset queued before the test starts clicking.
        idle(0);
    }

    /**
     * Saving with share while signed out leaves the sign-in dialog open. Create with an empty
     * password marks the field and makes no account; with a password it makes the account,
     * dismisses the dialog and shares the pending logo. After a restart, a wrong password toasts
     * and keeps the dialog, and the right one reuses the uid.
     */
    @Test
    public void signIn_emptyFieldIsRequired_thenAccountIsCreatedAndSignsInAgain() throws Exception {
        EditActivity editor = saveWithShare();
        DialogFragment email = emailDialog(editor);
        // Kept before the click so its error can be read afterwards.
        EditText password = email.getDialog().findViewById(R.id.passwordEdittext);
        ((EditText) email.getDialog().findViewById(R.id.emailEdittext)).setText("eve@example.com");
        email.getDialog().findViewById(R.id.create_user).performClick();
        idle(300);
        // The empty password is rejected in the dialog itself, so no account exists yet.
        assertEquals("Required.", password.getError().toString());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        password.setText("secret1");
        email.getDialog().findViewById(R.id.create_user).performClick();
        // The longer wait gives account creation, the user record, the upload and the logo record
        // time to finish.
        idle(1500);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The stored username is the part of the email before the @.
        assertEquals("eve", db().getAsJsonObject("users").getAsJsonObject(uid).get("username").getAsString());
        // The "dialog" tag is the sign-in choice; its absence means the dialog closed after
        // success.
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertEquals(1, logosOf(uid).size());

        // signing in to the existing account shares the next logo once, without a crash
        AppLauncher.install(); // a new process starts signed out
        // The reinstalled app is signed out, so this save brings up the sign-in choice again.
        editor = saveWithShare();
        email = emailDialog(editor);
        ((EditText) email.getDialog().findViewById(R.id.emailEdittext)).setText("eve@example.com");
        // a wrong password is told, and the dialog stays for another try
        ((EditText) email.getDialog().findViewById(R.id.passwordEdittext)).setText("wrong1");
        email.getDialog().findViewById(R.id.loginButton).performClick();
        idle(300);
        // The failed sign-in is reported only as this toast; the dialog is still found below for
        // the retry.
        assertEquals("The password is invalid or the user does not have a password.", ShadowToast.getTextOfLatestToast());
        ((EditText) email.getDialog().findViewById(R.id.passwordEdittext)).setText("secret1");
        email.getDialog().findViewById(R.id.loginButton).performClick();
        idle(1500);
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        // Two records: the first share plus this one, so signing in shared the pending logo
        // exactly once.
        assertEquals(2, logosOf(uid).size());
    }

    @Test
    public void publishSavedLogo_landsInLogosWithPictureAndZip() throws Exception {
        // Signed in beforehand, so the save shares at once and no sign-in dialog appears.
        String uid = signIn("pub@example.com");
        EditActivity editor = saveWithShare();
        idle(1500);

        assertEquals("Logo shared successfully!", ShadowToast.getTextOfLatestToast());
        // The editor closes itself after a successful share.
        assertTrue(editor.isFinishing());
        List<JsonObject> mine = logosOf(uid);
        assertEquals(1, mine.size());
        JsonObject logo = mine.get(0);
        // New records start unapproved and wait for approval before showing in the feeds.
        assertFalse(logo.get("approved").getAsBoolean());
        assertEquals("Android", logo.get("platform").getAsString());
        // Stored names come from the saved data file's name without ".json", prefixed with the uid
        // and "_"; for a data file 42.json and uid U, the record names U_42.png and the zip is
        // U_42.zip.
        String name = new File(AppManager.getData().dataPath).getName().replace(".json", "");
        assertEquals(uid + "_" + name + ".png", logo.get("imageFile").getAsString());
        assertTrue(stored("images/" + uid + "_" + name + ".png").length() > 0);
        try (ZipFile zip = new ZipFile(stored("zips/" + uid + "_" + name + ".zip"))) {
            // The zip holds both the logo data and its undo/redo history, named after the saved
            // file.
            assertNotNull(zip.getEntry(name + ".json"));
            assertNotNull(zip.getEntry(name + "_undoredo.json"));
        }
    }

    @Test
    public void sharedTabListsMyApprovedLogo_openAndUnshareRemovesIt() throws Exception {
        String uid = signIn("mine@example.com");
        // The picture borrows a seeded file so the viewer has a real image to load; the record's
        // owner is the signed-in user.
        LogoShare share = new LogoShare("seedUserAda00000000000000001_1600000000001.png", uid + "_1.zip", uid, false);
        // Marked approved because the shared tab lists only approved records.
        share.approved = true;
        FirebaseDatabase.getInstance().getReference("logos/-Mmine").setValue(share.toMap());

        ActivityController<? extends Activity> home = AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        MainActivity main = (MainActivity) home.get();
        // Tab 1 is the user's shared logos.
        main.mTabLayout.getTabAt(1).select();
        RecyclerView grid = waitForItems(main, 1);
        assertEquals(List.of("-Mmine"), keys((PublicLogoAdapter) grid.getAdapter()));
        // The shared count label matches the one listed record.
        assertEquals("1", main.sharedCountTxt.getText().toString());

        grid.getChildAt(0).performClick();
        // A 0 ms wait checks only the starts already queued by the click.
        Intent view = started(main, LogoViewActivity.class, 0);
        // The viewer is told it shows one of the user's own shared logos, which is what makes the
        // unshare button visible.
        assertEquals(FragmentType.SHARED.getCode(), view.getIntExtra("TYPE", -1));
        Activity viewer = AppLauncher.open(view).get();
        idle(1000);
        assertTrue("the picture, not its placeholder", ((ImageView) viewer.findViewById(R.id.logo)).getDrawable() instanceof BitmapDrawable);
        View unshare = viewer.findViewById(R.id.logo_unshare_btn);
        assertEquals(View.VISIBLE, unshare.getVisibility());
        unshare.performClick();
        // Unsharing asks for confirmation; OK on the newest dialog goes ahead.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_ok).performClick();
        idle(300);

        assertTrue(viewer.isFinishing());
        assertNull(db().getAsJsonObject("logos").get("-Mmine"));
        // Pausing and resuming the home screen makes the list reload from the store, now empty.
        home.pause().resume();
        assertEquals(List.of(), keys((PublicLogoAdapter) grid.getAdapter()));

        // on tablets it opens in a dialog; unsharing there tells the dialog's host once
        FirebaseDatabase.getInstance().getReference("logos/-Mmine").setValue(share.toMap());
        // With this flag false the app takes its tablet path and opens the logo in a dialog
        // instead of an activity; the finally block restores it for later tests.
        CrossPromoLib.IS_SMART_PHONE = false;
        try {
            main = (MainActivity) AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
            main.mTabLayout.getTabAt(1).select();
            waitForItems(main, 1).getChildAt(0).performClick();
            idle(300);
            LogoViewDialog dialog = (LogoViewDialog) main.getSupportFragmentManager().findFragmentByTag("ViewLogo");
            // A one-element array so the anonymous listener can count calls.
            final int[] deletes = {0};
            // Replaces the dialog's listener so the test counts how often unsharing notifies the
            // host.
            dialog.setLogoViewListener(new LogoViewFragment.LogoViewListener() {
                public void onEditClicked() {
                }

                public void onDeleteClicked() {
                    deletes[0]++;
                }

                public void onCloseClicked() {
                }
            });
            dialog.getDialog().findViewById(R.id.logo_unshare_btn).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_ok).performClick();
            idle(300);
            // Exactly one notification for one unshare.
            assertEquals(1, deletes[0]);
            assertNull(db().getAsJsonObject("logos").get("-Mmine"));
        } finally {
            CrossPromoLib.IS_SMART_PHONE = true;
        }
    }

    @Test
    public void newAndPopularListApprovedLogos_popularByDownloads_homeBarOpensCommunity() throws Exception {
        // An unapproved record that neither feed may show.
        FirebaseDatabase.getInstance().getReference("logos/-Mzunapproved").setValue(
                new LogoShare("u_9.png", "u_9.zip", "seedUserBob00000000000000002", false).toMap());
        PublicLogoActivity community = (PublicLogoActivity) AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), PublicLogoActivity.class)).get();
        PublicLogoAdapter fresh = feed(community, 0);
        // Free section newest first, then the Premium section, its header at the start of a row of the grid
        assertEquals(List.of(LEAF, "-MseedLogo002bbbbbbb", "-MseedLogo001aaaaaaa", "-MseedLogo004ddddddd"), keys(fresh));
        RecyclerView grid = HomeTest.findRecycler(((ViewPager) community.findViewById(R.id.view_pager)).getChildAt(0));
        // The header array holds section header positions; entry 1 is where the Premium header
        // sits in the adapter.
        int premium = fresh.getHeaderArray()[1];
        // A header starts a grid row when its position is a multiple of the span count; with a
        // span of 3, position 3 gives 0 and position 4 gives 1.
        assertEquals(0, premium % ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("-MseedLogo004ddddddd", fresh.getItem(premium).key);
        // The author's name is joined in from the users branch of the store.
        assertEquals("ada", fresh.getItem(0).user.username);

        ((ViewPager) community.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Popular reorders the free logos by downloads while the premium logo stays in its own
        // section at the end.
        assertEquals(List.of("-MseedLogo002bbbbbbb", "-MseedLogo001aaaaaaa", LEAF, "-MseedLogo004ddddddd"), keys(feed(community, 1)));

        MainActivity main = (MainActivity) AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        // The home screen's community widget switches to tab 2, the community list.
        main.mCommunityWidget.performClick();
        assertEquals(2, main.mTabLayout.getSelectedTabPosition());
        // The four approved seeded logos; the unapproved one is still left out.
        assertEquals(4, keys((PublicLogoAdapter) waitForItems(main, 4).getAdapter()).size());
        // the lists were read back from their cache files, which are closed again
        assertEquals(List.of(), openBelow(AppManager.getCacheDirs()));
    }

    @Test
    public void logoDetail_countsTheView_likesAndUnlikes_showsTheAuthorsLogos() throws Exception {
        Activity detail = openFromNew(LEAF);
        // Opening the detail counts a view: the label and the stored viewCount agree at 12.
        assertEquals("12 views", ((TextView) detail.findViewById(R.id.view_count)).getText().toString());
        assertEquals(12, logo(LEAF).get("viewCount").getAsLong());
        assertEquals("ada", ((TextView) detail.findViewById(R.id.author_name)).getText().toString());

        // The first tap likes the logo: the stored count rises, the button turns selected and the
        // like is remembered locally.
        detail.findViewById(R.id.shared_like_btn_cnt).performClick();
        idle(2000);
        assertEquals(2, logo(LEAF).get("likes").getAsLong());
        assertEquals("2 likes", ((TextView) detail.findViewById(R.id.text_likes)).getText().toString());
        assertTrue(detail.findViewById(R.id.shared_like_btn).isSelected());
        assertTrue(FirebaseUtil.isLiked(detail, LEAF));
        // A second tap takes the like back, dropping the stored count to 1.
        detail.findViewById(R.id.shared_like_btn_cnt).performClick();
        idle(2000);
        assertEquals(1, logo(LEAF).get("likes").getAsLong());
        assertFalse(FirebaseUtil.isLiked(detail, LEAF));

        RecyclerView others = detail.findViewById(R.id.recycler_view);
        // The detail lists two logos of the same author.
        assertEquals(2, others.getAdapter().getItemCount());
        others.getChildAt(1).performClick();
        idle(300);
        // Tapping one of them counts a view on that logo only; LEAF's count stays at 12.
        assertEquals(41, logo("-MseedLogo001aaaaaaa").get("viewCount").getAsLong());
        assertEquals(12, logo(LEAF).get("viewCount").getAsLong());

        // a like, then the screen is left before its ring has run
        ActivityController<? extends Activity> again = AppLauncher.open(detail.getIntent());
        // Liking and then destroying the screen at once; the test passes if the idle afterwards
        // runs without an exception.
        again.get().findViewById(R.id.shared_like_btn_cnt).performClick();
        again.pause().stop().destroy();
        idle(1500);
    }

    @Test
    public void downloadFreeLogo_fetchesTheMissingShapeAndOpensItInTheEditor() throws Exception {
        Activity detail = openFromNew(LEAF);
        File heart = new File(detail.getFilesDir(), "images/badges/heart.png");
        // The heart shape is not on the device before the download.
        assertFalse(heart.exists());
        detail.findViewById(R.id.shared_download_btn).performClick();
        // Waits up to 15 seconds for the shape fetch, the zip download and extraction.
        Intent edit = started(detail, EditActivity.class, 15000);

        assertTrue(edit.getBooleanExtra("IS_FIREBASE", false));
        assertTrue(heart.length() > 0);
        // The click counted one download in the store.
        assertEquals(4, logo(LEAF).get("downloadCount").getAsLong());
        assertTrue(new File(AppManager.getDownloadLocation(detail), LEAF + "_undoredo.json").exists());
        EditActivity editor = (EditActivity) AppLauncher.open(edit).get();
        idle(1500);
        // The extracted logo has two layers, both shown in the editor.
        assertEquals(2, editor.logoPlane.viewList.size());

        // a second download of the same logo is not counted again
        FirebaseUtil.downloadCount(detail, LEAF);
        idle(300);
        assertEquals(4, logo(LEAF).get("downloadCount").getAsLong());
    }

    @Test
    public void premiumLogo_opensPremiumDialogWhileUnpaid() throws Exception {
        Activity detail = openFromNew("-MseedLogo004ddddddd");
        detail.findViewById(R.id.shared_download_btn).performClick();
        idle(300);
        assertTrue(((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag("PremiumDialog") instanceof PremiumDialog);
        assertNull(started(detail, EditActivity.class, 0));
        assertEquals(7, logo("-MseedLogo004ddddddd").get("downloadCount").getAsLong());
    }

    @Test
    public void packageDownload_unzipsTheCategoryAndMarksIt_aMissingPackageIsNotMarked() throws Exception {
        // logo.db as the splash screen extracts it from files.zip; the shape database is kept open
        // process-wide, so it is opened anew on this run's file
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Files.copy on a ZipInputStream copies only the current entry; it throws if the target
        // already exists.
        try (ZipInputStream zip = new ZipInputStream(app.getAssets().open("files.zip"))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                if (e.getName().equals("logo.db")) {
                    app.getDatabasePath("logo.db").getParentFile().mkdirs();
                    Files.copy(zip, app.getDatabasePath("logo.db").toPath());
                }
            }
        }
        // Clears the two static singletons so the next use opens the database copied above instead
        // of one kept open from an earlier test.
        for (java.lang.reflect.Field f : new java.lang.reflect.Field[]{DBManager.class.getDeclaredField("_dbManager"), LogoDAO.class.getDeclaredField("_instance")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        EditActivity editor = (EditActivity) AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("IS_FIREBASE", false)).get();
        File state = new File(editor.getFilesDir(), "masterJsonState.json");
        // Two categories, both not yet downloaded (status 0).
        HomeTest.write(state, "{\"data\":[{\"categoryName\":\"badges\",\"count\":3,\"status\":0},{\"categoryName\":\"nothere\",\"count\":1,\"status\":0}]}");
        ShapeVO badges = new ShapeVO();
        badges.setCategory("badges");
        editor.downloadPackage(badges);
        // The state file is rewritten with spacing, so this polls for the pretty-printed marked
        // status; read returns no bytes while the file is missing.
        waitFor(() -> new String(read(state)).contains("\"status\": 1"));

        assertTrue(new File(editor.getFilesDir(), "images/badges/ring.png").length() > 0);
        // The package zip is removed once it has been unpacked.
        assertFalse(new File(editor.getFilesDir(), "images/badges.zip").exists());
        assertTrue(new String(read(state)).replaceAll("\\s", "").contains("\"categoryName\":\"badges\",\"count\":3,\"status\":1"));

        ShapeVO missing = new ShapeVO();
        missing.setCategory("nothere");
        editor.downloadPackage(missing);
        // Taken now, before waiting, so the check is on the progress dialog shown for this
        // download.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        // A package that is not hosted stays status 0 and a try-again toast is shown.
        assertTrue(new String(read(state)).replaceAll("\\s", "").contains("\"categoryName\":\"nothere\",\"count\":1,\"status\":0"));
        assertEquals(editor.getString(R.string.try_after_sometime), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingTheSameLogoAgainUpdatesItsRecord() throws Exception {
        String uid = signIn("again@example.com");
        LogoVO vo = savedLogo("1700000000000");
        // Records the isUpdate flag of each onShared callback in order.
        final List<Boolean> updates = new ArrayList<>();
        FirebaseActionListener listener = new FirebaseActionListener() {
            @Override
            public void onShared(boolean isShared, boolean isUpdate, String message) {
                updates.add(isUpdate);
            }
        };
        FirebaseUtil.shareLogoToPublic(vo, RuntimeEnvironment.getApplication(), listener);
        idle(500);
        FirebaseUtil.shareLogoToPublic(vo, RuntimeEnvironment.getApplication(), listener);
        idle(500);

        // The first share is new and the second an update of the same record.
        assertEquals(List.of(false, true), updates);
        assertEquals(1, logosOf(uid).size());
        // The saved logo's only shape is not free, so the record is marked premium.
        assertTrue("a premium shape makes the logo premium", logosOf(uid).get(0).get("isPremium").getAsBoolean());

        // storage refusing a picture, then a zip (a folder holds its place), answers each share
        // and publishes nothing
        assertTrue(new File(stored("images/" + uid + "_1700000000001.png"), "x").mkdirs());
        // A folder at the target path makes storage refuse that file: the picture for ...001 and
        // the zip for ...002.
        assertTrue(new File(stored("zips/" + uid + "_1700000000002.zip"), "x").mkdirs());
        FirebaseUtil.shareLogoToPublic(savedLogo("1700000000001"), RuntimeEnvironment.getApplication(), listener);
        FirebaseUtil.shareLogoToPublic(savedLogo("1700000000002"), RuntimeEnvironment.getApplication(), listener);
        idle(500);
        // Both failing shares still answer the listener, as new shares, and add no record.
        assertEquals(List.of(false, true, false, false), updates);
        assertEquals(1, logosOf(uid).size());
    }

    // --- helpers ---

    /** The files below the folder that this process holds open (as Linux lists them in /proc/self/fd). */
    private static List<String> openBelow(File dir) throws Exception {
        List<String> open = new ArrayList<>();
        // listFiles gives null where /proc is absent, and the loop then sees no files.
        File[] fds = new File("/proc/self/fd").listFiles();
        for (File fd : fds == null ? new File[0] : fds) {
            try {
                // Each descriptor is a symbolic link to the open file's real path.
                String target = Files.readSymbolicLink(fd.toPath()).toString();
                // Compared with the canonical path because the links point to resolved paths.
                if (target.startsWith(dir.getCanonicalPath())) {
                    open.add(target);
                }
            } catch (java.io.IOException closedMeanwhile) {
            }
        }
        return open;
    }

    /** A saved logo of one premium shape, as the gallery keeps it. */
    private static LogoVO savedLogo(String name) throws Exception {
        File saved = AppManager.getSavedFileLocation(RuntimeEnvironment.getApplication());
        LogoVO vo = new LogoVO();
        vo.fileName = name;
        vo.dataPath = new File(saved, name + ".json").getPath();
        vo.undoRedoPath = new File(saved, name + "_undoredo.json").getPath();
        vo.iconPath = new File(saved, name + ".png").getPath();
        // One shape with isFree false, which makes a share of this logo premium.
        HomeTest.write(new File(vo.dataPath), "{\"data\":[{\"type\":\"shape\",\"shape\":{\"category\":\"shapes\",\"isFree\":false,\"name\":\"star.png\"}}]}");
        HomeTest.write(new File(vo.undoRedoPath), "{\"undoData\":[],\"redoData\":[]}");
        // The icon only needs to exist and be non-empty.
        HomeTest.write(new File(vo.iconPath), "png");
        return vo;
    }

    /** A new logo with one text layer, saved from the editor with "share" ticked. */
    private static EditActivity saveWithShare() throws Exception {
        // No logo data is set, so the editor starts a new logo.
        AppManager.setData(null);
        EditActivity editor = (EditActivity) AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("IS_FIREBASE", false)).get();
        idle(300);
        // Adds one text layer so there is something to save.
        editor.findViewById(R.id.fab_add_text).performClick();
        editor.findViewById(R.id.action_save).performClick();
        idle(300);
        Dialog save = ((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("Save")).getDialog();
        ((EditText) save.findViewById(R.id.txt_save_file_name)).setText("Acme");
        ((CheckBox) save.findViewById(R.id.check_box_allow_share)).setChecked(true);
        // Saving with share ticked starts the share; when no one is signed in, the editor shows
        // its sign-in choice instead.
        save.findViewById(R.id.btn_save).performClick();
        idle(1000);
        return editor;
    }

    /** The sign-in choice the editor shows when no one is signed in, then its email sign-in. */
    private static DialogFragment emailDialog(EditActivity editor) {
        DialogFragment login = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("dialog");
        // Choosing email sign-in replaces the choice with the email dialog tagged FirebaseLogin.
        login.getDialog().findViewById(R.id.login_email_btn).performClick();
        idle(300);
        return (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("FirebaseLogin");
    }

    private static String signIn(String email) {
        // The returned task is not awaited; the idle below lets it finish before the current user
        // is read.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        idle(100);
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Opens New in PublicLogoActivity and taps the logo with this key. */
    private static Activity openFromNew(String key) throws Exception {
        PublicLogoActivity community = (PublicLogoActivity) AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), PublicLogoActivity.class)).get();
        PublicLogoAdapter adapter = feed(community, 0);
        RecyclerView grid = HomeTest.findRecycler(((ViewPager) community.findViewById(R.id.view_pager)).getChildAt(0));
        int position = 0;
        // Linear search over the New list; the key must be in it.
        while (!key.equals(adapter.getItem(position).key)) {
            position++;
        }
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The tap starts the share detail activity, which is opened by hand.
        Intent detail = started(community, LogoViewShareActivity.class, 0);
        Activity activity = AppLauncher.open(detail).get();
        idle(500);
        return activity;
    }

    /** The next start of an activity of this type (the licence screen's starts are passed over), or null. */
    private static Intent started(Activity from, Class<? extends Activity> type, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            // Each call consumes one queued start; starts of other types are passed over.
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
            // Null only when the queue is empty and the deadline has passed, so a 0 ms wait still
            // checks every start already queued.
            if (next == null && System.currentTimeMillis() > end) {
                return null;
            }
            idle(0);
        }
    }

    private static PublicLogoAdapter feed(PublicLogoActivity community, int page) {
        // Gives both pages time to load before the adapters are inspected.
        idle(800);
        ViewPager pager = community.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView grid = HomeTest.findRecycler(pager.getChildAt(i));
            PublicLogoAdapter adapter = (PublicLogoAdapter) grid.getAdapter();
            // Popular is told apart by its first item; any other page, even an empty one, counts
            // as New.
            boolean popular = adapter.getItemCount() > 0 && adapter.getItem(0).key.equals("-MseedLogo002bbbbbbb");
            if (popular == (page == 1)) {
                return adapter;
            }
        }
        throw new AssertionError("page " + page + " not shown");
    }

    /** The keys of the shown logos, placeholders left out. */
    private static List<String> keys(PublicLogoAdapter adapter) {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Unapproved items, the section headers included, become null here and are dropped
            // below.
            keys.add(adapter.getItem(i).approved ? adapter.getItem(i).key : null);
        }
        keys.removeIf(k -> k == null);
        return keys;
    }

    private static RecyclerView waitForItems(MainActivity main, int count) {
        waitFor(() -> {
            RecyclerView grid = HomeTest.findRecycler(main.findViewById(R.id.fragment_holder));
            // The grid may not exist yet while the fragment loads, so it is checked for null
            // before its count.
            return grid != null && grid.getAdapter().getItemCount() >= count;
        });
        return HomeTest.findRecycler(main.findViewById(R.id.fragment_holder));
    }

    private static JsonObject db() {
        // Reads the store file on each call, so every assert sees the latest writes.
        return LocalStore.readJson("database.json");
    }

    private static JsonObject logo(String key) {
        return db().getAsJsonObject("logos").getAsJsonObject(key);
    }

    private static List<JsonObject> logosOf(String uid) {
        List<JsonObject> mine = new ArrayList<>();
        for (Map.Entry<String, com.google.gson.JsonElement> e : db().getAsJsonObject("logos").entrySet()) {
            // A logo belongs to a user when its uuid field equals the uid.
            if (uid.equals(e.getValue().getAsJsonObject().get("uuid").getAsString())) {
                mine.add(e.getValue().getAsJsonObject());
            }
        }
        return mine;
    }

    private static File stored(String path) {
        // Files uploaded to storage sit under the store's storage folder.
        return new File(new File(LocalStore.dir(), "storage"), path);
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            // Any read failure gives an empty array, so polling callers simply see no match yet.
            return new byte[0];
        }
    }

    // A logo made on a taller phone (J18).

    @Test
    public void logoFromATallerBoard_fitsThisOneWithItsHistory_aShapeNoHostHasLeavesNoEmptyFile() throws Exception {
        // LEAF as made on a 1080x1800 board (1040/1800 fits it to this 720x1040 one), its text
        // moved down once, its shape one that neither host has
        String ada = "seedUserAda00000000000000001_";
        JSONObject data;
        JSONObject history;
        try (ZipFile zip = new ZipFile(stored("zips/" + ada + "1600000000003.zip"))) {
            data = new JSONObject(new String(zip.getInputStream(zip.getEntry("1600000000003.json")).readAllBytes(), "UTF-8"));
            history = new JSONObject(new String(zip.getInputStream(zip.getEntry("1600000000003_undoredo.json")).readAllBytes(), "UTF-8"));
        }
        // Height 1800 with the text at y 1260; fitted by 1040/1800, 1260 becomes 728.
        data.put("height", 1800).getJSONArray("data").getJSONObject(0).put("y", 1260);
        // A shape name neither host has, to check that a failed fetch leaves no empty file.
        data.getJSONArray("data").getJSONObject(1).getJSONObject("shape").put("name", "gone.png");
        // One move of view1 from y 900 to 1260 in the history; undo should return it to 900,
        // fitted to 520.
        history.put("height", 1800).getJSONArray("undoData").put(new JSONObject("{\"a\":\"move\",\"id\":\"view1\",\"nv\":{\"x\":300,\"y\":1260},\"ov\":{\"x\":300,\"y\":900}}"));
        File dir = Files.createTempDirectory("tall").toFile();
        HomeTest.write(new File(dir, "1600000000009.json"), data.toString());
        HomeTest.write(new File(dir, "1600000000009_undoredo.json"), history.toString());
        // Repacked under a new name so the record below points at this zip.
        FirebaseUtil.zip(List.of(new File(dir, "1600000000009.json"), new File(dir, "1600000000009_undoredo.json")), stored("zips/" + ada + "1600000000009.zip"));
        // The picture of the original logo serves for the new record.
        Files.copy(stored("images/" + ada + "1600000000003.png").toPath(), stored("images/" + ada + "1600000000009.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        LogoShare share = new LogoShare(ada + "1600000000009.png", ada + "1600000000009.zip", "seedUserAda00000000000000001", false);
        share.approved = true;
        FirebaseDatabase.getInstance().getReference("logos/-Mtall").setValue(share.toMap());

        Activity detail = openFromNew("-Mtall");
        detail.findViewById(R.id.shared_download_btn).performClick();
        EditActivity editor = (EditActivity) AppLauncher.open(started(detail, EditActivity.class, 15000)).get();
        idle(1500);
        View text = editor.logoPlane.findViewWithTag("view1");
        // A delta of 1 allows for rounding when the position is fitted.
        assertEquals(728, ((FrameLayout.LayoutParams) text.getLayoutParams()).topMargin, 1);
        editor.undoBtn.performClick();
        // Undo restores the earlier position, scaled the same way.
        assertEquals(520, ((FrameLayout.LayoutParams) text.getLayoutParams()).topMargin, 1);
        assertFalse(new File(detail.getFilesDir(), "images/badges/gone.png").exists());
    }
}
