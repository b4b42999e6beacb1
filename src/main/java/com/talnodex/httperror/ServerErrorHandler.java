/*
 * Shared HTTP callback that reacts both to transport failures and to business error codes in
 * delivered responses. Failures report the URL and status to ServerStateManager and can raise a
 * network-error signal. Business results are checked for the session-expired and kicked codes, and
 * both paths always return false. The two session signals share one ten-second throttle.
 */
package com.talnodex.httperror;

import android.text.TextUtils;

import com.talnodex.lib.http.AsyncHttpOssLibFactory;
import com.talnodex.lib.http.callback.HttpCallback;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.serverstate.ServerStateManager;

import java.util.Date;

import org.apache.http.Header;

/**
 * 处理接口调用失败的回调，可以针对一些通用需求特殊处理
 */
public class ServerErrorHandler implements HttpCallback
{

	/**
	 * The start value of -1 lets the first session signal through. Both session handlers share
	 * this field, so an expired report at t=0 suppresses a kicked report at t=5s, and the next
	 * signal passes only after more than 10,000 ms.
	 */
	private static long lastReportTime = -1;

	@Override
	public boolean onFailure(final String url, final int statusCode, Header[] headers, Throwable throwable, String responseString)
	{
		reportServerState(url, statusCode);
		handleStatusCode(statusCode);
        return false;
	}

	@Override
	public boolean onBusinessResult(final HttpResponse2 httpResponse)
	{
		handleSessionExpired(httpResponse);
		handleSessionKicked(httpResponse);
		return false;
	}

    private void reportServerState(String url, int statusCode) {
        ServerStateManager.getInstance().report(url, statusCode);
    }

    private void handleStatusCode(int statusCode){
	    // Only status 599 raises the network-error signal; every other code is only reported.
	    if(statusCode == Integer.valueOf("599")){
            AsyncHttpOssLibFactory.getInstance().onNetworkError();
        }
    }

	/**
	 * 处理会话过期情况
	 */
	private void handleSessionExpired(HttpResponse2 httpResponse)
	{
		if (httpResponse != null && isSessionExpired(httpResponse))
		{
			Date currentTime = new Date();
			if (currentTime.getTime() - lastReportTime > 10 * 1000)
			{
				lastReportTime = currentTime.getTime();
                AsyncHttpOssLibFactory.getInstance().onSessionExpired();
            }
		}
	}

	/**
	 * 登录被踢
	 */
	private void handleSessionKicked(HttpResponse2 httpResponse)
	{
		if(httpResponse != null && isSessionKicked(httpResponse)){
			Date currentTime = new Date();
			if (currentTime.getTime() - lastReportTime > 10 * 1000)
			{
				lastReportTime = currentTime.getTime();
                AsyncHttpOssLibFactory.getInstance().onSessionKicked();
            }
		}
	}

	private boolean isSessionExpired(HttpResponse2 httpResponse)
	{
		if(httpResponse == null) {
			return false;
		}

		String errCode = httpResponse.getErrorCode();
		// Codes are compared as strings, and TextUtils.equals accepts a null code, which simply
		// fails to match.
		return TextUtils.equals("-800", errCode);
	}

	private boolean isSessionKicked(HttpResponse2 httpResponse)
	{
		if(httpResponse == null){
			return false;
		}
		String errCode = httpResponse.getErrorCode();
		return TextUtils.equals("-900", errCode) || TextUtils.equals("-901", errCode);
	}
}
