/*
 * Fetches the system status with a GET and hands the parsed data to a SystemStatusListener.
 * Failures are only logged and a reply without data is ignored. In either case the caller gets no
 * callback at all and must not wait for one.
 */
package com.talnodex.system;

import android.content.Context;

import com.talnodex.application.SOSApplication;
import com.talnodex.config.BaseUrls;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.log.Logger;
import com.talnodex.system.model.entity.SystemStatus;

/**
 * Asks the server for the system status; the listener hears only of a status that was loaded.
 */
public class SystemStatusChecker {

    private static final String TAG = SystemStatusChecker.class.getSimpleName();

    private final Context context;

    public SystemStatusChecker(Context context) {
        this.context = context;
    }

    public void check(final SystemStatusListener listener) {
        SOSApplication.getInstance().getHttpClient().get(context, BaseUrls.getApiBaseUrl() + "sales/systemStatus.do",
                new JsonResponseHandler<HttpResponse2<SystemStatus>>(context, SystemStatus.class) {
                    @Override
                    protected void onSuccess(HttpResponse2<SystemStatus> response, String rawJson) {
                        // A successful reply may still carry no data, and only a non-null status
                        // reaches the listener.
                        if (response.getData() != null) {
                            listener.onStatusLoaded(response.getData());
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean isNetworkError, String message) {
                        // Both network errors and HTTP errors end here, leaving only the status
                        // code and message in the log.
                        Logger.error(TAG, statusCode + " " + message);
                    }
                });
    }
}
