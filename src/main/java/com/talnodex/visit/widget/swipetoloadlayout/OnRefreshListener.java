/*
 * Callback SwipeToLoadLayout calls when a refresh starts, from a released pull-down or from
 * setRefreshing(true) while idle.
 */
package com.talnodex.visit.widget.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
