/*
 * Shows public logos in two swipeable tabs, New and Popular, each backed by a NewPopularFragment
 * of the matching FragmentType and hosted in a ViewPager tied to a TabLayout. When a page becomes
 * selected, the pager listener looks up the fragment the adapter has already attached at that
 * position and calls its doRequest so the page loads its data. Tab taps move the pager through
 * onTabSelected. The toolbar's up arrow behaves like the back button.
 */
package com.xl.apps.logo.designer;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.xl.apps.common.util.FontManager;
import com.xl.apps.logo.designer.enums.FragmentType;
import com.xl.apps.logo.designer.fragments.NewPopularFragment;

public class PublicLogoActivity extends AppBaseActivity implements TabLayout.OnTabSelectedListener {

    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_logo);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow shown here arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView titleView = (TextView) findViewById(R.id.title_text);
        titleView.setTypeface(FontManager.PROXIMA_NOVA_REGULAR);


        viewPager = (ViewPager) findViewById(R.id.view_pager);
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(mSectionsPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any exception from the lookup, the cast or doRequest is caught and ignored, so
                // selecting a page never crashes the activity; the page just isn't asked to load.
                try {
                    // FragmentPagerAdapter tags its pages with the pager id and position
                    NewPopularFragment page = (NewPopularFragment) getSupportFragmentManager().findFragmentByTag(
                            "android:switcher:" + R.id.view_pager + ":"
                                    + position);
                    // The lookup returns null when the adapter has not yet created a fragment for
                    // that position, and then nothing is requested.
                    if (page != null)
                        page.doRequest();
                } catch (Exception e) {

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // setupWithViewPager builds one tab per adapter page, titled from getPageTitle, so tab
        // index i always matches page index i.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(this);

        showAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each fragment is created once per adapter and kept in a field, so repeated getItem calls for
     * the same position return the same instance. Positions other than 0 and 1 give null, but
     * getCount keeps the pager to those two.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        private NewPopularFragment newestLogoFragment;
        private NewPopularFragment popularLogoFragment;

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                Log.d("NEW", "NEW");
                if (newestLogoFragment == null) {
                    newestLogoFragment = NewPopularFragment.newInstance(FragmentType.NEW);
                }
                return newestLogoFragment;
            } else if (position == 1) {
                Log.d("POPULAR", "POPULAR");
                if (popularLogoFragment == null) {
                    popularLogoFragment = NewPopularFragment.newInstance(FragmentType.POPULAR);
                }
                return popularLogoFragment;
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            // Must stay in step with the two cases handled in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "New";
                case 1:
                    return "Popular";
            }
            return null;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions equal page positions because the tabs were built from this adapter.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

}
