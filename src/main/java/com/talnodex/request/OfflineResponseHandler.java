/*
 * Base HTTP callback for queued requests that keeps the stored RequestInfo row in step with the
 * outcome. On success, the subclass decides through handleResponse whether the request is done. If
 * it is, the row is deleted; otherwise the row is flagged offline so it stays stored. On transport
 * failure the row is flagged offline and handleFailure is then called.
 */
package com.talnodex.request;

import android.content.Context;

import com.talnodex.entity.RequestInfo;
import com.talnodex.log.Logger;
import com.talnodex.request.db.RequestDao;

import org.apache.http.Header;

public abstract class OfflineResponseHandler extends com.talnodex.lib.http.handler.BaseHttpResponseHandler {

	protected Context context;

	protected RequestInfo requestInfo;

	protected RequestDao requestDao;

	public OfflineResponseHandler(Context context, RequestInfo requestInfo) {

		this.context = context;
		this.requestInfo = requestInfo;
		// Opens its own DbRequestDao for the current account, separate from the DAO that
		// UploadManager used to save the request.
		requestDao = new com.talnodex.request.db.DbRequestDao(this.context);
	}

	@Override
	public void onFailure(int httpStatus, Header[] headers, String httpResponseStr, Throwable throwable) {

		// offline stays 0 until the row is first flagged, so later failures skip the database
		// update.
		if (requestInfo.getOffline() == 0) {

			requestDao.markOffline(requestInfo);
		}

		handleFailure(httpStatus, headers, httpResponseStr, requestInfo, throwable);
	}

	@Override
	public void onSuccess(int httpStatus, Header[] headers, String httpResponseStr) {

		if (handleResponse(httpStatus, headers, httpResponseStr, requestInfo)) {

			Logger.debug("AbstractOfflineResponseHandler", "request: " + requestInfo);
			Logger.debug("AbstractOfflineResponseHandler", "response: " + httpResponseStr);
			requestDao.deleteRequest(requestInfo);
		} else {

			if (requestInfo.getOffline() == 0) {

				requestDao.markOffline(requestInfo);
			}
		}
	}

	/**
	 * 处理后台模块返回的操作结果
	 *
	 * @param httpResponseStr
	 *            后台返回结果
	 * @param requestInfo
	 *            请求信息
	 * @return 是否处理成功
	 */
	public abstract boolean handleResponse(int httpStatus, Header[] headers, String httpResponseStr, RequestInfo requestInfo);

	public abstract void handleFailure(int httpStatus, Header[] headers, String httpResponseStr, RequestInfo requestInfo, Throwable throwable);

}
