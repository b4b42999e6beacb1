/*
 * Sends one reason string to the reason-submit endpoint in a request whose result returns inline,
 * then reports the outcome through a CompletionCallback. Each call ends in exactly one callback:
 * onComplete when the server reports success, or onFailure with a code and message for each of
 * three failure kinds.
 */
package com.talnodex.work.reason.service;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.mgm.R;

public class ReasonSubmitter {

    public void submitReason(String reason, final CompletionCallback callback) {
        RequestParamsBuilder paramsBuilder = new RequestParamsBuilder();
        // The cast selects the Object overload of put.
        paramsBuilder.put("reason", (Object) reason);
        final HttpResult<JsonElement> result = SOSApplication.getInstance().getSyncHttpClient()
                .request(ApiUrls.submitReasonUrl(), paramsBuilder.build(), JsonElement.class);
        // Failure codes are -254 when the request itself fails, -256 when it succeeds but has no
        // response, and -252 when the server reports failure. Only the -252 case carries the
        // server's message; the other two use string resources.
        if (result.isRequestSuccess()) {
            HttpResponse2<JsonElement> response = result.response;
            if (response != null) {
                String msg = response.getMessage();
                if (response.isSuccess()) {
                    callback.onComplete();
                } else {
                    callback.onFailure(-252, msg);
                }
            } else {
                callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
            }
        } else {
            callback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
        }
    }
}
