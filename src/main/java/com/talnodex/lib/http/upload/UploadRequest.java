/*
 * AsyncHttpRequest subclass that first uploads each FilePart through a subclass's uploadPart and
 * only then decides what to send. run sums the file sizes for progress and uploads the parts in
 * list order. It stops with a failure message at the first part whose status is not 200. If the
 * request URI matches the transfer URL, it answers locally with a JSON UploadResult and never
 * sends the original request. Otherwise it adds the collected results and getSnapshot() to the
 * original multipart entity and lets the superclass execute that POST.
 */
package com.talnodex.lib.http.upload;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.lib.common.utils.ReflectUtils;
import com.talnodex.lib.http.AsyncHttpOssLibFactory;
import com.talnodex.lib.http.HttpUrlChecker;
import com.talnodex.lib.http.upload.entity.FilePart;
import com.talnodex.lib.http.upload.entity.UploadFileResult;
import com.talnodex.lib.http.upload.entity.UploadResult;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * 根据上传策略，抽象上传请求
 */
public abstract class UploadRequest extends AsyncHttpRequest {
    private List<FilePart> parts;
    private HttpUriRequest request;
    protected final ResponseHandlerInterface responseHandler;

    public UploadRequest(AbstractHttpClient client, HttpContext context,
                         HttpUriRequest uriRequest, ResponseHandlerInterface responseHandler, List<FilePart> parts) {
        super(client, context, uriRequest, responseHandler);
        this.responseHandler = responseHandler;
        this.parts = parts;
        this.request = uriRequest;
    }


    private void addPart(String filed, String value, HttpEntity entity) {
        // Calls addPart(String, String) on the entity by reflection, so the entity must expose
        // that method.
        ReflectUtils.invokeMethod(entity, "addPart", new Class[]{String.class, String.class}, new Object[]{filed, value});
    }

    private void addUploadInfo(List<UploadFileResult> urlResults) {
        // The request must be an HttpPost, or this cast throws.
        HttpEntity entity = ((HttpPost) request).getEntity();
        String content = new Gson().toJson(urlResults);
        addPart("UPLOAD_FILE_URLS", content, entity);
        addPart("SNAPSHOT", getSnapshot(), entity);
    }

    @Override
    public void run() {
        List<UploadFileResult> resultList = new ArrayList<>();
        long totalFileSize = 0;
        for (FilePart part : parts) totalFileSize += part.file.length();
        // Keeps the total at least 1 so uploadPart never receives zero, for example when every
        // file is empty or the list has no parts.
        if (totalFileSize <= 0) {
            totalFileSize = 1;
        }
        long currentFileSize = 0;
        responseHandler.sendStartMessage();
        for (FilePart part : parts) {
            int status = 0;
            String failReason = null;
            // Cancellation is checked only between parts; a part already uploading is not
            // interrupted here.
            if (isCancelled()) {
                responseHandler.sendCancelMessage();
                return;
            }
            UploadFileResult result = uploadPart(part, currentFileSize, totalFileSize, responseHandler);

            // This is the offset for the next part: with sizes 10, 20 and 30, the third part
            // receives currentFileSize 30.
            currentFileSize += part.file.length();

            if (result != null) {
                status = result.status;
                failReason = result.failReason;
                resultList.add(result);
            }
            // A null result leaves status 0, so it fails with a null reason.
            if (status != 200) {
                responseHandler.sendFailureMessage(status, null, (failReason == null) ? null : failReason.getBytes(), null);
                responseHandler.sendFinishMessage();
                return;
            }
        }

        if (HttpUrlChecker.matches(request.getURI(), AsyncHttpOssLibFactory.getInstance().getTransferUrl())) {
            List<String> urlList = new ArrayList<>();
            for (UploadFileResult result : resultList) {
                // Empty URLs are skipped and the rest are joined with ';', for example "a;b".
                if (!TextUtils.isEmpty(result.url)) {
                    urlList.add(result.url);
                }
            }
            UploadResult uploadResult = new UploadResult();
            uploadResult.setData(TextUtils.join(";", urlList));

            String jsonResult = new Gson().toJson(uploadResult);
            responseHandler.sendSuccessMessage(200, null, jsonResult.getBytes());
            responseHandler.sendFinishMessage();
        } else {
            // Adds the per-file results as JSON under UPLOAD_FILE_URLS, plus SNAPSHOT, then sends
            // the original request.
            addUploadInfo(resultList);
            super.run();
        }
    }

    /**
     * 上传文件
     */
    protected abstract UploadFileResult uploadPart(FilePart part, long currentFileSize, long totalFileSize, ResponseHandlerInterface uploadResponseHandler);

    /**
     * 获取上传内容的摘要字符串
     */
    protected abstract String getSnapshot();
}
