package com.talnodex.lib.http;

import android.content.Context;

import com.talnodex.data.UserInfo;
import com.talnodex.lib.http.client.SyncHttpClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * What the HTTP and upload library takes from the host: context, client, request headers and the
 * commands for session and server errors. Injected by the application's object graph.
 */
public class AsyncHttpOssLibFactory {

    private static final AsyncHttpOssLibFactory instance = new AsyncHttpOssLibFactory();

    @Inject
    Context context;

    @Inject
    SyncHttpClient httpClient;

    @Inject
    UriHeaderAppender headerAppender;

    @Inject
    @Named("SESSION_WRONG_COMMAND")
    Runnable sessionExpiredCommand;

    @Inject
    @Named("SESSION_NO_AUTHORITY")
    Runnable sessionKickedCommand;

    @Inject
    @Named("system_software_maintenance")
    Runnable maintenanceCommand;

    public static AsyncHttpOssLibFactory getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public SyncHttpClient getHttpClient() {
        return httpClient;
    }

    public SyncHttpClient getRequestClient() {
        return httpClient;
    }

    public String getEntCode() {
        return UserInfo.getUserInfo().getEntCode();
    }

    public String getUid() {
        return UserInfo.getUserInfo().getUid();
    }

    /**
     * The host names no upload strategy service, so uploads are sent to the API as they are, and
     * the direct, transfer and OSS token addresses are unset too.
     */
    public String getStrategyUrl() {
        return null;
    }

    public String getDirectUrl() {
        return null;
    }

    public String getTransferUrl() {
        return null;
    }

    public String getOssTokenUrl() {
        return null;
    }

    /**
     * An asynchronous client whose requests are signed and go through the upload strategy, as
     * those of SyncHttpClient do.
     */
    public AsyncHttpClient createHttpClient() {
        return new AsyncHttpClient() {
            @Override
            protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                           String contentType, ResponseHandlerInterface responseHandler, Context context) {
                HttpContext requestContext = SyncHttpClient.ownContext(httpContext);
                AsyncHttpRequest request = SyncHttpClient.createRequest(client, requestContext, uriRequest, responseHandler);
                return request != null ? request : super.newAsyncHttpRequest(client, requestContext, uriRequest, contentType, responseHandler, context);
            }
        };
    }

    public void appendHeaders(HttpUriRequest request) {
        if (headerAppender != null) {
            headerAppender.appendHeaders(request);
        }
    }

    public void onNetworkError() {
        run(maintenanceCommand);
    }

    public void onSessionExpired() {
        run(sessionExpiredCommand);
    }

    public void onSessionKicked() {
        run(sessionKickedCommand);
    }

    private static void run(Runnable command) {
        if (command != null) {
            command.run();
        }
    }
}
