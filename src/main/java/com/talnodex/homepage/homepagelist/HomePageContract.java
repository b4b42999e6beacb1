/*
 * Declares the callbacks a home page view gets when subscriptions, work groups and chart cards
 * finish loading, or when no subscriptions come back.
 */
package com.talnodex.homepage.homepagelist;

import com.talnodex.homepage.data.entity.HomeCardItem;
import com.talnodex.homepage.data.entity.SubscriptionItem;
import com.talnodex.work.model.WorkItem;

import java.util.List;

public interface HomePageContract {

    interface HomePageView {
        void onSubscriptionsLoaded(List<SubscriptionItem> items);
        void onSubscriptionsEmpty();
        void onWorkGroupsLoaded(List<WorkItem> groups);
        void onChartItemsLoaded(List<HomeCardItem> items);
    }

}
