/*
 * Three abstract callbacks plus two defaults that map layout-style names onto them.
 * setRefreshEnabled forwards to setPullRefreshable, and setRefreshing(true) calls onSwipeRefresh,
 * while setRefreshing(false) does nothing.
 */
package com.talnodex.visit.widget.swipetoloadlayout;

/**
 * 宿主页面通过它控制子页面的下拉刷新和上拉加载
 */
public interface SwipeLoadListener {

    void setPullRefreshable(boolean refreshable);

    void onSwipeRefresh();

    void onSwipeLoadMore();

    default void setRefreshEnabled(boolean enabled) {
        setPullRefreshable(enabled);
    }

    default void setRefreshing(boolean refreshing) {
        if (refreshing) {
            onSwipeRefresh();
        }
    }
}
