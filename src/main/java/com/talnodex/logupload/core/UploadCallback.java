/*
 * Hears the result and byte progress of one log upload.
 */
package com.talnodex.logupload.core;

public interface UploadCallback {

    void onSuccess();

    void onProgress(long success, long total);

    void onNoLog();

    void onFailure();

    void onCancel();
}
