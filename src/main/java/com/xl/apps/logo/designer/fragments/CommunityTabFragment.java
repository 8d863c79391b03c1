package com.xl.apps.logo.designer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.enums.FragmentType;

/**
 * Community tab of the home screen: the New and Popular feeds (NewPopularFragment) in a pager
 * under their own tabs, as PublicLogoActivity shows them. Each page loads its feed when created.
 */
public class CommunityTabFragment extends Fragment {

    public static CommunityTabFragment newInstance() {
        return new CommunityTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_tab, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.community_view_pager);
        // Child fragments, so the pages go away with this tab.
        viewPager.setAdapter(new CommunityPagerAdapter(getChildFragmentManager()));
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.community_tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    /**
     * Position 0 is New, position 1 is Popular.
     */
    public class CommunityPagerAdapter extends FragmentPagerAdapter {

        public CommunityPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return NewPopularFragment.newInstance(position == 0 ? FragmentType.NEW : FragmentType.POPULAR);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.community_tab_new : R.string.community_tab_popular);
        }
    }
}
