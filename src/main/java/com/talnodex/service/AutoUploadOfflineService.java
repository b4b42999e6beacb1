/*
 * Replays the stored requests in list order on the IntentService worker thread. Each request gets
 * its own handler from the factory and is posted through the app's shared HTTP client.
 */
package com.talnodex.service;

import android.app.IntentService;
import android.content.Intent;

import com.talnodex.application.SOSApplication;
import com.talnodex.entity.RequestInfo;
import com.talnodex.log.Logger;
import com.talnodex.request.DefaultResponseHandlerFactory;
import com.talnodex.request.OfflineResponseHandler;
import com.talnodex.request.db.DbRequestDao;

import java.util.List;

/**
 * Sends again every request stored while offline. Each handler deletes its stored row once the
 * server accepts it and keeps it, flagged offline, otherwise.
 */
public class AutoUploadOfflineService extends IntentService {

    public AutoUploadOfflineService() {
        super("AutoUploadOfflineService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null list means there is nothing to send; an empty list simply skips the loop.
        List<RequestInfo> requests = new DbRequestDao(this).loadAllRequests();
        if (requests == null) {
            return;
        }
        DefaultResponseHandlerFactory handlerFactory = new DefaultResponseHandlerFactory();
        for (RequestInfo requestInfo : requests) {
            Logger.info("AutoUploadOfflineService", "to upload: " + requestInfo);
            // Builds a new handler for each request from that request's stored info.
            OfflineResponseHandler handler = handlerFactory.createHandler(this, requestInfo);
            // Synchronous mode makes each post finish before the next one starts and before
            // onHandleIntent returns, so the service does not end while requests are still
            // running.
            handler.setUseSynchronousMode(true);
            SOSApplication.getInstance().getHttpClient().post(this, requestInfo.getUrl(), requestInfo.getHttpHeaders(),
                    requestInfo.toHttpRequestParams(), requestInfo.getContentType(), handler);
        }
    }
}
