package com.xl.apps.logo.designer.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xl.apps.logo.designer.vo.ShapeVO;

import java.util.ArrayList;

/**
 * Horizontal list of shape thumbnails: a category's shapes (SHAPE) or search results (SEARCH, each
 * with its readable name below). Premium shapes carry a lock until shapes are unlocked or the
 * user subscribes. Taps go to the AdapterView.OnItemClickListener with a null parent.
 */
public class CommonListAdapter extends RecyclerListAdapter<ShapeVO> {

    public enum Type {
        SEARCH, SHAPE
    }

    private final Type mType;

    public CommonListAdapter(Context context, ArrayList<ShapeVO> list, Type type) {
        super(context, list);
        mType = type;
    }

    public void update(ArrayList<ShapeVO> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    protected ViewHolder newViewHolder() {
        int size = dp(56);
        int padding = dp(6);

        LinearLayout item = new LinearLayout(mContext);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.setPadding(padding, padding, padding, padding);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout frame = new FrameLayout(mContext);
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        frame.addView(image, new FrameLayout.LayoutParams(size, size));
        ImageView lock = addLock(frame, size / 3);
        item.addView(frame);

        TextView name = newLine(10);
        name.setMaxWidth(size);
        name.setVisibility(mType == Type.SEARCH ? View.VISIBLE : View.GONE);
        item.addView(name);

        return new ViewHolder(item, image, lock, name);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShapeVO shape = mList.get(position);
        holder.image.setImageBitmap(shape.getThumbnail(mContext));
        showLock(holder.lock, shape);
        holder.text.setText(shape.getReadableName());
    }
}
