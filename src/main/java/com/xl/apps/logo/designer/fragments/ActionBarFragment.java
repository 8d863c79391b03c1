/*
 * Drives the editor's top bar: the views bound in onCreateView are shown or hidden by setState for
 * each ScreenState, and clicks go to two listeners. The ControlsListener gets save, home, share,
 * font-expand and search-screen events. The InternalListener gets cancel2, done, done2, edit, back
 * and search-button clicks and the debounced search text, and cancel reaches both. Views must be
 * bound before setControlListener or setInternalListener runs, because each setter calls
 * assignListener, which reads every bound view.
 */
package com.xl.apps.logo.designer.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xl.apps.common.util.FontManager;
import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.enums.ScreenState;
import com.xl.apps.logo.designer.enums.Tools;
import com.xl.libs.crosspromo.CrossPromoLib;

public class ActionBarFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * The Listener.
     */
    private ControlsListener listener;
    /**
     * The Internal listener.
     */
    private InternalListener internalListener;

    /**
     * The B save.
     */
    @BindView(R.id.action_save)
    public Button btnSave;
    /**
     * The B home.
     */
    @BindView(R.id.action_home)
    public Button btnHome;
    /**
     * The B share.
     */
    @BindView(R.id.action_share)
    public Button btnShare;
    /**
     * The B cancel.
     */
    @BindView(R.id.action_cancel)
    public ImageButton btnCancel;
    /**
     * The B cancel 2.
     */
    @BindView(R.id.action_cancel2)
    public ImageButton btnCancel2;
    /**
     * The Title text.
     */
    @BindView(R.id.title_text)
    public TextView titleText;
    /**
     * The B done.
     */
    @BindView(R.id.action_done)
    public ImageButton btnDone;
    /**
     * The B done 2.
     */
    @BindView(R.id.action_done2)
    public ImageButton btnDone2;

    /**
     * The B back.
     */
    @BindView(R.id.action_back)
    public ImageButton btnBack;

    /**
     * The B search.
     */
    @BindView(R.id.action_search)
    public ImageButton btnSearch;

    /**
     * The Search text.
     */
    @BindView(R.id.search_edittext)
    public EditText searchText;

    /**
     * The B edit.
     */
    @BindView(R.id.action_edit)
    public ImageButton btnEdit;

    /**
     * The New view group.
     */
    @BindView(R.id.new_view_group)
    public ViewGroup newViewGroup;

    /**
     * The Title text tools.
     */
    @BindView(R.id.title_text_tools)
    public TextView titleTextTools;
    /**
     * The M font expand.
     */
    @BindView(R.id.action_up)
    public CheckBox mFontExpand;

    /**
     * The Text watcher.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        // Created with the fragment, so it posts to the looper of the thread that builds the
        // fragment.
        public final Handler handler = new Handler();
        public final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // Reads the field's text at run time rather than the changed sequence, so it sends
                // whatever the box holds once typing pauses.
                internalListener.onSearchTextChanged(ActionBarFragment.this.searchText.getText()
                        .toString());
            }
        };

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each change cancels the pending search and schedules a new one 200 ms later: typing
            // "abc" within that gap gives one callback with "abc". With the watcher attached
            // twice, the second call removes the first post, still leaving one.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 200L);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Assign listener.
     */
    private void assignListener() {
        // These three take the ControlsListener directly; if setInternalListener runs first this
        // passes null, and the later setControlListener call assigns them again.
        btnSave.setOnClickListener(listener);
        btnHome.setOnClickListener(listener);
        btnShare.setOnClickListener(listener);

        // Reads both listener fields at click time, so both must be set before cancel is tapped;
        // the internal side runs first.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                internalListener.onClick(view);
                listener.onClick(view);
            }
        });
        btnCancel2.setOnClickListener(internalListener);
        btnDone.setOnClickListener(internalListener);
        btnDone2.setOnClickListener(internalListener);
        btnEdit.setOnClickListener(internalListener);

        btnBack.setOnClickListener(internalListener);

        btnSearch.setOnClickListener(internalListener);
        // Runs on every assignListener call, so after both setters the same watcher is attached
        // twice.
        searchText.addTextChangedListener(textWatcher);

        mFontExpand.setOnCheckedChangeListener(this);
    }

    /**
     * Hide all.
     */
    private void hideAll() {
        // Clears the bar before setState shows a state's views; btnCancel2, btnDone2 and
        // titleTextTools are left as they are.
        btnSave.setVisibility(View.GONE);
        btnHome.setVisibility(View.GONE);
        btnShare.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        btnDone.setVisibility(View.GONE);
        btnBack.setVisibility(View.GONE);
        btnEdit.setVisibility(View.GONE);
        btnSearch.setVisibility(View.GONE);
        searchText.setVisibility(View.GONE);
        newViewGroup.setVisibility(View.GONE);
        mFontExpand.setVisibility(View.GONE);
    }

    /**
     * Also fires when setExpandFont changes the check state, so a programmatic change reaches the
     * listener too.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        listener.onExpandFontView(isChecked);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied.
        // ButterKnife.bind then fills every @BindView field, and a missing view stops creation.
        View view = inflater.inflate(R.layout.action_bar_layout, null, false);
        ButterKnife.bind(this, view);
        Typeface typeface = FontManager.YET_BUMBLER;
        btnSave.setTypeface(typeface);
        btnHome.setTypeface(typeface);
        btnShare.setTypeface(typeface);

        // Phones get the medium title style, other devices the large one.
        if (CrossPromoLib.IS_SMART_PHONE) {
            titleText.setTextAppearance(titleText.getContext(), android.R.style.TextAppearance_Medium);
        } else {
            titleText.setTextAppearance(titleText.getContext(), android.R.style.TextAppearance_Large);
        }
        return view;
    }

    public void setControlListener(ControlsListener listener) {
        this.listener = listener;
        assignListener();
    }

    public void setExpandFont(boolean expand) {
        mFontExpand.setChecked(expand);
    }

    /**
     * When hidden, the title falls back to the FONT tool's label string resource.
     */
    public void setFontName(String title, boolean visible) {
        if (visible) {
            titleText.setText(title);
        } else {
            titleText.setText(Tools.FONT.getToolName());
        }
    }

    public void setInternalListener(InternalListener listener) {
        this.internalListener = listener;
        assignListener();
    }

    /**
     * Every state starts from hideAll, then shows its own views; a null title, as for
     * ADD_ICON_OR_TEXT, leaves the title text empty.
     */
    public void setState(ScreenState state, Tools tool) {
        hideAll();
        titleText.setText(state.getTitle());
        switch (state) {
            case ADD_ICON_OR_TEXT:
            case CHOOSE_ICON_CATEGORY: {
                btnSave.setVisibility(View.VISIBLE);
                btnHome.setVisibility(View.VISIBLE);
                btnShare.setVisibility(View.VISIBLE);
            }
            break;
            case SHAPE_TOOLS_LIST:
            case TEXT_EDIT_CONTROLS: {
                titleText.setVisibility(View.VISIBLE);
                btnBack.setVisibility(View.VISIBLE);
            }
            break;
            case TEXT_TOOLS_LIST:
                titleText.setVisibility(View.VISIBLE);
                btnBack.setVisibility(View.VISIBLE);
                btnEdit.setVisibility(View.VISIBLE);
                break;
            case SELECT_SHAPE:
                titleText.setVisibility(View.VISIBLE);
                btnBack.setVisibility(View.VISIBLE);
                btnSearch.setVisibility(View.VISIBLE);
                break;
            case SELECT_FONT:
                titleText.setVisibility(View.VISIBLE);
                btnBack.setVisibility(View.VISIBLE);
                mFontExpand.setVisibility(View.VISIBLE);
                break;
            // Only these two states read tool, which must then be non-null; its label resource
            // titles the value controls.
            case SHAPE_ADJUST_VALUE:
            case TEXT_ADJUST_VALUE:
                newViewGroup.setVisibility(View.VISIBLE);
                titleTextTools.setText(tool.getToolName());
                break;
            // Shows no views, only calls onSearchClicked on the ControlsListener, if one is set.
            case SEARCH_SHAPE: {
                if (listener != null) {
                    listener.onSearchClicked();
                }
            }
            break;
            // Every current constant has a case, so this is reached only by a constant added
            // later, which would leave the bar empty.
            default:
                break;
        }
    }
}
