/*
 * Declares the view operations that SubscriptionListPresenter drives on one group's list page,
 * which SubscriptionListFragment implements.
 */
package com.talnodex.homepage.addsubscription;

import com.talnodex.homepage.data.entity.SubscriptionItem;

import java.util.List;

public interface SubscriptionListContract {

    interface SubscriptionListView {
        void showEmptyState();

        void showItems(List<SubscriptionItem> items);

        void setSelectAllState(boolean allSelected);

        void showContent();
    }
}
