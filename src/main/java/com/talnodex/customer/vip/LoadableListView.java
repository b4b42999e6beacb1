/*
 * Operations a paged list screen needs: replace or append items, show loading state, update empty
 * state.
 */
package com.talnodex.customer.vip;

import java.util.List;

public interface LoadableListView<T> {

    void appendItems(List<T> items);

    void showItems(List<T> items);

    void setLoadingMore(boolean loading);

    void setRefreshing(boolean refreshing);

    void showEmpty();

}
