package com.talnodex.customer.list;

import android.content.Intent;

import com.talnodex.customer.data.holder.EmptyHolder;
import com.talnodex.customer.data.holder.TextHolder;
import com.talnodex.customer.data.entity.Customer;

import java.util.List;

/**
 * Contract for the customer list. createPresenter returns a View2, and the list presenters receive
 * a Presenter as their view, so the fragment implements Presenter.
 */
public interface CustomerListContract {

    interface View2 {
        void setFilterIndex(int filterIndex);

        void setSortField(int sortField);

        void showFilter(TextHolder filter);

        void showSearchKeyword(String keyword);

        void showSearch(EmptyHolder empty);

        void onActivityResult(int requestCode, Intent data);

        /**
         * Customers are passed by their long id here, not as Customer objects.
         */
        void onCustomerSelected(long customer);

        void scrollToTop();

        void hideQuickIndex();

        void hideServerUpdating();

        void hideNetworkError();

        void finishRefresh();

        void refreshList();

        void hideFilterPanel();

        void showFilterPanel();

        void hideSortOptions();

        void showSortOptions();

        void hideList();

        void hideEmptyView();

        void hideLoading();

        void showEmptyView();

        void showList();

        void showLoading();

        void showQuickIndex();

        void showServerUpdating();

        void showNetworkError();
    }

    interface Presenter {
        void onRefresh();

        void loadFirstPage();

        void setFilterNames(List<String> filterNames);

        void setSortNames(List<String> sortNames);

        void onSearchKeyword(String keyword);

        void onFilterNameChanged(String name);

        void onIndexSelected(int index);

        void setTitle(String title);

        void onSearchQuery(String keyword);

        void onLoadMore();

        void start();

        void onPause();

        /**
         * The position indexes the list shown by the adapter.
         */
        void onItemClick(int position);

        void setCustomers(List<Customer> customerList);

        void setEmptyViewVisible(boolean visible);

        void loadNextPage();

        void setLoadMoreEnabled(boolean on);

        void setRefreshEnabled(boolean refreshEnabled);

        void setRefreshing(boolean ref);

        void setSortVisible(boolean visible);

        void setFilterVisible(boolean visible);

        void onFilterClick();

        /**
         * The index selects the item, and top gives the checked state.
         */
        void setItemChecked(int index, boolean top);

        void onSortClick();

        void setIndexBarVisible(boolean visible);

        void setQuickTopVisible(boolean visible);

        void setServerStateVisible(boolean visible);

        void onResume();

        void clearFilter();



    }
}
