package com.xl.apps.logo.designer.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
public class GalleryGridAdapter extends RecyclerListAdapter<LogoVO> {

    public GalleryGridAdapter(Context context, ArrayList<LogoVO> list) {
        super(context, list);
    }

    public void update(ArrayList<LogoVO> list) {
        mList = list;
    }

    @Override
    protected ViewHolder newViewHolder() {
        int padding = dp(4);
        LinearLayout item = new LinearLayout(mContext);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setPadding(padding, padding, padding, padding);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView image = newSquareImage();
        item.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = newLine(13);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, padding, 0, 0);
        item.addView(title);
        return new ViewHolder(item, image, null, title);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LogoVO logo = mList.get(position);
        holder.text.setText(logo.title);
        if (logo.isTransparent) {
            holder.image.setBackgroundResource(R.drawable.transparent_bg);
        } else {
            holder.image.setBackground(null);
        }
        // A logo saved again keeps its file name, so the picture is always read fresh.
        load(new File(logo.iconPath))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.image);
    }
}
