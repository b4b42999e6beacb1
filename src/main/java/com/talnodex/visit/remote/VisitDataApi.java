/*
 * Callback-based contract for visit data: the route list (query, save, clear), location lookup by
 * coordinates or by current position, route detail, visit deletion and paged history logs. Results
 * and completion arrive through SuccessCallback or CompletionCallback.
 */
package com.talnodex.visit.remote;

import com.talnodex.customer.data.entity.HistoryLog;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.location.entity.Location;
import com.talnodex.visit.entity.VisitRouteDetail;
import com.talnodex.visit.entity.CustomerVisitItem;

import java.util.List;

public interface VisitDataApi {

    void queryVisitRoutes(SuccessCallback<List<CustomerVisitItem>> callback);

    void queryLocation(double latitude, double longitude, SuccessCallback<Location> callback);

    void queryCurrentLocation(SuccessCallback<Location> callback);

    void queryRouteDetail(String routeId, String date, SuccessCallback<VisitRouteDetail> callback);

    void saveVisitRoutes(List<CustomerVisitItem> items, CompletionCallback callback);

    void clearVisitRecords(CompletionCallback callback);

    void deleteVisit(String visitCode, CompletionCallback callback);

    /**
     * DualVisitDataApi passes pageIndex and pageSize through unchanged to its primary delegate.
     */
    void queryHistoryLogs(String customerCode, int pageIndex, int pageSize, SuccessCallback<List<HistoryLog>> callback);
}
