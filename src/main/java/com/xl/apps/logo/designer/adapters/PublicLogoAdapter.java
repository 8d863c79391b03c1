/*
 * Shows shared logos in a grid split into titled sections for a sticky-header decoration. addList
 * appends one section: it pads the list with unapproved placeholder LogoShare items until the last
 * row is full, records the section title under the index where the section starts, and then
 * appends the items. Unapproved items, placeholders included, bind as invisible cells.
 * getHeaderArray returns the section starts in sorted order, and getHeaderId gives 0 to positions
 * before the second start and 1 to the rest. Every cell's click reaches this adapter through its
 * ViewHolder and is passed on with the cell's position and item.
 */
package com.xl.apps.logo.designer.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.android.volley.toolbox.ImageLoader;
import com.xl.apps.logo.designer.AppManager;
import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.components.CircleTransform;
import com.xl.apps.logo.designer.images.ImageCacheManager;
import com.xl.apps.logo.designer.util.LogoShare;
import com.xl.apps.logo.designer.widget.recyclerview.decoration.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

public class PublicLogoAdapter extends RecyclerView.Adapter<PublicLogoAdapter.ViewHolder>
        implements StickyHeaderAdapter<PublicLogoAdapter.HeaderHolder>, View.OnClickListener {
    public Context mContext;
    private final ArrayList<LogoShare> list;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Columns per row. addList pads the list to a multiple of this value, so it must not be 0; the
     * two-argument constructor uses 1, which never needs padding.
     */
    private int spanSize;
    /**
     * Side length from AppManager.getItemSize, applied as both the width and the height of every
     * logo image.
     */
    private int itemSize;
    /**
     * Maps a section's first list index to its title.
     */
    private final HashMap<Integer,String> headerMap = new HashMap<>();
    /**
     * Sorted keys of headerMap, built on demand; null means the array must be rebuilt.
     */
    private Integer[] header;
    private OnItemSelectionListener listener;

    public PublicLogoAdapter(Context context,ArrayList<LogoShare> list){
        this(context,list,1);
    }
    public PublicLogoAdapter(Context context,ArrayList<LogoShare> list,int spanSize){
        mContext=context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        imageLoader= ImageCacheManager.getInstance().getImageLoader();
        itemSize= AppManager.getItemSize(context);
        this.spanSize=spanSize;
    }

    public void addList(ArrayList<LogoShare> toAdd,String headerText){

        // pad the last row with hidden placeholders so the new section starts on a fresh row
        while(list.size()%spanSize!=0){
            LogoShare data=new LogoShare();
            data.approved = false;
            list.add(data);
        }
        // The key is the section's first position, the start of a row. With 5 items and span 3,
        // one placeholder fills index 5, and the key and the new items start at 6.
        headerMap.put(list.size(),headerText);
        list.addAll(toAdd);

        // Drops the cached array so the next getHeaderArray call includes the new section. Neither
        // this method nor clear notifies the RecyclerView.
        header = null;
    }

    public void clear(){
        list.clear();
        headerMap.clear();
        header = null;
    }

    /**
     * Replaces the items but keeps headerMap and the cached header array, so the section starts
     * stay at their old indices.
     */
    public void update(ArrayList<LogoShare> toAdd){
        list.clear();
        list.addAll(toAdd);
        notifyDataSetChanged();
    }

    public void remove(LogoShare item){
        list.remove(item);
        notifyDataSetChanged();
    }

    /**
     * An index at or beyond the size gives null.
     */
    public LogoShare getItem(int index){
        if(index>=list.size())return null;
        return list.get(index);
    }

    @Override
    public Integer[] getHeaderArray() {
        // Built lazily and cached until addList or clear resets it.
        if(header==null) {
            Set<Integer> keySet=headerMap.keySet();

            header = keySet.toArray(new Integer[keySet.size()]);

            Arrays.sort(header);
        }
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        // Only two ids exist: 1 for positions at or after the second section start, and 0
        // otherwise. It is also 0 when fewer than two sections exist or when getHeaderArray has
        // not built the array yet. For example, with starts [0, 6], position 4 gives 0 and
        // position 7 gives 1.
        return header!=null&&header.length>1&&position>=header[1]?1:0;
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder viewholder, int position) {
        // position is used as a headerMap key, so text is found only for section start indices.
        viewholder.header.setText(headerMap.get(position));
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return new HeaderHolder(inflater.inflate(R.layout.shared_logo_header, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewholder, int position) {

        LogoShare data = getItem(position);

        // Unapproved items, including addList's placeholders, become INVISIBLE: they keep their
        // grid cell but show nothing.
        if (data.approved) {
            viewholder.itemView.setVisibility(View.VISIBLE);


            Glide.with(mContext)
                    .load(data.imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(R.drawable.place_holder)
                    .crossFade()
                    .into(viewholder.imageView);

            // Without an avatar URL, the default avatar is set explicitly so that a recycled
            // holder does not keep another user's image.
            if (data.user != null && !TextUtils.isEmpty(data.user.avatarUrl)) {
                Glide.with(mContext).load(data.user.avatarUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .placeholder(R.drawable.color_avatar_default)
                        .crossFade()
                        .transform(new CircleTransform(mContext))
                        .into(viewholder.avatarImage);
            } else
                viewholder.avatarImage.setImageResource(R.drawable.color_avatar_default);

            viewholder.likesCountText.setText("" + data.likes);
            viewholder.downloadCountText.setText("" + data.downloadCount);
            // The tag lets onClick recover the position; only approved items set it.
            viewholder.itemView.setTag(position);

        }else{
            viewholder.itemView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = inflater.inflate(R.layout.shared_logo_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        // The logo image is expected to sit in a FrameLayout, since its layout params are cast to
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.imageView.getLayoutParams();
        params.width = itemSize;
        params.height = itemSize;
        holder.imageView.setLayoutParams(params);
        return holder;
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(OnItemSelectionListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Reads the position stored by onBindViewHolder and passes the item at that index to the
        // listener.
        Integer position= (Integer) v.getTag();
        listener.onItemSelection(position,list.get(position));
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder{

        public TextView header;
        public HeaderHolder(View itemView) {
            super(itemView);
            header= (TextView) itemView;
        }
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView avatarImage;
        public TextView likesCountText;
        public TextView downloadCountText;
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.logo_image_view);
            avatarImage = (ImageView) itemView.findViewById(R.id.logo_owner_image);
            likesCountText = (TextView) itemView.findViewById(R.id.logo_like_count);
            downloadCountText = (TextView) itemView.findViewById(R.id.logo_download_count);
            // Every holder sends its clicks to the enclosing adapter, which is why ViewHolder is
            // an inner class.
            itemView.setOnClickListener(PublicLogoAdapter.this);
        }
    }

    public interface OnItemSelectionListener{
        void onItemSelection(int index,LogoShare data);
    }

}
