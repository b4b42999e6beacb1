/*
 * Wraps the server's geofence and fence-report endpoints and mirrors the fence list into the local
 * database. Each request method fills a RequestParamsBuilder, builds RequestParams and hands them
 * to a client from SOSApplication. The fetch methods return an HttpResult directly, while
 * postCurrentFenceLocation takes a JsonResponseHandler and returns a RequestHandle. syncFenceList
 * calls fetchFenceList, filters the result, replaces the stored GeoFence rows and then clears
 * EntityCacheManager's cache.
 */
package com.talnodex.report.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.DatabaseManager;
import com.talnodex.db.entity.GeoFence;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.employee.EntityCacheManager;
import com.talnodex.report.entity.form.FormReport;
import com.talnodex.report.entity.form.GeofenceReport;
import com.talnodex.report.entity.form.GeofenceStatus;
import com.talnodex.report.entity.location.TrajectoryOverview;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class EmployeeFenceApi {

    /**
     * 获取部门下员工电子围栏统计信息
     */
    public HttpResult<GeofenceStatus> fetchDeptFences(String deptCode) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        // The cast to Object selects the builder's put overload that takes an Object; the same
        // cast recurs on every put in this file.
        builder.put("deptCode", (Object) deptCode);
        RequestParams params = builder.build();
        return SOSApplication.getInstance().getSyncHttpClient()
                .get(ApiUrls.getDeptFenceUrl(), params, GeofenceStatus.class);
    }

    /**
     * 获取部门下围栏报表信息统计信息
     */
    public HttpResult<FormReport> fetchElectronicFenceReport(String deptCode, String dateType,
            String historyDay, String historyMonth) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.put("deptCode", (Object) deptCode);
        builder.put("dateType", (Object) dateType);
        // historyDay and historyMonth are sent only when non-empty, so null and "" both leave the
        // key out, while deptCode and dateType are put unconditionally.
        if (!TextUtils.isEmpty(historyDay)) {
            builder.put("historyDay", (Object) historyDay);
        }

        if (!TextUtils.isEmpty(historyMonth)) {
            builder.put("historyMonth", (Object) historyMonth);
        }
        RequestParams params = builder.build();
        return SOSApplication.getInstance().getSyncHttpClient()
                .get(ApiUrls.getBaseUrl() + "report/employeeElectronicFenceReport.do", params,
                        FormReport.class);
    }

    /**
     * 获取部门下员工当前围栏位置信息
     */
    public RequestHandle postCurrentFenceLocation(String deptCode,
            JsonResponseHandler<GeofenceReport> handler) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.put("deptCode", (Object) deptCode);
        RequestParams params = builder.build();
        return SOSApplication.getInstance().getHttpClient()
                .post(ApiUrls.getBaseUrl() + "report/employeeCurrentFenceLocationInfo.do", params,
                        handler);
    }

    /**
     * 获取围栏列表
     */
    public HttpResult<List<GeoFence>> fetchFenceList() {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        RequestParams params = builder.build();
        // The anonymous TypeToken subclass keeps the List<GeoFence> element type for parsing,
        // which a plain List.class could not carry.
        return SOSApplication.getInstance().getSyncHttpClient()
                .get(ApiUrls.getBaseUrl() + "electricalFense/syncFenseList.do", params,
                        new TypeToken<List<GeoFence>>() {
                        });
    }

    /**
     * Returns true whenever no exception escapes, including when the request failed or the
     * response was invalid, and in those cases the stored fences stay untouched; false comes only
     * after an exception, whose stack trace is printed.
     */
    public boolean syncFenceList() {
        try {
            HttpResult<List<GeoFence>> fences = fetchFenceList();
            if (fences.isSuccess()) {
                HttpResponse2<List<GeoFence>> response = fences.response;
                if (response != null && response.isValid()) {
                    List<GeoFence> l = response.getData();
                    //清除之前的围栏
                    DatabaseManager.getInstance().getGeoFenceDao().deleteAll();
                    //删除没有需要的数据
                    if(l != null && l.size() > 0){
                        // Walking from the end lets remove(i) drop an entry without shifting the
                        // indices still to visit: with three fences, removing index 2 leaves
                        // indices 1 and 0 in place. Type "0" is kept only if toLocationPoint is
                        // non-null, type "1" only if getAreaPoints has a point, and any other type
                        // is kept as is.
                        for(int i = l.size() - 1; i >= 0; i --){
                            GeoFence geoFence = l.get(i);
                            if("0".equals(geoFence.getType())){
                                if(geoFence.toLocationPoint() == null){
                                    l.remove(i);
                                }
                            }else if("1".equals(geoFence.getType())){
                                List<TrajectoryOverview.Fence.Coordinate> points = geoFence.getAreaPoints();
                                if (points == null || points.size() <= 0) {
                                    l.remove(i);
                                }
                            }
                        }
                    }
                    if(l != null && l.size() > 0) {
                        DatabaseManager.getInstance().getGeoFenceDao().insertOrReplaceInTx(l);
                    }
                    // The cache is cleared after every valid response, even when nothing was
                    // inserted.
                    EntityCacheManager.getInstance().clearCache();
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
