/*
 * Robolectric checks of the background picker. Each case installs the app and opens the editor as
 * the home screen's FAB does. openBackground taps the layers drawer footer, records the for-result
 * request in request and opens BackgroundActivity from it. answer then hands that screen's result
 * back to the editor. Image searches go to the local stub server. waitFor and idle advance the
 * main looper until the search answers arrive and are applied. Because answer reuses request, each
 * answer must follow the openBackground or answerPicture call that set it.
 */
package com.xl.apps.logo.designer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.tabs.TabLayout;
import com.xl.apps.logo.designer.dialogs.CropImageDialog;
import com.xl.apps.logo.designer.fragments.ImageEditFragment;
import com.xl.apps.logo.designer.fragments.ImageSearchFragment;
import com.xl.apps.logo.designer.pixabay.RetrofitServices;
import com.xl.apps.logo.designer.util.LogoUtils;
import com.xl.apps.logo.designer.vo.BgImageVO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubs.server.LocalServer;

import static com.xl.apps.logo.designer.AppLauncher.idle;
import static com.xl.apps.logo.designer.AppLauncher.waitFor;
import static com.xl.apps.logo.designer.EditorSession.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9, J10: the layers drawer footer opens BackgroundActivity, which answers the editor with a colour, transparent or a searched, edited and cropped picture. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * Recreated before every case, so history and background always start from the editor's
     * initial white plane.
     */
    private EditActivity editor;
    /**
     * The most recent for-result start. answer passes its intent back to the editor.
     */
    private ShadowActivity.IntentForResult request;

    @BeforeClass
    public static void server() {
        // Makes sure the stub server runs before any search.
        LocalServer.start();
    }

    @Before
    public void openEditor() throws Exception {
        // Resets the package signature and the database and sign-in singletons, so each case sees
        // a newly installed app.
        AppLauncher.install();
        // the intent of the home screen's FAB
        editor = (EditActivity) AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("IS_FIREBASE", false)).get();
    }

    @Test
    public void colourThenTransparent_undoBringsEachBack() throws Exception {
        BackgroundActivity bg = openBackground();
        View strip = bg.findViewById(R.id.color_picker);
        // The strip is split into 21 equal swatches. The sixth spans 5/21 to 6/21 of the width,
        // and 5.5/21 touches its middle, away from either border.
        float red = strip.getWidth() * 5.5f / 21; // the sixth swatch
        touch(strip, MotionEvent.ACTION_DOWN, red, strip.getHeight() / 2f);
        touch(strip, MotionEvent.ACTION_UP, red, strip.getHeight() / 2f);
        answer(bg);
        // A down and an up at the same point pick that swatch. The editor must then show exactly
        // its colour.
        assertEquals(0xFFF44336, ((ColorDrawable) editor.logoPlane.getBackground()).getColor());

        bg = openBackground();
        bg.findViewById(R.id.bg_btn_transparent).performClick();
        answer(bg);
        assertTrue(editor.logoPlane.isTransparent());
        assertFalse(editor.logoPlane.getBackground() instanceof ColorDrawable);

        // Each answer added one history step. The first undo goes from transparent back to the
        // swatch colour, and the second back to the starting white.
        editor.undoBtn.performClick();
        assertFalse(editor.logoPlane.isTransparent());
        assertEquals(0xFFF44336, ((ColorDrawable) editor.logoPlane.getBackground()).getColor());
        editor.undoBtn.performClick();
        assertEquals(Color.WHITE, ((ColorDrawable) editor.logoPlane.getBackground()).getColor());
    }

    @Test
    public void searchTwoPages_downloadBlurBrightnessCrop_boardAndSavedLogoKeepPicture() throws Exception {
        BackgroundActivity bg = openBackground();
        ImageSearchFragment search = imageTab(bg);
        search("photo", search);
        waitFor(() -> search.mAdapter != null);
        // The stub serves 20 hits for the first page and shows Next. The second page adds 4,
        // making 24, and Next is hidden because no more pages follow.
        assertEquals(20, search.mAdapter.getCount());
        assertEquals(View.VISIBLE, search.mNext.getVisibility());
        search.mNext.performClick();
        waitFor(() -> search.mAdapter.getCount() > 20);
        assertEquals(24, search.mAdapter.getCount());
        assertEquals(View.GONE, search.mNext.getVisibility());

        View cell = search.mGridView.getChildAt(0);
        // The cell's download button fetches the picture. When the editing fragment appears, the
        // cell's progress ring must be hidden again.
        cell.findViewById(R.id.download_image).performClick();
        waitFor(() -> search.mFragmentImageEditing != null);
        assertEquals(View.GONE, cell.findViewById(R.id.circular_progress).getVisibility());
        ImageEditFragment edit = search.mFragmentImageEditing;
        // Blur is dragged to half of its bar and brightness to 80%. The brightness label must then
        // read as a positive whole percentage.
        drag(edit.mSeekBarBlur, 0.5f);
        drag(edit.mSeekBarBrightness, 0.8f);
        assertTrue(edit.mTxtBrightness.getText().toString().matches("[1-9]\\d*%"));

        // Done opens the crop dialog. The dialog is looked up by its tag in the platform fragment
        // manager, not the support one.
        bg.findViewById(R.id.bg_btn_done).performClick();
        idle(0);
        CropImageDialog crop = (CropImageDialog) bg.getFragmentManager().findFragmentByTag("CropImage");
        // the crop gets the edited picture as the editor shows it
        assertEquals(edit.mCropImageContainer.getLayoutParams().width, crop.mBitmap.getWidth());
        crop.mBtnDone.performClick();
        answer(bg);
        String name = editor.logoPlane.getBgFileName();
        // The saved background takes the form 1_<digits>.jpg and must be a non-empty file in the
        // app's background folder.
        assertTrue(name, name.matches("1_\\d+\\.jpg"));
        assertTrue(new File(AppManager.getImageBackgroundDir(editor), name).length() > 0);
        assertTrue(editor.logoPlane.getBackground() instanceof BitmapDrawable);

        // Saves through the save dialog under the name Sunny. savedLogo then reads the written
        // logo JSON.
        editor.findViewById(R.id.action_save).performClick();
        idle(0);
        DialogFragment save = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("Save");
        ((EditText) save.getDialog().findViewById(R.id.txt_save_file_name)).setText("Sunny");
        save.getDialog().findViewById(R.id.btn_save).performClick();
        JSONObject saved = savedLogo();
        // The saved logo refers to the same background file and marks that a picture is set.
        assertEquals(name, saved.getString("bgImage"));
        assertTrue(saved.getBoolean("isBgImageSet"));
    }

    /** A word without hits shows the empty view (also before any search had hits); a new word replaces the hits and one footer serves both. */
    @Test
    public void searchWithoutHits_showsEmptyView_newWordReplacesHits() throws Exception {
        ImageSearchFragment search = imageTab(openBackground());
        // The stub has no hits for this word, so the empty view shows and the grid is hidden.
        search("zebra", search);
        waitFor(() -> search.mNoResults.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.mGridView.getVisibility());

        search("blue", search);
        waitFor(() -> search.mAdapter != null);
        // Four hits are less than a page, so Next stays hidden.
        assertEquals(4, search.mAdapter.getCount());
        assertEquals(View.GONE, search.mNoResults.getVisibility());
        assertEquals(View.GONE, search.mNext.getVisibility());
        search("red circle", search);
        // Waiting for a count other than 4 shows the new word replaced the old hits rather than
        // adding to them. A single footer means the footer is not added again for each search.
        waitFor(() -> search.mAdapter.getCount() != 4);
        assertEquals(View.VISIBLE, search.mGridView.getVisibility());
        assertEquals(1, search.mGridView.getFooterViewCount());

        // An empty answer after hits brings the empty view back.
        search("zebra", search);
        waitFor(() -> search.mNoResults.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.mGridView.getVisibility());
    }

    /** Done wants a picture; back and the change button close the picture editor; cancel answers nothing; the palette's Apply answers its colour. */
    @Test
    public void backgroundScreenBranches() throws Exception {
        BackgroundActivity bg = openBackground();
        // Done without a picture only shows a toast and sets no result.
        bg.findViewById(R.id.bg_btn_done).performClick();
        assertEquals(bg.getString(R.string.bg_select_image), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bg).getResultIntent());

        ImageSearchFragment search = imageTab(bg);
        search("green", search);
        waitFor(() -> search.mAdapter != null);
        search.mGridView.getChildAt(0).findViewById(R.id.download_image).performClick();
        waitFor(() -> search.mFragmentImageEditing != null);
        // Back closes the picture editor rather than the screen and hides its container. A second
        // cell can then be downloaded.
        bg.onBackPressed();
        assertFalse(search.isImageEditActive());
        assertEquals(View.GONE, search.mFragmentContainer.getVisibility());
        search.mGridView.getChildAt(1).findViewById(R.id.download_image).performClick();
        waitFor(() -> search.mFragmentImageEditing != null);
        // Lets the new editing fragment finish before its change button is tapped.
        idle(0);
        search.mFragmentImageEditing.mChangeImage.performClick();
        assertFalse(search.isImageEditActive());

        bg = openBackground();
        // Cancel answers nothing, so the plane stays white and no history step is added, leaving
        // undo disabled.
        bg.findViewById(R.id.btn_cancel_color).performClick();
        answer(bg);
        assertEquals(Color.WHITE, ((ColorDrawable) editor.logoPlane.getBackground()).getColor());
        assertFalse(editor.undoBtn.isEnabled());

        bg = openBackground();
        bg.findViewById(R.id.btn_apply_color).performClick(); // the ring starts on green
        answer(bg);
        // Apply answers the ring's starting green.
        assertEquals(0xFF00FF00, ((ColorDrawable) editor.logoPlane.getBackground()).getColor());
    }

    /** Undo and redo of a picture; a colour after a picture leaves bgImage out but the history keeps isBgImageSet; a missing file keeps the name. */
    @Test
    public void pictureUndoRedo_andBgImageSetFromHistory() throws Exception {
        File picture = new File(AppManager.getImageBackgroundDir(editor), "7_1.jpg");
        // Writes a real 40×60 JPEG, so answerPicture's first name points at an existing file.
        Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new java.io.FileOutputStream(picture));
        // Delivers a picture answer straight to the editor without opening the background screen.
        // The check right after relies on the editor applying it inside the call.
        answerPicture("7_1.jpg");
        assertTrue(editor.logoPlane.getBackground() instanceof BitmapDrawable);

        editor.undoBtn.performClick();
        // Undo removes the file name and returns the plane to white. Redo then restores both.
        assertNull(editor.logoPlane.getBgFileName());
        assertEquals(Color.WHITE, ((ColorDrawable) editor.logoPlane.getBackground()).getColor());
        editor.redoBtn.performClick();
        assertEquals("7_1.jpg", editor.logoPlane.getBgFileName());
        assertTrue(editor.logoPlane.getBackground() instanceof BitmapDrawable);

        BackgroundActivity bg = openBackground();
        bg.findViewById(R.id.bg_btn_transparent).performClick();
        answer(bg);
        // After transparent, the live JSON has no bgImage, but checkBgImageUsedInLogo still finds
        // the picture through the history. Undo brings its name back.
        assertFalse(editor.logoPlane.getJSONData().has("bgImage"));
        assertTrue(LogoUtils.checkBgImageUsedInLogo(editor.logoPlane));
        editor.undoBtn.performClick();
        assertEquals("7_1.jpg", editor.logoPlane.getBgFileName());

        // This file was never written: the editor shows a toast but still keeps the name in the
        // JSON.
        answerPicture("9_2.jpg");
        assertEquals("File not exists", ShadowToast.getTextOfLatestToast());
        assertEquals("9_2.jpg", editor.logoPlane.getJSONData().getString("bgImage"));
    }

    /** Taps the layers drawer footer and opens the screen the editor starts. */
    private BackgroundActivity openBackground() throws Exception {
        editor.findViewById(R.id.footer_container).performClick();
        request = shadowOf(editor).getNextStartedActivityForResult();
        // The footer starts the background screen for a result with type "background". The request
        // is kept for answer.
        assertEquals("background", request.intent.getStringExtra("type"));
        return (BackgroundActivity) AppLauncher.open(request.intent).get();
    }

    /** Hands the screen's answer back to the editor, as Android does when it finishes. */
    private void answer(Activity bg) {
        // Passes on the result code and intent that the background screen set. idle gives the
        // editor time to apply them.
        shadowOf(editor).receiveResult(request.intent, shadowOf(bg).getResultCode(), shadowOf(bg).getResultIntent());
        idle(0);
    }

    private void answerPicture(String name) throws Exception {
        BgImageVO vo = new BgImageVO();
        vo.setFileName(name);
        // A picture answer carries type "background_image" and the BgImageVO under its class name
        // as the key.
        Intent data = new Intent().putExtra("type", "background_image").putExtra(BgImageVO.class.getName(), vo);
        editor.findViewById(R.id.footer_container).performClick();
        request = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    private static ImageSearchFragment imageTab(BackgroundActivity bg) {
        ((TabLayout) bg.findViewById(R.id.bg_tab_layout)).getTabAt(1).select();
        idle(0);
        for (androidx.fragment.app.Fragment fragment : bg.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImageSearchFragment) {
                assertTrue(fragment.getView().isShown());
                return (ImageSearchFragment) fragment;
            }
        }
        throw new AssertionError("no image search");
    }

    private static void search(String words, ImageSearchFragment search) {
        search.mEditText.setText(words);
        // Sends IME_ACTION_GO, as the keyboard's Go key does, which starts the search.
        search.mEditText.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    private JSONObject savedLogo() throws Exception {
        for (File file : AppManager.getSavedFileLocation(editor).listFiles()) {
            // The undo/redo file also ends in .json, so it is skipped to reach the logo itself.
            if (file.getName().endsWith(".json") && !file.getName().endsWith("_undoredo.json")) {
                return new JSONObject(new String(Files.readAllBytes(file.toPath())));
            }
        }
        throw new AssertionError("nothing saved");
    }

    /** A finger dragged along a bar from its start to the fraction of its width. */
    private static void drag(View bar, float fraction) {
        float y = bar.getHeight() / 2f;
        // Presses near the bar's start at x = 1, then moves and lifts at the fraction of its
        // width, so the bar sees a real drag.
        touch(bar, MotionEvent.ACTION_DOWN, 1, y);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() * fraction, y);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * fraction, y);
    }

    /** An HTTP error ends the search's wait; show more tapped twice adds its page once; leaving while the bar shows. */
    @Test
    public void searchErrorIsTold_showMoreTwiceAddsOnePage_leavingWhileLoading() throws Exception {
        editor.findViewById(R.id.footer_container).performClick();
        ActivityController<? extends Activity> screen = AppLauncher.open(shadowOf(editor).getNextStartedActivityForResult().intent);
        ImageSearchFragment search = imageTab((BackgroundActivity) screen.get());
        // A service whose base URL ends in "none/" makes the search fail with 404. The failure
        // must hide the progress bar and show the HTTP message as a toast.
        search.mRetrofit = new RetrofitServices() {
            @Override
            public synchronized Retrofit getRetrofit() {
                return new Retrofit.Builder().baseUrl(LocalServer.start() + "none/").addConverterFactory(GsonConverterFactory.create()).build();
            }
        };
        search("photo", search);
        waitFor(() -> search.mProgressBar.getVisibility() == View.GONE);
        assertEquals("HTTP 404 Not Found", ShadowToast.getTextOfLatestToast());

        // Goes back to the real services for the paging checks.
        search.mRetrofit = new RetrofitServices();
        search("photo", search);
        waitFor(() -> search.mAdapter != null);
        search.mNext.performClick();
        // Two quick taps must add only one page: 24 hits and currentPage 2. idle(500) gives a
        // second answer time to arrive.
        search.mNext.performClick();
        waitFor(() -> search.mAdapter.getCount() > 20);
        idle(500);
        assertEquals(24, search.mAdapter.getCount());
        assertEquals(2, search.currentPage);

        search("photo", search);
        // A new search for the same word starts again from one page of 20.
        waitFor(() -> search.mAdapter.getCount() == 20);
        search.mNext.performClick();
        // The screen is destroyed while a Next request is still loading. idle then lets the late
        // answer arrive after the destroy, and the case passes only if nothing throws.
        screen.pause().stop().destroy();
        idle(1500);
    }
}
