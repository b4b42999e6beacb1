package com.talnodex.widget.excelView;

/**
 * Keeps the horizontal scroll of a table's title and rows together.
 */
public interface TableScrollListener {
    void setTouchingScrollView(CHScrollView scrollView);

    CHScrollView getTouchingScrollView();

    void onScrollXChanged(int scrollX);
}
