/*
 * Persists each outgoing request through RequestDao, then posts it with the shared
 * AsyncHttpClient. The attached response handler later deletes the stored row or flags it offline.
 * The convenience methods build a RequestInfo, let uploadRequestWithMode pick a handler and set
 * its mode, and end in uploadRequest. A request is only sent after it has been saved, and the
 * returned id identifies the stored row.
 */
package com.talnodex.request;

import android.content.Context;

import com.talnodex.application.SOSApplication;
import com.talnodex.entity.RequestInfo;
import com.talnodex.log.Logger;
import com.talnodex.request.db.DbRequestDao;
import com.talnodex.request.db.RequestDao;
import com.talnodex.request.response.NormalResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public class UploadManager {

	private Context appContext;

	private AsyncHttpClient httpClient;

	private RequestDao requestDao;

	private ResponseHandlerFactory handlerFactory;

	private UploadListener uploadListener;

	public UploadManager(Context context) {

		this(context, new DefaultResponseHandlerFactory());
	}

	public UploadManager(Context context, ResponseHandlerFactory handlerFactory) {

		this(context, SOSApplication.getInstance().getHttpClient(),
				new DbRequestDao(context.getApplicationContext()), handlerFactory);
	}

	/**
	 * A null client or DAO falls back to the application client or a DbRequestDao. A null factory
	 * is kept, and uploadRequestWithMode then uses NormalResponseHandler.
	 */
	public UploadManager(Context context, AsyncHttpClient httpClient, RequestDao requestDao, ResponseHandlerFactory handlerFactory) {

		this.appContext = context.getApplicationContext();
		if (null == httpClient) {

			this.httpClient = SOSApplication.getInstance().getHttpClient();
		} else {
			this.httpClient = httpClient;
		}

		if (null == requestDao) {

			this.requestDao = new DbRequestDao(this.appContext);
		} else {
			this.requestDao = requestDao;
		}

		this.handlerFactory = handlerFactory;
	}

	public void setUploadListener(UploadListener uploadListener) {

		this.uploadListener = uploadListener;
	}

	public int uploadRequest(RequestInfo requestInfo, OfflineResponseHandler responseHandler) {

		// Stays -1 when the save fails, which is the only case where nothing is posted.
		int id = -1;
		if (requestDao.saveRequest(requestInfo)) {

			if (uploadListener != null) {

				// Notified after saving and before posting, so getId() already holds the stored
				// id.
				uploadListener.onRequestQueued(requestInfo.getId(), requestInfo.getFunction(), requestInfo.getRequestData());
			}

			// Direct calls with no handler skip the factory and leave the handler's mode unset.
			if (responseHandler == null) {
				responseHandler = new NormalResponseHandler(appContext, requestInfo);
			}

			Logger.info("AsyncUploadUtils", "to upload: " + requestInfo);
			httpClient.post(appContext, requestInfo.getUrl(), requestInfo.getHttpHeaders(),
					requestInfo.toHttpRequestParams(), requestInfo.getContentType(), responseHandler);

			id = requestInfo.getId();
		} else {

			Logger.info("AsyncUploadUtils", "save request fail: " + requestInfo);
		}

		return id;
	}

	public int uploadRequestWithMode(RequestInfo requestInfo, boolean isSyncMode, OfflineResponseHandler responseHandler) {

		// Handler precedence: the caller's handler first, then the factory's, then
		// NormalResponseHandler.
		if (responseHandler == null && handlerFactory != null) {
			responseHandler = handlerFactory.createHandler(appContext, requestInfo);
		}

		if (responseHandler == null) {
			responseHandler = new NormalResponseHandler(appContext, requestInfo);
		}

		// uploadSync passes true and uploadAsync passes false; the mode is set on whichever
		// handler was chosen, including one passed in by the caller.
		responseHandler.setUseSynchronousMode(isSyncMode);

		return uploadRequest(requestInfo, responseHandler);
	}

	private int uploadRequestInternal(RequestInfo requestInfo, boolean isSyncMode) {

		return uploadRequestWithMode(requestInfo, isSyncMode, null);
	}

	public int uploadAsync(String function, String requestData, RequestParams files) {

		return uploadRequestInternal(new RequestInfo(function, requestData, files), false);
	}

	public int uploadSync(String function, String requestData, RequestParams files) {

		return uploadRequestInternal(new RequestInfo(function, requestData, files), true);
	}

	public interface UploadListener {

		public void onRequestQueued(int requestId, String function, String requestData);
	}

}
