/*
 * Fetches the projects linked to a customer and reports the outcome to an attached
 * CustomerRelatedWorkView. loadRelatedWorks posts the customer code and a status filter to the
 * related-projects URL. Each callback hands its work to post2 as a Runnable instead of touching
 * the view in the callback body. onServerState separately reacts to server-state events by showing
 * or hiding the loading indicator.
 */
package com.talnodex.customer.detail.relatedwork;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.serverstate.ServerStateEvent;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class CustomerRelatedWorkPresenter extends BasePresenter<CustomerRelatedWorkView> {

    public CustomerRelatedWorkPresenter(CustomerRelatedWorkView view) {
        attachView(view);
    }

    public void loadRelatedWorks(String customerCode) {
        // Asks for statuses 1 and 2 as one comma-separated value, the same two statuses the
        // fragment sorts into sections.
        RequestParams params = RequestParamsBuilder
                .create()
                .put("customerCode", (Object) customerCode)
                .put("projectStatus", (Object) "1,2")
                .build();

        SOSApplication
                .getInstance()
                .getHttpClient()
                .post(ApiUrls.getCustomerRelatedProjectsUrl(), params, new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object rs, String userVisiableMsg) {
                        // The unchecked cast assumes the handler delivers an HttpResponse2 holding
                        // a ProjectInfo list.
                        handleSuccess((HttpResponse2<List<ProjectInfo>>) rs, userVisiableMsg);
                    }

                    protected void handleSuccess(final HttpResponse2<List<ProjectInfo>> response, String userVisiableMsg) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showLoading(false);
                                // A request that succeeds at the transport level can still carry a
                                // failed result. In that case the server's message goes to
                                // showError, which also resets the list to empty sections.
                                if (response.isSuccess()) {
                                    List<ProjectInfo> projectInfoList = response.getData();
                                    getView().showRelatedWorks(projectInfoList);
                                } else {
                                    getView().showError(response.getMessage());
                                }
                            }
                        });
                    }

                    @Override
                    protected void onFailure(final int statusCode, boolean shouldReportToServer, String userVisiableMsg) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                // Status 520 leaves the loading view showing with no error; every
                                // other failure hides it and shows a fixed error message instead.
                                if (statusCode == 520) {
                                    getView().showLoading(true);
                                } else {
                                    getView().showLoading(false);
                                    getView().showError("获取列表失败,请检查网络");
                                }
                            }
                        });
                    }
                });
    }

    public void onServerState(ServerStateEvent e) {
        int statusCode = e.getCode();
        String moduleName = e.getModule();
        // Code -902 shows the loading view only for this module's name. Code 200 hides it for this
        // module or for "all". Other codes and modules are ignored.
        if (statusCode == -902) {
            if ("M_CUSTOMER_RELATED_WORK".equals(moduleName)) {
                getView().showLoading(true);
            }
        } else if (statusCode == 200) {
            if ("M_CUSTOMER_RELATED_WORK".equals(moduleName) || "all".equals(moduleName)) {
                getView().showLoading(false);
            }

        }
    }
}
