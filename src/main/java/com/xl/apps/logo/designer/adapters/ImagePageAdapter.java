/*
 * Pages shape categories in a ViewPager. Each page inflates a grid, loads that category's shapes
 * from LogoDAO, shuffles them and hands them to an ImageGridAdapter. Shape clicks from that grid
 * come back through this adapter and go on to the outer listener. ButterKnife binds the page's
 * grid and pro-pack banner into this adapter's fields on every instantiateItem, so those fields
 * refer to the page inflated last, and refreshView and banner taps act on that page. The banner is
 * shown only on the Premium page, and it is hidden again once shapes are unlocked or the user is
 * subscribed.
 */
package com.xl.apps.logo.designer.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xl.apps.logo.designer.AppConstants;
import com.xl.apps.logo.designer.AppManager;
import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.db.LogoDAO;
import com.xl.apps.logo.designer.vo.ShapeVO;

import java.util.ArrayList;
import java.util.Collections;

public class ImagePageAdapter extends PagerAdapter implements ImageGridAdapter.OnImageClickListener {

    private Context mContext;
    /**
     * One ShapeVO per page; only its category is read, both to title the page and to choose which
     * shapes to load.
     */
    private ArrayList<ShapeVO> mArrayList;
    /**
     * Receives forwarded shape clicks and purchase requests; when it is null, both are dropped.
     */
    public ImageGridAdapter.OnImageClickListener mListener;
     @BindView(R.id.image_grid) public RecyclerView mImageRecycler;
     @BindView(R.id.pro_pack_info_container) public LinearLayout mProPackInfoContainer;
    private LayoutInflater mLayoutInflater;

    public ImagePageAdapter(Context mContext, ArrayList<ShapeVO> arrayList, ImageGridAdapter.OnImageClickListener listener) {
        this.mContext = mContext;
        this.mArrayList = arrayList;
        this.mListener = listener;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }


    /**
     * The object is the inflated view returned by instantiateItem, the same value isViewFromObject
     * compares against.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        try {
            View view = (View) object;
            container.removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mArrayList.get(position).getCategory().toUpperCase();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return (view == object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {


        ArrayList<ShapeVO> arrayList;
        View mView  = mLayoutInflater.inflate(R.layout.image_pager_view, container, false);
        // Rebinds the adapter's fields to this new page, replacing whichever page was bound
        // before.
        ButterKnife.bind(this,mView);
        ShapeVO shapeVO = mArrayList.get(position);

        // "1" selects free shapes, "0" premium ones
        if (shapeVO.getCategory().equalsIgnoreCase("Free")) {
            mProPackInfoContainer.setVisibility(View.GONE);
            arrayList = LogoDAO.getInstance(mContext).getShapesByFreePremium("1");
        }else if (shapeVO.getCategory().equalsIgnoreCase("Premium")) {

            mProPackInfoContainer.setVisibility(View.VISIBLE);
            arrayList = LogoDAO.getInstance(mContext).getShapesByFreePremium("0");
        }
        else
        arrayList = LogoDAO.getInstance(mContext).getShapes(shapeVO.getCategory());


        // The shuffle runs on every instantiation, so a page the pager destroyed and rebuilt shows
        // its shapes in a new order.
        Collections.shuffle(arrayList);
        // The column count is one more than AppManager.getSpan().
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, AppManager.getSpan() + 1);
        mImageRecycler.setLayoutManager(gridLayoutManager);
        mImageRecycler.setAdapter(new ImageGridAdapter(mContext,arrayList,this));
        container.addView(mView);
        // Checked after the category branch so that an unlocked or subscribed user does not see
        // the banner, even on the Premium page.
        if (AppConstants.isShapesUnlocked || AppConstants.isSubscribed){ mProPackInfoContainer.setVisibility(View.GONE);}
        return mView;
    }

    @OnClick(R.id.pro_pack_info_container) public void onClick(){showIapDialog();}

    @Override
    public void onImageClick(ShapeVO shapeVO) {
        // Logs the shape's thumbnail URL before forwarding the click.
        Log.d("ShapeVO",shapeVO.getThumbnailBaseUrl());
        if(mListener!=null) mListener.onImageClick(shapeVO);
    }

    /**
     * Only hides the banner, and never shows it again; it acts on the page bound most recently.
     */
    public void refreshView(){


        if (AppConstants.isShapesUnlocked || AppConstants.isSubscribed)
            mProPackInfoContainer.setVisibility(View.GONE);
    }
    @Override
    public void showIapDialog() {
        if(mListener!=null) mListener.showIapDialog();

    }
}
