/*
 * Posts an empty form to the attendance time endpoint; the caller's handler receives the reply.
 */
package com.talnodex.location.attendance.config;

import com.talnodex.application.SOSApplication;
import com.talnodex.config.BaseUrls;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;

/**
 * description: 获取考勤时间
 */
public class AttendanceTimeApi {

    public void fetchAttendanceTime(JsonResponseHandler handler) {
        // Unlike the server time request, no context is passed to post.
        SOSApplication.getInstance().getHttpClient().post(BaseUrls.getApiBaseUrl() + "sales/attendanceTime.do",
                new RequestParamsBuilder().build(), handler);
    }
}
