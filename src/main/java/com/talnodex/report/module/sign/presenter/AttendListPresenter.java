/*
 * Fetches the employee attendance list for a day, department, status and search text, and passes
 * either the result or an error message to an AttendListView. loadAttendList shows loading and
 * posts the four parameters to the attendance-list URL through the application's shared HTTP
 * client. The response handler hides loading, then hands either the EmployeeList data or a failure
 * message to the view inside a Runnable passed to post2.
 */
package com.talnodex.report.module.sign.presenter;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.report.module.sign.entity.EmployeeList;
import com.talnodex.report.module.sign.view.AttendListView;
import com.loopj.android.http.RequestParams;

public class AttendListPresenter extends BasePresenter<AttendListView> {

    public AttendListPresenter(AttendListView view) {
        attachView(view);
    }

    public void loadAttendList(String day, String deptCode, String attendStatus, String searchText) {
        getView().showLoading();
        // The (Object) casts make each put bind to an overload taking Object rather than any
        // String-specific one.
        RequestParams params = RequestParamsBuilder.create()
                .put("day", (Object) day)
                .put("deptCode", (Object) deptCode)
                .put("attendStatus", (Object) attendStatus)
                .put("searchText", (Object) searchText)
                .build();
        SOSApplication.getInstance().getHttpClient().post(ApiUrls.getAttendListUrl(), params, new JsonResponseHandler() {
            @Override
            protected void onSuccess(Object cacheData, final String responseBody) {
                // cacheData is cast to the typed response, and a null stays null, which
                // handleResponse treats as failure. The cast is unchecked, so a payload of another
                // type would fail only when its data is used.
                final HttpResponse2<EmployeeList> response = cacheData == null ? null : (HttpResponse2<EmployeeList>) cacheData;
                handleResponse(response, responseBody);
            }

            protected void handleResponse(final HttpResponse2<EmployeeList> response, final String responseBody) {
                // Loading is hidden at once on the callback's thread and again inside the
                // Runnable, so the view's hideLoading must tolerate being called twice.
                getView().hideLoading();
                post2(new Runnable() {
                    @Override
                    public void run() {
                        // A missing response, a null body or a non-success response shows the failure
                        // text, with the server's desc appended when there is one. Otherwise the data goes to showList.
                        if (response == null || responseBody == null || !response.isSuccess()) {
                            getView().showMessage("获取列表失败:" + (response == null ? "" : response.getDesc()));
                        } else {
                            getView().showList(response.getData());
                        }
                        getView().hideLoading();
                    }
                });
            }

            // errCode, isNetworkError and the body are not consulted: every failure shows the same
            // check-network message.
            @Override
            protected void onFailure(int errCode, boolean isNetworkError, String responseBody) {
                getView().hideLoading();
                post2(new Runnable() {
                    @Override
                    public void run() {
                        getView().showMessage("获取列表失败,请检查网络");
                        getView().hideLoading();
                    }
                });
            }
        });
    }
}
