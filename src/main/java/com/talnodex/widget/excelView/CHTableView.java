/*
 * Shows a table as a vertical layout with a title row on top and a ListView of rows below it,
 * where the title and every row keep a horizontal CHScrollView at child index 1 in step. The
 * shared offset lives in tableScrollX: a scroll view that scrolls reports through
 * onScrollXChanged, and setTableScrollX then pushes the offset to the title and to every visible
 * row except the one being touched. initTable must run before setAdapter, refresh or
 * getTitleLinerView, because it creates the list and finds the title scroll view. Row views built
 * by the adapter are expected to pass through attachScrollView so they start at the current offset
 * and report their own scrolls.
 */
package com.talnodex.widget.excelView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

public class CHTableView extends LinearLayout implements TableScrollListener {

    private BaseAdapter adapter;
    private LayoutInflater inflater;
    private ViewGroup titleView;
    private ListView listView;
    /**
     * Horizontal offset in pixels that the title and all rows follow.
     */
    private int tableScrollX;

    private CHScrollView titleScrollView;
    /**
     * Scroll view under the user's finger, set through setTouchingScrollView; syncScroll skips it
     * so the row being dragged is not pushed back.
     */
    private CHScrollView touchingScrollView;

    public CHTableView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Rebuilds both children from scratch: the old adapter is detached and the touching reference
     * is cleared before the views are removed.
     */
    public void initTable(int titleResId) {
        touchingScrollView = null;
        if (listView != null) {
            listView.setAdapter(null);
        }
        removeAllViews();
        // The inflated root must be a ViewGroup whose child at index 1 is a CHScrollView, because
        // findScrollView casts that child.
        titleView = (ViewGroup) inflater.inflate(titleResId, null);
        addView(titleView);
        titleScrollView = findScrollView(titleView);

        listView = new ListView(getContext(), null);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        addView(listView);

        titleScrollView.setScrollLisener(this);
        // Sets the offset back to 0 and scrolls the title; the new list has no rows yet.
        this.setTableScrollX(0);
    }

    /**
     * Assumes the title scroll view's first child is a LinearLayout.
     */
    public LinearLayout getTitleLinerView() {
        return (LinearLayout) this.titleScrollView.getChildAt(0);
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    public void refresh() {
        if (this.adapter != null) {
            adapter.notifyDataSetChanged();
        }
        listView.scrollTo(0, 0);
    }


    
    /**
     * Only the list's current children are visited, so rows that are not attached get their offset
     * later through attachScrollView. For example, if row 3 is dragged to 120, the title and the
     * other rows scroll to 120, and row 3 is left alone.
     */
    void syncScroll() {
        if (this.titleScrollView != this.touchingScrollView) {
            titleScrollView.scrollTo(tableScrollX, 0);
        }

        int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            CHScrollView scrollView = findScrollView(listView.getChildAt(i));
            if (scrollView != this.touchingScrollView
                    && scrollView.getScrollX() != this.tableScrollX) {
                scrollView.scrollTo(tableScrollX, 0);
            }
        }

    }

    /**
     * Layout contract: every title or row view keeps its CHScrollView at index 1.
     */
    public CHScrollView findScrollView(View v) {
        return (CHScrollView) ((ViewGroup) v).getChildAt(1);
    }

    public int getTableScrollX() {
        return tableScrollX;
    }

    public void setTableScrollX(int scrollX) {
        this.tableScrollX = scrollX;
        syncScroll();
    }

    /**
     * Call this for each row view the adapter hands out, so a recycled row shows the current
     * columns and its scrolls reach this table.
     */
    public void attachScrollView(View view) {
        CHScrollView scrollView = findScrollView(view);
        scrollView.scrollTo(tableScrollX, 0);
        scrollView.setScrollLisener(this);
    }

    @Override
    public void setTouchingScrollView(CHScrollView scrollView) {
        this.touchingScrollView = scrollView;
    }

    @Override
    public CHScrollView getTouchingScrollView() {
        return touchingScrollView;
    }
    
    /**
     * Scrolls from the title or any attached row arrive here and become the new shared offset.
     */
    @Override
    public void onScrollXChanged(int scrollX) {
        setTableScrollX(scrollX);
    }

    public ListView getListView() {
        return listView;
    }

    public ViewGroup getTitleView() {
        return titleView;
    }

}
