/*
 * Loads one project's details from the server and passes them to the attached view as a
 * ProjectInfo. fetchProjectDetail shows a LoadingDialog and posts projectId to the detail URL
 * through the application's shared HTTP client. The handler dismisses the dialog, then either maps
 * the raw JSON's data object into a ProjectInfo for onProjectLoaded or reports onProjectLoadFailed
 * with a fixed message. The view is attached in the constructor because the callbacks call
 * getView.
 */
package com.talnodex.work.ui.presenter;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.JsonObjectWrapper;
import com.talnodex.widget.dialog.LoadingDialog;
import com.talnodex.work.ui.view.ProjectDetailView;
import com.loopj.android.http.RequestParams;

/**
 * 类描述：项目详细信息presenter
 */
public class ProjectDetailPresenter extends BasePresenter<ProjectDetailView> {

	public ProjectDetailPresenter(ProjectDetailView view) {
		attachView(view);
	}

	/**
	 * The activity serves only as the dialog's context.
	 */
	public void fetchProjectDetail(long projectId, final Activity activity) {
		final LoadingDialog dialog = new LoadingDialog(activity);
		dialog.show();
		RequestParams requestParams = RequestParamsBuilder.create()
				.add("projectId", projectId).build();
		SOSApplication.getInstance().getHttpClient()
				.post(ApiUrls.getProjectDetailUrl(), requestParams, new JsonResponseHandler() {
					@Override
					@SuppressWarnings("unchecked")
					protected void onSuccess(Object o, String rawJson) {
						// The cast assumes the handler always delivers an HttpResponse2 of
						// JsonElement.
						handleResponse((HttpResponse2<JsonElement>) o, rawJson);
					}

					protected void handleResponse(
							HttpResponse2<JsonElement> response, String rawResponse) {
						dialog.dismiss();
						// A failed status or null data is reported before any parsing is tried.
						if (!response.isSuccess() || response.getData() == null) {
							showLoadFailure();
							return;
						}
						try {
							// Fields are read again from the raw response text's data object
							// rather than from response.getData().
							JsonObjectWrapper targetObject = new JsonObjectWrapper(
									rawResponse).getObject("data");
							ProjectInfo projectInfo = new ProjectInfo();
							projectInfo.setProjectName(targetObject
									.getString("projectName"));
							projectInfo.setProjectId(targetObject
									.getLong("projectId"));
							projectInfo
									.setHavingCommunGroup(targetObject
											.getInt("havingCommunGroup"));
							projectInfo.setStatus(targetObject.getInt("status"));
							projectInfo.setProjectManager(targetObject
									.getString("projectManager"));
							projectInfo.setEmployeeList(targetObject
									.getString("employeeList"));
							projectInfo.setProjectDesc(targetObject
									.getString("projectDesc"));
							projectInfo.setGroupId(targetObject
									.getString("groupId"));
							projectInfo.setCustomerList(targetObject
									.getString("customerList"));
							projectInfo.setCreatedBy(targetObject.getString("createdBy"));
							projectInfo.setIsTop(targetObject.getInt("isTop"));
							getView().onProjectLoaded(projectInfo);
						} catch (JsonException e) {
							e.printStackTrace();
							showLoadFailure();
						}
					}

					private void showLoadFailure() {
						// On the bad-response path the dialog was already dismissed above, so
						// dismiss runs twice there; on the onFailure path this is the only
						// dismiss.
						dialog.dismiss();
						getView().onProjectLoadFailed("获取项目详情信息失败");
					}

					@Override
					protected void onFailure(int i, boolean b, String s) {
						showLoadFailure();
					}
				});
	}
}
