/*
 * Defines the two sides of the customer list screen. View2 is the logic side; the presenters
 * created by the list fragments implement it, and it receives lifecycle, paging, search, sort,
 * filter and server-state events. Presenter is the display side; the fragment passes itself as
 * this type into those presenters' constructors. It offers setters and show/hide calls for the
 * list, progress, popups, filter state, index bar and empty view.
 */
package com.talnodex.customer.list;

import android.content.Intent;

import com.talnodex.customer.data.holder.EmptyHolder;
import com.talnodex.customer.data.holder.TextHolder;
import com.talnodex.customer.data.entity.Customer;

import java.util.List;

public interface CustomerListContract {

    /**
     * Every method returns void, so the results of an event come back to the screen only through
     * calls on Presenter.
     */
    interface View2 {
        void loadInitial();

        void onPageResume();

        void refreshServerState();

        void openFilter();

        void onFilterActivityResult(int requestCode, Intent data);

        void onTemplateChanged(EmptyHolder empty);

        void onCustomerChanged(TextHolder text);

        void onTemplateUpdated();

        void onCustomerUpdated();

        void refresh();

        void loadMore();

        void reload();

        void onSearch(String keyword);

        /**
         * The selected customer is passed as a long value, not as a Customer object.
         */
        void onCustomerSelected(long customer);

        void onSortGroupClick();

        void onSortGroupItemClick(int index);

        void onSortItemClick(int index);

        void onSortPopupDismiss();

        void onFilterButtonClick();

        void clearFilter();

        void showFilter();

        void hideFilter();

        void showQuickTop();

        void hideQuickTop();

        void onScrolledToTop();

        void onDowngradeRetry();
    }

    /**
     * Most calls here only change what is displayed. clearFilter also appears in View2, so the two
     * sides each have their own call with that name.
     */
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

        void showSortPopup();

        void start();

        void hideSortPopup();

        void onItemClick(int position);

        void setCustomers(List<Customer> customerList);

        void setProgressVisible(boolean visible);

        void loadNextPage();

        void setLoadMoreEnabled(boolean on);

        void setFilterChecked(boolean checked);

        void setRefreshing(boolean ref);

        void setSortVisible(boolean visible);

        void setFilterVisible(boolean visible);

        void onFilterClick();

        void setItemChecked(int index, boolean top);

        void onSortClick();

        void setIndexBarVisible(boolean visible);

        void setQuickTopVisible(boolean visible);

        void setServerStateVisible(boolean visible);

        void showEmptyView();

        void clearFilter();



    }
}
