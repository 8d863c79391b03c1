/*
 * Renders the layer list of a logo design in two modes, chosen by isShowCheckBox. In selection
 * mode each row shows a drag handle and a checkbox, and a tap on it reports the row position
 * through onCheckStatus. In the other mode a row shows a lock checkbox, a duplicate button and a
 * tappable name, and it reports lock changes, edits and duplicates through LayerListener. Lock
 * changes are also written straight into the LayerVO. The static selectedIndex marks the
 * highlighted row, and locking or unlocking that row clears it.
 */
package com.xl.apps.logo.designer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.enums.LayerType;
import com.xl.apps.logo.designer.util.LogoUtils;
import com.xl.apps.logo.designer.vo.LayerVO;

import java.util.List;

public class LayersAdapter extends ArrayAdapter<LayerVO> {

    public boolean isShowCheckBox;
    public Context context;
    /**
     * -1 means no row is highlighted. Because the field is static, one value is shared by all
     * instances.
     */
    public static int selectedIndex = -1;
    private LayoutInflater mLayoutInflater;
    /**
     * Set through setListener; checkbox, name and duplicate taps are dropped while it is null.
     */
    private LayerListener mListener;

    public LayersAdapter(Context context, int textViewResourceId, List<LayerVO> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {

            view = mLayoutInflater.inflate(R.layout.layer_list_item, parent, false);
            holder = new ViewHolder();
            holder.dragIcon = (ImageView) view.findViewById(R.id.drag_handle);
            holder.imgIcon = (ImageView) view.findViewById(R.id.drag_preview);
            holder.lockCheckBox = (CheckBox) view.findViewById(R.id.layer_img_edit);
            holder.txtName = (TextView) view.findViewById(R.id.layer_txt_name);
            holder.duplicateBtn = (ImageView) view.findViewById(R.id.layer_duplicate);
            holder.checkBox = (CheckBox) view.findViewById(R.id.check_box);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();


        LayerVO item = getItem(position);
        holder.txtName.setText(item.getName());

        // Text layers get a fixed icon and shape layers their own bitmap; any other type keeps the
        // icon the recycled row last showed.
        if (item.layerType == LayerType.TEXT) {
            holder.imgIcon.setImageResource(R.drawable.layers_icon_textlayer);
        } else if (item.layerType == LayerType.SHAPES) {
            holder.imgIcon.setImageBitmap(item.shapeBitmap);
        }
        if (isShowCheckBox) {
            holder.dragIcon.setVisibility(View.VISIBLE);
            holder.duplicateBtn.setVisibility(View.GONE);
            holder.lockCheckBox.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            // The position travels in the tag, so the click handler reads the row this view was
            // last bound to.
            holder.checkBox.setTag(position);
            // The tap does not change isSelected here; it only reports the position through
            // onCheckStatus.
            holder.checkBox.setChecked(item.isSelected);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogoUtils.btnClicked(context);
                    int pos = (Integer) view.getTag();
                    if (mListener!=null) mListener.onCheckStatus(pos);
                }
            });
        } else {
            holder.dragIcon.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
            holder.lockCheckBox.setVisibility(View.VISIBLE);
            // A reused row still holds the listener of the position it showed before, so it is
            // dropped before setChecked, which would report that position's lock as changed.
            holder.lockCheckBox.setOnCheckedChangeListener(null);
            holder.lockCheckBox.setChecked(item.isLocked);
            holder.lockCheckBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        LayerVO layerVO = getItem(position);
                        layerVO.isLocked = isChecked;
                        // Locking or unlocking the highlighted row removes the highlight, and
                        // notifyDataSetChanged redraws the rows with the new lock state and
                        // background.
                        if (LayersAdapter.selectedIndex == position) {
                            LayersAdapter.selectedIndex = -1;
                        }
                        notifyDataSetChanged();
                        // Reported after the adapter refresh, using the position captured when the
                        // row was bound.
                        mListener.onLockStatus(position, isChecked);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.txtName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LayerVO layerVO = getItem(position);
                    // A locked layer can't be edited: a toast is shown instead of calling
                    // onEditLayer.
                    if (layerVO.isLocked) {
                        Toast.makeText(getContext(), "Layer Locked!", Toast.LENGTH_SHORT).show();
                    } else {
                        if (mListener != null) mListener.onEditLayer(position);
                    }
                }
            });

            holder.duplicateBtn.setVisibility(View.VISIBLE);
            holder.duplicateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogoUtils.btnClicked(context);
                    if (mListener != null) mListener.onDuplicateLayer(position);
                }
            });

        }

        // The highlighted row is a darker grey (0xFFE0E0E0) than the other rows (0xFFF2F2F2); both
        // colours are opaque ARGB.
        int color = (position == selectedIndex) ? 0xFFE0E0E0 : 0xFFF2F2F2;
        view.setBackgroundColor(color);
        return view;
    }

    public void setListener(LayerListener listener) {
        this.mListener = listener;
    }

    public static class ViewHolder {
        public TextView txtName;
        public ImageView imgIcon;
        public ImageView dragIcon;
        public CheckBox lockCheckBox;
        public ImageView duplicateBtn;
        public CheckBox checkBox;
    }

    /**
     * Callbacks receive adapter positions, which index the list given to the constructor.
     */
    public interface LayerListener {
        void onLockStatus(int pos, boolean isLock);

        void onEditLayer(int pos);

        void onDuplicateLayer(int pos);

        void onCheckStatus(int pos);
    }
}
