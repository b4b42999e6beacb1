/*
 * Forwards upload requests to an HttpFileUploader created with the proxy, so callers depend only
 * on FileTransfer.TransferTask.
 */
package com.talnodex.im.send.dispatch;

import com.talnodex.im.send.callback.FileTransfer;

import java.util.List;

/**
 * 文件上传代理类
 */
public class FileUploaderProxy implements FileTransfer.TransferTask {

    private FileTransfer.TransferTask uploader;

    public FileUploaderProxy() {
        uploader = new HttpFileUploader();
    }

    @Override
    public void uploadFiles(List<String> path, FileTransfer.TransferCallback callback) {
        uploader.uploadFiles(path, callback);
    }
}
