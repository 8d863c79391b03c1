/*
 * Shows a tabbed pager of shape categories and a search grid inside a bottom sheet, and hands a
 * chosen shape to the host's ControlsListener. onCreateView binds the views and sets up the sheet,
 * then onActivityCreated builds the category list, pager and search adapter on top of those views.
 * A click on a shape is allowed only when a global unlock or subscription flag is set or the shape
 * is free. A shape whose file is missing is downloaded before the listener gets it. The debounced
 * text watcher refills the shared search list, and the ad container is filled or cleared on resume
 * and after a purchase from the same AppConstants flags.
 */
package com.xl.apps.logo.designer.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.xl.apps.admediation.AdMobNativeBanner;
import com.xl.apps.logo.designer.AppConstants;
import com.xl.apps.logo.designer.AppManager;
import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.adapters.ImageGridAdapter;
import com.xl.apps.logo.designer.adapters.ImagePageAdapter;
import com.xl.apps.logo.designer.components.GradientTextView;
import com.xl.apps.logo.designer.db.LogoDAO;
import com.xl.apps.logo.designer.dialogs.IapDialog;
import com.xl.apps.logo.designer.dialogs.UnlockShapeDialog;
import com.xl.apps.logo.designer.util.DownloadResourceImages;
import com.xl.apps.logo.designer.util.FirebaseActionListener;
import com.xl.apps.logo.designer.util.LogoUtils;
import com.xl.apps.logo.designer.vo.ShapeVO;
import com.xl.libs.ads.AdManager;
import com.xl.libs.crosspromo.common.util.Logger;

import java.util.ArrayList;

public class ImageListFragment extends Fragment implements TabLayout.OnTabSelectedListener, ImageGridAdapter.OnImageClickListener {

    /**
     * These labels name the tabs and are also the category values of the two placeholder ShapeVOs
     * built in onActivityCreated.
     */
    public static final String PREMIUM_TAB = "Premium";
    public static final String FREE_TAB = "Free";
    private Unbinder unbinder;

    /**
     * Set through setListener and may stay null; the back and image-click paths check it before
     * calling.
     */
    private ControlsListener mListener;
    @BindView(R.id.category_tab_layout)
    public TabLayout mTabLayout;

    @BindView(R.id.view_pager)
    public ViewPager mViewPager;

    @BindView(R.id.action_back)
    public ImageButton mActionBack;

    @BindView(R.id.search_title_text)
    public GradientTextView mTitleText;

    @BindView(R.id.search_edittext)
    public EditText mSearchEditText;

    @BindView(R.id.action_search)
    public ImageButton mActionSearch;

    @BindView(R.id.bottom_sheet_search_bar)
    public LinearLayout mBottomSheetSearchActionBar;

    @BindView(R.id.image_grid)
    public RecyclerView mSearchRecyclerView;

    /**
     * The list is handed to ImagePageAdapter and changed in place, so it must never be replaced by
     * a new list object.
     */
    private ArrayList<ShapeVO> mAllCategory = new ArrayList<>();
    public ImagePageAdapter mImagePageAdapter;
    /**
     * Stored by setData and applied once, as the pager's starting page in onActivityCreated.
     */
    private int mSelectedIndex;

    public BottomSheetBehavior bottomSheetBehavior;
    @BindView(R.id.pro_pack_info_container)
    public LinearLayout mProPackInfoContainer;

    /**
     * The search adapter's backing list; onSearchTextChanged clears and refills it in place and
     * then notifies the adapter.
     */
    public ArrayList<ShapeVO> mSearchList = new ArrayList<>();
    public ImageGridAdapter mImageSearchAdapter;

    @BindView(R.id.adContainer)
    public RelativeLayout mAdContainer;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Clearing here drops any list given to setData, so only its index reaches the pager.
        mAllCategory.clear();
        ShapeVO premiumPack = new ShapeVO();
        premiumPack.setCategory(PREMIUM_TAB);
        // Each placeholder goes in at index 0, so after the second insert the list reads Free,
        // then Premium.
        mAllCategory.add(0, premiumPack);
        mTabLayout.addTab(mTabLayout.newTab().setText(PREMIUM_TAB));

        ShapeVO freePack = new ShapeVO();
        freePack.setCategory(FREE_TAB);
        mAllCategory.add(0, freePack);
        mTabLayout.addTab(mTabLayout.newTab().setText(FREE_TAB));

        mTabLayout.addOnTabSelectedListener(this);

