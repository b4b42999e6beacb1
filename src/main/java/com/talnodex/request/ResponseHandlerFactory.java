/*
 * Supplies UploadManager with a response handler per request when the caller passes none.
 */
package com.talnodex.request;

import android.content.Context;

import com.talnodex.entity.RequestInfo;

public interface ResponseHandlerFactory {

	OfflineResponseHandler createHandler(Context context, RequestInfo requestInfo);

}
