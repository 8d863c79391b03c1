/*
 * Runs the logo editor screen: a LogoPlane canvas of shape and text views, a ControlsFragment for
 * adjusting the selected layer, a NavigationFragment drawer that lists the layers, and a line
 * colour picker. Each edit arrives through a listener callback, is applied to the plane, and is
 * recorded as an ActionVO with LogoUtils.addAction. Undo and redo take these entries back and
 * replay their old or new values, either through updateProperty or through layer-specific rebuild
 * code. On create, the logo held by AppManager.getData() is rebuilt into views, either straight
 * from its JSON or, for shared logos, rescaled from the sender's canvas size once the plane has a
 * size. The static isDataChanged flag and the isSaved field drive timed auto-save, the save and
 * overwrite dialogs shown on back, and sharing to the community after Firebase sign-in.
 */
package com.xl.apps.logo.designer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.clans.fab.FloatingActionMenu;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.xl.apps.common.ads.AdMobRewardVideo;
import com.xl.apps.logo.designer.adapters.LayersAdapter;
import com.xl.apps.logo.designer.colorpicker.LineColorPicker;
import com.xl.apps.logo.designer.colorpicker.OnColorChangedListener;
import com.xl.apps.logo.designer.components.ILogoView;
import com.xl.apps.logo.designer.components.LogoPlane;
import com.xl.apps.logo.designer.components.LogoShape;
import com.xl.apps.logo.designer.components.LogoTextView;
import com.xl.apps.logo.designer.components.PackageDownloader;
import com.xl.apps.logo.designer.db.LogoDAO;
import com.xl.apps.logo.designer.dialogs.ColorPickerDialog;
import com.xl.apps.logo.designer.dialogs.CustomAlertDialog;
import com.xl.apps.logo.designer.dialogs.LoginDialog;
import com.xl.apps.logo.designer.dialogs.OnSaveDialogListener;
import com.xl.apps.logo.designer.dialogs.SaveAndShareDialog;
import com.xl.apps.logo.designer.enums.Action;
import com.xl.apps.logo.designer.enums.ScreenState;
import com.xl.apps.logo.designer.fragments.ActionBarFragment;
import com.xl.apps.logo.designer.fragments.ControlsFragment;
import com.xl.apps.logo.designer.fragments.ControlsListener;
import com.xl.apps.logo.designer.fragments.ImageListFragment;
import com.xl.apps.logo.designer.fragments.NavigationFragment;
import com.xl.apps.logo.designer.util.FirebaseActionListener;
import com.xl.apps.logo.designer.util.FirebaseUtil;
import com.xl.apps.logo.designer.util.LogoUtils;
import com.xl.apps.logo.designer.util.PermissionUtils;
import com.xl.apps.logo.designer.vo.ActionVO;
import com.xl.apps.logo.designer.vo.BgImageVO;
import com.xl.apps.logo.designer.vo.LayerVO;
import com.xl.apps.logo.designer.vo.LogoVO;
import com.xl.apps.logo.designer.vo.ShapeVO;
import com.xl.libs.crosspromo.common.util.BaseSharedPreference;
import com.xl.libs.crosspromo.common.util.CommonUtil;
import com.xl.libs.crosspromo.common.util.Logger;
import com.xl.libs.iap.sku.IAPItem;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One activity implements every collaborator's listener interface, so the fragments, the plane,
 * the LogoUtils undo history, the reward-video helper and the package downloader all call back
 * into it. The callbacks share selectedLogoView as the target of their edits, and many read its
 * tag as the action name, so they expect a view to be selected first.
 */
