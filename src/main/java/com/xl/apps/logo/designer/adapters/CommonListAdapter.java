package com.xl.apps.logo.designer.adapters;

import android.content.Context;
import android.view.View;

import com.xl.apps.logo.designer.R;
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
        super(context, list, R.layout.item_shape_list);
        mType = type;
    }

    public void update(ArrayList<ShapeVO> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShapeVO shape = mList.get(position);
        holder.image.setImageBitmap(shape.getThumbnail(mContext));
        showLock(holder.lock, shape);
        holder.text.setText(shape.getReadableName());
        holder.text.setVisibility(mType == Type.SEARCH ? View.VISIBLE : View.GONE);
    }
}
