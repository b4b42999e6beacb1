/*
 * Uploads every non-empty file in the app's log directory in one POST and reports the outcome to
 * an UploadCallback. It flushes Logger first so pending lines are on disk, then lists the files;
 * with none it calls onNoLog and sends nothing.
 */
package com.talnodex.logupload.core;

import android.content.Context;

import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传日志目录下的日志文件
 */
public class LogUploader {

    public static File getLogDir(Context context) {
        return new File(context.getFilesDir(), "log");
    }

    public static void upload(Context context, final UploadCallback callback) {
        Logger.flush();
        List<String> paths = new ArrayList<>();
        File[] files = getLogDir(context).listFiles();
        // listFiles returns null when the directory does not exist or cannot be read.
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.length() > 0) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        if (paths.isEmpty()) {
            callback.onNoLog();
            return;
        }
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.addFiles(paths, true);
        SOSApplication.getInstance().getHttpClient().post(ApiUrls.getFileUploadUrl(), builder.build(),
                new JsonResponseHandler<HttpResponse2<String>>(context) {
                    @Override
                    protected void onSuccess(HttpResponse2<String> response, String rawJson) {
                        // A delivered reply still counts as a failure when its own success flag is
                        // off.
                        if (response.isSuccess()) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean isNetworkError, String message) {
                        // Network errors and HTTP failures both end in the same onFailure, with no
                        // detail passed on.
                        callback.onFailure();
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        // Progress is passed on only when the total is positive.
                        if (totalSize > 0) {
                            callback.onProgress(bytesWritten, totalSize);
                        }
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }
                });
    }
}
