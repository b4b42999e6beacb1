/*
 * Callback SwipeToLoadLayout calls when a released pull-up at the bottom of its target starts a
 * load.
 */
package com.talnodex.visit.widget.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
