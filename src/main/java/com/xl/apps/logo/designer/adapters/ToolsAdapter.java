package com.xl.apps.logo.designer.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xl.apps.logo.designer.enums.Tools;

import java.util.ArrayList;

/**
 * Horizontal list of editing tools, each shown as its icon above its name. Taps go to the
 * AdapterView.OnItemClickListener with a null parent.
 */
public class ToolsAdapter extends RecyclerListAdapter<Tools> {

    public ToolsAdapter(Context context, ArrayList<Tools> toolsList) {
        super(context, toolsList);
    }

    public void setToolsList(ArrayList<Tools> toolsList) {
        mList = toolsList;
    }

    @Override
    protected ViewHolder newViewHolder() {
        TextView view = new TextView(mContext);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setMinWidth(dp(64));
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(8), dp(4), dp(8), dp(4));
        view.setCompoundDrawablePadding(dp(4));
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        return new ViewHolder(view, null, null, view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Tools tool = mList.get(position);
        holder.text.setText(tool.getToolName());
        holder.text.setCompoundDrawablesWithIntrinsicBounds(0, tool.getResourceId(), 0, 0);
    }
}
