/*
 * Default handler that reads the JSON body returned for a queued request and decides whether its
 * stored row is removed. handleResponse returns false for an empty body or either of the two
 * network-error result codes, so OfflineResponseHandler keeps the row flagged offline. Any other
 * parsed body, and a body that fails to parse, counts as handled. Requests for
 * schedule_offline_execute also pass the result to ScheduleDataManager and announce it over
 * EventBus.
 */
package com.talnodex.request.response;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talnodex.entity.RequestInfo;
import com.talnodex.log.Logger;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;
import com.talnodex.request.OfflineResponseHandler;
import com.talnodex.util.CollectionUtils;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.event.VisitStringEvent;
import com.talnodex.visit.schedule.ScheduleDataManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NormalResponseHandler extends OfflineResponseHandler {


	private Context handlerContext;

	public NormalResponseHandler(Context context, RequestInfo requestInfo) {

		super(context, requestInfo);
		handlerContext = context;

	}

	@Override
	public boolean handleResponse(int httpStatus, Header[] headers, String httpResponseStr, RequestInfo requestInfo) {

		boolean handleOk = false;

		try {

			// An empty body returns false, so the request stays stored.
			if (!TextUtils.isEmpty(httpResponseStr)) {
				JSONObject jsonObj = new JSONObject(httpResponseStr);

				// A body without a result field skips this check and counts as handled.
				if (jsonObj.has("result")) {
					int resultStatus = jsonObj.getInt("result");

					// 这两个结果码按网络异常处理，请求保留
					if (resultStatus == -990
							|| resultStatus == -99) {

						handleOperatorStatus(requestInfo, null, handlerContext.getString(R.string.network_exception));
						return handleOk;
					}

				}

				handleOperatorStatus(requestInfo, jsonObj, "");

				handleFunctionResult(requestInfo, jsonObj);
				handleOk = true;
			}
		} catch (JSONException je) {
			// A body that is not valid JSON still counts as handled, so the stored request is
			// deleted rather than kept.
			handleOk = true;

			Logger.debug("NormalResponseHandler", httpResponseStr + ", " + Log.getStackTraceString(je));
		}

		return handleOk;
	}

	private void handleFunctionResult(RequestInfo requestInfo, JSONObject jsonObj) {
		if (requestInfo != null) {
			String request = requestInfo.getFunction();
			if (!TextUtils.isEmpty(request)) {
				switch (request) {
					// Only this function gets extra handling; responses for other functions get
					// none here.
					case "schedule_offline_execute":
						Logger.debug("NormalResponseHandler", "schedule execute response=" + jsonObj);
						// optString turns a numeric 0 into "0", so both a number and a string
						// result match.
						if ("0".equals(jsonObj.optString("result"))) {
							JSONObject data = jsonObj.optJSONObject("data");
							if (data != null) {
								// The first entity returned by onRecordUploaded decides the event;
								// a visit type of "1" posts an EventBusObject carrying that
								// entity.
								ArrayList<ScheduleEntity> list = ScheduleDataManager.getInstance().onRecordUploaded(data);
								if (!CollectionUtils.isEmpty(list) && list.size() > 0) {
									ScheduleEntity entity = list.get(0);
									if ("1".equals(entity.getVisitType())) {
										EventBusObject busObject = new EventBusObject();
										busObject.setType(1022);
										busObject.setObj(entity);
										EventBus.getDefault().post(busObject);
									}
								}
							}
						} else {
							if (handlerContext != null) {
								// Any non-zero result posts the server's desc text as a
								// VisitStringEvent, or an empty string if desc is missing.
								EventBus.getDefault().post(new VisitStringEvent(jsonObj.optString("desc")));
							}
						}
						break;
				}
			}
		}
	}

	private void handleOperatorStatus(RequestInfo requestInfo, JSONObject jsonObj, String excpectedInfo) {
		try {
			try {

				// Reads result only when it is present; JSON errors are logged and never reach the
				// caller.
				if (jsonObj != null && jsonObj.has("result")) {

					jsonObj.getInt("result");
				}
			} catch (JSONException e) {

				Logger.info("NormalResponseHandler", "[NormalRespnse] handleOperatorStatus json exception : " + Log.getStackTraceString(e));
			}
		} catch (Exception e) {
			Logger.info("NormalResponseHandler", "[NormalRespnse] handleOperatorStatus exception : " + e.toString());
		}
	}

	@Override
	public void handleFailure(int httpStatus, Header[] headers, String httpResponseStr, RequestInfo requestInfo, Throwable throwable) {
		// Runs on transport failure, after OfflineResponseHandler has flagged the row offline.
		handleFailureDetail(requestInfo, httpResponseStr);
		handleOperatorStatus(requestInfo, null, handlerContext.getString(R.string.network_ungelivable));
	}

	private void handleFailureDetail(RequestInfo requestInfo, String httpResponseStr) {
	}

}
