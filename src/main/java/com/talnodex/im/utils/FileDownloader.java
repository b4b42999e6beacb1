/*
 * Starts a chat file download through ChatFileUtil and only logs the outcome. Nothing is reported
 * back to the caller, and progress updates are ignored.
 */
package com.talnodex.im.utils;

import android.content.Context;

import com.talnodex.log.Logger;
import com.talnodex.util.ChatFileUtil;
import com.hyphenate.EMCallBack;

public class FileDownloader {

    private static final String TAG = "FileDownloader";

    public static void downloadFile(Context context, final String remoteUrl, final String localPath) {
        // The call returns at once, and the callback runs when the download ends.
        ChatFileUtil.downloadFile2(context, remoteUrl, localPath, null, new EMCallBack() {
            @Override
            public void onSuccess() {
                Logger.info(TAG, "downloaded " + remoteUrl + " to " + localPath);
            }

            @Override
            public void onError(int code, String error) {
                Logger.info(TAG, "download failed " + remoteUrl + ": " + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
