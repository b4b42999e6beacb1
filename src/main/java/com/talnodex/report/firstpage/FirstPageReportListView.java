/*
 * Extends ListView so cards can be reordered and the moved card brought into view. setAdapter
 * keeps a typed reference when the adapter is a FirstPageReportAdapter. moveItem swaps two entries
 * in that adapter's list, refreshes the adapter, then posts scrollAndHighlight so the scroll runs
 * after the refresh.
 */
package com.talnodex.report.firstpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class FirstPageReportListView extends ListView {
    private FirstPageReportAdapter adapter;
    public FirstPageReportListView(Context context) {
        super(context);
    }

    public FirstPageReportListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstPageReportListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof FirstPageReportAdapter) {
            this.adapter = (FirstPageReportAdapter) adapter;
        }
    }

    /**
     * Does nothing until a FirstPageReportAdapter has been set.
     */
    public void moveItem(final int from, final int to) {
        if (adapter != null) {
            swapItems(adapter, from, to);
            adapter.notifyDataSetChanged();
            post(new Runnable() {
                @Override
                public void run() {
                    scrollAndHighlight(to);
                }
            });
        }
    }

    /**
     * Swaps rather than shifts: moving 0 to 2 in A, B, C gives C, B, A. An index out of range
     * makes ArrayList throw.
     */
    private void swapItems(FirstPageReportAdapter adapter, int from, int to) {
        ArrayList<FirstPageCard> items = adapter.getItems();
        FirstPageCard temp = items.get(from);
        items.set(from, items.get(to));
        items.set(to, temp);
    }

    public void scrollAndHighlight(final int to) {
        final View view = adapter.getReportItem(to).getView();
        if (view != null) {
            int dividerHeight = getDividerHeight();
            int topViewHeight = 0;
            // Adds up the heights of the cards above the target plus one divider each, skipping
            // cards with no view.
            for (int i = 0; i < to; i++) {
                final View item = adapter.getReportItem(i).getView();
                if (item != null) {
                    topViewHeight += (item.getHeight() + dividerHeight);
                }
            }
            topViewHeight += dividerHeight;
            int bottomViewHeight = 0;
            for (int j = adapter.getCount() - 1; j > to; j--) {
                final View item = adapter.getReportItem(j).getView();
                if (item != null) {
                    bottomViewHeight += (item.getHeight() + dividerHeight);
                }
            }
            final int bottomHeaderLimit = topViewHeight;
            final int topFooterLimit = bottomViewHeight;
            // Center the item, unless there is too little content above or below it
            int topScrollOffset = getHeight() / 2 - view.getHeight() / 2;
            int scrollOffset;
            // Example: a list 1000 tall and a card 200 tall give a centering offset of 400. With
            // 300 of content above, the offset becomes 300. If instead 300 lies below, it becomes
            // 1000 - 300 - 200 = 500, which puts the card's bottom where the content ends.
            // Otherwise the card is centered.
            if (topScrollOffset >= bottomHeaderLimit) {
                scrollOffset = bottomHeaderLimit;
            } else if (topScrollOffset >= topFooterLimit) {
                scrollOffset = (getHeight() - topFooterLimit) - view.getHeight();
            } else {
                scrollOffset = topScrollOffset;
            }
            // Header views shift adapter positions, so their count is added. The scroll takes 400
            // ms, and the redraw is posted 110 ms after that.
            smoothScrollToPositionFromTop(getHeaderViewsCount() + to, scrollOffset, 400);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.invalidate();
                }
            }, 400 + 110);
        }

    }
}