public class EditActivity extends AppBaseActivity
        implements ControlsListener, ColorPickerDialog.OnColorChangeListener,
        NavigationFragment.NavigationListener, LogoPlane.LogoPlaneListener,
        LogoUtils.UndoRedoUpdateListener, AdMobRewardVideo.AdMobRewardVideoListener,
        PackageDownloader.PackageDownloadListener {

    /**
     * Repeat interval of the auto-save timer, in milliseconds; onResume schedules the first run
     * after a sixth of it, 30000 / 6 = 5000 ms.
     */
    private static final int AUTO_SAVE_TIME = 30000;
    /**
     * A single request code covers both the colour picker and the background screen;
     * onActivityResult tells their results apart by the "type" extra they return.
     */
    private static final int COLOR_PICKER = 1001;
    /**
     * Font used for a new text layer when neither the last added text view nor the new view
     * reports a font.
     */
    private static final String DEFAULT_FONT = "Arial.ttf";
    /**
     * Static, so the count outlives a single editor instance; onCreate merges it with the
     * "ad_count" preference and onDestroy writes it back, and showInterstitialIfDue resets it to 0
     * once it reaches the threshold.
     */
    public static int adCount;
    /**
     * Static dirty flag: colour changes, entering text editing, undo and redo set it; loading
     * layers and saving clear it. The auto-save runnable, onPause and onBackPressed read it to
     * decide whether there is unsaved work.
     */
    public static boolean isDataChanged;
    /**
     * Handler created during construction, so it posts to the thread that built the activity; it
     * drives autoSaveRunnable between onResume and onPause.
     */
    private final Handler autoSaveHandler = new Handler();
    /**
     * Used as the old value of the TEXT_CHANGE entry that onActionFinished(String) records.
     */
    public String selectedText;
    public AdMobRewardVideo mAdMobRewardVideo;
    /**
     * Target of most edit callbacks; set by onLogoViewSelected and onLogoViewDoubleTap. Callers
     * such as doAction, onActionStarts and onTypeFaceChanged dereference it without a null check.
     */
    public ILogoView selectedLogoView;
    /**
     * Cleared while a new text layer waits out its 200 ms placement delay in createTextLayer, and
     * set again once the view is positioned and recorded.
     */
    public boolean addText = false;
    /**
     * Shape chosen in onWatchVideo, kept until onRewarded adds it to the canvas once the video has
     * been watched.
     */
    public ShapeVO mShapeForReward;
    /**
     * Snapshot of the selected shape's data taken by setOldShapeObject before a colour change
     * mutates the live ShapeVO, so the undo entry keeps the pre-change value.
     */
    public ShapeVO oldTempShapeVo;
    @BindView(R.id.edit_board)
    public LogoPlane logoPlane;
    // Controls
    @BindView(R.id.fab_menu)
    public FloatingActionMenu fabMenu;
    @BindView(R.id.undo_btn)
    public ImageButton undoBtn;
    @BindView(R.id.redo_btn)
    public ImageButton redoBtn;
    @BindView(R.id.color_picker)
    public LineColorPicker colorPicker;
    @BindView(R.id.image_list_container)
    public FrameLayout mImageListContainer;
    /**
     * Text handed to the navigation list when a duplicate text layer is created; onDuplicateLayer
     * and mirrorView set it just before calling createMirrorText(true).
     */
    private String duplicateText;
    /**
     * Slider action in progress: created by onActionStarts with the old value and completed by
     * onActionFinished(int) with the new one.
     */
    private ActionVO action;
    /**
     * Most recently added text view; new text layers copy its zoom and font, and the save dialog
     * uses its text as the suggested name.
     */
    private LogoTextView lastAddedTextview;
    private NavigationFragment navigationFragment;
    private ControlsFragment controlsFragment;
    private DrawerLayout drawerLayout;
    /**
     * sharedHeight, sharedWidth, scale and the two offsets below describe the sender's canvas and
     * how it maps onto this plane; createSharedLayers computes them and createDeletedSharedLayer
     * reuses them.
     */
    private float sharedHeight;
    private float sharedWidth;
    private float Xoffset, Yoffset;
    /**
     * Self-rescheduling auto-save task; once onResume posts it, it runs every AUTO_SAVE_TIME until
     * onPause removes its pending callback.
     */
    private final Runnable autoSaveRunnable = new Runnable() {


        @Override
        public void run() {
            // Saves only when something changed, but reposts either way so the timer keeps
            // ticking.
            if (isDataChanged) {
                LogoUtils.autoSave(EditActivity.this, logoPlane);
            }
            autoSaveHandler.postDelayed(this, AUTO_SAVE_TIME);
        }
    };
    /**
     * Remembers the newData argument of a save that had to wait for storage permission, so
     * onRequestPermissionsResult can resume it.
     */
    private boolean mIsNew;
    private float scale;
    private boolean isSaved = false;
    /**
     * Collects views removed one at a time by onRemoveLayer until the batch size is reached, so
     * the whole batch is recorded as one undoable entry.
     */
    private ArrayList<ILogoView> deleteList;
    /**
     * isFirebase comes from the "IS_FIREBASE" intent extra and selects the shared loading path;
     * isFromIOS is true when shared data did not come from the Android platform, and it switches
     * undo and redo to the shared-layer branches.
     */
    private boolean isFirebase, isFromIOS = false;
    /**
     * Records which action waits for storage permission: 1000 resumes saving and 1001 resumes
     * sharing when onRequestPermissionsResult reports a grant.
     */
    private int permissionCallback = 0;
    /**
     * Set when the save flow starts from the back button, so cancelling the save dialog also
     * closes the editor.
     */
    private boolean isBackPressed = false;
    private LoginDialog loginDialog;
    /**
     * Registered with the login dialog by onShareClicked. On sign-in it closes that dialog,
     * registers the user with FirebaseUtil and calls onShareClicked again with the logo stored in
     * AppManager, which now finds a signed-in user and goes straight to sharing.
     */
    private FirebaseAuth.AuthStateListener mAuthListener = new FirebaseAuth.AuthStateListener() {
        @Override
        public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
            FirebaseUser currentUser = firebaseAuth.getCurrentUser();
            if (currentUser != null) {
                // User is signed in
                Logger.print("onAuthStateChanged:signed_in:" + currentUser.getUid());
                if (loginDialog != null) {
                    loginDialog.dismiss();
                }


                FirebaseUtil.addFirebaseUser(currentUser);

                onShareClicked(AppManager.getData());
            } else {
                // User is signed out
                Logger.print("onAuthStateChanged:signed_out");
            }
        }
    };

    /**
     * Applies a shape value to a shape layer and refreshes its thumbnail in the layer list.
     * newValue is either a ShapeVO or its string form: five comma-separated fields in the order
     * category, name, isFree, isColor, color, each read from the text between its first and second
     * colon. For example "category: flat, name: star, isFree: true, isColor: false, color: -65536"
     * yields category flat, name star, isFree true, isColor false and colour -65536. A null value
     * re-applies the shape the view already has.
     */
    private void changeShapeColor(ILogoView selectedView, Object newValue) {
        try {
            LogoShape shapeView = (LogoShape) selectedView;
            ShapeVO vo = null;
            if (newValue != null) {
                // A failed cast to ShapeVO is caught here, and the value is then read as the
                // string form.
                try {
                    vo = (ShapeVO) newValue;
                    shapeView.setShape(vo);
                } catch (Exception e) {
                    String shapeData = (String) newValue;
                    String[] data = shapeData.split(",");
                    vo = new ShapeVO();
                    vo.setCategory(data[0].trim().split(":")[1].trim());
                    vo.name = data[1].trim().split(":")[1].trim();
                    // Boolean.valueOf is true only for "true" in any case, whereas the next line
                    // treats every value except "false" as true, so a malformed isColor field
                    // counts as a colour shape.
                    vo.isFree = Boolean.valueOf(data[2].trim().split(":")[1].trim());
                    vo.isColor = !data[3].trim().split(":")[1].trim().equalsIgnoreCase("false");
                    vo.color = Integer.valueOf(data[4].trim().split(":")[1].trim());

                    shapeView.setShape(vo);
                }
            } else {
                vo = shapeView.getShape();
                shapeView.setShape(vo);
            }

            // The thumbnail is rebuilt from the applied ShapeVO and placed at the view's index in
            // the plane.
            Bitmap bitmap = vo.getBitmap(this);
            navigationFragment.changeLayerBitmap(bitmap, logoPlane.getIndex(selectedView));

        } catch (Exception e) {
            Logger.print("Error", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Opens the right save dialog. If the loaded logo already has a file name other than
     * "auto_save" and newData is false, it asks whether to overwrite; choosing "create new" calls
     * back with newData true, which shows SaveAndShareDialog. Without storage permission it only
     * records the pending request, and onRequestPermissionsResult calls it again after a grant.
     */
    private void checkAndShowSaveDialog(boolean newData) {
        try {
            // Computed once, before either dialog opens, and captured by both listeners, so the
            // saved data matches the canvas as it was when saving began.
            boolean mIsImageUsed = LogoUtils.checkBgImageUsedInLogo(logoPlane);

            if (PermissionUtils.isReadWritePermissionEnabled(this, true)) {
                disableScreenPan();

                LogoVO logoVO = AppManager.getData();
                // Any null data, empty file name, auto-save file or explicit new-data request
                // falls through to the new-file dialog.
                if (logoVO != null && !TextUtils.isEmpty(logoVO.fileName) && !logoVO.fileName.equals("auto_save") && !newData) {
                    CustomAlertDialog dialog = new CustomAlertDialog();
                    dialog.setContext(this);
                    dialog.setCancelable(true);
                    dialog.setTitle(R.string.overwrite_file_title);
                    dialog.setMessage(R.string.overwrite_file_message);
                    dialog.setCancelButton(R.string.create_new);
                    dialog.setOkButton(R.string.btn_overwrite);
                    dialog.setListener(new CustomAlertDialog.AlertDialogListener() {
                        @Override
                        public void onOKClicked() {
                            LogoUtils.btnClicked(EditActivity.this);
                            isSaved = true;
                            isDataChanged = false;
                            String title = AppManager.getData().title;
                            String fileName = AppManager.getData().fileName;
                            // Keeps the existing icon's format: ".png" if its path contains
                            // ".png", otherwise ".jpg".
                            String mSaveFormat = ".jpg";
                            if (AppManager.getData().iconPath.contains(".png")) {
                                mSaveFormat = ".png";
                            }

                            // Overwrites under the stored fileName and title; the auto-save copy
                            // is deleted because the real file is now current.
                            LogoUtils.saveData(EditActivity.this, logoPlane, fileName, title, mSaveFormat, mIsImageUsed);
                            LogoUtils.deleteAutoSaveFile(EditActivity.this);
                            closeSaveDialog();
                        }

                        @Override
                        public void onCancelClicked() {
                            LogoUtils.btnClicked(EditActivity.this);
                            isSaved = false;
                            // Re-entering with true skips the overwrite branch and shows the
                            // new-file dialog.
                            checkAndShowSaveDialog(true);
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "AlertDialog");


                } else {
                    // Save dialog
                    SaveAndShareDialog dialog = new SaveAndShareDialog();
                    dialog.setFlagBgImageUsed(mIsImageUsed);
                    dialog.setName(lastAddedTextview != null ? lastAddedTextview.getText() : "");

                    dialog.setListener(new OnSaveDialogListener() {
                        // Set once Save is pressed, so the onDismiss that follows does not replace
                        // isSaved with the dialog's own flag.
                        private boolean saveBtnPressed = false;

                        @Override
                        public void onSave(String fileName, String format, boolean isShare) {
                            LogoUtils.btnClicked(EditActivity.this);
                            isSaved = true;
                            saveBtnPressed = true;
                            isDataChanged = false;
                            // The current time in milliseconds becomes the new file name, and the
                            // name typed in the dialog is passed in the title position used by the
                            // overwrite call.
                            final LogoVO saveData = LogoUtils.saveData(EditActivity.this, logoPlane, "" + System.currentTimeMillis(), fileName, format, mIsImageUsed);
                            LogoUtils.deleteAutoSaveFile(EditActivity.this);
                            if (isShare) {
                                // Sharing to the community needs a network; without one the logo
                                // stays saved locally and the editor stays open.
                                if (!CommonUtil.isNetworkAvailable(EditActivity.this)) {
                                    new AlertDialog.Builder(EditActivity.this)
                                            .setMessage("You need a working Internet Connection to share logos with the community. Please check your internet connection and try again.")
                                            .setPositiveButton("OK", null)
                                            .create()
                                            .show();
                                } else {
                                    // Shares the freshly saved data after 500 ms through
                                    // onShareClicked, which may ask for sign-in first.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            onShareClicked(saveData);
                                        }
                                    }, 500);
                                }
                            } else {
                                // A plain save without sharing leaves the editor.
                                closeSaveDialog();
                            }
                        }

                        @Override
                        public void onCancel() {
                            LogoUtils.btnClicked(EditActivity.this);
                            isSaved = false;
                            AppManager.showLogoPromo = true;
                            // When the save started from the back button, cancelling it discards
                            // the changes and leaves.
                            if (isBackPressed)
                                EditActivity.this.finish();
                        }

                        @Override
                        public void onDismiss(boolean isSaved) {
                            if (!saveBtnPressed) {
                                EditActivity.this.isSaved = isSaved;
                            }
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "Save");
                }

            } else {
                // Code 1000 tells onRequestPermissionsResult to reopen this dialog with mIsNew
                // after the grant.
                permissionCallback = 1000;
                mIsNew = newData;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the AppManager promo and interstitial flags and finishes the activity; every successful
     * save and each finished share attempt ends here.
     */
    private void closeSaveDialog() {
        AppManager.showLogoPromo = true;
        AppManager.showInterstitialAd = true;
        EditActivity.this.finish();
    }

    /**
     * Undo of a DELETE for locally created logos. The data is either one layer object or an object
     * whose "data" array holds the deleted layers. Each recreated view is added on top (index
     * childCount - 1) and then moved to its saved zOrder; the list entry is moved from position 0
     * to childCount - zOrder - 1, because the list runs in the opposite order. For example, with 4
     * children and zOrder 1 the view moves from index 3 to 1 and its list entry from 0 to 2.
     */
    private void createDeletedLayer(String data) {
        colorPicker.setSelectedColor(-15626241);
        JSONObject responseJson = null;
        try {
            responseJson = new JSONObject(data);
            if (responseJson.has("data")) {
                JSONArray layerArray = responseJson.getJSONArray("data");
                // Walks the saved layers from last to first.
                for (int i = layerArray.length() - 1; i >= 0; i--) {
                    createLayer(layerArray.getJSONObject(i));
                    logoPlane.changeZOrder(logoPlane.getChildCount() - 1, layerArray.getJSONObject(i).optInt("zOrder", 0));
                    navigationFragment.onLayerPositionChanged(0, logoPlane.getChildCount() - layerArray.getJSONObject(i).optInt("zOrder", 0) - 1);
                }
            } else {
                createLayer(responseJson);
            }

            logoPlane.invalidate();
            // Leaves the flag false after the rebuild, so auto-save and the back confirmation
            // treat the restored canvas as unchanged.
            isDataChanged = false;
            // -1 clears the highlighted row in the layers adapter.
            LayersAdapter.selectedIndex = -1;

            controlsFragment.setScreenState(ScreenState.ADD_ICON_OR_TEXT);
            navigationFragment.checkDeleteContainer();
            // The background is reset from the same JSON, defaulting to white and not transparent
            // when the keys are absent.
            int bgColor = Color.parseColor(responseJson.optString("bgColor", "#FFFFFF"));

            logoPlane.setBgColor(bgColor, responseJson.optBoolean("isTransperant", false));


        } catch (Exception e) {

            Logger.print(e);
        }

    }

    /**
     * Undo of a delete for shared logos. Same steps as createDeletedLayer, but the data is a bare
     * JSONArray. Positions are rescaled with the scale and offsets last computed by createSharedLayers.
     */
    private void createDeletedSharedLayer(String data) {
        // Resets the picker to the same fixed default colour value that every layer-creating
        // method applies.
        colorPicker.setSelectedColor(-15626241);
        try {
            JSONArray responseArray = new JSONArray(data);
            for (int i = responseArray.length() - 1; i >= 0; i--) {
                // A null return from createSharedLayer means the layer could not be built; its
                // z-order is still adjusted but no rescale is attempted.
                ILogoView view = createSharedLayer(responseArray.getJSONObject(i));
                logoPlane.changeZOrder(logoPlane.getChildCount() - 1, responseArray.getJSONObject(i).optInt("zOrder", 0));
                navigationFragment.onLayerPositionChanged(0, logoPlane.getChildCount() - responseArray.getJSONObject(i).optInt("zOrder", 0) - 1);
                if (view != null) {
                    try {
                        LayoutParams params = (LayoutParams) ((View) view).getLayoutParams();
                        int x = params.leftMargin;
                        int y = params.topMargin;
                        if (view instanceof LogoShape) {
                            ((LogoShape) view).setZoom((((LogoShape) view).getZoom() * scale * 1.818f));
                            // The stored position is scaled, shifted back by half the shape height
                            // on both axes and moved by the centring offset; for example x = 100,
                            // scale 2, shape height 60 and Xoffset 30 give 200 - 30 + 30 = 200.
                            params.leftMargin = (int) (x * scale - ((LogoShape) view).getShapeHeight() / 2 + Xoffset);
                            params.topMargin = (int) (y * scale - ((LogoShape) view).getShapeHeight() / 2 + Yoffset);
                        } else {
                            // Text views use half their own width and height instead of the shape
                            // height, then shift left by their zoom value, as the load path does.
                            float width = ((LogoTextView) view).getWidth() / 2f;
                            float height = ((LogoTextView) view).getHeight() / 2f;

                            float xAxix = params.leftMargin * scale - width;
                            float yAxix = params.topMargin * scale - height;

                            params.leftMargin = (int) (xAxix + Xoffset);
                            params.topMargin = (int) (yAxix + Yoffset);
                            params.leftMargin = (int) (params.leftMargin + ((LogoTextView) view).getZoom());
                        }
                    } catch (Exception e) {
                        Logger.print(e);
                    }
                }
            }

        } catch (Exception e) {
            Logger.print(e);
        }
    }

    /**
     * Builds one layer view from its saved JSON according to "type"; any other type is skipped.
     * The view is added to the plane before setJSONData applies the stored properties, then locked
     * or unlocked to match, and finally a matching entry is added to the navigation list.
     */
    private void createLayer(JSONObject object) {
        try {
            if (object.optString("type", "").equals("shape")) {
                ShapeVO shape = new ShapeVO();
                shape.setJSONData(object.getJSONObject("shape"));
                LogoShape view = new LogoShape(this);
                view.setShape(shape);
                logoPlane.addView(view);
                view.setJSONData(object);
                logoPlane.setViewLocked(view, view.isLocked());
                Logger.print("Id: " + view.getTag());
                // Gives the view a fresh name from AppManager when the data carried no tag,
                // because undo and redo find views by tag.
                if (view.getTag() == null || TextUtils.isEmpty(view.getTag().toString())) {
                    view.setTag(AppManager.getViewName());
                }
                Logger.print("Id: " + (view.getTag()));
                // The layer colour defaults to "#" plus Integer.toHexString(Color.BLACK), i.e.
                // "#ff000000", which Color.parseColor reads as opaque black.
                navigationFragment.createShapeLayer(shape, view.isLocked(), Color.parseColor(object.optString("color", "#" + Integer.toHexString(Color.BLACK))), true);
            } else if (object.optString("type", "").equals("text")) {
                LogoTextView view = new LogoTextView(this);
                // Text views take their tag from "id" before being added; optString returns ""
                // when the key is absent, and the empty check below catches that.
                view.setTag(object.optString("id"));

                logoPlane.addView(view);
                view.setJSONData(object);
                logoPlane.setViewLocked(view, view.isLocked());
                Logger.print("Id: " + view.getTag());
                if (view.getTag() == null || TextUtils.isEmpty(view.getTag().toString())) {
                    view.setTag(AppManager.getViewName());
                }
                Logger.print("Id: " + view.getTag());
                navigationFragment.createTextLayer(view.isLocked(), object.optString("text", null), true);
            }
        } catch (Exception e) {
            Logger.print(e);
        }
    }

    /**
     * Same construction as createLayer, used for shared data; it returns the new view so callers
     * can rescale it, and an unparsable colour falls back to 0 instead of aborting the layer.
     */
    private ILogoView createSharedLayer(JSONObject object) {
        try {
            if (object.optString("type", "").equals("shape")) {
                ShapeVO shape = new ShapeVO();
                shape.setJSONData(object.getJSONObject("shape"));
                LogoShape view = new LogoShape(this);
                view.setShape(shape);
                logoPlane.addView(view);
                view.setJSONData(object);
                logoPlane.setViewLocked(view, view.isLocked());
                Logger.print("Id: " + view.getTag());
                if (view.getTag() == null || TextUtils.isEmpty(view.getTag().toString())) {
                    view.setTag(AppManager.getViewName());
                }
                Logger.print("Id: " + (view.getTag()));
                String colorStr = object.optString("color", "#000000");
                int color = 0;
                try {
                    color = Color.parseColor(colorStr);
                } catch (Exception e) {

                }
                navigationFragment.createShapeLayer(shape, view.isLocked(), color, true);

                return view;
            } else if (object.optString("type", "").equals("text")) {
                LogoTextView view = new LogoTextView(this);
                view.setTag(object.optString("id"));

                logoPlane.addView(view);
                view.setJSONData(object);
                logoPlane.setViewLocked(view, view.isLocked());
                Logger.print("Id: " + view.getTag());
                if (view.getTag() == null || TextUtils.isEmpty(view.getTag().toString())) {
                    view.setTag(AppManager.getViewName());
                }
                Logger.print("Id: " + view.getTag());
                navigationFragment.createTextLayer(view.isLocked(), object.optString("text", null), true);
                return view;
            }
        } catch (Exception e) {
            Logger.print(e);
        }
        // Reached for an unknown type or after a failure was logged.
        return null;
    }

    /**
     * Rebuilds layers from saved JSON in array order. With reindex true (initial load) it also
     * restores the view-name counter from "lo_id" and the background, preferring "bgImage" over
     * the colour keys. With reindex false, used when redoing a CREATE, the counter and background
     * are left alone.
     */
    private void createLayers(String data, boolean reindex) {
        colorPicker.setSelectedColor(-15626241);
        JSONObject responseJson = null;
        try {
            responseJson = new JSONObject(data);
            if (reindex) {
                // A missing or zero "lo_id" becomes 1.
                AppManager.viewCount = responseJson.optInt("lo_id");
                if (AppManager.viewCount == 0) {
                    AppManager.viewCount = 1;
                }
            }
            if (responseJson.has("data")) {
                JSONArray layerArray = responseJson.getJSONArray("data");
                for (int i = 0; i < layerArray.length(); i++) {
                    createLayer(layerArray.getJSONObject(i));
                }
            } else {
                createLayer(responseJson);
            }

            logoPlane.invalidate();
            isDataChanged = false;
            LayersAdapter.selectedIndex = -1;

            controlsFragment.setScreenState(ScreenState.ADD_ICON_OR_TEXT);
            navigationFragment.checkDeleteContainer();

            if (reindex) {
                // optString yields "" when the key is missing, which selects the colour branch.
                String bgImagePath = responseJson.optString("bgImage");
                if (!TextUtils.isEmpty(bgImagePath))
                    setBgColorOrImage(bgImagePath);
                else {
                    int bgColor = Color.parseColor(responseJson.optString("bgColor", "#FFFFFF"));
                    Logger.print(bgColor);
                    boolean isTransparent = responseJson.optBoolean("isTransperant", false);
                    logoPlane.setBgColor(bgColor, isTransparent);
                }
            }


        } catch (Exception e) {

            Logger.print(e);
        }

    }

    /**
     * Loads a shared logo. Data marked "Android" is downloaded again through FirebaseUtil at this
     * plane's size, and its callback loads it like a local logo, history included. Any other
     * platform's layers are built in the sender's coordinates, and 100 ms later every view on the
     * plane is rescaled and centred to fit. Undo history is cleared first, because it cannot be
     * carried across platforms here.
     */
    private void createSharedLayers(String data, boolean reindex) {
        colorPicker.setSelectedColor(-15626241);
        JSONObject responseJson = null;
        try {
            responseJson = new JSONObject(data);
            String platform = responseJson.optString("platform", "");
            if (platform.equals("Android")) {
                isFromIOS = false;
                FirebaseUtil.downloadSharedLogo(AppManager.getData(), logoPlane.getWidth(), logoPlane.getHeight(), new FirebaseActionListener() {
                    @Override
                    public void onEdit(LogoVO vo) {
                        createLayers(vo.getData(), true);
                        LogoUtils.loadUndoRedo(vo);
                    }
                });
                return;
            }

            isFromIOS = true;
            LogoUtils.clearAllActions();
            updateUndoRedoState();

            if (reindex) {
                // The counter resumes one past the sender's highest id; for example "lo_id" 7
                // gives 8.
                AppManager.viewCount = responseJson.optInt("lo_id") + 1;
                if (AppManager.viewCount == 0) {
                    AppManager.viewCount = 1;
                }
            }
            if (responseJson.has("data")) {
                sharedHeight = responseJson.getInt("height");
                sharedWidth = responseJson.getInt("width");
                // The uniform fit scale is the smaller of the two axis ratios, so the whole sender
                // canvas fits inside the plane.
                scale = Math.min(logoPlane.getWidth() / sharedWidth, logoPlane.getHeight() / sharedHeight);
                JSONArray layerArray = responseJson.getJSONArray("data");
                for (int i = 0; i < layerArray.length(); i++) {
                    // Views are created unscaled here; the delayed runnable below rescales them.
                    createSharedLayer(layerArray.getJSONObject(i));
                }
            }


            logoPlane.invalidate();
            isDataChanged = false;
            LayersAdapter.selectedIndex = -1;

            controlsFragment.setScreenState(ScreenState.ADD_ICON_OR_TEXT);
            navigationFragment.checkDeleteContainer();

            int bgColor = Color.parseColor(responseJson.optString("bgColor", "#FFFFFF"));
            Logger.print(bgColor);
            boolean isTransparent = responseJson.optBoolean("isTransperant", false);
            logoPlane.setBgColor(bgColor, isTransparent);

            // Rescale and center the shared layers once the plane has been laid out
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Recomputed with the plane's size at run time, which the rest of this code
                    // and createDeletedSharedLayer then share.
                    float ratioW = logoPlane.getWidth() / sharedWidth;
                    float ratioH = logoPlane.getHeight() / sharedHeight;
                    scale = Math.min(ratioW, ratioH);

                    // Half of the unused space on each axis centres the scaled canvas; for example
                    // a 1080×1080 plane and a 600×800 sender give ratios 1.8 and 1.35, scale 1.35,
                    // Xoffset |1080 - 810| / 2 = 135 and Yoffset 0.
                    Xoffset = logoPlane.getWidth() - (sharedWidth * scale);
                    Xoffset = Math.abs(Xoffset / 2f);

                    Yoffset = logoPlane.getHeight() - (sharedHeight * scale);
                    Yoffset = Math.abs(Yoffset / 2f);


                    // Goes over every logo view on the plane at that moment, so each is scaled
                    // exactly once as long as nothing else was added in the 100 ms gap.
                    for (int i = 0; i < logoPlane.getLogoViewCount(); i++) {
                        ILogoView iLogoView = logoPlane.getLogoViewAt(i);

                        LayoutParams params = (LayoutParams) ((View) iLogoView).getLayoutParams();
                        int x = params.leftMargin;
                        int y = params.topMargin;
                        if (iLogoView instanceof LogoShape) {
                            ((LogoShape) iLogoView).setZoom((((LogoShape) iLogoView).getZoom() * scale * 1.818f));
                            // Example: x = 300, scale 1.35, shape height 100 and Xoffset 135 give
                            // 405 - 50 + 135 = 490.
                            params.leftMargin = (int) (x * scale - ((LogoShape) iLogoView).getShapeHeight() / 2 + Xoffset);
                            params.topMargin = (int) (y * scale - ((LogoShape) iLogoView).getShapeHeight() / 2 + Yoffset);
                        } else {
                            float width = ((LogoTextView) iLogoView).getWidth() / 2f;
                            float height = ((LogoTextView) iLogoView).getHeight() / 2f;

                            float xAxix = params.leftMargin * scale - width;
                            float yAxix = params.topMargin * scale - height;

                            params.leftMargin = (int) (xAxix + Xoffset);
                            params.topMargin = (int) (yAxix + Yoffset);
                            // Text views also shift right by their zoom value after centring on
                            // their half size.
                            params.leftMargin = (int) (params.leftMargin + ((LogoTextView) iLogoView).getZoom());
                        }
                        ((View) iLogoView).setLayoutParams(params);
                    }

                    logoPlane.invalidate();
                    // Refreshes the buttons against the history cleared above.
                    updateUndoRedoState();

                }
            }, 100);

        } catch (Exception e) {

            Logger.print(e);
        }

    }

    /**
     * Adds a list entry and a bare shape view for duplicating or mirroring; callers copy the JSON
     * data, give it a new tag, place it and record it. It does not touch undo history itself.
     */
    private LogoShape createMirrorShape(ShapeVO shape) {
        colorPicker.setSelectedColor(-15626241);
        navigationFragment.createShapeLayer(shape);
        LogoShape view = new LogoShape(this);
        // The copy gets its own ShapeVO, so colouring one of the two leaves the other's data.
        ShapeVO copy = new ShapeVO();
        copy.setCategory(shape.getCategory());
        copy.name = shape.name;
        copy.id = shape.id;
        copy.color = shape.color;
        copy.isColor = shape.isColor;
        copy.isFree = shape.isFree;
        view.setShape(copy);
        logoPlane.addView(view);

        navigationFragment.checkDeleteContainer();
        return view;
    }

    /**
     * Adds a text layer entry and view for duplicating or mirroring, copying the selected view's
     * opacity, so selectedLogoView must be set. Zoom and font follow the last added text view when
     * there is one.
     */
    private LogoTextView createMirrorText(boolean isDuplicate) {
        colorPicker.setSelectedColor(-15626241);
        LayerVO layerVO = null;
        if (isDuplicate)
            layerVO = navigationFragment.createTextLayer(false, duplicateText, true);
        else
            layerVO = navigationFragment.createTextLayer();

        LogoTextView logoView = new LogoTextView(this);
        // The view's text comes from the name of the layer entry just created; for duplicates that
        // entry was built from duplicateText.
        logoView.setText(layerVO.getName());
        logoView.setOpacity(selectedLogoView.getOpacity());
        logoPlane.addView(logoView);
        if (lastAddedTextview != null) {
            logoView.setZoom(lastAddedTextview.getZoom());
            logoView.setFont(lastAddedTextview.getFontPath() != null ? lastAddedTextview.getFontPath() : DEFAULT_FONT);
        } else {
            logoView.setFont(logoView.getFont() != null ? logoView.getFont() : DEFAULT_FONT);
        }

        navigationFragment.checkDeleteContainer();
        return logoView;
    }

    /**
     * Adds a new shape at zoom 25, hidden and collapsed, then after 200 ms places it relative to
     * the screen size, animates it to full size and records it for undo. The tag is set before the
     * view is added so a later undo can find it.
     */
    private LogoShape createShapeLayer(ShapeVO shape) {
        colorPicker.setSelectedColor(-15626241);
        navigationFragment.createShapeLayer(shape);
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = 100;
        params.leftMargin = 100;
        final LogoShape view = new LogoShape(this);
        view.setShape(shape);
        view.setTag(AppManager.getViewName());
        logoPlane.addView(view);

        view.setZoom(25);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                FrameLayout.LayoutParams param = (LayoutParams) view.getLayoutParams();
                // Uses the view's current margins; with margins of 0 on a 1080×1920 screen this
                // gives left 540 and top 710.
                param.leftMargin = (int) (dm.widthPixels * 0.5 - param.leftMargin * 0.3);
                param.topMargin = (int) (dm.heightPixels * 0.37 - param.topMargin * 0.5);
                view.setLayoutParams(param);

                // Animate to original size

                view.animate()
                        .alpha(1)
                        .scaleX(1)
                        .scaleY(1)
                        .setDuration(200)
                        .start();

                // A new action clears the didUndo flag before the entry is recorded.
                LogoUtils.didUndo = false;
                LogoUtils.addAction(view, logoPlane);


            }
        }, 200);

        navigationFragment.checkDeleteContainer();
        // Starts hidden and at zero scale so the delayed animation grows it in.
        view.setAlpha(0f);
        view.setScaleX(0f);
        view.setScaleY(0f);
        return view;
    }

    /**
     * Adds a new text layer: zoom 20 unless the last added text view supplies zoom and font, then
     * after 200 ms it is centred on the screen, animated in and recorded. addText stays false
     * until that happens.
     */
    private LogoTextView createTextLayer(boolean isDuplicate) {
        colorPicker.setSelectedColor(-15626241);
        if (isDuplicate)
            navigationFragment.createTextLayer(false, duplicateText, true);
        else
            navigationFragment.createTextLayer();

        final LogoTextView logoView = new LogoTextView(this);
        logoView.setTag(AppManager.getViewName());
        logoPlane.addView(logoView);
        logoView.setZoom(20);
        if (lastAddedTextview != null) {
            logoView.setZoom(lastAddedTextview.getZoom());
            logoView.setFont(lastAddedTextview.getFontPath() != null ? lastAddedTextview.getFontPath() : DEFAULT_FONT);
        } else {
            logoView.setFont(logoView.getFont() != null ? logoView.getFont() : DEFAULT_FONT);
        }
        addText = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                FrameLayout.LayoutParams params = (LayoutParams) logoView.getLayoutParams();
                // Horizontal centring on the screen width, with the view's vertical centre at 37%
                // of the screen height; for a 1080-pixel-wide screen and a 400-pixel view, left =
                // 540 - 200 = 340.
                params.leftMargin = (int) (dm.widthPixels * 0.5 - logoView.getWidth() * 0.5);
                params.topMargin = (int) (dm.heightPixels * 0.37 - logoView.getHeight() * 0.5);
                logoView.setLayoutParams(params);

                // Animate to original size

                logoView.animate()
                        .alpha(1)
                        .scaleX(1)
                        .scaleY(1)
                        .setDuration(200)
                        .start();

                LogoUtils.didUndo = false;
                LogoUtils.addAction(logoView, logoPlane);
                addText = true;
            }
        }, 200);

        navigationFragment.checkDeleteContainer();
        logoView.setAlpha(0f);
        logoView.setScaleX(0f);
        logoView.setScaleY(0f);
        return logoView;
    }

    /**
     * Records a boolean toggle such as a flip under the selected view's tag, so undo and redo can
     * find the view and replay the value.
     */
    private void doAction(Action action, boolean oldValue, boolean newValue) {
        ActionVO actionVO = new ActionVO(action);
        actionVO.oldValue = oldValue;
        actionVO.newValue = newValue;
        actionVO.name = selectedLogoView.getTag().toString();
        LogoUtils.addAction(actionVO);
    }


    /**
     * Copies the selected layer flipped vertically and places the copy directly below it, at the
     * source's top margin plus its shape height. A shape copy is placed and recorded immediately;
     * a text copy is placed and recorded after 200 ms, by which time the new view has been added.
     */
    private void mirrorView() {
        if (selectedLogoView instanceof LogoShape) {
            JSONObject object = selectedLogoView.getJSONData();
            LogoShape view = createMirrorShape(((LogoShape) selectedLogoView).getShape());
            view.setJSONData(object);

            view.setFlipVertical(!selectedLogoView.getFlipVertical());

            view.setTag(AppManager.getViewName());
            FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            LayoutParams currentParams = (LayoutParams) ((LogoShape) selectedLogoView).getLayoutParams();
            params.leftMargin = currentParams.leftMargin;
            params.topMargin = currentParams.topMargin + ((LogoShape) selectedLogoView).getShapeHeight();
            view.setLayoutParams(params);

            LogoUtils.addAction(view, logoPlane);

            // Refreshes the thumbnail at the source layer's index using the source's colour.
            navigationFragment.changeLayerBitmap(selectedLogoView.getTextColor(), logoPlane.getIndex(selectedLogoView));
        } else {

            // Must be set before createMirrorText(true), which passes it to the navigation list.
            duplicateText = selectedLogoView.getJSONData().optString("text", null);


            JSONObject object = selectedLogoView.getJSONData();
            final LogoTextView view = createMirrorText(true);
            view.setJSONData(object);


            view.setFlipVertical(!selectedLogoView.getFlipVertical());

            view.setTag(AppManager.getViewName());
            final FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            final LayoutParams currentParams = (LayoutParams) ((LogoTextView) selectedLogoView).getLayoutParams();
            params.leftMargin = currentParams.leftMargin;
            params.topMargin = currentParams.topMargin + ((LogoTextView) selectedLogoView).getShapeHeight();
            // The margins are computed now but applied after 200 ms, together with the undo entry.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setLayoutParams(params);
                    LogoUtils.addAction(view, logoPlane);
                }
            }, 200);
        }
    }

    /**
     * Handles the select-all checkbox. When the plane reports a locked layer, a dialog asks
     * whether to move locked layers too; the answer becomes setSelectedAll's first argument.
     * Without locks both arguments are true.
     */
    private void onSelectAllClicked() {
        if (logoPlane.isLayerLocked()) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.custom_alert_dialog);
            dialog.setCanceledOnTouchOutside(true);
            ((TextView) dialog.findViewById(R.id.alert_title)).setText(getResources().getString(R.string.move_locked_layers));
            TextView btnCancel = (TextView) dialog.findViewById(R.id.alert_btn_cancel);
            btnCancel.setText(R.string.text_no);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    logoPlane.setSelectedAll(false, false);
                }
            });
            TextView btnOk = (TextView) dialog.findViewById(R.id.alert_btn_ok);
            btnOk.setText(R.string.move_btn_move);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    logoPlane.setSelectedAll(true, false);
                }
            });
            dialog.show();
        } else {
            logoPlane.setSelectedAll(true, true);
        }
    }

    /**
     * Removes the category image list when it is showing. It returns false only when no fragment
     * is tagged "ImageList", which lets onBackPressed consume the back press when one was open; it
     * still returns true if the removal threw.
     */
    private boolean removeImageListFragment() {
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("ImageList");
            if (fragment == null) {
                return false;
            }

            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            mImageListContainer.removeAllViews();
            mImageListContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void setBgColor(int color, boolean isTransperant) {

        logoPlane.setBgColor(color, isTransperant);
    }

    /**
     * Decodes the background strings stored in BG_COLOR and BG_IMAGE entries: a value containing
     * ".jpg" is an image path, a value containing "#" is parsed as a colour, and anything else,
     * such as "transparent", makes the plane transparent with colour 0.
     */
    private void setBgColorOrImage(Object value) {
        String path = (String) value;
        if (path.contains(".jpg")) {
            logoPlane.setBackgroundImage(EditActivity.this, path);
        } else {
            boolean isTransparent = !path.contains("#");
            int bgColor = isTransparent ? 0 : Color.parseColor(path);
            setBgColor(bgColor, isTransparent);
        }
    }

    private void disableScreenPan() {
    }

    private void enableScreenPan() {
    }

    /**
     * Swatch position 0 opens the full colour picker. Any other swatch recolours the selected view
     * and records a TEXT_COLOR entry: shapes store old and new ShapeVO strings, which
     * changeShapeColor parses back, and text stores "#RRGGBB" strings. For example, a colour of
     * 0xFFFF0000 is stored as "#FF0000".
     */
    private void setupColorPicker() {
        colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color, int position) {
                if (position == 0) {
                    showColorPicker(ColorPickerDialog.Type.NORMAL);
                } else {
                    if (selectedLogoView != null) {
                        ActionVO vo = new ActionVO(Action.TEXT_COLOR);
                        vo.name = selectedLogoView.getTag().toString();
                        if (selectedLogoView instanceof LogoShape) {
                            // The snapshot must come before the live ShapeVO is mutated a few
                            // lines below.
                            setOldShapeObject();
                            LogoShape layoutShape = (LogoShape) selectedLogoView;
                            vo.setOldValue(oldTempShapeVo.toString());

                            ShapeVO newShapeVO = new ShapeVO();
                            newShapeVO.setCategory(layoutShape.getShape().getCategory());
                            newShapeVO.name = layoutShape.getShape().name;
                            newShapeVO.color = color;
                            newShapeVO.isColor = false;
                            newShapeVO.isFree = layoutShape.getShape().isFree;
                            vo.setNewValue(newShapeVO.toString());

                            // Mutates the live shape data directly; the plane's setTextColor then
                            // applies the colour.
                            layoutShape.getShape().color = color;
                            layoutShape.getShape().isColor = false;

                        } else {
                            // The mask drops the alpha byte, so the stored string is always six
                            // hex digits.
                            vo.oldValue = String.format("#%06X", (0xFFFFFF & selectedLogoView.getTextColor()));
                            vo.newValue = String.format("#%06X", (0xFFFFFF & color));
                        }
                        LogoUtils.addAction(vo);
                    }
                    logoPlane.setTextColor(color);
                    if (selectedLogoView instanceof LogoShape) {
                        navigationFragment.changeLayerBitmap(color, logoPlane.getIndex(selectedLogoView));
                    }
                }
            }
        });
    }

    /**
     * Hooks a drawer toggle to the layer drawer; its overrides only call super, and syncState
     * aligns the toggle with the drawer's current state.
     */
    private void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null, R.string.openDrawer, R.string.closeDrawer) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        // Set the drawer toggle as the DrawerListener
        drawerLayout.addDrawerListener(mDrawerToggle);


        mDrawerToggle.syncState();
    }

    /**
     * Routes the layer button and the select-all checkbox to onClick and registers for layer-list
     * callbacks; the navigation fragment is looked up in the framework fragment manager, like the
     * controls and action bar fragments.
     */
    private void setupNavigationView() {
        findViewById(R.id.edit_layer_btn).setOnClickListener(this);
        findViewById(R.id.select_all_btn).setOnClickListener(this);
        navigationFragment = (NavigationFragment) getFragmentManager().findFragmentById(R.id.navigation_fragment);
        navigationFragment.setNavigationListener(this);
    }

    /**
     * Writes a temporary PNG named after the current time and offers it through a chooser as a
     * FileProvider URI with read permission granted. On SDK 21 and lower the URI is also attached
     * as ClipData with read and write grant flags. Only a missing resource is caught, and the
     * share event is tracked in either case.
     */
    private void shareLogo() {
        String fileName = "" + System.currentTimeMillis();
        LogoUtils.tempSaveData(EditActivity.this, logoPlane, fileName);
        try {

            File mFile = new File(AppManager.getShareFileLocation(EditActivity.this), fileName + ".png");
            Uri photoURI = FileProvider.getUriForFile(EditActivity.this, getResources().getString(R.string.file_provider_authority), mFile);

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("image/*");
            sendIntent.putExtra(Intent.EXTRA_TEXT, LogoUtils.getShareText(EditActivity.this));
            sendIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (Build.VERSION.SDK_INT <= 21) {
                sendIntent.setClipData(ClipData.newRawUri("", photoURI));
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            startActivity(Intent.createChooser(sendIntent, "Share Using"));

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        LogoUtils.trackEvent("Share");
    }

    /**
     * Shows an interstitial once the counter reaches the configured threshold and restarts the
     * count from 0.
     */
    private void showInterstitialIfDue() {
        Logger.print("AD COUNT: " + adCount);
        if (adCount >= AppConstants.FULL_SCREEN_AD_SHOW_COUNT) {
            adCount = 0;
            showInterstitialAd();
        }
    }

    /**
     * NORMAL opens the colour picker screen; every other type opens the background screen. Both
     * return through COLOR_PICKER with the type echoed back.
     */
    private void showColorPicker(ColorPickerDialog.Type type) {
        Intent intent = null;
        if (type == ColorPickerDialog.Type.NORMAL) {
            intent = new Intent(EditActivity.this, ColorPickerActivity.class);
        } else {
            intent = new Intent(EditActivity.this, BackgroundActivity.class);
        }
        intent.putExtra("type", type.getName());
        startActivityForResult(intent, COLOR_PICKER);
    }

    /**
     * Asked on back when there are unsaved changes. Save opens the new-file dialog for shared
     * logos, for missing data and for the auto-save file, and the overwrite question otherwise;
     * Discard leaves without saving.
     */
    private void showConfirmationDialogMainScreen() {
        CustomAlertDialog dialog = new CustomAlertDialog();
        dialog.setContext(this);
        dialog.setCancelable(true);
        dialog.setTitle(R.string.main_screen_confirm_msg);
        dialog.setCancelButton(R.string.discard);
        dialog.setOkButton(R.string.btn_save);
        dialog.setListener(new CustomAlertDialog.AlertDialogListener() {
            @Override
            public void onOKClicked() {
                LogoUtils.btnClicked(EditActivity.this);
                // Shared logos always go to the new-file dialog rather than offering to overwrite.
                if (AppManager.getData() != null && !isFirebase) {
                    if (AppManager.getData().fileName != null && AppManager.getData().fileName.equals("auto_save")) {
                        checkAndShowSaveDialog(true);
                    } else
                        checkAndShowSaveDialog(false);
                } else {
                    checkAndShowSaveDialog(true);
                }
            }

            @Override
            public void onCancelClicked() {
                AppManager.showLogoPromo = true;
                EditActivity.this.finish();
            }
        });
        dialog.show(getSupportFragmentManager(), "ConformationDialog");
    }

    /**
     * Replays one stored value onto a view for undo and redo, then refreshes the controls for it.
     * Null action or view does nothing. Numeric actions need a boxed Integer, the flips a Boolean,
     * and text, font and text colour values a String; TEXT_COLOR on a shape goes through
     * changeShapeColor.
     */
    private void updateProperty(Action action, ILogoView view, Object value) {
        if (action != null && view != null) {
            switch (action) {
                case ZOOM:
                    // The cast unboxes an Integer; any other boxed type throws ClassCastException,
                    // which reaches the caller's handler.
                    view.setZoom((int) value);
                    break;
                case ROTATION_ANGLE:
                    view.setRotationAngle((int) value);
                    break;
                case ARC_ANGLE:
                    view.setArcAngle((int) value);
                    break;
                case H_SPACING:
                    view.setHSpace((int) value);
                    break;
                case OPACITY:
                    view.setOpacity((int) value);
                    break;
                case WAVE:
                    view.setWave((int) value);
                    break;
                case FLIP_HORIZONTAL:
                    view.setFlipHorizontal((Boolean) value);
                    break;
                case FLIP_VERTICAL:
                    view.setFlipVertical((Boolean) value);
                    break;
                case TEXT_CHANGE:
                    if (view instanceof LogoTextView) {
                        // Text layers also rename their list entry so the drawer matches the
                        // replayed text.
                        navigationFragment.changeLayerName((String) value, logoPlane.getIndex(view));
                    }
                    view.setText((String) value);
                    break;
                case FONT_STYLE:
                    view.setFont((String) value);
                    break;
                case TEXT_COLOR:
                    if (view instanceof LogoShape) {
                        changeShapeColor(view, value);
                    } else {
                        view.setTextColor(Color.parseColor((String) value));
                    }
                    break;
                case HUE:
                    view.setHUE((int) value);
                    break;
                default:
                    break;
            }
            controlsFragment.setLogoItem(view);
        }
    }

    /**
     * Both buttons follow whether LogoUtils still holds entries in each direction; LogoUtils calls
     * back through onUndoRedoUpdated.
     */
    private void updateUndoRedoState() {
        undoBtn.setEnabled(LogoUtils.hasUndoAction());
        redoBtn.setEnabled(LogoUtils.hasRedoAction());
    }

    @Override
    public void doPurchase(IAPItem skuDetails) {
        super.doPurchase(skuDetails);
    }

    @Override
    public void downloadPackage(ShapeVO vo) {
        PackageDownloader downLoader = new PackageDownloader();
        downLoader.setOnDownloadListener(this);
        // Downloads the shape's category package; PackageDownloader reports back through
        // onDownloadCompleted.
        downLoader.new PackageDownload(this, vo).execute(vo.getCategory());
    }

    /**
     * Completes the slider entry started by onActionStarts with the final value; with no started
     * entry nothing is recorded.
     */
    @Override
    public void onActionFinished(int newValue) {
        if (action != null) {
            action.newValue = newValue;
            LogoUtils.addAction(action);
        }
    }

    /**
     * Starts a slider entry with the selected view's tag and value before the change, so
     * selectedLogoView must be set.
     */
    @Override
    public void onActionStarts(Action action, int oldValue) {

        this.action = new ActionVO(action);
        this.action.name = selectedLogoView.getTag().toString();
        this.action.oldValue = oldValue;
    }

    /**
     * Handles results from the colour and background screens. A BACKGROUND_IMAGE type carries a
     * BgImageVO parcelable; every other type carries a colour and a transparency flag for
     * onColorChanged. Failures, such as missing data, are logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == COLOR_PICKER && resultCode == RESULT_OK) {
            try {
                Bundle extra = data.getExtras();


                // Extras are read only when the bundle is not empty.
                if (!extra.isEmpty()) {

                    if (ColorPickerDialog.Type.getFromString(extra.getString("type")) == ColorPickerDialog.Type.BACKGROUND_IMAGE) {
                        BgImageVO bgImageVO = extra.getParcelable("com.xl.apps.logo.designer.vo.BgImageVO");
                        setBackgroundImage(bgImageVO);
                    } else
                        onColorChanged(ColorPickerDialog.Type.getFromString(extra.getString("type")),
                                extra.getInt("color"), extra.getBoolean("isTransperant"));
                }
            } catch (Exception e) {
                Logger.print(e);
            }

        }
    }

    /**
     * Closes the image list before adding the chosen shape.
     */
    @Override
    public void onAddIconClicked(ShapeVO shape) {
        removeImageListFragment();
        createShapeLayer(shape);
    }

    @Override
    public void onAddTextClicked() {
        // Remembered so the next new text layer and the save dialog's suggested name can use it.
        lastAddedTextview = createTextLayer(false);

    }

    @Override
    public void onArcAngleChanged(int angle) {

        logoPlane.setArcAngle(angle);
    }

    @Override
    public void onBackClicked() {
        removeImageListFragment();
    }

    /**
     * Back is handled in order: close the open drawer, close the image list, let the controls
     * fragment step back, and only then ask about unsaved changes or leave.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else {
            if (removeImageListFragment()) {
                return;
            }
            if (!controlsFragment.onBackPressed()) {

                // check if there is any change in the canvas, if there is then it will show the save dialog.
                if (navigationFragment.getLayerList().size() > 0 && (!isSaved && isDataChanged)) {
                    // Lets a cancelled save dialog finish the activity.
                    isBackPressed = true;
                    showConfirmationDialogMainScreen();


                } else
                    super.onBackPressed();
            }
        }

    }

    @Override
    public void onBackgroundChanged(int color) {
        navigationFragment.setSwatchColor(color);
    }

    /**
     * Replaces the container with an image list for the given category from
     * LogoDAO.allCategoryList; search reuses it with category 0.
     */
    @Override
    public void onCategoryClick(ShapeVO shape, int category) {
        try {
            removeImageListFragment();
            mImageListContainer.setVisibility(View.VISIBLE);
            ImageListFragment categoryFragment = new ImageListFragment();
            categoryFragment.setData(LogoDAO.allCategoryList, category);
            categoryFragment.setListener(this);
            getSupportFragmentManager().beginTransaction().replace(mImageListContainer.getId(), categoryFragment, "ImageList").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChangeBackgroundColor() {
        drawerLayout.closeDrawers();
        showColorPicker(ColorPickerDialog.Type.BACKGROUND);
    }

    /**
     * Single click handler for the toolbar, floating menu, undo and redo buttons, layer drawer
     * button and the board.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.action_save:
                LogoUtils.btnClicked(EditActivity.this);
                checkAndShowSaveDialog(false);
                break;
            case R.id.select_all_btn:
                LogoUtils.btnClicked(EditActivity.this);
                // The checkbox has already changed state when this runs, so checked means the user
                // just turned select-all on.
                if (((CheckBox) findViewById(R.id.select_all_btn)).isChecked()) {
                    onSelectAllClicked();
                } else {
                    logoPlane.setUnSelectAll();
                }
                break;
            case R.id.undo_btn:
                LogoUtils.btnClicked(EditActivity.this);
                try {
                    // The entry returned by LogoUtils.undoAction is replayed; a null entry does
                    // nothing in undo.
                    undo(LogoUtils.undoAction());
                } catch (Exception e) {
                    Logger.print(e);
                }
                break;
            case R.id.redo_btn:
                LogoUtils.btnClicked(EditActivity.this);
                try {
                    redo(LogoUtils.redoAction());
                } catch (Exception e) {
                    Logger.print(e);
                }
                break;
            case R.id.action_home:
                LogoUtils.btnClicked(EditActivity.this);
                // Home goes through the same back logic, including the unsaved-changes prompt.
                onBackPressed();
                break;
            case R.id.fab_add_text:
                LogoUtils.textSymbolClicked(EditActivity.this);
                onAddTextClicked();
                controlsFragment.setScreenState(ScreenState.TEXT_EDIT_CONTROLS);
                fabMenu.close(true);
                break;
            case R.id.fab_add_shape:
                LogoUtils.btnClicked(EditActivity.this);
                controlsFragment.setScreenState(ScreenState.CHOOSE_ICON_CATEGORY);
                fabMenu.close(true);
                break;
            case R.id.action_share:
                LogoUtils.btnClicked(EditActivity.this);

                // Without permission, code 1001 makes onRequestPermissionsResult start the share
                // after a grant.
                if (PermissionUtils.isReadWritePermissionEnabled(this, true)) {
                    shareLogo();
                } else {
                    permissionCallback = 1001;
                }
                break;
            case R.id.edit_board:
                // Tapping empty board clears the selection and returns the controls to the add
                // state.
                logoPlane.setUnSelectAll();
                controlsFragment.setScreenState(ScreenState.ADD_ICON_OR_TEXT);
                colorPicker.setSelectedColor(-15626241);
                break;
            case R.id.edit_layer_btn:
                LogoUtils.btnClicked(EditActivity.this);
                navigationFragment.closeDrawer();
                drawerLayout.openDrawer(Gravity.START);
                LogoUtils.trackEvent("Layers");
                break;
        }
    }

    /**
     * Applies a colour from the picker screens. For BACKGROUND, the BG_COLOR entry stores the old
     * background as the image path, "transparent" or "#RRGGBB", and the new one as "transparent"
     * or "#RRGGBB", the encoding setBgColorOrImage decodes on undo. Other types recolour the
     * selected view as the swatch row does.
     */
    @Override
    public void onColorChanged(ColorPickerDialog.Type type, int color, boolean isTransparent) {
        isSaved = false;
        isDataChanged = true;

        if (type == ColorPickerDialog.Type.BACKGROUND) {
            ActionVO action = new ActionVO(Action.BG_COLOR);

            String imagePath = logoPlane.getBgFileName();
            if (!TextUtils.isEmpty(imagePath)) {
                action.oldValue = imagePath;
            } else if (logoPlane.isTransparent()) {
                action.oldValue = "transparent";
            } else
                action.oldValue = String.format("#%06X", (0xFFFFFF & logoPlane.getTextColor()));
            if (isTransparent) {
                action.newValue = "transparent";
            } else {
                action.newValue = String.format("#%06X", (0xFFFFFF & color));
            }
            LogoUtils.addAction(action);
            setBgColor(color, isTransparent);
        } else {
            if (selectedLogoView != null) {
                ActionVO action = new ActionVO(Action.TEXT_COLOR);
                action.name = selectedLogoView.getTag().toString();
                if (selectedLogoView instanceof LogoShape) {
                    setOldShapeObject();
                    LogoShape layoutShape = (LogoShape) selectedLogoView;
                    action.setOldValue(oldTempShapeVo.toString());

                    ShapeVO newShapeVO = new ShapeVO();
                    newShapeVO.name = layoutShape.getShape().name;
                    newShapeVO.setCategory(layoutShape.getShape().getCategory());
                    newShapeVO.color = color;
                    newShapeVO.isColor = false;
                    newShapeVO.isFree = layoutShape.getShape().isFree;
                    action.setNewValue(newShapeVO.toString());

                    layoutShape.getShape().color = color;
                    layoutShape.getShape().isColor = false;
                } else {
                    action.oldValue = String.format("#%06X", (0xFFFFFF & selectedLogoView.getTextColor()));
                    action.newValue = String.format("#%06X", (0xFFFFFF & color));
                }
                LogoUtils.addAction(action);
            }
            logoPlane.setTextColor(color);
            if (selectedLogoView instanceof LogoShape) {
                navigationFragment.changeLayerBitmap(color, logoPlane.getIndex(selectedLogoView));
            }
        }
    }

    /**
     * Binds views with ButterKnife before anything uses them, wires the fragments and listeners,
     * resets the save flags and the undo history, then loads the logo held by AppManager. Shared
     * logos wait 500 ms before loading; local ones load at once, and their saved undo history is
     * restored. Finally it sets up the floating menu, the reward video and the interstitial
     * counter.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_activity);

        ButterKnife.bind(this);
        // getExtras() is dereferenced directly, so this screen expects to be started with extras.
        isFirebase = getIntent().getExtras().getBoolean("IS_FIREBASE");
        AppConstants.repainted = BaseSharedPreference.getBoolean(this, "REPAINT_FINISHED_FROM_V_24", false);
        // Setting up the DrawerLayout
        setupDrawer();

        // Init Selection Panel and Controls panel
        ActionBarFragment actionBar = (ActionBarFragment) getFragmentManager().findFragmentById(R.id.actionbar_layout);
        controlsFragment = (ControlsFragment) getFragmentManager().findFragmentById(R.id.controls_fragment);
        controlsFragment.setActionbar(actionBar);
        controlsFragment.setScreenState(ScreenState.ADD_ICON_OR_TEXT);
        controlsFragment.setControlListener(this);

        logoPlane.setOnClickListener(this);
        logoPlane.setOnLogoPlaneListener(this);

        undoBtn.setOnClickListener(this);
        redoBtn.setOnClickListener(this);

        setupNavigationView();
        setupColorPicker();
        isSaved = false;
        isBackPressed = false;
        isDataChanged = false;
        AppManager.showInterstitialAd = false;
        // History left in LogoUtils from an earlier editor session is cleared before a local logo
        // loads its own.
        LogoUtils.clearAllActions();
        if (AppManager.getData() != null) {
            // Shared logos are loaded 500 ms later, giving the plane time to be measured.
            // createSharedLayers divides by the plane size.
            if (isFirebase) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createSharedLayers(AppManager.getData().getData(), true);
                    }
                }, 500);
            } else {
                isFromIOS = false;
                // Local data goes through createLayers with reindex true, which also restores the
                // view-name counter and the background.
                createLayers(AppManager.getData().getData(), true);
                LogoUtils.loadUndoRedo(AppManager.getData());

            }
        }

        updateUndoRedoState();

        fabMenu.setClosedOnTouchOutside(true);
        findViewById(R.id.fab_add_shape).setOnClickListener(this);
        findViewById(R.id.fab_add_text).setOnClickListener(this);

        LogoUtils.setUndoRedoUpdateListener(this);
        mAdMobRewardVideo = AdMobRewardVideo.getInstance(this, "YOUR_ADMOB_APP_ID", "YOUR_ADMOB_REWARDED_VIDEO_ID");
        mAdMobRewardVideo.setListener(this);
        // Keeps the larger of the stored and in-memory counts, so the count only drops through
        // showInterstitialIfDue's reset.
        adCount = Math.max(BaseSharedPreference.getInt(EditActivity.this, "ad_count", adCount), adCount);
        // The merged count is written back at once, so the preference holds it even before
        // onDestroy.
        BaseSharedPreference.putInt(EditActivity.this, "ad_count", adCount);
        if (mImageListContainer != null) {
            mImageListContainer.removeAllViews();
            mImageListContainer.setVisibility(View.GONE);
        }


    }

    /**
     * Stores the interstitial counter so the next editor session continues from it.
     */
    @Override
    public void onDestroy() {
        if (mAdMobRewardVideo != null)
            mAdMobRewardVideo.onDestroy(this);

        BaseSharedPreference.putInt(EditActivity.this, "ad_count", adCount);
        super.onDestroy();
    }

    @Override
    public void onDownloadCompleted(ShapeVO shape) {
        controlsFragment.onDownloadCompleted(shape);
    }

    /**
     * Duplicates the layer at position in place, with the same margins. The copy takes its
     * margins, and the index for the thumbnail refresh, from selectedLogoView, so a view of the
     * same kind must be selected. A shape copy is placed and recorded at once; a text copy after
     * 200 ms.
     */
    @Override
    public void onDuplicateLayer(int position) {
        isSaved = false;
        final ILogoView view = logoPlane.getLogoViewAt(position);
        LogoShape shapeView = null;
        if (view instanceof LogoShape) {


            JSONObject object = view.getJSONData();
            shapeView = createMirrorShape(((LogoShape) view).getShape());
            shapeView.setJSONData(object);
            shapeView.setTag(AppManager.getViewName());
            navigationFragment.changeLayerBitmap(view.getTextColor(), logoPlane.getIndex(selectedLogoView));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            LayoutParams currentParams = (LayoutParams) ((LogoShape) selectedLogoView).getLayoutParams();
            params.leftMargin = currentParams.leftMargin;
            params.topMargin = currentParams.topMargin;
            shapeView.setLayoutParams(params);
            LogoUtils.addAction(shapeView, logoPlane);
        } else {
            duplicateText = view.getJSONData().optString("text", null);
            final LogoTextView textView = createMirrorText(true);
            // The copy gets the source's JSON and then a fresh tag, so undo and redo can tell the
            // two apart.
            textView.setJSONData(view.getJSONData());
            textView.setTag(AppManager.getViewName());
            final FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            final LayoutParams currentParams = (LayoutParams) ((LogoTextView) selectedLogoView).getLayoutParams();
            params.leftMargin = currentParams.leftMargin;
            params.topMargin = currentParams.topMargin;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    textView.setLayoutParams(params);
                    LogoUtils.addAction(textView, logoPlane);
                }
            }, 200);
        }


    }

    /**
     * Switches the controls panel between its normal and expanded heights from dimension
     * resources.
     */
    @Override
    public void onExpandFontView(boolean isExpand) {
        View view = controlsFragment.getView();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(isExpand ? R.dimen.controls_height_expand : R.dimen.controls_height);
        view.setLayoutParams(params);
    }

    /**
     * Toggles the flip and records both the old and the resulting value for undo.
     */
    @Override
    public void onHorizontalFlipClicked() {
        if (selectedLogoView != null) {
            boolean oldValue = selectedLogoView.getFlipHorizontal();
            selectedLogoView.setFlipHorizontal(!selectedLogoView.getFlipHorizontal());
            doAction(Action.FLIP_HORIZONTAL, oldValue, selectedLogoView.getFlipHorizontal());
        }
    }

    @Override
    public void onHueChanged(int value) {
        logoPlane.setHUE(value);
    }

    /**
     * Records a reorder under the selected view's tag, using list positions; undo and redo convert
     * them to plane indices.
     */
    @Override
    public void onLayerPosition(int oldPos, int newPos, int totalOldPos, int totalNewPos) {
        ActionVO vo = new ActionVO(Action.LAYER_POSITION);
        try {
            vo.oldValue = oldPos;
            vo.newValue = newPos;
            vo.name = selectedLogoView.getTag().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogoUtils.addAction(vo);
    }

    /**
     * Selects the view and opens the controls fragment's text editor for it.
     */
    @Override
    public void onLogoViewDoubleTap(ILogoView logoView) {
        selectedLogoView = logoView;
        controlsFragment.setLogoItem(logoView);
        controlsFragment.showEditText();

    }

    /**
     * When the plane reports a change, the controls return to the add state, dropping the locked
     * view's tools.
     */
    @Override
    public void onLogoViewLocked(int index, boolean isLocked) {
        if (logoPlane.setViewLocked(index, isLocked)) {
            controlsFragment.setScreenState(ScreenState.ADD_ICON_OR_TEXT);
        }
    }

    /**
     * Makes the view the target of later edits, refreshes the layer list and resets the swatch row
     * to the default colour value.
     */
    @Override
    public void onLogoViewSelected(ILogoView logoView) {
        selectedLogoView = logoView;

        controlsFragment.setLogoItem(logoView);

        navigationFragment.refreshList();
        undoBtn.setEnabled(true);

        colorPicker.setSelectedColor(-15626241);
    }

    @Override
    public void onMirrorClicked() {
        if (selectedLogoView != null) {
            mirrorView();
        }
    }

    /**
     * Records a drag as {"x", "y"} objects for the old and new margins, e.g. {"x":40,"y":90} to
     * {"x":120,"y":90}; undo and redo write these straight back into the view's layout params.
     */
    @Override
    public void onMove(int oldX, int oldY, int newX, int newY) {
        ActionVO vo = new ActionVO(Action.MOVE);
        try {
            JSONObject oldValue = new JSONObject();
            oldValue.put("x", oldX);
            oldValue.put("y", oldY);
            vo.oldValue = oldValue;
            JSONObject newValue = new JSONObject();
            newValue.put("x", newX);
            newValue.put("y", newY);
            vo.newValue = newValue;
            vo.name = selectedLogoView.getTag().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogoUtils.didUndo = false;
        LogoUtils.addAction(vo);
    }

    @Override
    public void onOpacityChanged(int value) {
        logoPlane.setOpacity(value);
    }

    /**
     * Saves unsaved work once more on leaving and stops the timer, so nothing auto-saves while
     * paused.
     */
    @Override
    public void onPause() {
        if (mAdMobRewardVideo != null)
            mAdMobRewardVideo.onPause(this);
        super.onPause();
        if (!isSaved && isDataChanged)
            LogoUtils.autoSave(EditActivity.this, logoPlane);
        autoSaveHandler.removeCallbacks(autoSaveRunnable);
    }

    /**
     * Removes one layer per call. Views pile up in deleteList, each tagged with its old index as
     * z-order, until size of them have arrived; then the batch becomes one undoable entry and the
     * list is cleared for the next batch. For example, deleting 2 layers records a single entry on
     * the second call.
     */
    @Override
    public void onRemoveLayer(int position, int size) {
        ILogoView view = logoPlane.getLogoViewAt(position);
        logoPlane.removeLogoView(position);
        controlsFragment.setScreenState(ScreenState.ADD_ICON_OR_TEXT);
        if (deleteList == null) {
            deleteList = new ArrayList<ILogoView>();
        }
        // The stored index is the zOrder used to put the layer back in place on undo.
        view.setZorder(position);
        deleteList.add(view);
        LogoUtils.didUndo = false;
        if (deleteList.size() == size) {
            LogoUtils.addAction(deleteList);
            deleteList.clear();
        }
    }

    /**
     * Only request code 10002 is handled. A grant resumes the save or share waiting in
     * permissionCallback; a refusal shows the matching rationale message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 10002) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // We can now safely use the API we requested access to
                if (permissionCallback == 1000)
                    checkAndShowSaveDialog(mIsNew);
                else if (permissionCallback == 1001) {
                    shareLogo();
                }
            } else {
                if (permissionCallback == 1000)
                    showSnackBarPermissionMessage(R.string.rational_write_external_storage_save, 10002);
                else if (permissionCallback == 1001) {
                    showSnackBarPermissionMessage(R.string.rational_write_external_storage_share, 10002);
                }
            }
        }
    }


    /**
     * The first auto-save check comes 5000 ms after resuming, then every 30000 ms; store purchases
     * are set up again on each resume.
     */
    @Override
    public void onResume() {
        if (mAdMobRewardVideo != null)
            mAdMobRewardVideo.onResume(EditActivity.this);

        super.onResume();
        autoSaveHandler.postDelayed(autoSaveRunnable, AUTO_SAVE_TIME / 6);
        setupIAP();
    }

    @Override
    public void onRewardVideoFailedToLoad() {

    }

    /**
     * Adds the shape the video unlocked and stores reward status 1 for it in LogoDAO.
     */
    @Override
    public void onRewarded() {
        createShapeLayer(mShapeForReward);
        if (mShapeForReward != null) {
            LogoDAO.getInstance(this).updateRewardStatus(mShapeForReward, 1);
        }
    }

    @Override
    public void onRotateAngleChanged(int angle) {
        logoPlane.setRotationAngle(angle);
    }

    /**
     * Every screen change first checks whether an interstitial is due, then shows or hides the
     * colour row for the new state.
     */
    @Override
    public void onScreenStateChanged(ScreenState screenState) {
        showInterstitialIfDue();
        switch (screenState) {
            case ADD_ICON_OR_TEXT:
                colorPicker.setVisibility(View.GONE);
                // Returning to the add state clears the plane's selected view.
                logoPlane.setSelectedView(null);
                break;
            case TEXT_EDIT_CONTROLS:
                // Entering text editing marks the logo as changed and falls through to show the
                // colour row reset to the default value.
                enableScreenPan();
                isDataChanged = true;
                isSaved = false;
                // falls through
            case SELECT_FONT:
                colorPicker.setSelectedColor(-15626241);
                colorPicker.setVisibility(View.VISIBLE);
                break;
            case SEARCH_SHAPE:
            case CHOOSE_ICON_CATEGORY:
            case SELECT_SHAPE:
                colorPicker.setSelectedColor(-15626241);
                colorPicker.setVisibility(View.VISIBLE);
                break;
            case SHAPE_TOOLS_LIST:
                colorPicker.setVisibility(View.VISIBLE);
                break;
            case TEXT_TOOLS_LIST:
                colorPicker.setVisibility(View.VISIBLE);
                break;
            case TEXT_ADJUST_VALUE:
                colorPicker.setVisibility(View.VISIBLE);
                break;
            case SHAPE_ADJUST_VALUE:
                colorPicker.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onSearchClicked() {
        onCategoryClick(null, 0);
    }

    /**
     * Stores the logo in AppManager so the sign-in listener can retry with it. Without a signed-in
     * user it shows the login dialog; otherwise it shares publicly, shows a toast for success or
     * failure, and closes the editor either way.
     */
    public void onShareClicked(LogoVO vo) {
        AppManager.setData(vo);
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            loginDialog = new LoginDialog();
            loginDialog.setFirebaseAuthListener(mAuthListener);
            loginDialog.show(getSupportFragmentManager(), "dialog");
        } else {
            FirebaseUtil.shareLogoToPublic(vo, this, new FirebaseActionListener() {
                @Override
                public void onShared(boolean isShared, boolean isIncrement, String key) {
                    String msg;
                    if (isShared)
                        msg = "Logo shared successfully!";
                    else {
                        msg = "Sorry, Unable to share your logo.";
                    }
                    Toast.makeText(EditActivity.this, msg, Toast.LENGTH_LONG).show();
                    closeSaveDialog();
                }
            });
        }
    }

    @Override
    public void onSizeChanged(int progress) {
        logoPlane.setZoom(progress);
    }

    /**
     * Records the change and renames the list entry before the plane applies the new text; the
     * plane is updated even when nothing is selected, and any error while recording is ignored.
     */
    @Override
    public void onTextChanged(String text) {
        try {
            if (selectedLogoView != null) {
                ActionVO vo = new ActionVO(Action.TEXT_CHANGE);
                vo.oldValue = selectedLogoView.getText();
                vo.newValue = text;
                vo.name = selectedLogoView.getTag().toString();
                navigationFragment.changeLayerName(text, logoPlane.getIndex(selectedLogoView));
                LogoUtils.addAction(vo);
            }
        } catch (Exception e) {

        }
        logoPlane.setText(text);
    }

    @Override
    public void onTextSpaceChanged(int x, int y) {
        logoPlane.setHSpace(x);
    }

    /**
     * Reads the selected view's font before and after the plane applies the path, so the entry
     * stores the font the view actually ended up with.
     */
    @Override
    public void onTypeFaceChanged(String path) {
        ActionVO vo = new ActionVO(Action.FONT_STYLE);
        vo.oldValue = selectedLogoView.getFont();
        logoPlane.setFont(path);
        vo.newValue = selectedLogoView.getFont();
        vo.name = selectedLogoView.getTag().toString();
        LogoUtils.addAction(vo);
    }

    @Override
    public void onUndoRedoUpdated() {
        updateUndoRedoState();
    }

    /**
     * Unchecks the select-all box when the plane drops its group selection.
     */
    @Override
    public void onUnselectHandler() {
        ((CheckBox) findViewById(R.id.select_all_btn)).setChecked(false);
    }

    @Override
    public void onVerticalFlipClicked() {
        if (selectedLogoView != null) {
            boolean oldValue = selectedLogoView.getFlipVertical();
            selectedLogoView.setFlipVertical(!selectedLogoView.getFlipVertical());
            doAction(Action.FLIP_VERTICAL, oldValue, selectedLogoView.getFlipVertical());
        }
    }

    /**
     * Keeps the shape for onRewarded and shows the video, or a toast when no video is loaded.
     */
    @Override
    public void onWatchVideo(ShapeVO vo) {
        mShapeForReward = vo;
        if (mAdMobRewardVideo != null) {
            if (mAdMobRewardVideo.isVideoAvailable()) {
                mAdMobRewardVideo.showRewardedAd();
            } else {
                Toast.makeText(this, R.string.video_not_available, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onWaveChanged(int value) {
        logoPlane.setWave(value);
    }

    @Override
    public void onZOrderChanged(int fromPos, int toPos) {
        logoPlane.changeZOrder(fromPos, toPos);
    }

    /**
     * Forwards the plane's zoom change to the controls so the slider matches.
     */
    @Override
    public void onZoomChanged(int oldZoom, int newZoom) {
        controlsFragment.setZoomValue(oldZoom, newZoom);
    }

    /**
     * Replays the newValue of an entry. CREATE rebuilds the layer, DELETE removes the views whose
     * ids the entry lists, moves restore margins, background entries go through the background
     * decoders, and reorders convert list positions to plane indices; every other action goes
     * through updateProperty. Entries from shared logos carry a bare JSON object or array instead
     * of the local {"data": [...]} shape.
     */
    public void redo(ActionVO vo) throws Exception {
        if (vo != null && vo.action != null) {
            isDataChanged = true;

            switch (vo.action) {
                case CREATE:

                    if (isFromIOS) {
                        try {
                            JSONObject jsonObj = (JSONObject) vo.newValue;
                            // Shared layers are recreated without the rescale that loading
                            // applied.
                            createSharedLayer(jsonObj);
                        } catch (Exception e) {
                            Logger.print(e);
                        }
                    } else
                        createLayers(vo.newValue.toString(), false);
                    break;
                case DELETE:
                    try {

                        if (isFromIOS) {
                            JSONArray jsonArray = (JSONArray) vo.newValue;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Views are found by the tag stored as the layer's "id".
                                ILogoView view = (ILogoView) logoPlane.findViewWithTag(jsonObject.optString("id"));
                                int position = logoPlane.getIndex(view);
                                navigationFragment.removeLayerList(position);
                                logoPlane.removeLogoView(view);
                            }
                        } else {
                            JSONObject createdObject = (JSONObject) vo.newValue;
                            JSONArray array = createdObject.optJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                ILogoView view = (ILogoView) logoPlane.findViewWithTag(jsonObject.optString("id"));
                                int position = logoPlane.getIndex(view);
                                navigationFragment.removeLayerList(position);
                                logoPlane.removeLogoView(view);
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MOVE:
                    try {
                        JSONObject jsonObject = (JSONObject) vo.newValue;
                        View moveView = logoPlane.findViewWithTag(vo.name);
                        LayoutParams params = (LayoutParams) moveView.getLayoutParams();
                        params.leftMargin = jsonObject.getInt("x");
                        params.topMargin = jsonObject.getInt("y");
                        moveView.setLayoutParams(params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MOVE_ALL_OBJECT:
                    try {
                        JSONArray moveViewLayers = (JSONArray) vo.newValue;
                        for (int i = 0; i < moveViewLayers.length(); i++) {
                            JSONObject jsonObject = moveViewLayers.getJSONObject(i);
                            try {
                                View moveView = logoPlane.findViewWithTag(jsonObject.optString("id"));
                                LayoutParams params = (LayoutParams) moveView.getLayoutParams();
                                params.leftMargin = jsonObject.getInt("x");
                                params.topMargin = jsonObject.getInt("y");
                                moveView.setLayoutParams(params);
                            } catch (Exception e) {

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case BG_COLOR:
                    try {
                        if (isFromIOS) {
                            if (!TextUtils.isEmpty(vo.name)) {
                                // In shared data a named BG_COLOR entry stands for a layer colour;
                                // the entry's action is rewritten to TEXT_COLOR, so later replays
                                // of it take the default path.
                                vo.action = Action.TEXT_COLOR;
                                ILogoView selectedTempLyrVw = (ILogoView) logoPlane.findViewWithTag(vo.name);
                                updateProperty(vo.action, selectedTempLyrVw, vo.newValue);

                            } else {
                                String color = (String) vo.newValue;
                                // Same decoding as setBgColorOrImage minus the image case: a
                                // string without "#" means transparent.
                                boolean transparent = color.contains("#")?false:true;
                                int c = transparent ? 0 : Color.parseColor(color);
                                setBgColor(c, transparent);
                            }
                        } else {
                            setBgColorOrImage(vo.newValue);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case BG_IMAGE:
                    setBgColorOrImage(vo.newValue);
                    break;
                case LAYER_POSITION:
                    try {
                        int oldPos = Integer.parseInt("" + vo.oldValue);
                        int newPos = Integer.parseInt("" + vo.newValue);
                        navigationFragment.onLayerPositionChanged(oldPos, newPos);
                        // The list runs top-first and the plane bottom-first, so list position p
                        // maps to plane index count - (p + 1); with 5 layers, position 0 is plane
                        // index 4.
                        logoPlane.changeZOrder(navigationFragment.mLayerAdapter.getCount() - (oldPos + 1), navigationFragment.mLayerAdapter.getCount() - (newPos + 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    ILogoView selectedLyrVw = (ILogoView) logoPlane.findViewWithTag(vo.name);
                    updateProperty(vo.action, selectedLyrVw, vo.newValue);
                    break;
            }
            updateUndoRedoState();
        }

    }

    /**
     * Called after a purchase: refreshes the controls and, when open, the image list so purchased
     * items show as unlocked.
     */
    @Override
    public void removeAdContainer() {
        try {
            if (controlsFragment != null) {
                controlsFragment.updateAfterPurchase();
            }
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("ImageList");
            if (fragment != null) {
                ImageListFragment imageListFragment = (ImageListFragment) fragment;
                imageListFragment.onPurchaseSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a background image and records a BG_IMAGE entry whose old value uses the same encoding
     * as the background colour entries; a null value or an empty file name is ignored.
     */
    public void setBackgroundImage(BgImageVO vo) {
        if (vo != null && !TextUtils.isEmpty(vo.getFileName())) {
            ActionVO action = new ActionVO(Action.BG_IMAGE);
            action.name = "bgImage";
            try {

                String imagePath = logoPlane.getBgFileName();
                if (!TextUtils.isEmpty(imagePath)) {
                    action.oldValue = imagePath;
                } else if (logoPlane.isTransparent()) {
                    action.oldValue = "transparent";
                } else
                    action.oldValue = String.format("#%06X", (0xFFFFFF & logoPlane.getTextColor()));
                action.newValue = vo.getFileName();
            } catch (Exception e) {
                e.printStackTrace();
            }

            LogoUtils.addAction(action);
            logoPlane.setBackgroundImage(EditActivity.this, vo.getFileName());

        }
    }

    /**
     * Copies the selected shape's category, name, colour and flags into oldTempShapeVo;
     * selectedLogoView must be a LogoShape.
     */
    public void setOldShapeObject() {
        LogoShape layoutShape = (LogoShape) selectedLogoView;
        oldTempShapeVo = new ShapeVO();
        oldTempShapeVo.setCategory(layoutShape.getShape().getCategory());
        oldTempShapeVo.name = layoutShape.getShape().name;
        oldTempShapeVo.color = layoutShape.getShape().color;
        oldTempShapeVo.isColor = layoutShape.getShape().isColor;
        oldTempShapeVo.isFree = layoutShape.getShape().isFree;
    }

    /**
     * Replays the oldValue of an entry, mirroring redo. CREATE removes the view by tag, DELETE
     * rebuilds the deleted layers from the stored JSON, and LAYER_POSITION swaps the old and new
     * positions before the same list-to-plane conversion.
     */
    public void undo(ActionVO vo) throws Exception {
        if (vo != null && vo.action != null) {
            isDataChanged = true;
            switch (vo.action) {
                case CREATE:
                    ILogoView selectedTempLyrVw = (ILogoView) logoPlane.findViewWithTag(vo.name);
                    // The list entry is removed at the view's current plane index before the view
                    // itself is removed.
                    int position = logoPlane.getIndex(selectedTempLyrVw);
                    navigationFragment.removeLayerList(position);
                    logoPlane.removeLogoView(selectedTempLyrVw);
                    break;
                case DELETE:

                    if (isFromIOS) {
                        // The stored JSON of the deleted layers is passed on as text; the shared
                        // variant also rescales them.
                        createDeletedSharedLayer(vo.newValue.toString());
                    } else
                        createDeletedLayer(vo.newValue.toString());
                    break;
                case MOVE:
                    try {
                        JSONObject jsonObject = (JSONObject) vo.oldValue;
                        View moveView = logoPlane.findViewWithTag(vo.name);
                        LayoutParams params = (LayoutParams) moveView.getLayoutParams();
                        params.leftMargin = jsonObject.getInt("x");
                        params.topMargin = jsonObject.getInt("y");
                        moveView.setLayoutParams(params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MOVE_ALL_OBJECT:
                    try {
                        JSONArray moveViewLayers = (JSONArray) vo.oldValue;
                        for (int i = 0; i < moveViewLayers.length(); i++) {
                            JSONObject jsonObject = moveViewLayers.getJSONObject(i);
                            try {
                                View moveView = logoPlane.findViewWithTag(jsonObject.optString("id"));
                                LayoutParams params = (LayoutParams) moveView.getLayoutParams();
                                params.leftMargin = jsonObject.getInt("x");
                                params.topMargin = jsonObject.getInt("y");
                                moveView.setLayoutParams(params);
                            } catch (Exception e) {

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case BG_COLOR:
                    try {
                        if (isFromIOS) {
                            if (!TextUtils.isEmpty(vo.name)) {
                                vo.action = Action.TEXT_COLOR;
                                ILogoView selectedTempLyrVw1 = (ILogoView) logoPlane.findViewWithTag(vo.name);
                                updateProperty(vo.action, selectedTempLyrVw1, vo.oldValue);

                            } else {
                                String color = (String) vo.oldValue;
                                boolean transparent = color.contains("#")?false:true;
                                int c = transparent ? 0 : Color.parseColor(color);
                                setBgColor(c, transparent);
                            }
                        } else {
                            setBgColorOrImage(vo.oldValue);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case BG_IMAGE:
                    setBgColorOrImage(vo.oldValue);
                    break;
                case LAYER_POSITION:
                    try {
                        // Old and new are swapped so the layer moves back from where it went.
                        int oldPos = Integer.parseInt("" + vo.newValue);
                        int newPos = Integer.parseInt("" + vo.oldValue);
                        navigationFragment.onLayerPositionChanged(oldPos, newPos);
                        logoPlane.changeZOrder(navigationFragment.mLayerAdapter.getCount() - (oldPos + 1), navigationFragment.mLayerAdapter.getCount() - (newPos + 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    selectedTempLyrVw = (ILogoView) logoPlane.findViewWithTag(vo.name);
                    updateProperty(vo.action, selectedTempLyrVw, vo.oldValue);
                    break;
            }
            updateUndoRedoState();
        }
    }

    /**
     * Records a finished text edit with selectedText as the old value under the selected view's
     * tag.
     */
    @Override
    public void onActionFinished(String text) {
        ActionVO actionVO = new ActionVO(Action.TEXT_CHANGE);
        actionVO.name = selectedLogoView.getTag().toString();
        actionVO.oldValue = selectedText;
        actionVO.newValue = text;
        LogoUtils.addAction(actionVO);
    }

    /**
     * Selection from the layer drawer: closes the drawer and selects the plane child at pos; a
     * child that is not a logo view throws, and that is ignored.
     */
    @Override
    public void onLogoViewSelected(int pos) {
        drawerLayout.closeDrawers();
        try {
            ILogoView logoView = (ILogoView) logoPlane.getChildAt(pos);
            logoPlane.setSelectedView(logoView);
            controlsFragment.setLogoItem(logoView);
        } catch (Exception e) {

        }
    }
}
