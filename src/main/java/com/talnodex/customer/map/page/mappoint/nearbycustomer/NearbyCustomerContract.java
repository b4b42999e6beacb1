/*
 * Defines the two sides of the nearby-customer screen. The fragment implements View2 so the
 * presenter can drive the UI, and it calls Presenter from its lifecycle, list and retry listeners.
 */
package com.talnodex.customer.map.page.mappoint.nearbycustomer;

import com.talnodex.customer.data.entity.Customer;

import java.util.List;

/**
 * 功能描述：附近客户列表的 Contract View & Presenter
 */

public interface NearbyCustomerContract {

    interface View2 {

        void showLoading();

        void hideLoading();

        /**
         * In the fragment, true enables loading more and hides the no-more footer, while false
         * disables it and shows that footer.
         */
        void setLoadMoreEnabled(boolean isComplete);

        void showCustomers(List<Customer> customers);

        void stopRefreshing();

        void showEmpty();

        void showToast(String message);

        void hideLoadMoreFooter();

        void openCustomerDetail(String code);

        void showServerState(boolean isSlow);

        void setServerStateRefreshing(boolean refreshing);

    }

    interface Presenter {

        void start();

        void onCustomerClick(int position);

        void refresh();

        void loadMore();

        void reload();

        void retry();

    }

}
