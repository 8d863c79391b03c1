package com.xl.apps.logo.designer.adapters;

import android.content.Context;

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
        super(context, list, R.layout.item_gallery);
    }

    public void update(ArrayList<LogoVO> list) {
        mList = list;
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
