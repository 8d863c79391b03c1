package com.xl.apps.logo.designer.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xl.apps.logo.designer.AppConstants;
import com.xl.apps.logo.designer.vo.ShapeVO;

import java.util.ArrayList;

/**
 * Horizontal list of shape thumbnails: a category's shapes (SHAPE) or search results (SEARCH, each
 * with its readable name below). Premium shapes carry a lock until shapes are unlocked or the
 * user subscribes. Taps go to the AdapterView.OnItemClickListener with a null parent.
 */
public class CommonListAdapter extends RecyclerView.Adapter<CommonListAdapter.ViewHolder> {

    public enum Type {
        SEARCH, SHAPE
    }

    private final Context mContext;
    private final Type mType;
    private ArrayList<ShapeVO> mList;
    private AdapterView.OnItemClickListener mListener;

    public CommonListAdapter(Context context, ArrayList<ShapeVO> list, Type type) {
        mContext = context;
        mList = list;
        mType = type;
    }

    public void update(ArrayList<ShapeVO> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public ShapeVO getItem(int position) {
        return mList.get(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = mContext.getResources().getDisplayMetrics().density;
        int size = (int) (56 * density);
        int padding = (int) (6 * density);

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
        ImageView lock = new ImageView(mContext);
        lock.setImageResource(android.R.drawable.ic_lock_lock);
        frame.addView(lock, new FrameLayout.LayoutParams(size / 3, size / 3, Gravity.TOP | Gravity.END));
        item.addView(frame);

        TextView name = new TextView(mContext);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setMaxWidth(size);
        name.setVisibility(mType == Type.SEARCH ? View.VISIBLE : View.GONE);
        item.addView(name);

        return new ViewHolder(item, image, lock, name);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShapeVO shape = mList.get(position);
        holder.image.setImageBitmap(shape.getThumbnail(mContext));
        boolean locked = !shape.isFree && !AppConstants.isShapesUnlocked && !AppConstants.isSubscribed;
        holder.lock.setVisibility(locked ? View.VISIBLE : View.GONE);
        holder.name.setText(shape.getReadableName());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;
        public ImageView lock;
        public TextView name;

        public ViewHolder(View itemView, ImageView image, ImageView lock, TextView name) {
            super(itemView);
            this.image = image;
            this.lock = lock;
            this.name = name;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (mListener != null && position != RecyclerView.NO_POSITION) {
                mListener.onItemClick(null, v, position, position);
            }
        }
    }
}
