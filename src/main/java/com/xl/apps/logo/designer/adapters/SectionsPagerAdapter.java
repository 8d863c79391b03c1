/*
 * Supplies the main screen's four tabs in a fixed order: saved gallery, shared gallery, community
 * and downloaded gallery. The fragments are created once in the constructor, and getItem returns
 * those same instances. On the Amazon platform only the first tab's fragment is created and
 * getCount reports 1, so the pager does not ask for positions 1 to 3 there.
 */
package com.xl.apps.logo.designer.adapters;

import android.content.Context;
import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.xl.apps.logo.designer.AppConstants;
import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.enums.FragmentType;
import com.xl.apps.logo.designer.fragments.CommunityTabFragment;
import com.xl.apps.logo.designer.fragments.FragmentsListener;
import com.xl.apps.logo.designer.fragments.GalleryFragment;
import com.xl.apps.logo.designer.fragments.SharedGalleryFragment;
import com.xl.libs.crosspromo.common.Platform;

public class SectionsPagerAdapter extends FragmentPagerAdapter {
    /**
     * The only fragment created on every platform; the other three stay null on Amazon.
     */
    private final GalleryFragment galleryFragment;
    private SharedGalleryFragment shareFragment;
    private CommunityTabFragment communityFragment;
    private GalleryFragment downloadedFragment;
    public Resources mResources;

    public SectionsPagerAdapter(Context context, FragmentManager fm, FragmentsListener mListener) {
        super(fm);
        mResources = context.getResources();
        galleryFragment = GalleryFragment.newInstance(FragmentType.GALLERY);
        galleryFragment.setListener(mListener);

        // This platform check and the one in getCount must agree, or the pager would be handed a
        // null fragment.
        if (AppConstants.PLATFORM != Platform.AMAZON) {
            shareFragment = SharedGalleryFragment.newInstance(FragmentType.SHARED);
            shareFragment.setListener(mListener);
            communityFragment = CommunityTabFragment.newInstance();
            downloadedFragment = GalleryFragment.newInstance(FragmentType.DOWNLOADED);
            downloadedFragment.setListener(mListener);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Positions follow the same order as getPageTitle; any other position returns null.
        switch (position) {
            case 0:
                return galleryFragment;
            case 1:
                return shareFragment;
            case 2:
                return communityFragment;
            case 3:
                return downloadedFragment;
        }
        return null;
    }

    @Override
    public int getCount() {
        if (AppConstants.PLATFORM == Platform.AMAZON) {
            return 1;
        }
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return mResources.getString(R.string.main_tab_saved);
            case 1:
                return mResources.getString(R.string.main_tab_shared);
            case 2:
                return mResources.getString(R.string.main_tab_community);
            case 3:
                return mResources.getString(R.string.main_tab_downloaded);
        }
        return null;
    }
}
