/*
 * Contract for a source that delivers three lists through separate callbacks on load and drops
 * cached state on clear; onResult always receives a whole list.
 */
package com.talnodex.homepage.homepagelist;

import com.talnodex.homepage.data.entity.HomeCardItem;
import com.talnodex.homepage.data.entity.SubscriptionItem;
import com.talnodex.work.model.WorkItem;

import java.util.List;

public interface SubscriptionSource {

    void load(Callback<SubscriptionItem> subscriptionCallback, Callback<WorkItem> workItemCallback, Callback<HomeCardItem> cardCallback);

    void clear();

    interface Callback<T> {

        void onResult(List<T> result);
    }
}
