/*
 * Each cell binds one shared logo's image URL through the base adapter's Glide loader. Taps go to
 * this class's own selection listener rather than the base class's AdapterView listener. update
 * swaps in a new list and redraws every cell.
 */
package com.xl.apps.logo.designer.adapters;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.util.LogoShare;

import java.util.ArrayList;

/**
 * Horizontal strip of an author's shared logos, one square picture each. A tap reports the
 * position and the logo.
 */
public class UserLogoAdapter extends RecyclerListAdapter<LogoShare> {

    public interface OnItemSelectionListener {
        void onItemSelection(int position, LogoShare item);
    }

    /**
     * Taps reach only this listener, because onItemClick below replaces the base version without
     * calling it. The setter on 290 overloads the base setter rather than overriding it.
     */
    private OnItemSelectionListener mListener;

    public UserLogoAdapter(Context context, ArrayList<LogoShare> list) {
        super(context, list, R.layout.item_user_logo);
    }

    public void update(ArrayList<LogoShare> list) {
        mList = list;
        // The new list is held by reference and every visible cell rebinds to it at once.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemSelectionListener listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // ALL keeps both the downloaded data and the resized result on disk. centerCrop fills the
        // square cell.
        load(mList.get(position).imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(holder.image);
    }

    @Override
    protected void onItemClick(View v, int position) {
        if (mListener != null) {
            // position was already checked against NO_POSITION by the base click handler.
            mListener.onItemSelection(position, mList.get(position));
        }
    }
}
