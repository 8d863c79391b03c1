/*
 * Opens a new logo as a user would, and gives tests the gestures and readings they need. Before
 * each test, openNewLogo installs the app and follows the splash to MainActivity. It then waits
 * for a repaint flag, taps the home FAB and opens the EditActivity that the FAB started. The
 * activity, its two fragments and the LogoPlane are kept in fields that every helper uses. The
 * higher-level helpers lay views out by hand with lay() so that list rows exist, send all touch
 * input through touch(), which shares one static down time across a gesture, and read state back
 * with pos(), texts() and board().
 */
package com.xl.apps.logo.designer;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xl.apps.logo.designer.colorpicker.LineColorPicker;
import com.xl.apps.logo.designer.components.LogoPlane;
import com.xl.apps.logo.designer.components.LogoTextView;
import com.xl.apps.logo.designer.enums.Tools;
import com.xl.apps.logo.designer.fragments.ControlsFragment;
import com.xl.apps.logo.designer.fragments.ImageListFragment;
import com.xl.apps.logo.designer.fragments.NavigationFragment;
import com.xl.libs.crosspromo.common.util.BaseSharedPreference;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

import static com.xl.apps.logo.designer.AppLauncher.idle;
import static com.xl.apps.logo.designer.AppLauncher.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor of a new logo, reached as a user does: launcher, home screen, FAB; and what a user does in it. */
public abstract class EditorSession {

    /**
     * Set by openNewLogo and read by every helper, so a subclass's test can use them only after
     * that runs.
     */
    EditActivity e;
    ControlsFragment controls;
    NavigationFragment nav;
    LogoPlane plane;

    @Before
    public void openNewLogo() throws Exception {
        AppLauncher.install();
        Activity splash = AppLauncher.open(AppLauncher.launcherIntent()).get();
        MainActivity main = (MainActivity) AppLauncher.open(AppLauncher.waitForNextStarted(splash, 30000)).get();
        // Polls the repaint preference for up to 500 × 20 ms = 10 s; if the flag never turns true,
        // the loop simply ends and the test goes on.
        for (int i = 0; i < 500 && !BaseSharedPreference.getBoolean(splash, "REPAINT_FINISHED_FROM_V_24", false); i++) {
            Thread.sleep(20);
        }
        // The FAB may start more than one activity, so started intents are taken in turn until the
        // EditActivity one appears.
        main.mFab.performClick();
        idle(1000);
        Intent edit;
        do {
            edit = shadowOf(main).getNextStartedActivity();
        } while (!EditActivity.class.getName().equals(edit.getComponent().getClassName()));
        // Because the default is true, a missing extra fails too: the extra must be present and
        // false.
        assertFalse(edit.getBooleanExtra("IS_FIREBASE", true));
        e = (EditActivity) AppLauncher.open(edit).get();
        // Both fragments come from the platform fragment manager, while openShapes looks up the
        // image list in the support one.
        controls = (ControlsFragment) e.getFragmentManager().findFragmentById(R.id.controls_fragment);
        nav = (NavigationFragment) e.getFragmentManager().findFragmentById(R.id.navigation_fragment);
        plane = e.logoPlane;
    }

    /** Lays a list out at the given size, as the screen would, so that its rows exist. */
    static <T extends View> T lay(T view, int width, int height) {
        // EXACTLY specs force the given size; without this measure and layout the list has no
        // children in a test, and getChildAt would return null.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    LogoTextView addText(int button, String text) {
        e.findViewById(button).performClick();
        idle(500);
        // The newest layer is the last one in the plane; a null text skips typing and done, so the
        // caller can finish the edit itself.
        LogoTextView view = (LogoTextView) plane.getLogoViewAt(plane.getLogoViewCount() - 1);
        if (text != null) {
            controls.logoEditText.setText(text);
            controls.btnTextEditDone.performClick();
            idle(50);
        }
        return view;
    }

    ImageListFragment openShapes() {
        e.findViewById(R.id.fab_add_shape).performClick();
        idle(300);
        // The image list is found by its tag "ImageList" in the support fragment manager.
        return (ImageListFragment) e.getSupportFragmentManager().findFragmentByTag("ImageList");
    }

    void searchShape(String words) {
        ImageListFragment list = openShapes();
        list.mActionSearch.performClick();
        list.mSearchEditText.setText(words);
        idle(300);
        // The first search result row is tapped once the list is laid out; the 300 and 500 ms
        // idles give the search and the placement time to run.
        lay(list.mSearchRecyclerView, 400, 1000).getChildAt(0).performClick();
        idle(500);
    }

