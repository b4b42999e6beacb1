/*
 * Serves visit-route data when offline. Routes are saved to, read from and cleared in one
 * VisitPlanCache held by the instance. Location, route-detail, delete and history requests fail at
 * once. Each method answers through its callback before it returns, on the calling thread.
 */
package com.talnodex.visit.schedule;

import com.talnodex.StringResources;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.data.entity.HistoryLog;
import com.talnodex.location.entity.Location;
import com.talnodex.mgm.R;
import com.talnodex.visit.cache.VisitPlanCache;
import com.talnodex.visit.entity.CustomerVisitItem;
import com.talnodex.visit.entity.VisitRouteDetail;
import com.talnodex.visit.remote.VisitDataApi;

import java.util.List;

/**
 * 离线拜访数据源
 *
 */
public class OfflineScheduleDataSource implements VisitDataApi {
    /**
     * Each instance creates its own VisitPlanCache, and only the three route methods (save, query,
     * clear) touch it.
     */
    private final VisitPlanCache cache = new VisitPlanCache();

    @Override
    public void queryCurrentLocation(SuccessCallback<Location> callback) {
        // Fails with code -0x100 (-256) and the R.string.wufahuoqushuju text, the same pair every
        // unsupported request here returns.
        callback.onFailure(-0x100, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void saveVisitRoutes(List<CustomerVisitItem> routes, CompletionCallback callback) {
        // There is no failure path: once the cache call returns, onComplete is always called.
        cache.saveSelectedCustomers(routes);

        callback.onComplete();
    }

    @Override
    public void queryVisitRoutes(SuccessCallback<List<CustomerVisitItem>> callback) {
        List<CustomerVisitItem> items = cache.getSelectedCustomers();
        // Whatever the cache returns, empty list included, is passed to onSuccess without a null
        // or size check.
        callback.onSuccess(items);
    }

    @Override
    public void clearVisitRecords(CompletionCallback callback) {
        cache.clearSelectedCustomers();
        // The cache is cleared first, so a null callback still clears the stored routes.
        if (null != callback) {
            callback.onComplete();
        }
    }

    @Override
    public void queryLocation(double latitude, double longitude, SuccessCallback<Location> callback) {
        // The coordinates are ignored; the answer is always the fixed failure.
        callback.onFailure(-0x100, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override public void queryRouteDetail(String scheduleId, String customerCode, SuccessCallback<VisitRouteDetail> callback) {
        callback.onFailure(-0x100, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void deleteVisit(String routeId, CompletionCallback callback) {
        // Nothing is removed from the cache for routeId; the request only fails.
        callback.onFailure(-0x100, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void queryHistoryLogs(String customerCode, int page, int count,
                                 SuccessCallback<List<HistoryLog>> callback) {
        // Paging arguments are ignored and no history is read.
        callback.onFailure(-0x100, StringResources.getString(R.string.wufahuoqushuju));
    }
}
