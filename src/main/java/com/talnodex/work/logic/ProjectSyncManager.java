/*
 * Fetches the project list for a supervisor code when the network is available, saves each project
 * through the DAO and stores the response's extra value as the current project id. The save work
 * runs as the inner callable through the DAO's transaction call, and the Message it returns is
 * what the handler receives. The view learns the outcome only through message codes: 200 success,
 * 202 server rejection, 201 request failure, 203 no network.
 */
package com.talnodex.work.logic;

import android.os.Message;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.AsyncTaskRunner;
import com.talnodex.base.ui.view.BaseView;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.helper.DatabaseHelper;
import com.talnodex.db.dao.ProjectDao;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.util.DateUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.concurrent.Callable;

public class ProjectSyncManager extends AsyncTaskRunner {

	/**
	 * Key-value store holding the current project id under the key "PROJECT".
	 */
	private DatabaseHelper projectStore = new DatabaseHelper();
	private ProjectDao projectDao = new ProjectDao();

	public ProjectSyncManager(BaseView baseView) {
		super(baseView);
	}

	// 通过网络获取项目信息
	public void loadProjects(String supervisorCode) {
		// Without network no request is made and 203 is sent at once.
		if (DateUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
			RequestParams requestParams = RequestParamsBuilder.create()
					.put("empCode", (Object) supervisorCode).put("isSub", (Object) "0").build();
			httpClient.get(SOSApplication.getAppContext(), ApiUrls.getProjectListUrl(),
					requestParams, new JsonResponseHandler() {
						@Override
						protected void onSuccess(Object response, String content) {
							HttpResponse2<List<ProjectInfo>> ret = (HttpResponse2<List<ProjectInfo>>)response;
							onResponse(ret,content);
						}

						protected void onResponse(HttpResponse2<List<ProjectInfo>> ret, String content) {
							// Running the task through callInTx groups the project saves into one
							// DAO transaction; the resulting message is forwarded unchanged.
							Message message = projectDao
									.callInTx(new ProjectResultTask(ret));
							mHandler.sendMessage(message);
						}

						@Override
						protected void onFailure(int statusCode,
								boolean rebind, String msg) {
							Message message = new Message();
							message.what = 201;
							mHandler.sendMessage(message);
						}
					});
		} else {
			Message message = new Message();
			message.what = 203;
			mHandler.sendMessage(message);
		}
	}

	class ProjectResultTask implements Callable {
		private HttpResponse2<List<ProjectInfo>> httpResponse;

		public ProjectResultTask(HttpResponse2<List<ProjectInfo>> response) {
			httpResponse = response;
		}

		/**
		 * Projects are saved and the current project recorded only on a successful response; on
		 * rejection nothing is stored and only 202 is returned.
		 */
		public Message buildMessage() {
			Message message = new Message();

			if (httpResponse.isSuccess()) {
				List<ProjectInfo> projects = httpResponse.getData();
				for (ProjectInfo projectInfo : projects) {
					projectDao.save(projectInfo);
				}
				saveCurrentProject(httpResponse.getExtra());
				message.what = 200;
			} else {
				message.what = 202;
			}

			return message;
		}

		@Override
		public Object call() {
			return buildMessage();
		}

	}

	/**
	 * An empty or null id is stored as 0, so a response without an extra resets the stored current
	 * project to 0.
	 */
	private void saveCurrentProject(String projectId) {
		if (TextUtils.isEmpty(projectId)) {
			projectId = "0";
		}

		projectStore.putLong("PROJECT", Long.parseLong(projectId));
	}
}
