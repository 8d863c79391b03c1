package com.xl.apps.logo.designer.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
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

    private OnItemSelectionListener mListener;

    public UserLogoAdapter(Context context, ArrayList<LogoShare> list) {
        super(context, list);
    }

    public void update(ArrayList<LogoShare> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemSelectionListener listener) {
        mListener = listener;
    }

    @Override
    protected ViewHolder newViewHolder() {
        int size = dp(96);
        int margin = dp(4);
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        image.setLayoutParams(params);
        return new ViewHolder(image, image, null, null);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        load(mList.get(position).imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(holder.image);
    }

    @Override
    protected void onItemClick(View v, int position) {
        if (mListener != null) {
            mListener.onItemSelection(position, mList.get(position));
        }
    }
}
