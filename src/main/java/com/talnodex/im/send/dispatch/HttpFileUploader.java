/*
 * Uploads a list of local files in one multipart HTTP POST and reports the outcome through a
 * FileTransfer.TransferCallback. The files are checked before any request is made. The server's
 * data field is then split on semicolons into one URL per file, and upload progress is turned into
 * a percent. Each callback use is guarded, so a null callback only makes the upload silent.
 */
package com.talnodex.im.send.dispatch;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.im.send.callback.FileTransfer;
import com.talnodex.lib.common.utils.AppContextProvider;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;

/**
 * HTTP的方式上传文件
 */
public class HttpFileUploader implements FileTransfer.TransferTask {

    /**
     * Wraps a single path in a one-item list and uploads it the same way.
     */
    public void uploadFile(@NonNull String url, FileTransfer.TransferCallback callback) {
        List<String> urls = new ArrayList<>();
        urls.add(url);
        uploadFiles(urls, callback);
    }

    @Override
    public void uploadFiles(@NonNull List<String> urls, final FileTransfer.TransferCallback callback) {
        // An empty list passes this check and still posts a request; any empty or missing path
        // fails the whole upload with code -1000 before anything is sent.
        if (!allFilesExist(urls)) {
            reportFileMissing(callback);
            return;
        }
        RequestParamsBuilder requestParamsBuilder = new RequestParamsBuilder();
        requestParamsBuilder.addFiles(urls, true);
        SOSApplication.getInstance().getHttpClient()
                .post(ApiUrls.getFileUploadUrl(), requestParamsBuilder.build(), new JsonResponseHandler(AppContextProvider.getContext()) {
                    @Override
                    protected void onSuccess(Object rawResponse, String message) {
                        HttpResponse2 response = (HttpResponse2) rawResponse;
                        handleSuccess(response, message);
                    }

                    protected void handleSuccess(HttpResponse2<String> response2, String message) {
                        if (response2.isSuccess()) {// 上传成功
                            String result = response2.getData();
                            // The data field is split on semicolons, so "u1;u2" becomes [u1, u2];
                            // AttachmentMessageSender reads these by position.
                            String[] retVal = result.split(";");
                            if (null != callback) {
                                callback.onSuccess(new ArrayList<String>(Arrays.asList(retVal)));
                            }
                        } else {
                            // A reply that arrives but reports failure becomes error -2000.
                            reportUploadFailed(callback);
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean isNetWorkError, String msg) {
                        // Network and HTTP failures pass their status code and message through
                        // unchanged.
                        reportError(callback, statusCode, msg);
                    }

                    @Override
                    public void onPreProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
                        // Reports 0 percent once a response arrives, before it is parsed.
                        if (null != callback) {
                            callback.onProgress(0);
                        }
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        // Bytes written over total, times 100, truncated: 512 of 2048 bytes gives
                        // 25. A total of 0 or less gives 0 instead of dividing by zero.
                        int percent = (int) (totalSize > 0 ? (Float.valueOf(bytesWritten).floatValue() / Float.valueOf(totalSize).floatValue()) * 100 : 0);
                        if (null != callback) {
                            callback.onProgress(percent);
                        }
                    }
                });
    }

    private boolean fileExists(final String path) {
        // Null or empty paths count as missing.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    private boolean allFilesExist(List<String> path) {
        for (String file : path) {
            if (!fileExists(file)) {
                return false;
            }
        }
        return true;
    }

    private void reportFileMissing(FileTransfer.TransferCallback callback) {
        if (null != callback) {
            callback.onErrorWithReason(-1000, FileTransfer.TransferErrors.getErrorMessage(-1000));
        }
    }

    private void reportUploadFailed(FileTransfer.TransferCallback callback) {
        if (null != callback) {
            callback.onErrorWithReason(-2000, FileTransfer.TransferErrors.getErrorMessage(-2000));
        }
    }

    private void reportError(FileTransfer.TransferCallback callback, int statusCode, String errorInfo) {
        if (null != callback) {
            callback.onErrorWithReason(statusCode, errorInfo);
        }
    }
}
