/*
 * Reads today's sign-in and sign-out records from the local data store and posts the server time
 * request. getRecord keys both lookups on today's date taken from the current calendar.
 * fetchServerTime sends an empty form and leaves the reply to the caller's handler.
 */
package com.talnodex.location.attendance.config;

import android.content.Context;

import com.talnodex.DataCenter.DataCenterManager;
import com.talnodex.DataCenter.DataModel.AttendOutRemindData;
import com.talnodex.DataCenter.DataModel.AttendRemindData;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.BaseUrls;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.location.AttendanceView;
import com.talnodex.util.DateUtils;

import java.util.Calendar;

/**
 * description: 当天的考勤记录与服务器时间
 */
public class AttendanceRecordManager {

    private final Context context;
    private AttendanceView view;

    public AttendanceRecordManager(Context context) {
        this.context = context;
    }

    public void attachView(AttendanceView view) {
        this.view = view;
    }

    public void fetchServerTime(JsonResponseHandler<Long> handler) {
        // Posts with this manager's context and no form fields; the result reaches the given
        // handler.
        SOSApplication.getInstance().getHttpClient().post(context, BaseUrls.getApiBaseUrl() + "sales/serverTime.do",
                new RequestParamsBuilder().build(), handler);
    }

    /**
     * Today's sign-in record for signType 0, today's sign-out record otherwise; null when not
     * signed yet.
     */
    public AttendRemindData getRecord(int signType) {
        long today = DateUtils.getDateMillis(Calendar.getInstance());
        if (signType == 0) {
            return DataCenterManager.findByDate(AttendRemindData.class, today);
        }
        // Any signType other than 0, not just 1, reads the sign-out records.
        return DataCenterManager.findByDate(AttendOutRemindData.class, today);
    }
}
