/*
 * Declares the two sides of the list-mode customer picker: a passive view that renders labels,
 * panels, list and error state, and an actions side that receives gestures and lifecycle events.
 * SelectCustomerListFragment implements the view and forwards its clicks, pull-to-refresh,
 * load-more and search text to presenter methods of the same names. Results come back only through
 * the view setters, and a successful submit ends with onSubmitSuccess.
 */
package com.talnodex.visit.visitroute.selectcustomer.listmode.selectcustomerlist;

import android.content.Intent;
import android.widget.CheckBox;

import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.holder.EmptyHolder;
import com.talnodex.customer.data.holder.TextHolder;
import com.talnodex.visit.visitroute.selectcustomer.SelectCustomerView;

import java.util.List;

public interface CustomerListContract {

    interface CustomerListView {

        void setSortLabels(List<String> labels);

        void setGroupLabels(List<String> labels);

        void setCurrentSortLabel(String label);

        void setCurrentGroupIndex(int index);

        void setHintText(String text);

        void setGroupPanelOpen(boolean open);

        void setGroupItemChecked(int index, boolean checked);

        void showGroupPanel();

        void hideGroupPanel();

        void setFilterActive(boolean active);

        void setRefreshing(boolean refreshing);

        void setCustomers(List<Customer> customers);

        void notifyDataChanged();

        void setRecordCount(int count);

        void setLoadMoreEnabled(boolean enabled);

        void hideLoadMore();

        void hideLoading();

        void setListVisible(boolean visible);

        void hideSkeleton();

        void setHeaderVisible(boolean visible);

        void setSearchBarVisible(boolean visible);

        void showRefreshBar();

        void showError(String message);

        void showRetry();

        void showLoadError();

        void setErrorState(boolean error);

        void onSubmitSuccess();
    }

    interface CustomerListActions {

        /**
         * The fragment passes this on whether it arrives before or after its presenter exists.
         */
        void setSelectCustomerView(SelectCustomerView selectView);

        void loadFirstPage();

        /**
         * The fragment calls this with false on every resume except the first.
         */
        void refresh(boolean needReload);

        void onRefresh();

        void reloadCurrent();

        void loadMore();

        void onAreaClick();

        void onAreaResult(int resultCode, Intent data);

        void onActivityResult(int requestCode, Intent data);

        void onEmptyHolderClick(EmptyHolder holder);

        void onTextHolderClick(TextHolder holder);

        void onRetryClick();

        void markDirty();

        void submitVisits();

        void onSortTabClick();

        void onSortItemClick(int position);

        /**
         * The fragment calls this from item clicks in its single-choice sort panel.
         */
        void onGroupSelected(int position);

        void onCancelSelect();

        void onSearchOpen();

        void onSearchCancel();

        void onSearchCleared();

        /**
         * Called after every edit; when the text becomes empty, onSearchCleared runs first and
         * then this runs with the empty string.
         */
        void onSearchTextChanged(String newText);

        /**
         * The id is the adapter's row id, which the fragment's adapter sets to the row position.
         */
        void onCustomerToggled(long id);

        void onHeaderShown();

        void onHeaderHidden();

        void onRefreshBar();

        void onSelectAllChanged(CheckBox selectAll);
    }
}
