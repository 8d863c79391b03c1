package com.xl.apps.logo.designer.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.vo.FontVO;

import java.util.ArrayList;

/**
 * Vertical list of the editor's fonts. Each row shows the logo's text (or, without text, the font's
 * name) drawn in that font and in its family colour; the row at mSelectedIndex is highlighted.
 */
public class FontAdapter extends RecyclerListAdapter<FontVO> {

    /**
     * Shared by every FontAdapter; set by the caller when a row is picked.
     */
    public static int mSelectedIndex = -1;

    private String mDisplayText;

    public FontAdapter(Context context, ArrayList<FontVO> fonts) {
        super(context, fonts, R.layout.item_font);
    }

    public void setDisplayText(String displayText) {
        mDisplayText = displayText;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FontVO font = mList.get(position);
        holder.text.setText(TextUtils.isEmpty(mDisplayText) ? font.getDisplayName() : mDisplayText);
        // FontVO reads the file with Typeface.createFromFile.
        holder.text.setTypeface(font.getTypeface());
        holder.text.setTextColor(font.color);
        holder.text.setBackgroundColor(position == mSelectedIndex ? 0x440CCFBF : Color.TRANSPARENT);
    }
}
