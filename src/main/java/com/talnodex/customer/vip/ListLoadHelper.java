/*
 * Implements the loading-list view by passing items to a VIPListView and passing refresh and
 * load-more state to a SwipeToLoadLayout. After every items change it decides again whether the
 * empty view shows, asking the VIPListView whether it has items.
 */
package com.talnodex.customer.vip;

import android.view.View;

import com.talnodex.visit.widget.swipetoloadlayout.SwipeToLoadLayout;

import java.util.List;

public class ListLoadHelper<T> implements LoadableListView<T> {

    private VIPListView<T> callback;
    private SwipeToLoadLayout swipeLayout;
    private View emptyView;

    public ListLoadHelper(VIPListView<T> callback, SwipeToLoadLayout swipeLayout, View emptyView) {
        this.callback = callback;
        this.swipeLayout = swipeLayout;
        this.emptyView = emptyView;
    }

    @Override
    public void appendItems(List<T> items) {
        callback.appendItems(items);
        showEmpty();
    }

    @Override
    public void showItems(List<T> items) {
        callback.showItems(items);
        showEmpty();
    }

    @Override
    public void setLoadingMore(boolean loading) {
        swipeLayout.setLoadingMore(loading);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        swipeLayout.setRefreshing(refreshing);
    }

    @Override
    public void showEmpty() {
        // Reads hasItems after the items have been handed over, so an appended empty page still
        // hides the empty view when earlier items exist.
        if (!callback.hasItems()){
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