    /** In the drawer's manage mode, ticks the rows and deletes them. */
    void deleteRows(int... rows) {
        // Manage mode must be on first so the rows show check boxes; row indices count from the
        // top of the drawer, and the delete's confirmation dialog is answered OK.
        nav.mBtnManageLayer.performClick();
        ListView list = lay(nav.mLayerListView, 400, 1000);
        for (int row : rows) {
            list.getChildAt(row).findViewById(R.id.check_box).performClick();
        }
        nav.mBtnDeleteLayer.performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_ok).performClick();
    }

    ListView openDrawer() {
        e.findViewById(R.id.edit_layer_btn).performClick();
        idle(300);
        return lay(nav.mLayerListView, 400, 1000);
    }

    /** Taps a tool of the shown tool list (text or shape). */
    void tool(Tools tool) {
        // Whichever tool list is visible is used; a width of 2000 lays out enough rows for each
        // tool to be a child, and rows are matched by the label string of tool.getToolName().
        RecyclerView list = controls.mTextToolsRecyclerView.getVisibility() == View.VISIBLE ? controls.mTextToolsRecyclerView : controls.mShapeToolsRecyclerView;
        lay(list, 2000, 100);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals(e.getString(tool.getToolName()))) {
                list.getChildAt(i).performClick();
                idle(50);
                return;
            }
        }
        // Reached when no laid-out row carries the tool's label.
        throw new AssertionError("no tool " + tool);
    }

    /** Moves the tool's seek bar to value, reported as the bar reports a drag (start, progress, stop), then taps done. */
    void slide(Tools tool, int value) {
        tool(tool);
        SeekBar bar = controls.commonSeekBar;
        // The start and stop callbacks wrap setProgress the way a real drag sends them, so the
        // fragment sees a full drag; action_done2 then closes the tool.
        controls.onStartTrackingTouch(bar);
        bar.setProgress(value);
        controls.onStopTrackingTouch(bar);
        e.findViewById(R.id.action_done2).performClick();
    }

    /** Drags the tool's custom seek bar (arc, wave, hue) to a fraction of its length, then taps done. */
    void custom(Tools tool, float fraction) {
        tool(tool);
        // Sizes are in dp: the bar is laid 420 × 60 dp, and x runs from 10 dp at fraction 0 to 410
        // dp at fraction 1, leaving 10 dp at each end; for 0.75 at density 1, x = 10 + 300 = 310.
        float dp = e.getResources().getDisplayMetrics().density;
        View bar = lay(controls.customSeekBar, (int) (420 * dp), (int) (60 * dp));
        float x = (10 + 400 * fraction) * dp;
        touch(bar, MotionEvent.ACTION_DOWN, x, 30 * dp);
        touch(bar, MotionEvent.ACTION_UP, x, 30 * dp);
        e.findViewById(R.id.action_done2).performClick();
    }

    /** Taps a swatch of the colour strip and answers its colour. */
    int colour(int position) {
        LineColorPicker strip = lay(e.colorPicker, 420, 40);
        // Each swatch is taken as 20 px wide and tapped in its middle: position 9 gives x = 190 in
        // the 420-px strip.
        float x = 20 * position + 10;
        touch(strip, MotionEvent.ACTION_DOWN, x, 20);
        touch(strip, MotionEvent.ACTION_UP, x, 20);
        // The answer is read from this table at the same position; position 0 answers 0, and as j4
        // shows, a tap there starts the full colour picker activity.
        return new int[]{0, 0xFFFFFFFF, 0xFF9E9E9E, 0xFF000000, 0xFF795548, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0,
                0xFF673AB7, 0xFF3F51B5}[position];
    }

    /**
     * The down time of the gesture in progress, shared by touch() and pinch(); each ACTION_DOWN
     * replaces it, so later events carry the down time of their own gesture.
     */
    static long downTime;

    static void touch(View view, int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        // Coordinates are in the view's own space, and the event goes straight to this view rather
        // than through the window.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    static void drag(View view, int dx, int dy) {
        // Always starts at (10, 10) inside the view, moves once by (dx, dy) and lifts there, so a
        // single MOVE is the whole drag.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy);
        touch(view, MotionEvent.ACTION_UP, 10 + dx, 10 + dy);
    }

    /** Two fingers on the view, spread from `from` to `to` dp apart. */
    static void pinch(View view, float from, float to) {
        // Spans are given in dp and converted to pixels here.
        float dp = view.getResources().getDisplayMetrics().density;
        from *= dp;
        to *= dp;
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        // Puts pointer index 1 into the action bits, so POINTER_DOWN and POINTER_UP refer to the
        // second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int[] actions = {MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | second};
        // Pointer 0 stays at x = 100 while pointer 1 sits at 100 + span: for 100 → 300 dp at
        // density 1, the spans are 100, 200, 300 and 300, the last one used for POINTER_UP.
        float[] spans = {from, (from + to) / 2, to, to};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = 100;
            at[1].x = 100 + spans[i];
            at[0].y = at[1].y = 100;
            // Sends two pointers with ids 0 and 1, event times 20 ms apart and the down time from
            // the first touch; the trailing arguments are meta and button state, precisions of 1,
            // and zero device id, edge flags, source and flags.
            view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis() + 20 * i, actions[i], 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // Lifting the first finger ends the gesture.
        touch(view, MotionEvent.ACTION_UP, 100, 100);
    }

    static int[] pos(View view) {
        // Position is read from the FrameLayout margins, which are the values each drag is checked
        // against.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        return new int[]{params.leftMargin, params.topMargin};
    }

    List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < plane.getLogoViewCount(); i++) {
            // Texts come in plane index order, which is the reverse of the drawer's rows.
            texts.add(plane.getLogoViewAt(i).getText());
        }
        return texts;
    }

    static List<String> list(String... items) {
        return java.util.Arrays.asList(items);
    }

    /** What the board holds (its layers' data as saved) and how many rows its layer list has. */
    String board() {
        // The result is compared as a plain string, so two boards match only when their layers'
        // saved JSON and their row counts are identical.
        return plane.getJSONData().optJSONArray("data") + " rows " + nav.getLayerList().size();
    }
}
