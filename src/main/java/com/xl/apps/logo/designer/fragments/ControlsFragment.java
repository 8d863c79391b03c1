/*
 * Runs the bottom control panel of a logo editor as a state machine over ScreenState.
 * setScreenState hides every panel, shows only the views for the new state, builds adapters on
 * first use, and reports the state to the action bar and the ControlsListener. Taps, list item
 * clicks and the text done button or IME action move between states, and backToPreviousState maps
 * each state to its parent. Both seek bars turn progress into listener calls for the selected tool
 * on mLogoItem, bracketed by onActionStarts and onActionFinished. The listener must be set before
 * paths that call it without a null check, such as CHOOSE_ICON_CATEGORY and seek changes.
 */
package com.xl.apps.logo.designer.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.xl.apps.logo.designer.AppConstants;
import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.adapters.CommonListAdapter;
import com.xl.apps.logo.designer.adapters.DividerItemDecoration;
import com.xl.apps.logo.designer.adapters.FontAdapter;
import com.xl.apps.logo.designer.adapters.ToolsAdapter;
import com.xl.apps.logo.designer.components.CustomSeekBar;
import com.xl.apps.logo.designer.components.ILogoView;
import com.xl.apps.logo.designer.components.LogoShape;
import com.xl.apps.logo.designer.components.LogoTextView;
import com.xl.apps.logo.designer.db.LogoDAO;
import com.xl.apps.logo.designer.dialogs.IapDialog;
import com.xl.apps.logo.designer.enums.Action;
import com.xl.apps.logo.designer.enums.ScreenState;
import com.xl.apps.logo.designer.enums.Tools;
import com.xl.apps.logo.designer.model.LoadDeviceFonts;
import com.xl.apps.logo.designer.util.LogoUtils;
import com.xl.apps.logo.designer.vo.FontVO;
import com.xl.apps.logo.designer.vo.ShapeVO;
import com.xl.libs.crosspromo.common.util.Logger;

import java.util.ArrayList;

/**
 * Listens to both the platform SeekBar and CustomSeekBar, receives the device font list, and is
 * handed to the action bar through setInternalListener so its onClick and onSearchTextChanged run
 * for action bar buttons.
 */
