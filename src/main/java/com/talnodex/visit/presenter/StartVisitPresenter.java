/*
 * Sends the start-visit request for a schedule together with the current location, then reloads
 * that schedule's details for the ScheduleCallback view. startVisit builds the form parameters and
 * fills in the distance from a cached customer detail when one is present. It posts the request
 * through the application's HTTP client. On success it posts AgendaRefreshEvent on EventBus and
 * loads the detail through ScheduleDataManager, handing the result to the view via post2. A server
 * rejection or a transport failure shows a toast instead.
 */
package com.talnodex.visit.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.dao.PointInfo;
import com.talnodex.data.UserCache;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.util.GeoCoordinateUtil;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.event.AgendaRefreshEvent;
import com.talnodex.visit.schedule.ScheduleDataManager;
import com.talnodex.visit.schedule.ScheduleCallback;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class StartVisitPresenter extends BasePresenter<ScheduleCallback> {

    public StartVisitPresenter(ScheduleCallback view) {
        attachView(view);
    }

    /**
     * A null schedule or location returns at once, with no request, no toast and no view callback.
     */
    public void startVisit(final Context context, final PointInfo endVisit, final ScheduleEntity schedule) {
        if (null==schedule)
            return ;
        if (null == endVisit)
            return ;
        RequestParamsBuilder paramsBuilder = RequestParamsBuilder.getInstance();
        // exeScheduleId is sent only when it is non-empty; isRepeat is always "0".
        if (!TextUtils.isEmpty(schedule.getExeScheduleId())) {
            paramsBuilder.put("exeScheduleId", (Object) schedule.getExeScheduleId());
        }
        paramsBuilder.put("isRepeat", (Object) "0");
        paramsBuilder.put("visitType", (Object) schedule.getVisitType());

        Object cache = UserCache.getInstance().get(
                "schedule_report_cache_customer_detail");
        // instanceof already rules out null. The customer's coordinates and the visit point give
        // the distance, which is written into the caller's endVisit, so the caller's object is
        // changed too. Without the cache entry, endVisit keeps whatever distance it already held.
        if (cache != null && cache instanceof CustomerDetail) {
            CustomerDetail customerDetail = (CustomerDetail) cache;
            endVisit.setDistance(GeoCoordinateUtil.calculateDistance(customerDetail.getLongitudeValue(),customerDetail.getLatitudeValue(), endVisit.getLongitude(), endVisit.getLatitude()));
        }

        JSONObject json = buildLocationJson(endVisit);

        paramsBuilder.put("location", json);

        RequestParams params = paramsBuilder.build();
        SOSApplication.getInstance().getHttpClient().post(context, ApiUrls.getStartVisitUrl(), params, new JsonResponseHandler() {

            @Override
            protected void onSuccess(Object response, String json) {
                handleResponse((HttpResponse2) response, json);
            }

            // Reached only after onSuccess casts the parsed response; isSuccess() separates
            // accepted requests from server-side rejections.
            protected void handleResponse(final HttpResponse2<ScheduleEntity> response, String json) {
                if (response.isSuccess()) {
                    // notify the agenda to refresh
                    EventBus.getDefault().post(new AgendaRefreshEvent());
                    // The detail is reloaded for the same entity that was passed in, and the view
                    // receives the entity ScheduleDataManager returns, delivered after two nested
                    // post2 hops.
                    ScheduleDataManager.getInstance().loadScheduleDetailByEntity(schedule, new ScheduleDataManager.ScheduleCallback() {
                        @Override
                        public void onSuccess(final ScheduleEntity scheduleEntity) {
                            post2(new Runnable() {
                                @Override
                                public void run() {
                                    post2(new Runnable() {
                                        @Override
                                        public void run() {
                                            getView().onScheduleLoaded(scheduleEntity);
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                } else {
                    // A rejected request shows the server's desc text on the main thread.
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(context, response.desc, Toast.LENGTH_SHORT);
                            if (!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast(toast);
                            }
                        }
                    });
                }
            }

            @Override
            protected void onFailure(int arg0, boolean arg1, String arg2) {

                post2(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(context, "开始拜访失败", Toast.LENGTH_SHORT);
                        if (!(toast instanceof Toast)) {
                            toast.show();
                        } else {
                            VdsAgent.showToast(toast);
                        }
                    }
                });
            }
        });
    }

    @NonNull
    private JSONObject buildLocationJson(PointInfo endVisit) {
        JSONObject json = new JSONObject();
        try {

            json.put("longitude", String.valueOf(endVisit.getLongitude()));
            json.put("latitude", String.valueOf(endVisit.getLatitude()));
            json.put("address", endVisit.getAddress());
            json.put("poiName", endVisit.getPoiName());
            json.put("distance", String.valueOf(endVisit.getDistance()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
