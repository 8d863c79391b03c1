/*
 * Supplies a sticky-header decoration with a header id per position, header holders, and a sorted
 * array of header positions that it binary-searches.
 */
package com.xl.apps.logo.designer.widget.recyclerview.decoration;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {
    long getHeaderId(int position);

    T onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(T viewholder, int position);

    Integer[] getHeaderArray();
}
