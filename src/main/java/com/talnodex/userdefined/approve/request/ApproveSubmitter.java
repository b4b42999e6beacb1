/*
 * Posts one approval, an examine id plus a reason, to the approve endpoint. The outcome is
 * reported as a message on the inherited `mHandler` rather than returned. The inherited
 * `httpClient` carries the request, and `cancel` aborts its pending requests for a context and
 * then drops the client.
 */
package com.talnodex.userdefined.approve.request;

import android.content.Context;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.AsyncTaskRunner;
import com.talnodex.base.ui.view.BaseView;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.util.DateUtil;
import com.loopj.android.http.RequestParams;

public class ApproveSubmitter extends AsyncTaskRunner {

    public ApproveSubmitter(BaseView view) {
        super(view);
    }

    // Handler messages: 0 success, 1 failure, 2 no network
    public void submit(String id, String comment) {
        // When the check fails, no request is built and message 2 is sent at once.
        boolean net = DateUtil.isNetworkAvailable(SOSApplication.getAppContext());
        if (net) {
            RequestParamsBuilder builder = RequestParamsBuilder.create();
            // The casts to `Object` select the builder's generic `put` overload for both values.
            builder.put("reason", (Object) comment);
            builder.put("examineId", (Object) id);
            RequestParams params = builder.build();
            httpClient.post(SOSApplication.getAppContext(),
                    ApiUrls.approve(),
                    params,
                    new JsonResponseHandler() {
                        @Override
                        protected void onSuccess(Object content, String rawResponse) {
                            onResult((HttpResponse2<String>) content, rawResponse);
                        }

                        protected void onResult(HttpResponse2<String> obj, String s) {
                            // A response that parses but has `isSuccess` false is reported as
                            // message 1, the same as an HTTP failure in `onFailure`.
                            if (!obj.isSuccess()) {
                                ApproveSubmitter.this.mHandler.obtainMessage(1).sendToTarget();
                            } else {
                                ApproveSubmitter.this.mHandler.obtainMessage(0).sendToTarget();
                            }
                        }

                        @Override
                        protected void onFailure(int statusCode, boolean decodeDataSuc, String rawData) {
                            ApproveSubmitter.this.mHandler.obtainMessage(1).sendToTarget();
                        }
                    });
        } else {
            mHandler.obtainMessage(2).sendToTarget();
        }

    }

    public void cancel(Context context) {
        if (httpClient != null) {
            // The `true` argument asks the client to interrupt requests already in flight. The
            // client is then set to null, so this method is harmless if called twice.
            httpClient.cancelRequests(context, true);
            httpClient = null;
        }
    }
}
