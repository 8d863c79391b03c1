/*
 * Lists purchasable IAPItem packs in an ArrayAdapter, filling each row with the pack's icon,
 * title, description and price. Rows are recycled through a ViewHolder stored as the row view's
 * tag.
 */
package com.xl.apps.logo.designer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.dialogs.IapDialog;
import com.xl.libs.iap.sku.IAPItem;

import java.util.ArrayList;

public class InappProductAdapter extends ArrayAdapter<IAPItem> {

    private Context context;
    private LayoutInflater inflater;
    public IapDialog dialog;

    public InappProductAdapter(Context context, IapDialog dialog, ArrayList<IAPItem> list) {
        super(context, R.layout.single_inapp_product,list);
        this.context = context;
        this.dialog = dialog;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The holder caches the four child views so that recycled rows skip findViewById.
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.single_inapp_product, parent, false);
            holder = new ViewHolder();
            holder.packImg = (ImageView) convertView.findViewById(R.id.HintpackIconImg);
            holder.name = (TextView) convertView.findViewById(R.id.packNametxt);
            holder.price = (TextView) convertView.findViewById(R.id.priceTxt);
            holder.descTxt = (TextView) convertView.findViewById(R.id.description_txt);
            convertView.setTag(holder);

        } else
            holder = (ViewHolder) convertView.getTag();


        try {
            IAPItem item = getItem(position);
            // A null item leaves a recycled row showing whatever it displayed last.
            if (item != null) {
                holder.packImg.setImageResource(item.resId);
                // A missing title falls back to the literal text "title"; the other fields are set
                // as they are.
                holder.name.setText(item.title == null ? "title" : item.title);
                holder.descTxt.setText(item.description);
                holder.price.setText(item.price);
            }
        } catch (Exception e) {
            // A failure while filling the row is printed, and the partly filled row is still
            // returned.
            e.printStackTrace();
        }

        return convertView;
    }


    public static class ViewHolder {
        public ImageView packImg;
        public TextView name;
        public TextView price;
        public TextView descTxt;
    }
}
