/*
 * Implements VisitDataApi by forwarding each call, unchanged and with the caller's callback, to
 * one of two delegates chosen per method. Saving, querying and clearing visit routes go to
 * secondary. Location lookups, route detail, visit deletion and history logs go to primary. No
 * method touches both delegates or falls back from one to the other, so moving a method to the
 * other store means changing only its single forwarding line.
 */
package com.talnodex.visit.remote;

import com.talnodex.customer.data.entity.HistoryLog;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.location.entity.Location;
import com.talnodex.visit.entity.VisitRouteDetail;
import com.talnodex.visit.entity.CustomerVisitItem;

import java.util.List;

public class DualVisitDataApi implements VisitDataApi {

    /**
     * Serves the five location, route detail, deletion and history calls.
     */
    private final VisitDataApi primary;
    /**
     * Serves the three visit-route list calls: save, query and clear.
     */
    private final VisitDataApi secondary;

    public DualVisitDataApi(VisitDataApi primary, VisitDataApi secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public void saveVisitRoutes(List<CustomerVisitItem> items, CompletionCallback callback) {
        secondary.saveVisitRoutes(items, callback);
    }

    @Override
    public void queryVisitRoutes(SuccessCallback<List<CustomerVisitItem>> callback) {
        secondary.queryVisitRoutes(callback);
    }

    @Override
    public void clearVisitRecords(CompletionCallback callback) {
        secondary.clearVisitRecords(callback);
    }

    @Override
    public void queryCurrentLocation(SuccessCallback<Location> callback) {
        primary.queryCurrentLocation(callback);
    }

    @Override
    public void queryLocation(double x, double y, SuccessCallback<Location> callback) {
        primary.queryLocation(x, y, callback);
    }

    @Override
    public void queryRouteDetail(String visitCode, String userCode, SuccessCallback<VisitRouteDetail> callback) {
        // Arguments go through in declared order, so the interface's first and second string
        // parameters arrive here as visitCode and userCode.
        primary.queryRouteDetail(visitCode, userCode, callback);
    }

    @Override
    public void deleteVisit(String visitCode, CompletionCallback callback) {
        primary.deleteVisit(visitCode, callback);
    }

    @Override
    public void queryHistoryLogs(String type, int pageIndex, int pageSize, SuccessCallback<List<HistoryLog>> callback) {
        primary.queryHistoryLogs(type, pageIndex, pageSize, callback);
    }
}
