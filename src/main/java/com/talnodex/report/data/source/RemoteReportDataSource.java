/*
 * Requests a statistics report for the current user and enterprise from the report URL. On success
 * it hands the data to the callback, then stores it in the home page memory cache and in the HTTP
 * cache. CachedReportDataSource and LocalReportDataSource read those same entries. Every failure
 * is reported as onEmpty.
 */
package com.talnodex.report.data.source;

import android.content.Context;

import com.talnodex.application.SOSApplication;
import com.talnodex.cache.http.HttpCache;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.entity.StatisticsReport;
import com.talnodex.homepage.data.source.HomePageMemoryCache;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.loopj.android.http.RequestParams;

public class RemoteReportDataSource implements ReportDataSource {

    private final Context context;

    public RemoteReportDataSource(Context context) {
        this.context = context;
    }

    @Override
    public void load(final String reportType, final ReportCallback<StatisticsReport> callback) {
        final String url = ApiUrls.getReportUrl();
        final RequestParams params = RequestParamsBuilder.create()
                .put("uid", (Object) UserInfo.getUserInfo().getUid())
                .put("entCode", (Object) UserInfo.getUserInfo().getEntCode())
                .put("reportType", (Object) reportType)
                .build("userStr");
        SOSApplication.getInstance().getHttpClient().get(context, url,
                params, new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object response, String message) {
                        // The response is cast to HttpResponse2 of StatisticsReport, and its data
                        // is taken as the report.
                        handleSuccess((HttpResponse2<StatisticsReport>) response, message);
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean isNetWorkConnected, String message) {
                        // The status code and connection flag are not passed on, so callers cannot
                        // tell a failed request from an empty report.
                        callback.onEmpty();
                    }

                    protected void handleSuccess(HttpResponse2<StatisticsReport> response, String message) {
                        StatisticsReport report = response.getData();
                        // The callback runs before the caches are written. A cache read made from
                        // inside onSuccess will not yet see this report.
                        callback.onSuccess(report);
                        // Here reportType is already the mapped server name, so this key matches
                        // the lookup in CachedReportDataSource.
                        HomePageMemoryCache.getInstance().put(UserInfo.getUserInfo().getEmpCode() + reportType, report);
                        HttpCache<StatisticsReport> cache = new HttpCache<>();
                        // The report is stored under the request URL and params, which is how
                        // LocalReportDataSource finds it again.
                        cache.put(url, params, report);
                    }
                });
    }

}
