/*
 * Defines the two-sided contract for the contact schedule screen: the presenter drives first load,
 * refresh, paging and reload, and the view only switches what it shows in response.
 */
package com.talnodex.customer.contacts.detail.schedule;

import com.talnodex.customer.data.entity.CustomerContactDetail;
import com.talnodex.customer.data.entity.ScheduleListWrapper;

import java.util.List;

public interface ContactScheduleContract {

    interface View2 {

        void showLoading2();

        void hideLoading2();

        void showItems(List<ScheduleListWrapper> items);

        void showEmptyView();

        void showErrorView();

        void showToast(String msg);

        void stopRefresh();

        void hideLoadMoreFooter();

        /**
         * The presenter calls this from its own constructor, so the view is wired to it before any
         * load starts.
         */
        void setPresenter(Presenter presenter);

        void enableLoadMore(boolean able);

    }

    interface Presenter {

        void setCustomer(CustomerContactDetail customer);

        void refresh();

        void loadMore();

        void reload();
    }

}
