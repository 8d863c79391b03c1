package com.xl.apps.logo.designer.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.util.LogoShare;

import java.util.ArrayList;

/**
 * Horizontal strip of an author's shared logos, one square picture each. A tap reports the
 * position and the logo.
 */
public class UserLogoAdapter extends RecyclerView.Adapter<UserLogoAdapter.ViewHolder> {

    public interface OnItemSelectionListener {
        void onItemSelection(int position, LogoShare item);
    }

    private final Context mContext;
    private ArrayList<LogoShare> mList;
    private OnItemSelectionListener mListener;

    public UserLogoAdapter(Context context, ArrayList<LogoShare> list) {
        mContext = context;
        mList = list;
    }

    public void update(ArrayList<LogoShare> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemSelectionListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = mContext.getResources().getDisplayMetrics().density;
        int size = (int) (96 * density);
        int margin = (int) (4 * density);
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        image.setLayoutParams(params);
        return new ViewHolder(image);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Glide.with(mContext)
                .load(mList.get(position).imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.place_holder)
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (mListener != null && position != RecyclerView.NO_POSITION) {
                mListener.onItemSelection(position, mList.get(position));
            }
        }
    }
}
