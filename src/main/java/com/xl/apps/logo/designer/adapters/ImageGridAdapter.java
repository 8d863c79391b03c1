package com.xl.apps.logo.designer.adapters;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.vo.ShapeVO;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of shape thumbnails. A shape already on the device shows its own file; others show the
 * asset host's thumbnail, tried again on the alternate host when the first load fails. Premium
 * shapes carry a lock until shapes are unlocked or the user subscribes.
 */
public class ImageGridAdapter extends RecyclerListAdapter<ShapeVO> {

    public interface OnImageClickListener {
        void onImageClick(ShapeVO shapeVO);

        void showIapDialog();
    }

    private final OnImageClickListener mListener;

    public ImageGridAdapter(Context context, ArrayList<ShapeVO> list, OnImageClickListener listener) {
        super(context, list, R.layout.item_shape_grid);
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ShapeVO shape = mList.get(position);
        showLock(holder.lock, shape);

        File file = shape.getFile(mContext);
        if (file != null && file.exists()) {
            load(file).into(holder.image);
            return;
        }
        load(shape.getThumbnailBaseUrl())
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
                                    load(shape.getThumbnailAlternateUrl()).into(holder.image);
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
    protected void onItemClick(View v, int position) {
        if (mListener != null) {
            mListener.onImageClick(mList.get(position));
        }
    }
}
