/*
 * Puts the given space before every item except the first, so gaps appear only between items. The
 * space goes on the left when the layout manager scrolls horizontally, and on top otherwise.
 */
package com.talnodex.widget.recyclerView;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the given space between neighbouring items.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no offset, so three items with a space of 8 get two 8 px gaps.
        if (parent.getChildAdapterPosition(view) > 0) {
            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            // Without a layout manager this falls to the vertical case.
            if (lm != null && lm.canScrollHorizontally()) {
                outRect.left = space;
            } else {
                outRect.top = space;
            }
        }
    }
}
