/*
 * Shows the signed-in user's logos as a grid, with a "Free" and a "Premium" section under sticky
 * headers. The feed type is read from the arguments bundle in onCreate. onCreateView sets up the
 * adapter, and onActivityCreated loads the list from CacheUtil, falling back to the inner LoadData
 * task, which asks Firebase for the current user's logos. Both paths end in prepareList, which
 * refills the adapter and reports the count to the FragmentsListener. Selecting a logo stores it
 * in AppManager for the viewer, and onResume checks AppManager.isLogoDeleted to drop that logo.
 */
package com.xl.apps.logo.designer.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.xl.apps.logo.designer.AppManager;
import com.xl.apps.logo.designer.LogoViewActivity;
import com.xl.apps.logo.designer.LogoViewShareActivity;
import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.adapters.PublicLogoAdapter;
import com.xl.apps.logo.designer.dialogs.LogoViewDialog;
import com.xl.apps.logo.designer.dialogs.SharedLogoViewDialog;
import com.xl.apps.logo.designer.enums.FragmentType;
import com.xl.apps.logo.designer.util.CacheUtil;
import com.xl.apps.logo.designer.util.FirebaseUtil;
import com.xl.apps.logo.designer.util.LogoShare;
import com.xl.apps.logo.designer.util.LogoUtils;
import com.xl.apps.logo.designer.widget.recyclerview.decoration.StickyHeaderDecoration;
import com.xl.libs.crosspromo.CrossPromoLib;
import com.xl.libs.crosspromo.common.util.Logger;

import java.util.ArrayList;

public class SharedGalleryFragment extends Fragment implements PublicLogoAdapter.OnItemSelectionListener {

    public PublicLogoAdapter adapter;
    public View mLoadingContainer;
    private FragmentsListener mListener;
    private FragmentType type;

    public SharedGalleryFragment() {
    }

