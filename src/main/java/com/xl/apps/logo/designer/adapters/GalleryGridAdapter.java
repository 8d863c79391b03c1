package com.xl.apps.logo.designer.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.vo.LogoVO;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of saved logos: each cell shows the logo's picture (over the checkered background when the
 * logo is transparent) and its title. Taps go to the AdapterView.OnItemClickListener with a null
 * parent.
 */
public class GalleryGridAdapter extends RecyclerView.Adapter<GalleryGridAdapter.ViewHolder> {

    private final Context mContext;
    private ArrayList<LogoVO> mList;
    private AdapterView.OnItemClickListener mListener;

    public GalleryGridAdapter(Context context, ArrayList<LogoVO> list) {
        mContext = context;
        mList = list;
    }

    public void update(ArrayList<LogoVO> list) {
        mList = list;
    }

    public LogoVO getItem(int position) {
        return mList.get(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int padding = (int) (4 * mContext.getResources().getDisplayMetrics().density);
        LinearLayout item = new LinearLayout(mContext);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setPadding(padding, padding, padding, padding);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Square pictures: the height follows the column width.
        ImageView image = new ImageView(mContext) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        item.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(mContext);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        title.setPadding(0, padding, 0, 0);
        item.addView(title);
        return new ViewHolder(item, image, title);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LogoVO logo = mList.get(position);
        holder.title.setText(logo.title);
        if (logo.isTransparent) {
            holder.image.setBackgroundResource(R.drawable.transparent_bg);
        } else {
            holder.image.setBackground(null);
        }
        // A logo saved again keeps its file name, so the picture is always read fresh.
        Glide.with(mContext).load(new File(logo.iconPath))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.place_holder)
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;
        public TextView title;

        public ViewHolder(View itemView, ImageView image, TextView title) {
            super(itemView);
            this.image = image;
            this.title = title;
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
