/*
 * Posts a batch move of departments and employees under a new parent department and reports the
 * outcome to the view as one of two message codes. changeParentDepartment builds the request from
 * the comma-joined codes and the parent code and sends it with the application's shared
 * AsyncHttpClient. The JSON response handler runs asynchronously and posts SUCCESS or FAIL to
 * mHandler, which is inherited from AsyncTaskRunner.
 */
package com.talnodex.enterprisemanager.presenter;

import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.AsyncTaskRunner;
import com.talnodex.base.ui.view.BaseView;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.loopj.android.http.AsyncHttpClient;

/**
 * 批量改变父级部门的关系
 */
public class BatchParentDepartmentPresenter extends AsyncTaskRunner{

    /**
     * Message codes the view's handleMessage switches on.
     */
    public static final int MSG_BATCH_CAHNGE_PARENT_DEPARTMENT_FAIL = 1002;
    public static final int MSG_BATCH_CAHNGE_PARENT_DEPARTMENT_SUCCESS = 1001;

    public BatchParentDepartmentPresenter(BaseView baseView) {
        super(baseView);
    }

    /**
     * 批量改变父级部门
     * @param codes 要改变的code列表
     * @param parentCode 父级部门的code
     */
    public void changeParentDepartment(String codes,String parentCode){
        // If either argument is empty, nothing is sent and no message is posted.
        if(!TextUtils.isEmpty(codes) && !TextUtils.isEmpty(parentCode)){
            AsyncHttpClient asyncHttpClient = SOSApplication.getInstance().getHttpClient();
            RequestParamsBuilder requestParamsBuilder = RequestParamsBuilder.create();
            requestParamsBuilder.put("codes", (Object) codes);
            requestParamsBuilder.put("parentCode", (Object) parentCode);
            String url = ApiUrls.getBatchChangeParentUrl();
            asyncHttpClient.post(SOSApplication.getAppContext(), url, requestParamsBuilder.build(), new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object result, String json) {
                    // Any successful response counts as success; the parsed body and the JSON are
                    // not inspected.
                    handleSuccess((HttpResponse2) result, json);
                }

                protected void handleSuccess(HttpResponse2<String> httpResponse, String json) {
                    mHandler.sendEmptyMessage(MSG_BATCH_CAHNGE_PARENT_DEPARTMENT_SUCCESS);
                }

                @Override
                protected void onFailure(int statusCode, boolean networkFail, String json) {
                    // Network failures and error status codes both map to the same FAIL message.
                    mHandler.sendEmptyMessage(MSG_BATCH_CAHNGE_PARENT_DEPARTMENT_FAIL);
                }
            });
        }
    }

}
