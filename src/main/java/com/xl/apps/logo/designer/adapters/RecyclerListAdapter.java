package com.xl.apps.logo.designer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.xl.apps.logo.designer.AppConstants;
import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.vo.ShapeVO;

import java.util.ArrayList;

/**
 * Base of the list adapters whose rows are inflated from one layout: the list, the row holder (the
 * views item_image, item_lock and item_text, each where the row has it) and the tap on a row, which
 * goes to the AdapterView.OnItemClickListener with a null parent unless the adapter reports it its
 * own way (onItemClick).
 */
public abstract class RecyclerListAdapter<T> extends RecyclerView.Adapter<RecyclerListAdapter.ViewHolder> {

    protected final Context mContext;
    protected ArrayList<T> mList;
    private final LayoutInflater inflater;
    private final int itemLayout;
    private AdapterView.OnItemClickListener mListener;

    RecyclerListAdapter(Context context, ArrayList<T> list, int itemLayout) {
        mContext = context;
        mList = list;
        inflater = LayoutInflater.from(context);
        this.itemLayout = itemLayout;
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final ViewHolder holder = new ViewHolder(inflater.inflate(itemLayout, viewGroup, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    protected void onItemClick(View v, int position) {
        if (mListener != null) {
            mListener.onItemClick(null, v, position, position);
        }
    }

    /** Premium shapes carry a lock until shapes are unlocked or the user subscribes. */
    protected static void showLock(ImageView lock, ShapeVO shape) {
        boolean locked = !shape.isFree && !AppConstants.isShapesUnlocked && !AppConstants.isSubscribed;
        lock.setVisibility(locked ? View.VISIBLE : View.GONE);
    }

    /** Glide's request for the model, showing the place holder until it loads. */
    protected <M> DrawableRequestBuilder<M> load(M model) {
        return Glide.with(mContext).load(model).placeholder(R.drawable.place_holder);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView lock;
        public TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.item_image);
            lock = (ImageView) itemView.findViewById(R.id.item_lock);
            text = (TextView) itemView.findViewById(R.id.item_text);
        }
    }
}
