/*
 * Connects a SubscriptionSource to the home page view. The view is attached when the presenter is
 * built. loadData asks the source for three lists: report subscriptions, work items and cards.
 * Each result is reposted through postOnMainThread, and only inside that runnable is it handed to
 * the matching view method. clearData forwards to the source, and the next loadData relies on the
 * reset it performs.
 */
package com.talnodex.homepage.homepagelist;

import com.talnodex.homepage.data.entity.HomeCardItem;
import com.talnodex.homepage.data.entity.SubscriptionItem;
import com.talnodex.lib.common.viewproxy.ViewProxy;
import com.talnodex.work.model.WorkItem;

import java.util.List;

public class HomePagePresenter extends ViewProxy<HomePageContract.HomePageView> {

    private final SubscriptionSource source;

    public HomePagePresenter(HomePageContract.HomePageView view, SubscriptionSource source) {
        // Attaching comes first, so getView() inside the callbacks below returns this view.
        attach(view);

        this.source = source;
    }

    public void loadData() {
        // The three callbacks are passed in the order SubscriptionSource.load declares: report
        // subscriptions, work items, then cards.
        source.load(new SubscriptionSource.Callback<SubscriptionItem>() {

            @Override
            public void onResult(final List<SubscriptionItem> result) {
                // onResult may be called more than once per load, because the card list is
                // delivered again after its data request finishes. Each call posts its own
                // runnable, and the final captured list is what the view receives.
                postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().onSubscriptionsLoaded(result);
                        // onSubscriptionsEmpty follows any of the three deliveries whose list
                        // arrived empty.
                        if (result == null || result.isEmpty()) {
                            getView().onSubscriptionsEmpty();
                        }
                    }
                });
            }
        }, new SubscriptionSource.Callback<WorkItem>() {

            @Override
            public void onResult(final List<WorkItem> result) {
                postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().onWorkGroupsLoaded(result);
                        if (result == null || result.isEmpty()) {
                            getView().onSubscriptionsEmpty();
                        }
                    }
                });
            }
        }, new SubscriptionSource.Callback<HomeCardItem>() {
            @Override
            public void onResult(final List<HomeCardItem> result) {
                postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().onChartItemsLoaded(result);
                        if (result == null || result.isEmpty()) {
                            getView().onSubscriptionsEmpty();
                        }
                    }
                });
            }
        });
    }

    /**
     * With SubscriptionLoader this empties the remembered card subscriptions, so the next loadData
     * rebuilds the card list even if the cache is unchanged.
     */
    public void clearData() {
        source.clear();
    }
}
