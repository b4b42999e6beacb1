/*
 * Adds a gap only between neighbouring cells of a grid. A cell gets a right gap unless it is in
 * the last column, and a top gap unless it is in the first row. The gap is one dp in whole pixels,
 * and never less than one pixel.
 */
package com.talnodex.widget.recyclerView;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing of one dp between the cells of a grid, whatever its span count.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridSpacingDecoration(Context context) {
        // Rounds the screen density to whole pixels, so a density of 2.75 gives 3 px. The floor of
        // 1 keeps a 0.75 density from rounding down to no gap at all.
        spacing = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = 1;
        // With any other layout manager the span count stays 1, so every cell counts as the last
        // column and only top gaps are added.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int position = parent.getChildAdapterPosition(view);
        // With 3 spans, positions 2, 5 and 8 are in the last column and get no right gap.
        if (position % spanCount != spanCount - 1) {
            outRect.right = spacing;
        }
        if (position >= spanCount) {
            outRect.top = spacing;
        }
    }
}
