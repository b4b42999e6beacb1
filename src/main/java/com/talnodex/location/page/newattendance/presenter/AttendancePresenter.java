/*
 * Drives the attendance page: it loads today's sign configuration, shows it on an
 * AttendanceManageHost view, and uploads sign-in or sign-out records. Requests go through an
 * AttendanceModel, which also keeps the last loaded day configuration for getSignDayInfo. Handlers
 * update the view only through small helpers that read getView() once and, when it is not null,
 * post a Runnable with postOnMainThread; with no view attached the update is dropped. buildParams
 * turns a SignUploadData into request parameters before uploadSignData sends them.
 */
package com.talnodex.location.page.newattendance.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.talnodex.log.Logger;
import com.talnodex.lib.common.viewproxy.ViewProxy;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.location.page.newattendance.data.SignUploadData;
import com.talnodex.location.page.newattendance.model.AttendanceModel;
import com.talnodex.location.page.newattendance.view.AttendanceManageHost;
import com.talnodex.mgm.R;
import com.talnodex.report.module.sign.entity.AttendConfig;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class AttendancePresenter extends ViewProxy {

    AttendanceModel model;

    /**
     * The view is attached before the model exists, so getView() is usable as soon as construction
     * ends.
     */
    public AttendancePresenter(AttendanceManageHost view) {
        attach(view);
        model = new AttendanceModel();
    }

    /**
     * Null until a successful day-info response has been stored by loadDayInfo.
     */
    public AttendConfig getSignDayInfo() {
        return model.getUserSignDayInfo();
    }

    /**
     * Outcomes: success with data stores the config, then white-listed users get a bare date title
     * and the no-requirement text, while others get the title and full day info; any other success
     * response gets the title and the not-configured text; a failed request calls showLoadError.
     */
    public void loadDayInfo() {
        // The progress dialog is shown only while a view is attached and active; the responses
        // never dismiss it directly here.
        if (getView() != null && isActive()) {
            ((AttendanceManageHost) getView()).showProgressDialog();
        }
        model.requestDayInfo(new JsonResponseHandler() {
            @Override
            protected void onSuccess(Object o, String s) {
                handleResult((HttpResponse2<AttendConfig>)o, s);
            }

            protected void handleResult(final HttpResponse2<AttendConfig> response, String header) {
                if (response.isSuccess() && response.getData() != null) {
                    AttendConfig info = response.getData();
                    if (info != null) {
                        // The config is stored before any view update is posted, so getSignDayInfo
                        // already returns it when the posted Runnables run.
                        model.setUserSignDayInfo(info);
                        if(info.isWhiteList()) {
                            showDateTitle(null);
                            showDayDetail(R.string.wukaoqinyaoqiu);
                        } else {
                            showDateTitle(info);
                            showSignDayInfo(info);
                        }

                    }
                } else {
                    showDateTitle(null);
                    showDayDetail(R.string.shangweipeizhikaoqin);
                }
            }

            @Override
            protected void onFailure(int i, boolean b, String s) {
                showLoadError();
            }
        });
    }

    /**
     * On a failed day-info request the view's showLoading is called, on the main thread, if a view
     * is attached when the failure arrives.
     */
    private void showLoadError() {
        final Object view = getView();
        if (view != null) {
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ((AttendanceManageHost) view).showLoading();
                }
            });
        }
    }

    /**
     * type is a string resource id, passed as is to setAttendType.
     */
    private void showDayDetail(final int type) {
        final Object view = getView();
        if (view != null) {
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ((AttendanceManageHost) view).setAttendType(type);
                }
            });
        }
    }

    /**
     * A null data logs and returns without a request or any view callback. A successful response
     * with data logs, flushes the log and calls finishAttend.
     */
    public void uploadSignData(SignUploadData data) {
        Logger.info("attendance", "新版本考勤签到或者签退准备请求－－请求参数: " + data);
        if (data != null) {
            RequestParams params = buildParams(data);
            model.postWithParams(new JsonResponseHandler() {
                                     @Override
                                     protected void onSuccess(Object o, String s) {
                                         handleResult((HttpResponse2<Object>)o, s);
                                     }

                                     protected void handleResult(HttpResponse2<Object> response, String header) {
                                         Log.i("attendance", "onSuccess");
                                         // A response that is not successful or carries no data
                                         // calls hideLoading, as onFailure does.
                                         if (response.isSuccess() && response.getData() != null) {
                                             Logger.info("attendance", "新版本考勤签到或者签退准备请求－－请求成功 ");
                                             Logger.flush();
                                             showUploadSuccess();
                                         } else {
                                             showUploadError();
                                         }
                                     }

                                     @Override
                                     protected void onFailure(int i, boolean b, String s) {
                                         Log.i("attendance", "onFailure");
                                         showUploadError();
                                     }
                                 }

                    , params);
        }
    }

    /**
     * The flag decides which place field is sent; location, time, image name, address, signFlag,
     * poiName, remark and timeBucketCode are always sent, range only when not negative, and the
     * image file only when a path is set.
     */
    private RequestParams buildParams(SignUploadData data) {
        RequestParamsBuilder builder = RequestParamsBuilder.getInstance();
        if (data.getFlag().equals("0")) {
            builder.put("flag", (Object) "0");
            builder.put("sign_in_place_acq", (Object) data.getSignInPlaceAcq());
        } else if (data.getFlag().equals("1")) {
            builder.put("flag", (Object) "1");
            builder.put("sign_out_place_acq", (Object) data.getSignOutPlaceAcq());
        }
        // Both numbers are appended as text with no separator between them.
        Log.i("attendance", "on get " + data.getLat() + data.getLng());
        builder.put("lat", Double.valueOf(data.getLat()))
                .put("lng", Double.valueOf(data.getLng()))
                .put("renderTime", Long.valueOf(data.getRenderTime()))
                .put("imageName", (Object) data.getImageName())
                .put("address", (Object) data.getAddress())
                .put("signFlag", (Object) data.getSignFlag())
                .put("poiName", (Object) data.getPoiName())
                .put("remark", (Object) data.getRemark())
                .put("timeBucketCode", (Object) data.getTimeBucketCode());

        if (data.getRange() >= 0) {
            builder.put("range", Integer.valueOf(data.getRange()));
        }

        // isEmpty treats both null and "" as no image.
        if (!TextUtils.isEmpty(data.getImagePath())) {
            Log.i("attendance", "attend image not null");
            builder.addFiles(Arrays.asList(data.getImagePath()), false);
        }
        Logger.info("attendance", "upload new version attendance requestParamBuilder:" + builder.toString());
        return builder.build();
    }

    /**
     * Both a failed upload and an unsuccessful response end here, letting the user retry from the
     * loading state.
     */
    private void showUploadError() {
        final Object view = getView();
        if (view != null) {
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ((AttendanceManageHost) view).hideLoading();
                }
            });
        }
    }

    /**
     * finishAttend runs only after a success response carrying data.
     */
    private void showUploadSuccess() {
        final Object view = getView();
        if (view != null) {
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ((AttendanceManageHost) view).finishAttend();
                }
            });
        }
    }

    /**
     * The title comes only from the device clock; the config argument is not read, so null and
     * non-null give the same title.
     */
    private void showDateTitle(AttendConfig attendConfig) {
        final Object view = getView();
        if (view != null) {
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ((AttendanceManageHost) view).setTitle(formatTodayDate());
                }
            });
        }
    }


    private void showSignDayInfo(final AttendConfig attendConfig) {
        final Object view = getView();
        if (view != null) {
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ((AttendanceManageHost) view).updateDayInfo(attendConfig);
                }
            });
        }

    }


    /**
     * Builds "M月D日 " plus the weekday name for the current time. The time is formatted and parsed
     * back at minute precision before being read, and any exception leaves the empty string as the
     * result.
     */
    private String formatTodayDate() {
        String[] dates = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        long currentTime = System.currentTimeMillis();
        String dateStr = "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            Calendar c = Calendar.getInstance();
            c.setTime(simpleDateFormat.parse(simpleDateFormat.format(new Date(currentTime))));
            // DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday, so subtracting 1 gives an index 0
            // to 6 into dates, whose first entry is Sunday; Wednesday, 4, gives index 3.
            int day = c.get(Calendar.DAY_OF_WEEK) - 1;
            day = (day >= 0) ? day : 0;
            // Calendar.MONTH is zero-based, so a MONTH of 2 is shown as 3.
            dateStr = (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日 " + dates[(day)];
        } catch (Exception e) {

        }
        return dateStr;
    }
}
