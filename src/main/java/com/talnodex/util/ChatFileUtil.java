/*
 * Downloads a chat attachment to a local path and reports the outcome to an EMCallBack. URLs that
 * contain one of three fixed host markers go through DownloadUtil, whose callbacks are adapted to
 * the EMCallBack. Every other URL goes to the chat SDK's downloadFile together with header.
 */
package com.talnodex.util;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.lib.common.utils.DownloadUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.io.File;
import java.util.Map;

public class ChatFileUtil {
    public static void downloadFile2(Context context, String remoteUrl, String localFilePath, Map<String, String> header, final EMCallBack callBack) {
        if (isOssUrl(remoteUrl)) {
            DownloadUtil.download(remoteUrl, localFilePath, new DownloadUtil.DownloadCallback() {
                @Override
                public void failed(int statusCode, Throwable throwable, File file) {
                    callBack.onError(0, String.valueOf(statusCode));
                }

                @Override
                public void finished(int statusCode, File file) {
                    callBack.onSuccess();
                }

                @Override
                public void progress(long progress, long max) {
                    // Progress is a truncated percentage: 512 of 2048 gives 25. A max of 0 or less
                    // gives 0 instead of dividing by zero.
                    int percent = max > 0 ? (int)(100 * (Float.valueOf(progress).floatValue()/Float.valueOf(max).floatValue()))  :0;
                    callBack.onProgress(percent, "发送中");
                }
            });
        } else {
            EMClient.getInstance().chatManager().downloadFile(remoteUrl, localFilePath,header,callBack);
        }
    }

    /**
     * Plain substring test on the whole URL; a null or empty URL never matches.
     */
    private static boolean isOssUrl(String url) {
        if(TextUtils.isEmpty(url)) {
            return false;
        }
        if(url.contains("imessage.oss-cn") || url.contains("aliyuncs") || url.contains("storage.example")) {
            return true;
        }
        return false;
    }
}
