package com.xl.apps.logo.designer.adapters;

import android.content.Context;

import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.enums.Tools;

import java.util.ArrayList;

/**
 * Horizontal list of editing tools, each shown as its icon above its name. Taps go to the
 * AdapterView.OnItemClickListener with a null parent.
 */
public class ToolsAdapter extends RecyclerListAdapter<Tools> {

    public ToolsAdapter(Context context, ArrayList<Tools> toolsList) {
        super(context, toolsList, R.layout.item_tool);
    }

    public void setToolsList(ArrayList<Tools> toolsList) {
        mList = toolsList;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Tools tool = mList.get(position);
        holder.text.setText(tool.getToolName());
        holder.text.setCompoundDrawablesWithIntrinsicBounds(0, tool.getResourceId(), 0, 0);
    }
}
