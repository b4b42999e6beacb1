/*
 * Sends the attendance HTTP requests through the application's shared client and holds the day
 * configuration the presenter last stored. requestDayInfo posts the builder's default parameters
 * to the day-info URL using the application context, while postWithParams posts caller-built
 * parameters to the upload URL. Responses go only to the given handler; nothing is stored here
 * until setUserSignDayInfo is called.
 */
package com.talnodex.location.page.newattendance.model;

import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.report.module.sign.entity.AttendConfig;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class AttendanceModel {

    public static final boolean MOCK_MODE = true;

    private AttendConfig userSignDayInfo;

    private long serverResponseTime;
    private long localReceiveTime;

    public void requestDayInfo(ResponseHandlerInterface handler) {
        RequestParamsBuilder paramsBuilder = RequestParamsBuilder.getInstance();
        RequestParams params = paramsBuilder.build();
        SOSApplication.getInstance().getHttpClient().post(SOSApplication.getAppContext(), ApiUrls.getDayInfoUrl(), params, handler);
    }

    public void setUserSignDayInfo(AttendConfig userSignDayInfo) {
        this.userSignDayInfo = userSignDayInfo;
    }

    public AttendConfig getUserSignDayInfo() {
        return userSignDayInfo;
    }


    public void postWithParams(ResponseHandlerInterface handler, RequestParams params) {
        SOSApplication.getInstance().getHttpClient().post(ApiUrls.getUploadUrl(), params, handler);
    }

}
