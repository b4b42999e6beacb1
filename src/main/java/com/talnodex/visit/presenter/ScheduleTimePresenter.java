/*
 * Moves a schedule's start and end times by the same number of minutes, using one POST to the URL
 * from ApiUrls.getUpdateScheduleTimeUrl. A progress dialog is shown first and dismissed on every
 * path: no network, a null schedule, server success, server failure and transport failure. On
 * success the ScheduleOperations view reloads; otherwise a toast shows the server's message or a
 * fallback string. Repeating schedules also send the change type and the unshifted times.
 */
package com.talnodex.visit.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtil;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.schedule.ScheduleOperations;
import com.loopj.android.http.RequestParams;

import java.util.TimerTask;

public class ScheduleTimePresenter extends BasePresenter<ScheduleOperations> {

    public ScheduleTimePresenter(ScheduleOperations view) {
        attachView(view);
    }

    /**
     * 更改日程时间
     *
     * @param minutes   增加分钟数，正数为增加，负数为减少
     * @param changType 循环日程时作为 upFlag 提交
     */
    public void changeScheduleTime(final Activity activity, ScheduleEntity schedule, int minutes,
        String changType) {
        // Shown before the checks, which is why each early exit below dismisses it again.
        getView().showProgressDialog();
        if (!DateUtil.isNetworkAvailable(activity)) {
            getView().dismissProgressDialog();
            ToastUtils.showShortToast((Context) activity, R.string.net_error);
        } else {
            if (null == schedule) {
                getView().dismissProgressDialog();
                return;
            }

            // minutes is turned into milliseconds: -15 gives -900000, so both times move 15
            // minutes earlier and the duration stays the same.
            long timeDiff = minutes * 60 * 1000;
            RequestParamsBuilder builder = RequestParamsBuilder.create();
            // The same schedule id is sent under two keys, "scheduleId" and "id".
            builder.put("scheduleId", (Object) schedule.getScheduleId());
            builder.put("id", (Object) schedule.getScheduleId());
            builder.put("startTime", Long.valueOf(schedule.getStartTime() + timeDiff));
            builder.put("endTime", Long.valueOf(schedule.getEndTime() + timeDiff));

            // Only when getIsRepeat is exactly "1" does the request also carry upFlag and the
            // start and end times before the shift.
            if ("1".equals(schedule.getIsRepeat())) {
                builder.put("upFlag", (Object) changType);
                builder.put("oldStartTime", Long.valueOf(schedule.getStartTime()));
                builder.put("oldEndTime", Long.valueOf(schedule.getEndTime()));
            }

            RequestParams params = builder.build();
            SOSApplication.getInstance().getHttpClient().post(activity, ApiUrls.getUpdateScheduleTimeUrl(), params,
                new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object context, String content) {
                        handleResult((HttpResponse2<JsonElement>) context, content);
                    }

                    protected void handleResult(HttpResponse2<JsonElement> resp, String content) {
                        getView().dismissProgressDialog();

                        if (resp.isSuccess()) {
                            getView().reload();
                        } else {
                            showTimeError(activity, resp.getMessage());
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean byCache, String content) {
                        getView().dismissProgressDialog();
                        // Passing null makes showTimeError fall back to
                        // R.string.tuichirichengkaishishijianshibai.
                        showTimeError(activity, null);
                    }
                });
        }
    }

    private void showTimeError(final Activity activity, final String content) {
        // TimerTask is used only as the Runnable given to runOnUiThread, so the toast is shown
        // through the activity's UI thread.
        activity.runOnUiThread(new TimerTask() {
            @Override
            public void run() {
                ToastUtils.showShortToastFromApplication(activity,
                    TextUtils.isEmpty(content) ? StringResources
                        .getString(R.string.tuichirichengkaishishijianshibai) : content);
            }
        });
    }
}
