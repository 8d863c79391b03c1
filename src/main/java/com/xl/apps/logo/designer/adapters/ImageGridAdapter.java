package com.xl.apps.logo.designer.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.xl.apps.logo.designer.AppConstants;
import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.vo.ShapeVO;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of shape thumbnails. A shape already on the device shows its own file; others show the
 * asset host's thumbnail, tried again on the alternate host when the first load fails. Premium
 * shapes carry a lock until shapes are unlocked or the user subscribes.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ViewHolder> {

    public interface OnImageClickListener {
        void onImageClick(ShapeVO shapeVO);

        void showIapDialog();
    }

    private final Context mContext;
    private final ArrayList<ShapeVO> mList;
    private final OnImageClickListener mListener;

    public ImageGridAdapter(Context context, ArrayList<ShapeVO> list, OnImageClickListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        FrameLayout item = new FrameLayout(mContext);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Square cells: the height follows the column width.
        ImageView image = new ImageView(mContext) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setPadding(padding, padding, padding, padding);
        item.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView lock = new ImageView(mContext);
        lock.setImageResource(android.R.drawable.ic_lock_lock);
        item.addView(lock, new FrameLayout.LayoutParams(padding * 3, padding * 3, Gravity.TOP | Gravity.END));
        return new ViewHolder(item, image, lock);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ShapeVO shape = mList.get(position);
        boolean locked = !shape.isFree && !AppConstants.isShapesUnlocked && !AppConstants.isSubscribed;
        holder.lock.setVisibility(locked ? View.VISIBLE : View.GONE);

        File file = shape.getFile(mContext);
        if (file != null && file.exists()) {
            Glide.with(mContext).load(file).placeholder(R.drawable.place_holder).into(holder.image);
            return;
        }
        Glide.with(mContext).load(shape.getThumbnailBaseUrl())
                .placeholder(R.drawable.place_holder)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                               boolean isFirstResource) {
                        // The retry starts after this callback, and only if the cell still shows
                        // the same shape.
                        holder.image.post(new Runnable() {
                            @Override
                            public void run() {
                                int current = holder.getAdapterPosition();
                                if (current != RecyclerView.NO_POSITION && mList.get(current) == shape) {
                                    Glide.with(mContext).load(shape.getThumbnailAlternateUrl())
                                            .placeholder(R.drawable.place_holder).into(holder.image);
                                }
                            }
                        });
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;
        public ImageView lock;

        public ViewHolder(View itemView, ImageView image, ImageView lock) {
            super(itemView);
            this.image = image;
            this.lock = lock;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (mListener != null && position != RecyclerView.NO_POSITION) {
                mListener.onImageClick(mList.get(position));
            }
        }
    }
}
