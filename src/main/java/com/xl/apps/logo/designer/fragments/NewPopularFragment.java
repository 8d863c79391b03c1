/*
 * Shows the NEW or POPULAR logo feed as a grid, with a "Free" section followed by a "Premium"
 * section under sticky headers. The feed type arrives as an int code in the arguments bundle and
 * is read in onCreate. onCreateView builds the adapter, and onActivityCreated then calls
 * doRequest, which reads CacheUtil first and runs the inner LoadData task to query Firebase when
 * the cache is not marked loaded or fails. Both paths end in prepareList, which refills the
 * adapter and reports the count to the FragmentsListener. Selecting a logo stores it in
 * AppManager, and onResume reads AppManager.isLogoDeleted to drop that logo from the grid.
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

public class NewPopularFragment extends Fragment implements PublicLogoAdapter.OnItemSelectionListener {

    /**
     * Upper bound passed to FirebaseUtil on each popular or latest fetch.
     */
    private static final int FETCH_COUNT = 100;
    public PublicLogoAdapter adapter;
    public View mLoadingContainer;
    private FragmentsListener mListener;

    private FragmentType type;
    /**
     * Guards doRequest so the cache and network loads start only once per instance, until
     * setRequested(false) clears it.
     */
    private boolean isRequested;

    public NewPopularFragment() {
    }

    /**
     * The type is stored as its int code in the arguments, so it is kept when the fragment is
     * recreated and turned back into a FragmentType in onCreate.
     */
    public static NewPopularFragment newInstance(FragmentType type) {
        NewPopularFragment fragment = new NewPopularFragment();
        Bundle args = new Bundle();
        args.putInt("TYPE", type.getCode());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Splits the list by isPremium, keeping the input order inside each group, and rebuilds the
     * adapter with the free group first. For example, five logos of which two are premium give a
     * "Free" section of three and a "Premium" section of two, and the listener is told 5, the size
     * of the input list.
     */
    private void prepareList(ArrayList<LogoShare> list) {
        if (mLoadingContainer != null) {
            mLoadingContainer.setVisibility(View.GONE);
        }

        ArrayList<LogoShare> freeLogoList = new ArrayList<>();
        ArrayList<LogoShare> premiumLogoList = new ArrayList<>();

        for (LogoShare logoShare : list) {
            if (logoShare.isPremium)
                premiumLogoList.add(logoShare);
            else
                freeLogoList.add(logoShare);
        }

        // Clearing first makes each call a full replacement, so a cache result followed by a
        // network result does not stack up.
        adapter.clear();
        adapter.addList(freeLogoList, "Free");
        adapter.addList(premiumLogoList, "Premium");

        if (adapter != null)
            adapter.notifyDataSetChanged();

        if (mListener != null)
            mListener.onItemCountChanged(type, list.size());
    }

    /**
     * Cache first: the cached list is shown at once, and LoadData runs afterwards only when
     * CacheUtil reports this type as not yet loaded or when reading the cache fails.
     */
    public void doRequest() {
        if (isRequested) return;
        isRequested = true;
        Logger.printD("Public Logo API Request");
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

    /**
     * onActivityCreated comes after onCreateView, so the adapter and the loading view exist before
     * any result reaches prepareList.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        doRequest();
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

        adapter = new PublicLogoAdapter(getActivity(), new ArrayList<>(), AppManager.getSpan());
        adapter.setOnItemClickListener(this);
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(adapter);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), AppManager.getSpan(), GridLayoutManager.VERTICAL, false));

        mLoadingContainer = view.findViewById(R.id.loading_container);
        // Stays visible until prepareList or LoadData.onError hides it.
        mLoadingContainer.setVisibility(View.VISIBLE);

        // The toast is only a notice, and loading still goes ahead, so the cache can still fill
        // the grid.
        if (!LogoUtils.isNetworkAvailable(getActivity()))
            Toast.makeText(getActivity(), R.string.unable_to_connect_internet, Toast.LENGTH_SHORT).show();

        return view;
    }

    @Override
    public void onItemSelection(int position, LogoShare logoShare) {

        // The intent carries only the type code, so the logo itself is passed through AppManager;
        // onDeleteClicked and onResume read it back with getSharedData.
        AppManager.setSharedData(logoShare);

        // On phones a separate activity opens; otherwise the logo is shown in a dialog over this
        // screen.
        if (CrossPromoLib.IS_SMART_PHONE) {
            Intent intent;
            // SHARED logos open in LogoViewActivity, and every other type opens in
            // LogoViewShareActivity.
            if (type == FragmentType.SHARED)
                intent = new Intent(getActivity(), LogoViewActivity.class);
            else
                intent = new Intent(getActivity(), LogoViewShareActivity.class);

            intent.putExtra("TYPE", type.getCode());
            startActivity(intent);
        } else {
            if (type == FragmentType.SHARED) {
                LogoViewDialog dialog = new LogoViewDialog();
                dialog.setData(type);
                dialog.setLogoViewListener(new LogoViewFragment.LogoViewListener() {
                    @Override
                    public void onEditClicked() {

                    }

                    @Override
                    public void onDeleteClicked() {
                        // Any exception from the removal is caught and logged, and the count
                        // update is skipped in that case.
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
                        // Closing the share dialog redraws every visible item.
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
        // The flag is cleared before the removal, so the deletion is applied once; the logo
        // removed is the one stored by onItemSelection.
        if (AppManager.isLogoDeleted) {
            AppManager.isLogoDeleted = false;
            adapter.remove(AppManager.getSharedData());
            if (mListener != null)
                mListener.onItemCountChanged(type, adapter.getItemCount());
        }
        // On phones the viewer was a separate activity, so the grid is redrawn on returning to it.
        if (CrossPromoLib.IS_SMART_PHONE)
            if (adapter != null)
                adapter.notifyDataSetChanged();
    }

    public void setListener(FragmentsListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Passing false lets the next doRequest call load again.
     */
    public void setRequested(boolean requested) {
        isRequested = requested;
    }


    /**
     * Fetches the feed for the current type from Firebase, passing itself as the FirebaseListener,
     * so results and errors return through onComplete and onError.
     */
    public class LoadData extends AsyncTask<Void, Void, Void> implements FirebaseListener<LogoShare> {
        private LoadData() {
        }

        @Override
        public void onComplete(ArrayList<LogoShare> logoList) {
            // Storing in AppManager lets later instances and onPostExecute reuse the list without
            // fetching again.
            if (type == FragmentType.NEW)
                AppManager.tempLatestLogoList = logoList;
            else if (type == FragmentType.POPULAR)
                AppManager.tempPopularLogoList = logoList;
            prepareList(logoList);

        }

        @Override
        public void onError() {
            if (mLoadingContainer != null) {
                mLoadingContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            // A fetch starts only while the AppManager copy for this type is still null, so once a
            // list is stored, later tasks reuse it; any other type fetches nothing.
            switch (type) {
                case POPULAR:
                    if (AppManager.tempPopularLogoList == null)
                        FirebaseUtil.getPopularLogos(type, this, NewPopularFragment.FETCH_COUNT);
                    break;
                case NEW:
                    if (AppManager.tempLatestLogoList == null)
                        FirebaseUtil.getLatestLogos(type, this, NewPopularFragment.FETCH_COUNT);
                    break;
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Shows the AppManager copy for NEW or POPULAR when one already exists; while it is
            // null nothing is shown here and prepareList is left to onComplete.
            if (type == FragmentType.NEW && AppManager.tempLatestLogoList != null) {
                prepareList(AppManager.tempLatestLogoList);
            } else if (type == FragmentType.POPULAR && AppManager.tempPopularLogoList != null) {
                prepareList(AppManager.tempPopularLogoList);
            }
        }
    }
}
