/*
 * Picks the grid width and the work menu entries from the edition and CRM switches, with the
 * customer edition overriding CRM in both.
 */
package com.talnodex.usercenter.data;

import com.talnodex.util.FeatureSwitch;
import com.talnodex.work.logic.WorkMenuProvider;
import com.talnodex.work.model.WorkItem;

import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.Callable;

public class WorkItemSourceImpl implements WorkItemSource {
    private static final int SPAN_COUNT = 4;
    private static final int CRM_SPAN_COUNT = 5; // 开启CRM 一行显示五个

    @Override
    public int getSpanCount() {
        // Five columns only when this is not the customer edition and CRM is on, the case in which
        // getWorkItems returns the me entries; otherwise four.
        return !FeatureSwitch.isCustomerEdition() && FeatureSwitch.isCrmEnabled() ? CRM_SPAN_COUNT : SPAN_COUNT;
    }

    @Override
    public Single<List<WorkItem>> getWorkItems() {
        // The lookup runs at subscription, on whatever scheduler the caller chooses, and is
        // repeated for each subscription.
        return Single.fromCallable(
                new Callable<List<WorkItem>>() {
                    @Override
                    public List<WorkItem> call() {
                        return loadItems();
                    }

                    public List<WorkItem> loadItems() {
                        return FeatureSwitch.isCustomerEdition() ? WorkMenuProvider.getInstance().getCustomerEntries(): FeatureSwitch.isCrmEnabled() ? WorkMenuProvider.getInstance().getMeEntries() :  WorkMenuProvider.getInstance().getMainEntries();
                    }
                }
        );
    }
}
