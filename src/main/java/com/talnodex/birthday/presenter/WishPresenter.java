/*
 * Uploads one wish image and saves a wish for an employee. The upload result goes straight to the
 * caller's handler, and a new upload cancels the previous one. Saving posts the employee code,
 * text and image URL with the user's ids and reports success or failure to the attached view on
 * the UI thread.
 */
package com.talnodex.birthday.presenter;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.talnodex.application.SOSApplication;
import com.talnodex.birthday.WishesContract;
import com.talnodex.data.UserInfo;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.util.ThreadUtils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Uploads the wish image and saves one wish for an employee.
 */
public class WishPresenter {
    private WishesContract.WishEditView view;
    /**
     * Only the upload request is kept, so cancelUpload and a new upload can stop it; the save
     * request is not kept.
     */
    private RequestHandle uploadHandle;

    public void attachView(WishesContract.WishEditView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void uploadImage(String path, ResponseHandlerInterface handler) {
        cancelUpload();
        RequestParams params = new RequestParams();
        try {
            params.put("file0", new File(path));
        } catch (FileNotFoundException e) {
            // A missing file is reported at once through the handler's failure path, with status
            // 0, and no request is sent.
            handler.sendFailureMessage(0, null, null, e);
            return;
        }
        uploadHandle = SOSApplication.getInstance().getHttpClient().post(ApiUrls.getUploadUrl(), params, handler);
    }

    public void cancelUpload() {
        if (uploadHandle != null) {
            uploadHandle.cancel(true);
            uploadHandle = null;
        }
    }

    public void saveWish(String employeeCode, String content, String image) {
        if (view != null) {
            view.showLoading();
        }
        RequestParams params = RequestParamsBuilder.create()
                .add("uid", (Object) UserInfo.getUserInfo().getUid())
                .add("entCode", (Object) UserInfo.getUserInfo().getEntCode())
                .add("empCode", (Object) employeeCode)
                .add("content", (Object) content)
                .add("imageUrl", (Object) image)
                .build();
        SOSApplication.getInstance().getHttpClient().post(ApiUrls.getSaveBirthdayWishUrl(), params, new JsonResponseHandler<HttpResponse2<String>>() {
            @Override
            protected void onSuccess(final HttpResponse2<String> response, String rawJson) {
                // The call counts as a success only when the server's response flag says so;
                // failures and unsuccessful responses both lead to onSaveFailure.
                finish(response.isSuccess());
            }

            @Override
            protected void onFailure(int statusCode, boolean isNetworkError, String message) {
                finish(false);
            }
        });
    }

    /**
     * Switches to the UI thread, then drops the result if the view was detached meanwhile.
     */
    private void finish(final boolean success) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    return;
                }
                view.hideLoading();
                if (success) {
                    view.onSaveSuccess();
                } else {
                    view.onSaveFailure();
                }
            }
        });
    }
}
