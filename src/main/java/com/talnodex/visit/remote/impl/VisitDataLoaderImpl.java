/*
 * Fetches one day's VisitSchedule from sales/visitSchedule.do with the synchronous client. The
 * method reports exactly one result to the callback before it returns: the data on success, or
 * -256 and a message on failure.
 */
package com.talnodex.visit.remote.impl;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.config.BaseUrls;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.mgm.R;
import com.talnodex.visit.entity.VisitSchedule;
import com.talnodex.visit.remote.VisitDataSource;

/**
 * 按日期从服务器同步加载个人的拜访日程，须在后台线程调用
 */
public class VisitDataLoaderImpl implements VisitDataSource {

    @Override
    public void loadVisitData(String date, SuccessCallback<VisitSchedule> callback) {
        RequestParamsBuilder builder = RequestParamsBuilder.create();
        // The date string is passed through unchanged; its format is up to the caller.
        builder.put("date", (Object) date);
        HttpResult<VisitSchedule> httpResult = SOSApplication.getInstance().getSyncHttpClient()
                .requestForClass(getVisitScheduleUrl(), builder.build(), VisitSchedule.class);
        HttpResponse2<VisitSchedule> response = httpResult == null ? null : httpResult.response;
        // No response, an unsuccessful request, or missing data all fail the same way, so
        // onSuccess always gets non-null data.
        if (response == null || !httpResult.isSuccess() || response.getData() == null) {
            // Uses the server's error message when it has one, otherwise the network-failure text.
            String message = response == null ? null : response.getErrorMessage();
            callback.onFailure(-256, TextUtils.isEmpty(message)
                    ? StringResources.getString(R.string.wangluolianjieshibai) : message);
            return;
        }
        callback.onSuccess(response.getData());
    }

    private static String getVisitScheduleUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/visitSchedule.do";
    }
}
