/*
 * Loads the work rules and shows them on an AttendanceDetailView. loadRules shows a progress
 * dialog, posts the builder's default parameters to the rule URL, and in every outcome runs a
 * Runnable through post2 that first dismisses the dialog. A successful response with data goes to
 * showRules; any other response shows a failure message, and a failed request shows the
 * network-error string.
 */
package com.talnodex.location.page.newattendance.presenter;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.location.page.newattendance.data.AttendanceRuleInfo;
import com.talnodex.location.page.newattendance.view.AttendanceDetailView;
import com.talnodex.mgm.R;
import com.loopj.android.http.RequestParams;

public class WorkRulePresenter extends BasePresenter<AttendanceDetailView> {

    public WorkRulePresenter(AttendanceDetailView view) {
        attachView(view);
    }

    public void loadRules() {
        // A view must be attached before loadRules is called; getView() is used here without a
        // null check.
        getView().showProgressDialog();
        RequestParams params = RequestParamsBuilder.getInstance().build();
        SOSApplication.getInstance().getHttpClient().post(ApiUrls.getRuleUrl(), params, new JsonResponseHandler() {
            @Override
            public void onSuccess(Object o, String s) {
                handleResult((HttpResponse2<AttendanceRuleInfo>)o, s);
            }

            public void handleResult(final HttpResponse2<AttendanceRuleInfo> httpResponse, String s) {
                post2(new Runnable() {
                    @Override
                    public void run() {
                        getView().dismissProgressDialog();
                        // A success status alone is not enough: a null data payload is treated
                        // like a failed response.
                        if(httpResponse.isSuccess() && httpResponse.getData() != null) {
                            AttendanceRuleInfo ruleInfo = httpResponse.getData();
                            getView().showRules(ruleInfo);
                        } else {
                            getView().showMessage("获取列表失败");
                        }
                    }
                });

            }

            @Override
            protected void onFailure(int statusCode, boolean b, String s) {
                post2(new Runnable() {
                    @Override
                    public void run() {
                        getView().dismissProgressDialog();
                        // The message text comes from the string resource, unlike the fixed text
                        // used for an unsuccessful response.
                        getView().showMessage(StringResources.getString(R.string.net_error));
                    }
                });
            }
        });
    }
}
