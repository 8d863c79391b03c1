package com.xl.apps.logo.designer.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xl.apps.logo.designer.vo.FontVO;

import java.util.ArrayList;

/**
 * Vertical list of the editor's fonts. Each row shows the logo's text (or, without text, the font's
 * name) drawn in that font and in its family colour; the row at mSelectedIndex is highlighted.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {

    /**
     * Shared by every FontAdapter; set by the caller when a row is picked.
     */
    public static int mSelectedIndex = -1;

    private final Context mContext;
    private final ArrayList<FontVO> mFonts;
    private String mDisplayText;
    private AdapterView.OnItemClickListener mListener;

    public FontAdapter(Context context, ArrayList<FontVO> fonts) {
        mContext = context;
        mFonts = fonts;
    }

    public void setmDisplayText(String displayText) {
        mDisplayText = displayText;
    }

    public FontVO getItem(int position) {
        return mFonts.get(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = mContext.getResources().getDisplayMetrics().density;
        TextView view = new TextView(mContext);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FontVO font = mFonts.get(position);
        holder.text.setText(TextUtils.isEmpty(mDisplayText) ? font.getDisplayName() : mDisplayText);
        // FontVO reads the file with Typeface.createFromFile.
        holder.text.setTypeface(font.getTypeface());
        holder.text.setTextColor(font.color);
        holder.text.setBackgroundColor(position == mSelectedIndex ? 0x440CCFBF : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return mFonts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView;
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