        mImagePageAdapter = new ImagePageAdapter(getActivity(), mAllCategory, this);
        mViewPager.setAdapter(mImagePageAdapter);
        mViewPager.setCurrentItem(mSelectedIndex);

        // setupWithViewPager rebuilds the tabs from the pager adapter, replacing the two tabs
        // added by hand above.
        mTabLayout.setupWithViewPager(mViewPager);

        // The search grid uses one column more than AppManager.getSpan(); a span of 3 gives 4
        // columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), AppManager.getSpan() + 1);

        mSearchRecyclerView.setLayoutManager(gridLayoutManager);

        mImageSearchAdapter = new ImageGridAdapter(getActivity(), mSearchList, this);
        mSearchRecyclerView.setAdapter(mImageSearchAdapter);

        // The search list is still empty here, so the grid starts blank until text is typed.
        mImageSearchAdapter.notifyDataSetChanged();
    }

    public void setListener(ControlsListener mListener) {
        this.mListener = mListener;
    }

    /**
     * A null list keeps the current categories; otherwise the elements are copied into the
     * fragment's own list, which the adapter keeps.
     */
    public void setData(ArrayList<ShapeVO> mAllCategory, int mSelectedIndex) {
        if (mAllCategory != null) {
            this.mAllCategory.clear();
            this.mAllCategory.addAll(mAllCategory);
        }
        this.mSelectedIndex = mSelectedIndex;
    }


    @OnClick({R.id.action_back, R.id.action_search, R.id.search_title_text})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                // bottomSheetBehavior is created in onCreateView, so clicks can only come after
                // that has run.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    // Back first collapses an open search sheet, and only a second press reaches
                    // the host.
                    if (mListener != null) {
                        mListener.onBackClicked();
                    }
                }
                break;
            case R.id.search_title_text:
            case R.id.action_search:
                // Search and title clicks toggle the sheet; the title and edit box swap visibility
                // in the sheet callback, not here.
                if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    mSearchEditText.requestFocus();
                    LogoUtils.showKeyPad(getActivity(), mSearchEditText);
                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    LogoUtils.hideKeyPad(getActivity(), mSearchEditText);
                }
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_list, container, false);

        // Binding must come first: every @BindView field is null until this call.
        unbinder = ButterKnife.bind(this, view);

        // The sheet starts collapsed, so the title shows and the search box is hidden until it
        // expands.
        mTitleText.setVisibility(View.VISIBLE);
        mSearchEditText.setVisibility(View.GONE);

        bottomSheetBehavior = BottomSheetBehavior.from(mBottomSheetSearchActionBar);

        // The callback sees every state change, including drags, so the title/box swap and keypad
        // hiding stay in step however the sheet moves.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (BottomSheetBehavior.STATE_EXPANDED == newState) {
                    mTitleText.setVisibility(View.GONE);
                    mSearchEditText.setVisibility(View.VISIBLE);
                    mSearchEditText.requestFocus();
                } else {
                    mTitleText.setVisibility(View.VISIBLE);
                    mSearchEditText.setVisibility(View.GONE);
                    LogoUtils.hideKeyPad(getActivity(), mSearchEditText);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        mSearchEditText.addTextChangedListener(textWatcher);

        if (!LogoUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.unable_to_connect_internet, Toast.LENGTH_SHORT).show();
        }

        // The pro pack promotion is hidden only for the shape unlock or subscription; ad-free
        // alone keeps it.
        if (AppConstants.isShapesUnlocked || AppConstants.isSubscribed) {
            mProPackInfoContainer.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the view fields to null, which the debounced search runnable checks
        // before reading the box.
        unbinder.unbind();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onImageClick(final ShapeVO shapeVO) {

        if (shapeVO == null) {
            return;
        }

        // Gate: any of the three flags lets the shape through; otherwise the premium dialog opens.
        if (AppConstants.isShapesUnlocked || AppConstants.isSubscribed || shapeVO.isFree) {

            // If the file exists but no listener is set, the code falls through and downloads the
            // shape anyway.
            if (shapeVO.getFile(getActivity()).exists()) {
                if (mListener != null) {
                    mListener.onAddIconClicked(shapeVO);
                    return;
                }
            }

            if (!LogoUtils.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), R.string.unable_to_connect_internet, Toast.LENGTH_SHORT).show();
                return;
            }

            // The downloader takes a list, so the single shape is wrapped; the listener is called
            // only from onComplete.
            ArrayList<ShapeVO> shapeVOS = new ArrayList<>();
            shapeVOS.add(shapeVO);
            DownloadResourceImages downloadResourceImages = new DownloadResourceImages();
            downloadResourceImages.getResource(getActivity(), shapeVOS, new FirebaseActionListener() {
                @Override
                public void onComplete(String message) {
                    super.onComplete(message);
                    if (mListener != null) {
                        mListener.onAddIconClicked(shapeVO);
                    }
                }
            });
        } else {
            showPremiumDialog(shapeVO);
        }
    }

    /**
     * Called from the grid adapters as well as from the unlock dialog's buy action.
     */
    @Override
    public void showIapDialog() {
        IapDialog iapDialog = new IapDialog(getActivity());
        iapDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        AdMobNativeBanner.onPause();
    }

    public void onPurchaseSuccess() {

        try {
            // Uses the same three flags as showAd; ad-free alone removes ads but keeps the pro
            // pack info visible.
            if (AppConstants.isAdFree || AppConstants.isShapesUnlocked || AppConstants.isSubscribed) {
                mAdContainer.removeAllViews();
                mAdContainer.setVisibility(View.GONE);
                AdMobNativeBanner.onDestroy();

                if (mImagePageAdapter != null) {
                    // Both adapters are notified so their items redraw against the new purchase
                    // flags; refreshView is also called on the pager adapter.
                    mImagePageAdapter.notifyDataSetChanged();
                    mImagePageAdapter.refreshView();
                }
                if (mImageSearchAdapter != null) {
                    mImageSearchAdapter.notifyDataSetChanged();
                }
                if (AppConstants.isShapesUnlocked || AppConstants.isSubscribed) {
                    mProPackInfoContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ads are re-evaluated on every resume, so a purchase made elsewhere takes effect on
        // return.
        showAd();
    }

    public void showAd() {
        try {
            if (AppConstants.isAdFree || AppConstants.isShapesUnlocked || AppConstants.isSubscribed) {
                mAdContainer.removeAllViews();
                mAdContainer.setVisibility(View.GONE);
                AdMobNativeBanner.onDestroy();
                return;
            }

            // Before the ad manager is ready nothing is shown, and the next resume tries again.
            if (!AdManager.isInitialized())
                return;

            int adType = AdManager.getAdType(getActivity());
            // Ad type 0 selects the standard banner; any other value selects the native banner.
            if (adType == 0) {
                AdManager.showBannerAd(getActivity(), mAdContainer);
            } else {
                AdMobNativeBanner.showNativeBanner(getActivity(), mAdContainer);
            }

        } catch (Exception e) {
            Logger.print(e);
        }
    }

    public void showPremiumDialog(ShapeVO shapeVO) {

        // Logs the premium tap, then asks to confirm; OK replaces the alert with the unlock dialog
        // offering purchase or a rewarded video.
        LogoUtils.trackEvent("TapOnPremium");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.premium_dialog_msg);

        // Specifying a listener allows you to take an action before dismissing the dialog.
        // The dialog is automatically dismissed when a dialog button is clicked.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final UnlockShapeDialog unlockShapeDialog = new UnlockShapeDialog(getActivity());
                unlockShapeDialog.setListener(new UnlockShapeDialog.UnlockShapeListener() {
                    @Override
                    public void onBuyProPack() {
                        unlockShapeDialog.dismiss();
                        showIapDialog();
                    }

                    @Override
                    public void watchVideo() {
                        unlockShapeDialog.dismiss();
                        mListener.onWatchVideo(shapeVO);
                    }
                });
                unlockShapeDialog.show();
                dialog.dismiss();
            }
        });

        // Create the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // Debounces search input: the query runs 200 ms after the last keystroke.
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Removing the pending run before reposting means typing "ab" quickly runs one search,
            // 200 ms after "b".
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 200);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

        // The no-argument Handler binds to the Looper of the thread that builds the fragment, so
        // the search runs on that thread.
        public final Handler handler = new Handler();

        public final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Reads the box's text when the query runs, not the text from the keystroke that
                // scheduled it. A view destroyed meanwhile (unbound box) has nothing to search.
                if (mSearchEditText != null) {
                    onSearchTextChanged(mSearchEditText.getText().toString());
                }
            }
        };
    };

    public void onSearchTextChanged(String searchText) {

        // Results are always cleared first, so empty text leaves an empty grid rather than the
        // previous matches.
        mSearchList.clear();

        if (!TextUtils.isEmpty(searchText)) {
            LogoDAO logoDAO = LogoDAO.getInstance(getActivity());
            mSearchList.addAll(logoDAO.getSearch(getActivity(), searchText));
        }
        mImageSearchAdapter.notifyDataSetChanged();
    }
}
