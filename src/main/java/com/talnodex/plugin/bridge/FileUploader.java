/*
 * Sends local files to the upload URL as a multipart POST through the application's shared HTTP
 * client, reporting the outcome to the given response handler.
 */
package com.talnodex.plugin.bridge;

import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class FileUploader {

    public static void uploadFile(String filePath, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            // The field name file0 matches the first name that uploadFiles uses.
            params.put("file0", new File(filePath));

            SOSApplication.getInstance().getHttpClient().post(ApiUrls.getUploadUrl(),params, handler);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void uploadFiles(List<String> filePath, AsyncHttpResponseHandler handler) {
        try {
            // An empty list sends no request and never calls the handler.
            if(!filePath.isEmpty()) {
                RequestParams params = new RequestParams();
                for(int i = 0; i < filePath.size(); i++) {
                    // Fields are numbered by position; for example, two paths become file0 and
                    // file1.
                    params.put("file" + i, new File(filePath.get(i)));
                }
                SOSApplication.getInstance().getHttpClient().post(ApiUrls.getUploadUrl(),params, handler);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file stops the whole batch before any request is sent, and the handler
            // gets a failure with status 0.
            handler.sendFailureMessage(0, null, null, e);
        }
    }
}
