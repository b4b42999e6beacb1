/*
 * Marks one Duang as read on the server in the background, then updates it in the local database,
 * and passes the stored Duang to a FetchListener. onStart fires before the request, and onResult
 * fires only when a non-null Duang comes back. The request posts the target's code, and the
 * response handler fills a one-element array that fetchDuang returns once post has returned.
 */
package com.talnodex.duang.util;

import android.os.AsyncTask;

import com.google.gson.JsonElement;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.dao.DuangDao;
import com.talnodex.db.entity.Duang;
import com.talnodex.log.Logger;
import com.talnodex.lib.common.utils.AppContextProvider;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

public class DuangFetchTask extends AsyncTask<Duang, Void, Duang> {

	private FetchListener listener;
	
	private final static String TAG = DuangFetchTask.class.getSimpleName();
	
	public interface FetchListener {
		void onResult(Duang duang);
		void onStart();
	}
	
	public DuangFetchTask(FetchListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onPreExecute() {
		if (listener != null) listener.onStart();
	}
	
	@Override
	protected Duang doInBackground(Duang... params) {
		
		return fetchDuang(params);
	}

	@Override
	protected void onPostExecute(Duang result) {
		
		notifyResult(result);
	}

	protected Duang fetchDuang(Duang... params) {
		
		final Duang[] result = new Duang[1];
		
		try {
			// Only the first parameter is used; a missing or null one throws, is caught below, and
			// yields null.
			final Duang target = params[0];
			
			RequestParams p = RequestParamsBuilder.create()
					.put("duangCode", (Object) target.getCode()).build();
			
			SOSApplication.getInstance().getSyncHttpClient().post(SOSApplication.getAppContext(), ApiUrls.getDuangReadUrl(),
					p, new JsonResponseHandler(AppContextProvider.getContext()) {

						@Override
						protected void onSuccess(Object obj, String content)
						{
							handleResponse((HttpResponse2<JsonElement>)obj, content);
						}

						protected void handleResponse(HttpResponse2<JsonElement> r, String content) {
							
							// On success the stored row for the code is reloaded under
							// DuangManager.LOCK; unless the passed-in target already has status
							// "-1", the stored row is set to "-1", saved and posted on EventBus,
							// and a sync starts when its source type is "1". The stored row is
							// returned in both cases.
							if (r.isSuccess()) {
								synchronized (DuangManager.LOCK) {
									DuangDao dao = new DuangDao();
								    final Duang duang = dao.getByCode(target.getCode());
                                    if(!"-1".equals(target.getStatus())) {
                                        duang.setStatus("-1");
                                        new DuangDao().update(duang);
                                        EventBus.getDefault().post(new DuangMessage(1073741828, duang));
                                        if ("1".equals(duang.getSourceType())) {
                                            DuangManager.startSync(true);
                                        }
                                    }
									result[0] = duang;
								}
							}
						}

						@Override
						protected void onFailure(int errorCode, boolean networkError, String content)
						{
							// A failure is only logged; result[0] stays null, so onResult is not
							// called.
							Logger.error(TAG, "onFailure:"+content);
						}
						
					});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result[0];
	}
	
	protected void notifyResult(Duang duang) {
		if (listener != null && duang != null) listener.onResult(duang);
	}
}
