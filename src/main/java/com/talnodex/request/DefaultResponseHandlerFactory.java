/*
 * Default factory: each createHandler call returns a new NormalResponseHandler for the given
 * context and request, so no handler is shared between uploads.
 */
package com.talnodex.request;

import android.content.Context;

import com.talnodex.entity.RequestInfo;
import com.talnodex.request.response.NormalResponseHandler;

public class DefaultResponseHandlerFactory implements ResponseHandlerFactory {

	@Override
	public OfflineResponseHandler createHandler(Context context, RequestInfo requestInfo) {

		OfflineResponseHandler responseHandler;

		responseHandler = new NormalResponseHandler(context, requestInfo);

		return responseHandler;
	}

}