public class ControlsFragment extends Fragment implements InternalListener, SeekBar.OnSeekBarChangeListener,
		CustomSeekBar.OnSeekBarChangeListener, LoadDeviceFonts.LoadDeviceFontListener {
	@BindView(R.id.add_icon_text_layout)
	public ViewGroup addIconTextGroup;
	@BindView(R.id.edit_txt_container)
	public ViewGroup textEditLayoutGroup;
	@BindView(R.id.horizontal_listview)
	public RecyclerView mHorizontalRecyclerView;

	@BindView(R.id.category_listview)
	public RecyclerView mCategoryRecyclerView;

	@BindView(R.id.shape_tool_listview)
	public RecyclerView mShapeToolsRecyclerView;

	@BindView(R.id.text_tool_listview)
	public RecyclerView mTextToolsRecyclerView;

	@BindView(R.id.font_listView)
	public RecyclerView mFontRecyclerView;

	@BindView(R.id.seekbar_container)
	public View seekContainer;

	@BindView(R.id.font_progress_bar)
	public ProgressBar progressBarFont;

	@BindView(R.id.seek_tool_name)
	public TextView seekBarTitle;

	@BindView(R.id.seek_tool_value)
	public TextView seekBarValue;

	@BindView(R.id.seekbar)
	public SeekBar commonSeekBar;

	@BindView(R.id.seekbar_custom)
	public CustomSeekBar customSeekBar;

	@BindView(R.id.text_done_btn)
	public ImageButton btnTextEditDone;

	@BindView(R.id.logo_text)
	public EditText logoEditText;

	/**
	 * onSearchTextChanged resets searchListAdapter to null so SEARCH_SHAPE rebuilds it;
	 * shapesListAdapter is created in updateResourceUI and must exist before SELECT_SHAPE is
	 * shown.
	 */
	private CommonListAdapter categoryListAdapter, shapesListAdapter, searchListAdapter;
	/**
	 * Receives every edit made from this panel; setControlListener also forwards it to the action
	 * bar.
	 */
	private ControlsListener listener;
	public Unbinder unbinder;
	/**
	 * Null until onFontLoadComplete runs; SELECT_FONT starts another load while it is still null.
	 */
	private FontAdapter fontListAdapter;

	/**
	 * holds the selected tool text adjusting tool
	 */
	private Tools selectedTool;

	/**
	 * Each tool adapter is created the first time its tool list state is shown.
	 */
	private ToolsAdapter shapeToolsListAdapter, textToolsListAdapter;

	/**
	 * Set in onCreateView; updateResourceUI reads category shapes from it.
	 */
	private LogoDAO logoDAO;

	/**
	 * Replaced by the DAO result on each non-empty search, then filtered to shapes whose files
	 * exist on the device.
	 */
	private ArrayList<ShapeVO> searchList = new ArrayList<>();

	/**
	 * Set to the action bar button that led onClick into a back, done or cancel step.
	 */
	private View view;

	/**
	 * May be null, so every use here is guarded except in setActionbar, which assigns it.
	 */
	private ActionBarFragment actionBarFragment;

	/**
	 * Text last committed by the done button or the IME done action.
	 */
	public String logoText;

	/**
	 * The element being edited; showSeekBarContainer reads its current values and the formatters
	 * take it as context.
	 */
	private ILogoView mLogoItem;

	/**
	 * Read by backToPreviousState and setZoomValue.
	 */
	private ScreenState currentState;

	/**
	 * Returns true when the state has a parent to step back to; states not listed leave it false
	 * so the caller handles back itself. setScreenState must have run once, since a switch on a
	 * null enum throws NullPointerException.
	 */
	private boolean backToPreviousState() {
		boolean isBackPressed = false;
		switch (currentState) {

			case SHAPE_ADJUST_VALUE:
				setScreenState(ScreenState.SHAPE_TOOLS_LIST);
				isBackPressed = true;
				break;
			case TEXT_ADJUST_VALUE:
				setScreenState(ScreenState.TEXT_TOOLS_LIST);
				isBackPressed = true;
				break;
			case SHAPE_TOOLS_LIST:
			case TEXT_TOOLS_LIST:
				setScreenState(ScreenState.ADD_ICON_OR_TEXT);
				isBackPressed = true;
				break;
			case SELECT_SHAPE:
				setScreenState(ScreenState.CHOOSE_ICON_CATEGORY);
				isBackPressed = true;
				break;
			// A search returns to the category view, just as a shape list does.
			case SEARCH_SHAPE:
				setScreenState(ScreenState.CHOOSE_ICON_CATEGORY);
				isBackPressed = true;
				break;
			case SELECT_FONT:
				// selectedTool is FONT only when the font list was opened from the text tools; the
				// btn_font path sets it to null so back goes to the edit controls.
				if (selectedTool == Tools.FONT)
					setScreenState(ScreenState.TEXT_TOOLS_LIST);
				else
					setScreenState(ScreenState.TEXT_EDIT_CONTROLS);
				isBackPressed = true;
				break;
			case CHOOSE_ICON_CATEGORY:
				setScreenState(ScreenState.ADD_ICON_OR_TEXT);
				isBackPressed = true;
				break;
			case TEXT_EDIT_CONTROLS:
				setScreenState(ScreenState.ADD_ICON_OR_TEXT);
				isBackPressed = true;
				break;
		}
		return isBackPressed;
	}

	/**
	 * fontListAdapter must be non-null here. The adapter previews fonts with the current item's
	 * text, or an empty string when no item is selected. Hiding the progress bar at the end closes
	 * the spinner that SELECT_FONT shows.
	 */
	private void createFontAdapter() {
		String displayText = mLogoItem != null ? mLogoItem.getText() : "";
		mFontRecyclerView.setAdapter(fontListAdapter);
		fontListAdapter.setDisplayText(displayText);
		fontListAdapter.notifyDataSetChanged();

		fontListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogoUtils.btnClicked(getActivity());
				// The selected index is a static field on FontAdapter, shared by every instance;
				// notifyDataSetChanged redraws the highlight.
				FontAdapter.mSelectedIndex = position;
				fontListAdapter.notifyDataSetChanged();
				FontVO font = fontListAdapter.getItem(position);
				// The listener gets the font's path, not its name.
				listener.onTypeFaceChanged(font.path);

				if (actionBarFragment != null)
					actionBarFragment.setFontName(font.getDisplayName(), font.isDisplayName());

				LogoUtils.trackEvent("Font Family/" + fontListAdapter.getItem(position).name);
			}
		});
		progressBarFont.setVisibility(View.GONE);
	}

	/**
	 * show seek bar controls for font, resize, rotate, hue, opacity, wave, arc,
	 * spacing, and symmetric tools
	 * 
	 * @param selectedTool
	 *            current selected.
	 */
	private void showSeekBarContainer(Tools selectedTool, ScreenState screenState) {
		// FONT opens the font list and never reaches the seek bar. Every other tool reads its
		// start value from mLogoItem, which must be non-null here. The stock bar is the default;
		// ARC, HUE and FLAG switch to the custom bar, which allows a range below zero.
		this.selectedTool = selectedTool;
		if (this.selectedTool == Tools.FONT) {
			setScreenState(ScreenState.SELECT_FONT);
			return;
		}
		int value = 0;
		customSeekBar.setVisibility(View.GONE);
		commonSeekBar.setVisibility(View.VISIBLE);

		switch (this.selectedTool) {
			case RESIZE:
				value = (int) mLogoItem.getZoom();
				break;
			case ROTATE:
				value = mLogoItem.getRotationAngle();
				break;
			case OPACITY:
				value = mLogoItem.getOpacity();
				break;
			case ARC:
				commonSeekBar.setVisibility(View.GONE);
				customSeekBar.setVisibility(View.VISIBLE);
				// Shifts the stored angle down by the tool's maximum so it fits the custom bar's
				// signed range; toArcAngle adds 360 on the way back.
				value = mLogoItem.getArcAngle() - Tools.ARC.getProgressMax(null);
				break;
			case HUE:
				value = mLogoItem.getHUE();
				commonSeekBar.setVisibility(View.GONE);
				customSeekBar.setVisibility(View.VISIBLE);
				// HUE sets its range and progress here, and the block below sets them again with
				// mLogoItem passed to getProgressMax.
				customSeekBar.setAbsoluteMinMaxValue(selectedTool.getProgressMin(),
						selectedTool.getProgressMax(null));
				customSeekBar.setProgress(value);
				break;
			case FLAG:
				commonSeekBar.setVisibility(View.GONE);
				customSeekBar.setVisibility(View.VISIBLE);
				// Shifted so the bar is signed; the callbacks add 8 back, so a bar value of 0
				// sends a wave of 8.
				value = mLogoItem.getWave() - Tools.FLAG.getProgressMax(null);
				break;
			case LETTER_SPACE:
				value = mLogoItem.getHSpace();
				break;
			case FLIP_HORIZONTAL:
				// Flip and mirror tools call the listener right away and leave value at 0.
				listener.onHorizontalFlipClicked();
				break;
			case FLIP_VERTICAL:
				listener.onVerticalFlipClicked();
				break;
			case MIRROR:
				listener.onMirrorClicked();
				break;
		}

		// flip and mirror tools are applied at once and need no seek bar
		if (selectedTool != Tools.FLIP_HORIZONTAL && selectedTool != Tools.FLIP_VERTICAL
				&& selectedTool != Tools.MIRROR) {
			// setScreenState hides seekContainer and both tool lists, so it must run before they
			// are set visible again below.
			setScreenState(screenState);
			mShapeToolsRecyclerView.setVisibility(View.GONE);
			mTextToolsRecyclerView.setVisibility(View.GONE);
			seekContainer.setVisibility(View.VISIBLE);
			if (commonSeekBar.getVisibility() == View.VISIBLE) {
				// Max is set before progress because SeekBar clamps progress to the current max,
				// and a stale smaller max would cut the value.
				commonSeekBar.setMax(selectedTool.getProgressMax(mLogoItem));
				commonSeekBar.setProgress(value);
			} else {
				customSeekBar.setAbsoluteMinMaxValue(selectedTool.getProgressMin(), selectedTool.getProgressMax(mLogoItem));
				customSeekBar.setProgress(value);
			}
			seekBarTitle.setText(selectedTool.getToolName());
			seekBarValue.setText(selectedTool.getFormattedText(value, mLogoItem));
		}
		// Tracked for every tool except FONT, including flip and mirror.
		LogoUtils.trackEvent("Icon/" + getString(selectedTool.getToolName()));
	}

	/**
	 * This method is used for update the resource after downloading
	 * 
	 * @param item
	 *            category item.
	 */
	private void updateResourceUI(ShapeVO item) {
		// Loads the shapes of the item's category from the DAO, creating the adapter the first
		// time and updating the existing one after that.
		ArrayList<ShapeVO> categoryShapes = logoDAO.getShapes(item.getCategory());
		if (shapesListAdapter == null) {
			shapesListAdapter = new CommonListAdapter(getActivity(), categoryShapes, CommonListAdapter.Type.SHAPE);
		} else {
			shapesListAdapter.update(categoryShapes);
		}

		ScreenState state = ScreenState.SELECT_SHAPE;
		// ScreenState is an enum, so setTitle changes the shared SELECT_SHAPE constant, and the
		// title stays until it is set again.
		state.setTitle(item.name);
		setScreenState(state);
	}

	/**
	 * Returns whether this panel handled back, so the host knows whether to act on it itself.
	 */
	public boolean onBackPressed() {
		return backToPreviousState();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.ctrl_add_icon:
				LogoUtils.btnClicked(getActivity());
				setScreenState(ScreenState.CHOOSE_ICON_CATEGORY);
				LogoUtils.trackEvent("Add Icon");
				break;
			case R.id.ctrl_add_text:
				LogoUtils.textSymbolClicked(getActivity());
				// The listener adds the text element before the edit controls are shown.
				listener.onAddTextClicked();
				setScreenState(ScreenState.TEXT_EDIT_CONTROLS);
				LogoUtils.trackEvent("Add Text");
				break;
			case R.id.btn_font:
				LogoUtils.btnClicked(getActivity());
				// Not the FONT tool: back returns to the edit controls.
				selectedTool = null;
				setScreenState(ScreenState.SELECT_FONT);
				break;
			case R.id.action_back:
			// Back, done and cancel buttons all take one step up through backToPreviousState; none
			// of them commits anything here.
			case R.id.action_done:
			case R.id.action_cancel:
			case R.id.action_done2:
			case R.id.action_cancel2:
				LogoUtils.btnClicked(getActivity());
				view = v;
				backToPreviousState();
				break;
			case R.id.action_edit:
				LogoUtils.btnClicked(getActivity());
				setScreenState(ScreenState.TEXT_EDIT_CONTROLS);
				break;
			case R.id.action_search:
				LogoUtils.btnClicked(getActivity());
				setScreenState(ScreenState.SEARCH_SHAPE);
				break;

		}
	}

	@Override
	@SuppressLint("InflateParams")
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Inflated without a parent, which is why InflateParams is suppressed; the fragment host
		// attaches the returned view.
		View rootView = inflater.inflate(R.layout.control_layout, null, false);
		// Must run before any bound field is used below.
		unbinder = ButterKnife.bind(this, rootView);

		logoEditText.requestFocus();
		// The TextWatcher below enables the button once the field has text.
		btnTextEditDone.setEnabled(false);

		// change the typeface
		rootView.findViewById(R.id.btn_font).setOnClickListener(this);
		btnTextEditDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogoUtils.btnClicked(getActivity());
				// Commits the text, hides the keypad and moves to the text tool list; the IME done
				// action below does the same.
				logoText = logoEditText.getText().toString();
				listener.onTextChanged(logoText);
				LogoUtils.hideKeyPad(getActivity(), logoEditText);
				setScreenState(ScreenState.TEXT_TOOLS_LIST);
			}
		});

		logoEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int action, KeyEvent event) {
				if (action == EditorInfo.IME_ACTION_DONE) {
					LogoUtils.btnClicked(getActivity());
					logoText = logoEditText.getText().toString();
					listener.onTextChanged(logoText);
					LogoUtils.hideKeyPad(getActivity(), logoEditText);
					setScreenState(ScreenState.TEXT_TOOLS_LIST);
				}

				// Returning false lets the editor run its own handling of the action as well.
				return false;
			}
		});

		logoEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the done button enabled only while the field is non-empty.
				if (s.length() > 0) {
					btnTextEditDone.setEnabled(true);
				} else {
					btnTextEditDone.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// initialize seek bars.
		// intensity change seekbar.
		commonSeekBar.setOnSeekBarChangeListener(this);
		commonSeekBar.setVisibility(View.GONE);

		// create a custom seekbar to set negative range.
		customSeekBar.setOnSeekBarChangeListener(this);
		customSeekBar.setVisibility(View.GONE);

		seekContainer.setVisibility(View.GONE);

		// configure recycle view for dynamic list.

		mCategoryRecyclerView
				.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.list_seperator, 0));
		// The category, shape, shape tool and text tool lists scroll horizontally with dividers;
		// the font list scrolls vertically.
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
		((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
		mCategoryRecyclerView.setLayoutManager(layoutManager);
		mCategoryRecyclerView.setItemAnimator(new DefaultItemAnimator());

		mHorizontalRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.list_seperator,
				0));
		layoutManager = new LinearLayoutManager(getActivity());
		((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
		mHorizontalRecyclerView.setLayoutManager(layoutManager);
		mHorizontalRecyclerView.setItemAnimator(new DefaultItemAnimator());

		// configure shape tools list adapter.
		mShapeToolsRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
				R.drawable.list_seperator_alpha, 0));
		layoutManager = new LinearLayoutManager(getActivity());
		((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
		mShapeToolsRecyclerView.setLayoutManager(layoutManager);
		mShapeToolsRecyclerView.setItemAnimator(new DefaultItemAnimator());

		// configure text tools list adapter.
		mTextToolsRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
				R.drawable.list_seperator_alpha, 0));
		layoutManager = new LinearLayoutManager(getActivity());
		((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
		mTextToolsRecyclerView.setLayoutManager(layoutManager);
		mTextToolsRecyclerView.setItemAnimator(new DefaultItemAnimator());

		layoutManager = new LinearLayoutManager(getActivity());
		((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
		mFontRecyclerView.setLayoutManager(layoutManager);
		mFontRecyclerView.setItemAnimator(new DefaultItemAnimator());

		// Fonts start loading in the background at creation so SELECT_FONT usually finds the
		// adapter ready; the result arrives in onFontLoadComplete.
		new LoadDeviceFonts(getActivity(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		logoDAO = LogoDAO.getInstance(getActivity());

		rootView.findViewById(R.id.ctrl_add_icon).setOnClickListener(this);
		rootView.findViewById(R.id.ctrl_add_text).setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Any exception from unbinding is only printed.
			unbinder.unbind();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * when shapes downloads completed, this method will update the UI
	 * 
	 * @param item
	 *            categoryItem.
	 */
	public void onDownloadCompleted(ShapeVO item) {
		// Shows the downloaded category's shapes by switching to SELECT_SHAPE.
		updateResourceUI(item);
	}

	/**
	 * Called when the device fonts have been loaded; builds the font list.
	 */
	@Override
	public void onFontLoadComplete(ArrayList<FontVO> fonts) {
		// Builds the adapter over the loaded fonts and attaches it; any failure is only logged.
		try {
			fontListAdapter = new FontAdapter(getActivity(), fonts);
			createFontAdapter();
		} catch (Exception e) {
			Logger.print(e);
		}
	}

	/**
	 * This method will be fired when tool seek bar changed called. this will
	 * fire on text edit, shape edit, transparency change, font adjustment, and
	 * rotation angle change.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		try {
			// If selectedTool is null, getFormattedText throws, and the return skips the listener
			// calls.
			seekBarValue.setText(selectedTool.getFormattedText(progress, mLogoItem));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		switch (selectedTool) {
			case RESIZE:
				listener.onSizeChanged(progress);
				break;

			case ROTATE:
				listener.onRotateAngleChanged(progress);
				break;

			case OPACITY:
				listener.onOpacityChanged(progress);
				break;

			case ARC:
				// keep the arc angle off the 0 and 720 limits
				if (progress == 0) {
					progress = 1;
				} else if (progress == 720) {
					progress = 719;
				}
				listener.onArcAngleChanged(progress);
				break;

			case HUE:
				listener.onHueChanged(progress);
				break;

			case FLAG:
				listener.onWaveChanged(progress);
				break;

			case LETTER_SPACE:
				// Only horizontal spacing comes from the bar; the second value is always 0.
				listener.onTextSpaceChanged(progress, 0);
				break;
		}
	}

	/**
	 * Search query
	 */
	@Override
	public void onSearchTextChanged(String searchText) {
		// The list is cleared first, so an empty query leaves no results.
		searchList.clear();
		if (!TextUtils.isEmpty(searchText)) {
			LogoUtils.trackEvent("Search/" + searchText);

			// Replaces the list object, so any adapter built over the old list no longer sees the
			// results.
			searchList = LogoDAO.getInstance(getActivity()).getSearch(getActivity(), searchText);
			// when search shapes not downloaded, remove it
			AppConstants.repainted = true;
			// Drops results whose file is missing; i-- rechecks the index the next item moved
			// into. With [a, b] and a missing, a is removed, i goes to -1 and then 0, and b is
			// checked.
			for (int i = 0; i < searchList.size(); i++)
				if (!searchList.get(i).getFile(getActivity()).exists()) {
					searchList.remove(i);
					i--;
				}
		}
		// Forces SEARCH_SHAPE to build a new adapter over the new searchList.
		searchListAdapter = null;
		setScreenState(ScreenState.SEARCH_SHAPE);
		Logger.print(searchText);
	}

	/**
	 * when start tracking action this callback will be fired. then client can
	 * validate user actions via callback.
	 */
	@Override
	public void onSeekBarStartTracking(CustomSeekBar bar, double value) {
		// Converts the bar value the way onSeekBarValueChange does, so the start value the
		// listener records matches what it later receives. HUE passes through unchanged, and tools
		// not listed start with a null action.
		Action action = null;
		switch (selectedTool) {
			case ARC:
				action = Action.ARC_ANGLE;
				// Moves the value back into the item's range so the start value matches what
				// onSeekBarValueChange sends.
				value = toArcAngle(value);
				break;

			case FLAG:
				action = Action.WAVE;
				// FLAG bar values are offset by 8: a bar value of -3 starts at a wave of 5.
				value = (int) value + 8;
				break;

			case HUE:
				action = Action.HUE;
				break;
		}

		if (listener != null) {
			listener.onActionStarts(action, (int) value);
		}
	}

	/**
	 * when stop tracking this callback.
	 */
	@Override
	public void onSeekBarStopTracking(CustomSeekBar bar, double value) {
		// Applies the same conversions as the start and change callbacks, so the final value is in
		// the item's own scale.
		switch (selectedTool) {
			case ARC:
				// Records the value that onSeekBarValueChange set on the board.
				value = toArcAngle(value);
				break;

			case FLAG:
				value = (int) value + 8;
				break;
		}

		if (listener != null) {
			listener.onActionFinished((int) value);
		}
	}

	/**
	 * when value changed this callback.
	 */
	@Override
	public void onSeekBarValueChange(CustomSeekBar bar, double value) {
		// The label shows the raw bar value, while the listener gets the converted one.
		seekBarValue.setText(selectedTool.getFormattedText((int) value, mLogoItem));
		switch (selectedTool) {
			case ARC:
				listener.onArcAngleChanged(toArcAngle(value));
				break;

			case FLAG:
				listener.onWaveChanged((int) value + 8);
				break;

			case HUE:
				listener.onHueChanged((int) value);
				break;
		}
	}

	/**
	 * Turns the bar value back into an angle and keeps it off 0 and 720. For example, a bar value
	 * of -360 gives 0, sent as 1, and a bar value of 0 gives 360; the cast to int truncates toward
	 * zero before the offset.
	 */
	private static int toArcAngle(double value) {
		int arcValue = (int) value + 360;
		if (arcValue == 0) {
			arcValue = 1;
		} else if (arcValue == 720) {
			arcValue = 719;
		}
		return arcValue;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stock bar progress is already in the item's scale, so it goes to the listener
		// unconverted.
		Action action = null;
		switch (selectedTool) {
			case RESIZE:
				action = Action.ZOOM;
				break;
			case ROTATE:
				action = Action.ROTATION_ANGLE;
				break;
			case OPACITY:
				action = Action.OPACITY;
				break;
			case ARC:
				action = Action.ARC_ANGLE;
				break;
			case HUE:
				action = Action.HUE;
				break;
			case FLAG:
				action = Action.WAVE;
				break;
			case LETTER_SPACE:
				action = Action.H_SPACING;
				break;
		}

		if (listener != null) {
			listener.onActionStarts(action, seekBar.getProgress());
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (listener != null) {
			// Sends the bar's final progress to close the action started in onStartTrackingTouch.
			listener.onActionFinished(seekBar.getProgress());
		}
	}

	public void setActionbar(ActionBarFragment fragment) {
		// The listener passed on may still be null; setControlListener passes it again once it is
		// set, so the two setters may be called in either order.
		actionBarFragment = fragment;
		actionBarFragment.setControlListener(listener);
		actionBarFragment.setInternalListener(this);
	}

	public void setControlListener(ControlsListener controlsListener) {
		this.listener = controlsListener;
		// when listener will set after actionbar created then actionbar will
		// set local listener
		if (actionBarFragment != null) {
			actionBarFragment.setControlListener(listener);
			actionBarFragment.setInternalListener(this);
		}
	}

	public void setLogoItem(ILogoView logoItem) {
		// Text items open the text tools and load their text into the field; shapes open the shape
		// tools; any other type changes only mLogoItem.
		mLogoItem = logoItem;
		if (logoItem instanceof LogoTextView) {

			setScreenState(ScreenState.TEXT_TOOLS_LIST);
			logoEditText.setText(logoItem.getText());

		} else if (logoItem instanceof LogoShape) {
			setScreenState(ScreenState.SHAPE_TOOLS_LIST);
		}
	}

	/**
	 * Switches the controls to the given screen state and shows only the
	 * views that belong to it.
	 * 
	 * @param state
	 *            screen state.
	 */
	public void setScreenState(ScreenState state) {
		// A failure to hide the keypad is printed and the state change goes on.
		try {
			LogoUtils.hideKeyPad(getActivity(), logoEditText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		currentState = state;

		// set active all action button when view created.
		if (actionBarFragment != null) {
			// The action bar gets the new state together with selectedTool, before any views
			// change.
			actionBarFragment.setState(state, selectedTool);
		}
		// disable all view and enable when its selected.
		addIconTextGroup.setVisibility(View.GONE);
		textEditLayoutGroup.setVisibility(View.GONE);
		progressBarFont.setVisibility(View.GONE);

		mFontRecyclerView.setVisibility(View.GONE);
		mCategoryRecyclerView.setVisibility(View.GONE);
		mHorizontalRecyclerView.setVisibility(View.GONE);
		mShapeToolsRecyclerView.setVisibility(View.GONE);
		mTextToolsRecyclerView.setVisibility(View.GONE);
		seekContainer.setVisibility(View.GONE);

		if (actionBarFragment != null) {
			actionBarFragment.setExpandFont(false);
		}

		switch (state) {
			case ADD_ICON_OR_TEXT:
				addIconTextGroup.setVisibility(View.VISIBLE);
				break;
			case CHOOSE_ICON_CATEGORY:
				addIconTextGroup.setVisibility(View.VISIBLE);
				// The add buttons stay visible while the listener is asked for categories with
				// null and 0; the listener must already be set.
				listener.onCategoryClick(null, 0);
				break;
			case SELECT_SHAPE:
				mHorizontalRecyclerView.setVisibility(View.VISIBLE);
				// Needs shapesListAdapter from updateResourceUI; its click handler is replaced
				// each time this state is shown.
				shapesListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long longId) {
						LogoUtils.textSymbolClicked(getActivity());
						ShapeVO item = shapesListAdapter.getItem(position);
						// A shape is added when all shapes are unlocked, the user is subscribed,
						// or the shape is free; otherwise the premium dialog opens.
						if (AppConstants.isShapesUnlocked || AppConstants.isSubscribed || item.isFree) {
							listener.onAddIconClicked(item);
							setScreenState(ScreenState.SHAPE_TOOLS_LIST);
							LogoUtils.trackEvent("Icon/" + item.getCategory());
						}
						// show iap dialog
						else {
							showPremiumDialog(item);
						}
					}
				});

				mHorizontalRecyclerView.setAdapter(shapesListAdapter);

				break;
			case SEARCH_SHAPE:
				mHorizontalRecyclerView.setVisibility(View.VISIBLE);

				// Built once per search result, since onSearchTextChanged nulls it.
				if (searchListAdapter == null) {
					searchListAdapter = new CommonListAdapter(getActivity(), searchList, CommonListAdapter.Type.SEARCH);
					searchListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long longId) {
							LogoUtils.btnClicked(getActivity());
							Logger.print("Position: " + position);
							ShapeVO item = searchListAdapter.getItem(position);
							if (AppConstants.isShapesUnlocked || AppConstants.isSubscribed || item.isFree) {
								listener.onAddIconClicked(item);
								setScreenState(ScreenState.SHAPE_TOOLS_LIST);
								LogoUtils.trackEvent("Icon/" + item.getCategory());
							}
							// show iap dialog
							else {
								showPremiumDialog(item);
							}
						}
					});
				}

				mHorizontalRecyclerView.setAdapter(searchListAdapter);
				break;
			case SELECT_FONT:
				// The spinner stays visible until createFontAdapter hides it, either right away or
				// when loading finishes.
				progressBarFont.setVisibility(View.VISIBLE);
				mFontRecyclerView.setVisibility(View.VISIBLE);
				// validate font adapter null reference if exist the update the
				// view or else load and create the font adapter for listitem.
				if (fontListAdapter == null) {

					new LoadDeviceFonts(getActivity(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				} else {

					createFontAdapter();

				}
				break;

			case SHAPE_TOOLS_LIST:
				mShapeToolsRecyclerView.setVisibility(View.VISIBLE);
				// validate this color shapes or not
				boolean isColorShape = false;
				try {
					// A text item or null item makes the cast fail, leaving isColorShape false;
					// the exception is printed.
					isColorShape = ((LogoShape) mLogoItem).getShape().isColor;
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (shapeToolsListAdapter == null) {
					shapeToolsListAdapter = new ToolsAdapter(getActivity(), Tools.getShapesList(isColorShape));
					shapeToolsListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							LogoUtils.btnClicked(getActivity());
							showSeekBarContainer(shapeToolsListAdapter.getItem(position), ScreenState.SHAPE_ADJUST_VALUE);
						}
					});
					mShapeToolsRecyclerView.setAdapter(shapeToolsListAdapter);
				} else {
					shapeToolsListAdapter.setToolsList(Tools.getShapesList(isColorShape));
					shapeToolsListAdapter.notifyDataSetChanged();
				}

				break;

			case TEXT_EDIT_CONTROLS:
				textEditLayoutGroup.setVisibility(View.VISIBLE);
				logoEditText.clearFocus();
				break;

			case TEXT_TOOLS_LIST:
				mTextToolsRecyclerView.setVisibility(View.VISIBLE);

				// The text tool list is the same every time, so it is built only once.
				if (textToolsListAdapter == null) {
					textToolsListAdapter = new ToolsAdapter(getActivity(), Tools.getTextList());
					textToolsListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							LogoUtils.btnClicked(getActivity());
							showSeekBarContainer(textToolsListAdapter.getItem(position), ScreenState.TEXT_ADJUST_VALUE);
						}
					});
					mTextToolsRecyclerView.setAdapter(textToolsListAdapter);
				}

				break;
		}

		// The listener hears of the state last, after every view is in place.
		if (listener != null) {
			// call from here, cause external listeners should have its
			// implementation, and its associated with controls fragment class
			// not with action bar controller fragment.
			listener.onScreenStateChanged(state);
		}

	}

	/**
	 * Only the progress argument is applied, and only while a value is being adjusted.
	 */
	public void setZoomValue(int zoom, int progress) {
		switch (currentState) {
			case SHAPE_ADJUST_VALUE:
			case TEXT_ADJUST_VALUE:
				commonSeekBar.setProgress(progress);
				break;
		}
	}

	public void showEditText() {
		// Focus and keypad come after setScreenState, because that call hides the keypad and
		// TEXT_EDIT_CONTROLS clears focus.
		setScreenState(ScreenState.TEXT_EDIT_CONTROLS);
		logoEditText.requestFocus();
		LogoUtils.showKeyPad(getActivity(), logoEditText);
	}

	/**
	 * show warning dialog. open iab if user interested.
	 * 
	 * @param logoItem
	 *            the premium shape that was tapped.
	 */
	public void showPremiumDialog(final ShapeVO logoItem) {
		LogoUtils.trackEvent("TapOnPremium");
		// OK opens the purchase dialog and dismisses this one.
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setMessage(R.string.premium_dialog_msg);
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new IapDialog(getActivity()).show();

				dialog.dismiss();
			}
		});
		dialog.create().show();
	}

	/**
	 * notify the adapter after purchase success
	 */
	public void updateAfterPurchase() {
		// Rebinds the shape rows, when that list exists, after a purchase; errors are only
		// printed.
		try {
			if (shapesListAdapter != null) {
				shapesListAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
