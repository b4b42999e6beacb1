/*
 * Presenter that loads the attendance schedule and records attendance reminders.
 * loadAttendanceTime fetches through AttendanceTimeApi, caches the SchedulePolicy as JSON in
 * CacheStore and then asks the attached AttendanceView to refresh on the main thread.
 * showAttendanceReminder builds a sign-in or sign-out reminder record on a background pool and
 * saves it through DataCenterManager.
 */
package com.talnodex.location.attendance.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.DataCenter.DataCenterManager;
import com.talnodex.DataCenter.DataModel.AttendOutRemindData;
import com.talnodex.DataCenter.DataModel.AttendRemindData;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.data.CacheStore;
import com.talnodex.lib.common.viewproxy.ViewProxy;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.location.attendance.config.AttendanceTimeApi;
import com.talnodex.location.attendance.config.model.AttendanceTimeResponse;
import com.talnodex.location.attendance.view.AttendanceView;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtils;

import java.util.Calendar;

/**
 * getView() is expected to return an AttendanceView, because refreshView casts to it.
 */
public class AttendancePresenter extends ViewProxy {

    private AttendanceTimeApi api;

    public AttendancePresenter() {
        initRepository();
    }

    private void initRepository() {
        api = new AttendanceTimeApi();
    }

    /**
     * Asynchronous. On a successful response with data, the policy is cached and the view
     * refreshed; failures are only logged and the old cache is kept.
     */
    public void loadAttendanceTime() {
        api.fetchAttendanceTime(
                new JsonResponseHandler() {

                    @Override
                    protected void onSuccess(Object json, String rawJsonResponse) {
                        // The cast assumes the handler parsed the body into an HttpResponse2
                        // carrying AttendanceTimeResponse.
                        handleAttendanceTime((HttpResponse2<AttendanceTimeResponse>) json, rawJsonResponse);
                    }

                    protected void handleAttendanceTime(HttpResponse2<AttendanceTimeResponse> response,
                                                        String rawJsonResponse) {
                        if (response.isSuccess() && response.getData() != null) {
                            AttendanceTimeResponse attendanceTime = response.getData();
                            if (attendanceTime != null) {
                                // Only the inner SchedulePolicy is stored, not the wrapper. Gson
                                // writes a null policy as the JSON text "null".
                                CacheStore.saveAttendanceTime(SOSApplication.getAppContext(), new Gson().toJson(attendanceTime.getAttendanceTime()));
                                refreshView();
                            }
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean isNetworkFailure,
                                             String rawJsonResponse) {
                        Logger.error("AttendancePresenter", "[readAttendanceTime]statusCode:" + statusCode + ";rawJsonResponse:" + rawJsonResponse);
                    }
                });
    }

    /**
     * The view is read once and captured. The refresh goes through postOnMainThread, so the UI
     * call runs on the main thread whichever thread delivered the callback.
     */
    private void refreshView() {
        final Object view = getView();
        if (view != null) {
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ((AttendanceView) view).refresh();
                }
            });
        }
    }

    /**
     * The work runs on the cached thread pool. A signType of 0 builds a sign-in record; any other
     * value builds a sign-out record.
     */
    public void showAttendanceReminder(final String primaryPhoto, final String backUpPhoto, final String address, final int signType) {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                boolean signIn = signType == 0;
                // day is the millisecond value DateUtils derives for the current date, while
                // nowTime is the exact current instant.
                long day = DateUtils.getDateMillis(Calendar.getInstance());
                long nowTime = System.currentTimeMillis();
                if (signIn) {
                    AttendRemindData data = new AttendRemindData();
                    // The record is saved as already consumed, attended, read and shown, with
                    // attend and event time both set to now.
                    data.setAlarmConsumed(true);
                    data.setAttendTime(nowTime);
                    data.setTime(nowTime);
                    data.setDate(day);
                    data.setHasAttended(true);
                    data.setAddress(address);
                    data.setIsRead(1);
                    data.setIsShow(1);
                    data.setDesc("[考勤]签到提醒");
                    // The primary photo wins when non-empty. expand1 records the choice: "1" for
                    // primary, "0" for backup, even when the backup is empty too.
                    if (!TextUtils.isEmpty(primaryPhoto)) {
                        data.setThumbnailPath(primaryPhoto);
                        data.setExpand1("1");
                    } else {
                        data.setThumbnailPath(backUpPhoto);
                        data.setExpand1("0");
                    }
                    // The JSON snapshot is taken after every setter so that it matches the saved
                    // fields. It must stay after them and before save.
                    data.putJsonData(data.toJson(data));
                    DataCenterManager.save(data);
                } else {
                    AttendOutRemindData data = new AttendOutRemindData();
                    data.setAlarmConsumed(true);
                    data.setAttendTime(nowTime);
                    data.setTime(nowTime);
                    data.setDate(day);
                    data.setHasAttended(true);
                    data.setAddress(address);
                    data.setIsRead(1);
                    data.setIsShow(1);
                    // The sign-out description comes from a string resource; the sign-in text is a
                    // literal.
                    data.setDesc(StringResources.getString(R.string.kaoqinxinxi));
                    if (!TextUtils.isEmpty(primaryPhoto)) {
                        data.setThumbnailPath(primaryPhoto);
                        data.setExpand1("1");
                    } else {
                        data.setThumbnailPath(backUpPhoto);
                        data.setExpand1("0");
                    }
                    data.putJsonData(data.toJson(data));
                    DataCenterManager.save(data);
                }
            }
        });
    }
}
