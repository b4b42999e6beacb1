/*
 * Ends a visit in two stages. First, the script call opens the start/end location screen, but only
 * when a customer detail and a visit record with start info are cached in UserCache. That screen's
 * result, routed to onActivityResult under request code 54, supplies the location. The handler
 * then checks the cached schedule and posts the schedule IDs, times, visit type and location (with
 * the distance to the customer) to the end-visit URL. On success it caches the returned visit
 * record, answers the script with it and posts an ActionEvent on EventBus.
 */
package com.talnodex.plugin.action.impl;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.dao.PointInfo;
import com.talnodex.data.UserCache;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.action.BaseJsAction;
import com.talnodex.plugin.bridge.JsBridge;
import com.talnodex.plugin.bridge.model.ParamCloseVisit;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.GeoCoordinateUtil;
import com.talnodex.visit.activity.StartOrEndVisitLocationActivity;
import com.talnodex.visit.activity.VisitDetailActivityNew;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.ScheduleVisitRecord;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：结束拜访
 */
public class EndVisitAction extends BaseJsAction {

    public EndVisitAction(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createCallback() {
        // handle itself returns null; the script's answer is sent later from onActivityResult
        // through callback.success or fail.
        callback = new JsBridge.Callback<ParamCloseVisit>(false) {
            @Override
            protected JSONObject handle(ParamCloseVisit params) {
                // Both cache entries must hold the expected types; if either is missing or of
                // another type, nothing is launched and callback is not called here.
                Object c = UserCache.getInstance().get("schedule_report_cache_customer_detail");
                if (c != null && c instanceof CustomerDetail) {
                    CustomerDetail customerDetail = (CustomerDetail) c;

                    c = UserCache.getInstance().get("schedule_report_cache_visit_record_detail");
                    if (c != null && c instanceof ScheduleVisitRecord) {
                        ScheduleVisitRecord visitRecord = (ScheduleVisitRecord) c;
                        if (visitRecord.getStartInfo() != null) {
                            // Request code 54 ties this launch to onActivityResult; concatenating
                            // with an empty string passes the detail ID in string form, along with
                            // the visit's start time.
                            StartOrEndVisitLocationActivity.start(fragment, StringResources.getString(R.string.jieshubaifang), false, params.getDetailId() + "", 54, customerDetail, visitRecord.getStartInfo().getTime());
                        }
                    }

                }

                return null;
            }
        };
    }

    /**
     * Handles the location screen's result; resultCode is not checked, so only a null Intent
     * counts as a cancel.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 54) {
            if (data == null) {
                callback.fail("ERROR_USER_CANCELLED"); //用户取消
            } else {
                // Both extras must be present; visitRecordId is only checked for presence and is
                // not sent in the request.
                PointInfo pointInfo = data.getParcelableExtra("pointInfo");
                String visitRecordId = data.getStringExtra("param_extra");

                if (pointInfo == null || TextUtils.isEmpty(visitRecordId)) {
                    callback.fail("ERROR_UNKOWN_ERROR");  //未知错误
                    return;
                }

                try {
                    // The cached schedule supplies every request field except location; if another
                    // type is cached, the cast throws and the outer catch turns it into an unknown
                    // error.
                    ScheduleEntity scheduleEntity = (ScheduleEntity) UserCache.getInstance().get("schedule_report_catche_scheduleentity");
                    if (scheduleEntity == null) {
                        callback.fail("ERROR_UNKOWN_ERROR");  //未知错误
                    } else {
                        // 有客户但客户编码为空时不能结束拜访
                        boolean hasCode = true;
                        // Only the first customer's code is checked; a schedule with no customers
                        // passes.
                        if (!CollectionUtils.isEmpty(scheduleEntity.getCustomer())
                                && TextUtils.isEmpty(scheduleEntity.getCustomer().get(0).getCustCode())) {
                            hasCode = false;
                        }

                        if (hasCode) {
                            RequestParamsBuilder builder = RequestParamsBuilder.create();
                            // Each ID is sent only when non-empty, so either can be absent from
                            // the request.
                            if (!TextUtils.isEmpty(scheduleEntity.getExeScheduleId())) {
                                builder.put("exeScheduleId", (Object) scheduleEntity.getExeScheduleId());
                            }
                            if (!TextUtils.isEmpty(scheduleEntity.getScheduleId())) {
                                builder.put("scheduleId", (Object) scheduleEntity.getScheduleId());
                            }
                            // Start and end times are always put, whatever their values.
                            builder.put("startTime", scheduleEntity.getStartTime())
                                    .put("endTime", scheduleEntity.getEndTime());
                            // visitType is normalised: exactly "1" stays "1", and anything else,
                            // such as "2" or null, is sent as "0".
                            builder.put("visitType", (Object) ("1".equals(scheduleEntity.getVisitType()) ? "1" : "0"));

                        /* 获取客户详情*/
                            Object c = UserCache.getInstance().get("schedule_report_cache_customer_detail");
                            // Without a cached customer detail, the point keeps whatever distance
                            // it arrived with from the location screen.
                            if (c != null && c instanceof CustomerDetail) {
                                CustomerDetail customerDetail = (CustomerDetail) c;
                                // Distance from the customer's stored coordinates to the reported
                                // point, with longitude passed before latitude for both points.
                                pointInfo.setDistance(GeoCoordinateUtil.calculateDistance(
                                        customerDetail.getLongitudeValue(), customerDetail.getLatitudeValue(),
                                        pointInfo.getLongitude(), pointInfo.getLatitude()));
                            }

                            Gson gson = new Gson();
                            // Round-trips the point through Gson so it is posted as a nested JSON
                            // object; a JSONException here lands in the outer catch.
                            JSONObject obj = new JSONObject(gson.toJson(pointInfo));
                            builder.put("location", obj);

                            RequestParams params = builder.build();
                            // The outcome reaches the script only through the handler methods
                            // below.
                            SOSApplication.getInstance().getHttpClient().post(fragment.getActivity(), ApiUrls.getEndVisitUrl(), params,
                                    new JsonResponseHandler<HttpResponse2<ScheduleEntity>>() {

                                        @Override
                                        protected void onSuccess(final HttpResponse2<ScheduleEntity> responseData, String content) {
                                            // A response whose isSuccess is false shows the
                                            // server's desc message to the user as a short toast.
                                            if (!responseData.isSuccess()) {
                                                fragment.getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast toast = Toast.makeText(fragment.getContext(), responseData.desc, Toast.LENGTH_SHORT);
                                                        if (!(toast instanceof Toast)) {
                                                            toast.show();
                                                        } else {
                                                            VdsAgent.showToast(toast);
                                                        }
                                                    }
                                                });
                                            } else {
                                                // Any exception while reading the response falls
                                                // back to an unknown error.
                                                try {
                                                    ScheduleEntity entity = responseData.getData();
                                                    // Replaces the cached visit record that
                                                    // VisitRecordAction and VisitLocationAction read, so
                                                    // their later calls see the record returned here.
                                                    UserCache.getInstance().put("schedule_report_cache_visit_record_detail", entity.getVisitRecord());

                                                    if (entity != null && entity.getVisitRecord() != null) {
                                                        ScheduleVisitRecord data = entity.getVisitRecord();
                                                        // Reply shape: {"data":{"visitRecord":{...}}}, with
                                                        // the record's fields as Gson serialises them.
                                                        JSONObject object = new JSONObject();
                                                        try {
                                                            JSONObject objectData = new JSONObject();
                                                            Gson gson = new Gson();
                                                            JSONObject obj2 = new JSONObject(gson.toJson(data));
                                                            objectData.put("visitRecord", obj2);
                                                            object.put("data", objectData);
                                                            // ActionEvent is posted only after callback.success
                                                            // returns, and only on this path.
                                                            callback.success(object);

                                                            //结束拜访
                                                            EventBus.getDefault().post(new VisitDetailActivityNew.ActionEvent());

                                                        } catch (JSONException e) {
                                                            e.printStackTrace();

                                                            callback.fail("ERROR_UNKOWN_ERROR");  //未知错误
                                                        }

                                                    } else {
                                                        callback.fail("ERROR_UNKOWN_ERROR");  //未知错误
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();

                                                    callback.fail("ERROR_UNKOWN_ERROR");  //未知错误
                                                }
                                            }
                                        }

                                        @Override
                                        protected void onFailure(int statusCode, boolean isServerError, String content) {
                                            // Error details do not reach the script; statusCode
                                            // and content are dropped.
                                            callback.fail("ERROR_UNKOWN_ERROR");  //未知错误
                                        }

                                    });


                        } else {
                            // Reached when the schedule's first customer has an empty code.
                            callback.fail("ERROR_UNKOWN_ERROR");  //未知错误
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Catches failures while building or sending the request, such as the JSON
                    // conversion of the point.
                    callback.fail("ERROR_UNKOWN_ERROR");  //未知错误
                }
            }
        }
    }
}
