/*
 * Item decoration for a grid RecyclerView that reserves space above header rows and draws header
 * views over the list, keeping the current section's header pinned at the top. getItemOffsets and
 * onDrawOver both go through hasHeader and getHeader. getHeader builds, measures and caches one
 * holder per header id. onDrawOver records where each header was drawn as view translation, so
 * findHeaderViewUnder can hit-test touches. spanCount is set in getItemOffsets, which RecyclerView
 * calls during layout before drawing.
 */
package com.xl.apps.logo.designer.widget.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 1. 粘性头部
 * <p/>
 * 2. 渲染 Header 在正常的布局或者是绘制
 * <p/>
 * 3. 处理外部的点击
 * </p>
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private StickyHeaderAdapter mAdapter;
    private boolean mRenderInline;
    /**
     * Header holders keyed by header id. A holder is bound once, for the first position that needs
     * it, and is reused for every position sharing its id until clearHeaderCache.
     */
    private Map<Long, RecyclerView.ViewHolder> mHeaderCache;
    /**
     * Column count of the grid, refreshed on each getItemOffsets call; 0 until then.
     */
    public int spanCount;
    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this(adapter, false);
    }

    public StickyHeaderDecoration(StickyHeaderAdapter adapter, boolean renderInline) {
        mAdapter = adapter;
        mHeaderCache = new HashMap<>();
        mRenderInline = renderInline;
    }

    /**
     * 清除已缓存的头部
     */
    public void clearHeaderCache() {
        mHeaderCache.clear();
    }

    /*
     * 布局中为头部预留的高度，内联渲染时为 0
     */
    private int getHeaderHeightForLayout(View header) {
        return mRenderInline ? 0 : header.getHeight();
    }

    /*
     * 查看这个用户点击的可见头部
     */
    public View findHeaderViewUnder(float x, float y) {
        // Iterates all cached headers and returns the first whose laid-out bounds, shifted by the
        // translation set at its last draw, contain the point, or null if none does.
        for (RecyclerView.ViewHolder vh : mHeaderCache.values()) {
            View child = vh.itemView;

            final float translationX = ViewCompat.getTranslationX(child);
            final float translationY = ViewCompat.getTranslationY(child);

            if (x >= child.getLeft() + translationX &&
                    x <= child.getRight() + translationX &&
                    y >= child.getTop() + translationY &&
                    y <= child.getBottom() + translationY) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);

        // This cast requires the list to use a GridLayoutManager.
        spanCount = ((GridLayoutManager)parent.getLayoutManager()).getSpanCount();
        int headerHeight = 0;
        if (position != RecyclerView.NO_POSITION && hasHeader(position)) {
            View header = getHeader(parent, position).itemView;
            headerHeight = getHeaderHeightForLayout(header);
        }

        // Only the top edge is offset: by the header height, or by 0 when rendering inline or off
        // header rows.
        outRect.set(0, headerHeight, 0, 0);
    }

    /**
     * 这个头部应该被渲染？
     */
    private boolean hasHeader(int position) {
       // With spanCount 3 and header array {0, 10, ...}, positions 0-2 and 10-12 return true: the
       // first grid row and the row starting at the array's second entry.
       if(spanCount>position) return  true;
       int first= mAdapter.getHeaderArray()[1];
       return position>=first&&position<first+spanCount;
    }

    /**
     * 获取这个位置的header
     */
    private RecyclerView.ViewHolder getHeader(RecyclerView parent, int position) {
        final long key = mAdapter.getHeaderId(position);

        if (mHeaderCache.containsKey(key)) {
            return mHeaderCache.get(key);
        } else {
            final RecyclerView.ViewHolder holder = mAdapter.onCreateHeaderViewHolder(parent);
            final View header = holder.itemView;

            //noinspection unchecked
            mAdapter.onBindHeaderViewHolder(holder, position);

            // Measures against the parent's full width exactly and its height without limit, less
            // the parent's padding, then lays out at the origin; drawing positions the header by
            // canvas translation.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);

            header.measure(childWidth, childHeight);

            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

            mHeaderCache.put(key, holder);

            return holder;
        }
    }

    /**
     * 我们检查这个位置是否需要渲染现在的头部
     */
    private boolean drawHeader(int position) {
        // Only exact header positions draw; the rest of the row just gets the offset.
        // Arrays.binarySearch needs the array sorted.
        return hasHeader(position) && Arrays.binarySearch(mAdapter.getHeaderArray(), position)>-1;
    }

    /**
     * 获取 Header 的 top 绑定
     */
    private int getHeaderTop(RecyclerView parent, View child, View header, int adapterPos, int layoutPos) {
        final int headerHeight = getHeaderHeightForLayout(header);
        int top = ((int) child.getY()) - headerHeight;
        // Only the topmost child gets the push check. Example: header and next header 50 px each,
        // next child at y 80, so offset = 80 - 100 = -20 and the header is drawn 20 px above the
        // top.
        if (layoutPos == 0) {
            final int count = parent.getChildCount();
            final long currentId = mAdapter.getHeaderId(adapterPos);
            // find next view with header and compute the offscreen push if needed
            for (int i = 1; i < count; i++) {
                int adapterPosHere = parent.getChildAdapterPosition(parent.getChildAt(i));
                if (adapterPosHere != RecyclerView.NO_POSITION) {
                    long nextId = mAdapter.getHeaderId(adapterPosHere);
                    if (nextId != currentId) {
                        final View next = parent.getChildAt(i);
                        final int offset = ((int) next.getY()) - (headerHeight + getHeader(parent, adapterPosHere).itemView.getHeight());
                        if (offset < 0) {
                            return offset;
                        } else {
                            break;
                        }
                    }
                }
            }

            // Pins the header at the top instead of letting it scroll above the list.
            top = Math.max(0, top);
        }

        return top;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int count = parent.getChildCount();

        for (int layoutPos = 0; layoutPos < count; layoutPos++) {
            final View child = parent.getChildAt(layoutPos);
            final int adapterPos = parent.getChildAdapterPosition(child);
            // draw for header positions and always for the topmost child
            final int headerLayoutPos = drawHeader(adapterPos) ? layoutPos : 0;
            if (adapterPos != RecyclerView.NO_POSITION && layoutPos == headerLayoutPos) {
                final View header = getHeader(parent, adapterPos).itemView;
                c.save();
                final int left = child.getLeft();
                final int top = getHeaderTop(parent, child, header, adapterPos, layoutPos);
                c.translate(left, top);
                // Stores the drawn position on the header view for findHeaderViewUnder; the canvas
                // itself is restored afterwards.
                header.setTranslationX(left);
                header.setTranslationY(top);
                header.draw(c);
                c.restore();
            }
        }
    }
}
