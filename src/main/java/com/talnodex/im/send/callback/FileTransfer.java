/*
 * Contract for a batch upload of local paths with a callback for the outcome; TransferErrors maps
 * error codes to Chinese user-facing text.
 */
package com.talnodex.im.send.callback;

import java.util.List;

public interface FileTransfer {
    interface TransferTask {

        /**
         * 本地文件批量上传
         */
        void uploadFiles(List<String> localPaths, TransferCallback callback);

    }

    /**
     * onSuccess receives the uploaded URLs; progress comes as a percentage, errors as a code with a reason.
     */
    interface TransferCallback {
        void onSuccess(List<String> urls);
        void onProgress(int progress);
        void onErrorWithReason(int errCode, String reason);
    }

    class TransferErrors {
        /**
         * Only -1000 and -2000 have their own texts; any other code, such as -1 or 0, gets the
         * generic one.
         */
        public static String getErrorMessage(int code) {
            String errMsg;
            switch (code) {
                case -1000: {
                    errMsg = "文件不存在";
                    break;
                }
                case -2000: {
                    errMsg = "服务器异常";
                    break;
                }
                default: {
                    errMsg = "出错了";
                    break;
                }
            }
            return errMsg;
        }
    }
}
