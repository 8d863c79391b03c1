package com.xl.apps.logo.designer.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xl.apps.logo.designer.enums.Tools;

import java.util.ArrayList;

/**
 * Horizontal list of editing tools, each shown as its icon above its name. Taps go to the
 * AdapterView.OnItemClickListener with a null parent.
 */
public class ToolsAdapter extends RecyclerView.Adapter<ToolsAdapter.ViewHolder> {

    private final Context mContext;
    private ArrayList<Tools> mToolsList;
    private AdapterView.OnItemClickListener mListener;

    public ToolsAdapter(Context context, ArrayList<Tools> toolsList) {
        mContext = context;
        mToolsList = toolsList;
    }

    public void setToolsList(ArrayList<Tools> toolsList) {
        mToolsList = toolsList;
    }

    public Tools getItem(int position) {
        return mToolsList.get(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = mContext.getResources().getDisplayMetrics().density;
        TextView view = new TextView(mContext);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setMinWidth((int) (64 * density));
        view.setGravity(Gravity.CENTER);
        view.setPadding((int) (8 * density), (int) (4 * density), (int) (8 * density), (int) (4 * density));
        view.setCompoundDrawablePadding((int) (4 * density));
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Tools tool = mToolsList.get(position);
        holder.name.setText(tool.getToolName());
        holder.name.setCompoundDrawablesWithIntrinsicBounds(0, tool.getResourceId(), 0, 0);
    }

    @Override
    public int getItemCount() {
        return mToolsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView;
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
