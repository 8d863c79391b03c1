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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.xl.apps.logo.designer.AppConstants;
import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.vo.ShapeVO;

import java.util.ArrayList;

/**
 * Base of the list adapters whose rows are built in code: the list, the row holder and the tap on
 * a row, which goes to the AdapterView.OnItemClickListener with a null parent unless the adapter
 * reports it its own way (onItemClick).
 */
public abstract class RecyclerListAdapter<T> extends RecyclerView.Adapter<RecyclerListAdapter.ViewHolder> {

    protected final Context mContext;
    protected ArrayList<T> mList;
    private AdapterView.OnItemClickListener mListener;

    RecyclerListAdapter(Context context, ArrayList<T> list) {
        mContext = context;
        mList = list;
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
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = newViewHolder();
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

    /** Builds one row. */
    protected abstract ViewHolder newViewHolder();

    protected void onItemClick(View v, int position) {
        if (mListener != null) {
            mListener.onItemClick(null, v, position, position);
        }
    }

    protected int dp(float value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density);
    }

    /** A one-line text, cut with an ellipsis. */
    protected TextView newLine(float sizeSp) {
        TextView text = new TextView(mContext);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return text;
    }

    /** A picture whose height follows its width. */
    protected ImageView newSquareImage() {
        ImageView image = new ImageView(mContext) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return image;
    }

    /** A lock of that size in the frame's top end corner. */
    protected ImageView addLock(FrameLayout frame, int size) {
        ImageView lock = new ImageView(mContext);
        lock.setImageResource(android.R.drawable.ic_lock_lock);
        frame.addView(lock, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        return lock;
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

        public ViewHolder(View itemView, ImageView image, ImageView lock, TextView text) {
            super(itemView);
            this.image = image;
            this.lock = lock;
            this.text = text;
        }
    }
}
