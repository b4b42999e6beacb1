/*
 * Reads a stored statistics report from the HTTP response cache on the IO thread pool. It builds
 * the request URL and parameters the same way RemoteReportDataSource does when it stores a
 * response. A hit is reported through onSuccess and a miss through onEmpty. Both callbacks run on
 * the pool thread, not on the caller's thread.
 */
package com.talnodex.report.data.source;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.talnodex.base.ThreadPools;
import com.talnodex.cache.http.HttpCache;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.entity.StatisticsReport;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.user.common.PrefsHelper;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

public class LocalReportDataSource implements ReportDataSource {

    private final Context context;
    private final SharedPreferences preferences;

    public LocalReportDataSource(Context context) {
        this.context = context;
        this.preferences = PrefsHelper.getPreferences(context, "report_cache_" + UserInfo.getUserInfo().getUid());
    }

    @Override
    public void load(final String reportType, final ReportCallback<StatisticsReport> callback) {
        ThreadPools.getIoPool().execute(new Runnable() {

            @Override
            public void run() {
                String url = ApiUrls.getReportUrl();
                // These parameters (uid, entCode, reportType, built with "userStr") must stay
                // identical to the remote request. The cache entry is stored under that URL and
                // those params, so any difference would make this lookup miss.
                RequestParams params = RequestParamsBuilder.create()
                        .put("uid", (Object) UserInfo.getUserInfo().getUid())
                        .put("entCode", (Object) UserInfo.getUserInfo().getEntCode())
                        .put("reportType", (Object) reportType)
                        .build("userStr");
                HttpCache<StatisticsReport> cache = new HttpCache<>();
                // The TypeToken carries the full type, so the cache can turn the stored data back
                // into a StatisticsReport.
                Type type = new TypeToken<StatisticsReport>() {}.getType();
                StatisticsReport statisticsReport = cache.get(url, params, type);
                if (statisticsReport != null) {
                    callback.onSuccess(statisticsReport);
                } else {
                    callback.onEmpty();
                }
            }
        });
    }

}
