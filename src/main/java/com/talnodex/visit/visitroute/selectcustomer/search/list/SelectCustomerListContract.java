/*
 * Defines what the keyword-search presenter asks of its screen: results or an empty view, the
 * keyword delete icon, loading, refresh and load-more indicators, toasts and closing the page.
 */
package com.talnodex.visit.visitroute.selectcustomer.search.list;

import com.talnodex.customer.data.entity.CustomerRecord;

import java.util.List;

public interface SelectCustomerListContract {

    interface ListView {

        void showResults(List<CustomerRecord> results);

        void showEmptyView();

        void showDeleteIcon();

        void hideDeleteIcon();

        void clearKeyword();

        void closePage();

        void setProgress(int progress);

        void setLoadMoreEnabled(boolean enable);

        void showLoading();

        void dismissLoading();

        void showToast(String toast);

        void stopRefresh();

        void stopLoadMore();
    }
}