    /**
     * The type travels as its int code in the arguments and is decoded in onCreate.
     */
    public static SharedGalleryFragment newInstance(FragmentType type) {
        SharedGalleryFragment fragment = new SharedGalleryFragment();
        Bundle args = new Bundle();
        args.putInt("TYPE", type.getCode());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sorts logos into free and premium groups, keeping input order, and rebuilds the adapter with
     * free first. For example, four logos with none premium give a "Free" section of four, an
     * empty premium list, and a reported count of 4.
     */
    private void prepareList(ArrayList<LogoShare> list) {
        if (mLoadingContainer != null)
            mLoadingContainer.setVisibility(View.GONE);

        ArrayList<LogoShare> freeLogoList = new ArrayList<>();
        ArrayList<LogoShare> premiumLogoList = new ArrayList<>();

        for (LogoShare logoShare : list) {
            if (logoShare.isPremium)
                premiumLogoList.add(logoShare);
            else
                freeLogoList.add(logoShare);
        }

        // Clearing first means a cached list and a later fetched list replace each other instead
        // of adding up.
        adapter.clear();
        adapter.addList(freeLogoList, "Free");
        adapter.addList(premiumLogoList, "Premium");

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (mListener != null)
            mListener.onItemCountChanged(type, list.size());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs on every onActivityCreated call: the cached list is shown first, and LoadData
        // follows only when the cache for this type is not marked loaded or the read fails.
        new CacheUtil.LoadData(type, new CacheUtil.CompleteListener() {
            @Override
            public void onComplete(ArrayList<LogoShare> list) {
                prepareList(list);

                if (!CacheUtil.isLoaded(type))
                    new LoadData().execute();

            }

            @Override
            public void onError() {
                new LoadData().execute();
            }
        }).execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = FragmentType.getFromCode(getArguments().getInt("TYPE"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_shared_logo, container, false);
        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);

        // The adapter gets the same span as the grid, as in the public feed.
        adapter = new PublicLogoAdapter(getActivity(), new ArrayList<>(), AppManager.getSpan());
        adapter.setOnItemClickListener(this);
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(adapter);

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), AppManager.getSpan(), GridLayoutManager.VERTICAL, false));

        mLoadingContainer = view.findViewById(R.id.loading_container);
        // Hidden again by prepareList or by LoadData.onError.
        mLoadingContainer.setVisibility(View.VISIBLE);

        // Only a notice; loading continues and the cache can still fill the grid.
        if (!LogoUtils.isNetworkAvailable(getActivity()))
            Toast.makeText(getActivity(), R.string.unable_to_connect_internet, Toast.LENGTH_SHORT).show();

        return view;
    }

    @Override
    public void onItemSelection(int position, final LogoShare logoShare) {
        // Only the type code goes into the intent, so the selected logo is passed through
        // AppManager and read back in onDeleteClicked and onResume.
        AppManager.setSharedData(logoShare);

        // Phones get a full activity; other devices get a dialog.
        if (CrossPromoLib.IS_SMART_PHONE) {
            Intent intent;
            if (type == FragmentType.SHARED)
                intent = new Intent(getActivity(), LogoViewActivity.class);
            else
                intent = new Intent(getActivity(), LogoViewShareActivity.class);

            intent.putExtra("TYPE", type.getCode());
            startActivity(intent);
        } else {
            // Only the SHARED viewer handles deletion, by removing the logo stored in AppManager
            // and reporting the new item count.
            if (type == FragmentType.SHARED) {
                LogoViewDialog dialog = new LogoViewDialog();
                dialog.setData(type);
                dialog.setLogoViewListener(new LogoViewFragment.LogoViewListener() {
                    @Override
                    public void onEditClicked() {

                    }

                    @Override
                    public void onDeleteClicked() {
                        // Exceptions from the removal are logged, and the count update is then
                        // skipped.
                        try {
                            LogoShare logoShareItem = AppManager.getSharedData();
                            adapter.remove(logoShareItem);
                            if (mListener != null)
                                mListener.onItemCountChanged(type, adapter.getItemCount());
                        } catch (Exception e) {
                            Logger.print(e);
                        }
                    }

                    @Override
                    public void onCloseClicked() {

                    }
                });
                dialog.show(getActivity().getSupportFragmentManager(), "ViewLogo");
            } else {
                SharedLogoViewDialog dialog = new SharedLogoViewDialog();
                dialog.setLogoViewListener(new LogoViewFragment.LogoViewListener() {
                    @Override
                    public void onEditClicked() {

                    }

                    @Override
                    public void onDeleteClicked() {

                    }

                    @Override
                    public void onCloseClicked() {
                        // Closing the share dialog redraws all items.
                        adapter.notifyDataSetChanged();
                    }
                });
                dialog.show(getActivity().getSupportFragmentManager(), "ViewLogo");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared before the removal so the deletion is applied once, to the logo stored at
        // selection time.
        if (AppManager.isLogoDeleted) {
            AppManager.isLogoDeleted = false;
            adapter.remove(AppManager.getSharedData());
            if (mListener != null)
                mListener.onItemCountChanged(type, adapter.getItemCount());
        }
        // On phones the viewer was a separate activity, so the grid is redrawn on return.
        if (CrossPromoLib.IS_SMART_PHONE)
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
    }

    public void setListener(FragmentsListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Queries Firebase for the current type, with itself as the FirebaseListener; onComplete
     * caches NEW and POPULAR lists in AppManager and shows the result.
     */
    public class LoadData extends AsyncTask<Void, Void, Void> implements FirebaseListener<LogoShare> {
        private LoadData() {
        }

        @Override
        public void onComplete(ArrayList<LogoShare> logoList) {
            if (type == FragmentType.NEW)
                AppManager.tempLatestLogoList = logoList;
            else if (type == FragmentType.POPULAR)
                AppManager.tempPopularLogoList = logoList;
            prepareList(logoList);
        }

        @Override
        public void onError() {
            if (mLoadingContainer != null)
                mLoadingContainer.setVisibility(View.GONE);
        }

        @Override
        public Void doInBackground(Void... params) {
            // Only SHARED starts a fetch, and only with a signed-in user, whose uid selects the
            // logos; no count limit is passed.
            switch (type) {
                case SHARED:
                    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                        FirebaseUtil.getUserLogos(type, FirebaseAuth.getInstance().getCurrentUser().getUid(), this);
                    }
                    break;
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // NEW and POPULAR show their AppManager copies when present. Otherwise, with no
            // signed-in user, an empty list hides the loading view and reports 0; with a user,
            // prepareList is left to onComplete.
            if (type == FragmentType.NEW && AppManager.tempLatestLogoList != null) {
                prepareList(AppManager.tempLatestLogoList);
            } else if (type == FragmentType.POPULAR && AppManager.tempPopularLogoList != null) {
                prepareList(AppManager.tempPopularLogoList);
            } else {
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    prepareList(new ArrayList<>());
                }
            }
        }
    }
}
