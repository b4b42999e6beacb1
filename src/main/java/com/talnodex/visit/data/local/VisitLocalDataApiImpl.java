/*
 * Implements VisitDataApi by combining several sources. Selected customers go only through
 * VisitPlanCache. The current position comes from BaiduLocationProvider, and addresses come from
 * an AMap reverse-geocode search; both answer later through listeners. Route detail and deletion
 * use the application's synchronous HTTP client and call back before returning. History logs are
 * derived from the route detail rather than fetched separately.
 */
package com.talnodex.visit.data.local;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.config.BaseUrls;
import com.talnodex.customer.data.entity.HistoryLog;
import com.talnodex.device.location.LocationCallback;
import com.talnodex.device.location.LocationPoint;
import com.talnodex.device.location.baidu.BaiduLocationProvider;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.location.entity.Location;
import com.talnodex.mgm.R;
import com.talnodex.visit.cache.VisitPlanCache;
import com.talnodex.visit.entity.CustomerVisitItem;
import com.talnodex.visit.entity.VisitRouteDetail;
import com.talnodex.visit.remote.VisitDataApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线拜访数据源：定位、逆地理编码、线路详情、删除和线路历史记录；选中的拜访客户存在本地
 */
public class VisitLocalDataApiImpl implements VisitDataApi {

    /**
     * Needed to build both the location provider and the geocode search for each query.
     */
    private final Context context;
    /**
     * The only store behind the query, save and clear methods for selected customers.
     */
    private final VisitPlanCache cache = new VisitPlanCache();

    public VisitLocalDataApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public void queryVisitRoutes(SuccessCallback<List<CustomerVisitItem>> callback) {
        // Answers at once from the cache; this method has no failure path.
        callback.onSuccess(cache.getSelectedCustomers());
    }

    @Override
    public void saveVisitRoutes(List<CustomerVisitItem> items, CompletionCallback callback) {
        cache.saveSelectedCustomers(items);
        // Completion follows the save unconditionally; save errors are not reported here.
        callback.onComplete();
    }

    @Override
    public void clearVisitRecords(CompletionCallback callback) {
        cache.clearSelectedCustomers();
        // Unlike saveVisitRoutes, a null callback is allowed here, so clearing can be
        // fire-and-forget.
        if (null != callback) {
            callback.onComplete();
        }
    }

    @Override
    public void queryCurrentLocation(final SuccessCallback<Location> callback) {
        // A new provider is created and started on every call. Each received point becomes a
        // Location with only latitude and longitude set; the address fields stay empty.
        new BaiduLocationProvider(context).setListener(new LocationCallback() {
            @Override
            public void onLocationReceived(LocationPoint point) {
                Location location = new Location();
                location.setLatitude(point.getLatitude());
                location.setLongitude(point.getLongitude());
                callback.onSuccess(location);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        }).start();
    }

    @Override
    public void queryLocation(final double latitude, final double longitude, final SuccessCallback<Location> callback) {
        GeocodeSearch search = new GeocodeSearch(context);
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int code) {
                // A null result is treated the same as a missing address, so the callback gets
                // exactly one outcome.
                RegeocodeAddress address = result == null ? null : result.getRegeocodeAddress();
                // Only code 1000 with an address counts as success. Any other code is passed on
                // unchanged to onFailure with a generic no-data message.
                if (code != 1000 || address == null) {
                    callback.onFailure(code, StringResources.getString(R.string.wufahuoqushuju));
                    return;
                }
                // Keeps the queried coordinates rather than any from the result; only the address
                // parts come from the geocoder.
                Location location = new Location();
                location.setLatitude(latitude);
                location.setLongitude(longitude);
                location.setAddress(address.getFormatAddress());
                location.setProvince(address.getProvince());
                location.setCity(address.getCity());
                location.setDistrict(address.getDistrict());
                callback.onSuccess(location);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int code) {
            }
        });
        // Sends an asynchronous reverse query with a 200 radius in AMap coordinates; the answer
        // arrives in onRegeocodeSearched above.
        search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200, GeocodeSearch.AMAP));
    }

    @Override
    public void queryRouteDetail(String routeId, String date, SuccessCallback<VisitRouteDetail> callback) {
        RequestParamsBuilder builder = RequestParamsBuilder.create();
        // The date may be null; queryHistoryLogs calls this with a null date.
        builder.put("routeId", (Object) routeId).put("date", (Object) date);
        HttpResult<VisitRouteDetail> httpResult = SOSApplication.getInstance().getSyncHttpClient()
                .requestForClass(getRouteDetailUrl(), builder.build(), VisitRouteDetail.class);
        // Guards against a null HttpResult before reading its response.
        HttpResponse2<VisitRouteDetail> response = httpResult == null ? null : httpResult.response;
        // Fails with -256 when there is no response, the request was not successful, or the body
        // has no data, so onSuccess never sees null.
        if (response == null || !httpResult.isSuccess() || response.getData() == null) {
            callback.onFailure(-256, errorMessage(response));
            return;
        }
        callback.onSuccess(response.getData());
    }

    @Override
    public void deleteVisit(String visitCode, CompletionCallback callback) {
        RequestParamsBuilder builder = RequestParamsBuilder.create();
        // The visit code is sent under the parameter name "id".
        builder.put("id", (Object) visitCode);
        HttpResult<JsonElement> httpResult = SOSApplication.getInstance().getSyncHttpClient()
                .requestForClass(ApiUrls.getDeleteRouteUrl(), builder.build(), JsonElement.class);
        HttpResponse2<JsonElement> response = httpResult == null ? null : httpResult.response;
        // Deletion needs no data in the body, only a successful result.
        if (response == null || !httpResult.isSuccess()) {
            callback.onFailure(-256, errorMessage(response));
            return;
        }
        callback.onComplete();
    }

    @Override
    public void queryHistoryLogs(String routeId, final int pageIndex, int pageSize, final SuccessCallback<List<HistoryLog>> callback) {
        // Fetches the whole route detail with a null date and ignores pageSize. Page 1 receives
        // every history log of the detail; any other page, such as pageIndex 2, receives an empty
        // list, which lets a pager stop after the first page.
        queryRouteDetail(routeId, null, new SuccessCallback<VisitRouteDetail>() {
            @Override
            public void onSuccess(VisitRouteDetail detail) {
                callback.onSuccess(pageIndex == 1 ? detail.getHistoryLogs() : new ArrayList<HistoryLog>());
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * Falls back to the network-failure text when there is no response or its error message is
     * empty.
     */
    private static String errorMessage(HttpResponse2<?> response) {
        String message = response == null ? null : response.getErrorMessage();
        return TextUtils.isEmpty(message) ? StringResources.getString(R.string.wangluolianjieshibai) : message;
    }

    private static String getRouteDetailUrl() {
        // Built from the API base URL each time it is called.
        return BaseUrls.getApiBaseUrl() + "sales/visitRouteDetail.do";
    }
}
