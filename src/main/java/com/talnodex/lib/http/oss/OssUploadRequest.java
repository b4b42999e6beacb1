/*
 * Uploads each file part of a multipart request straight to OSS instead of posting it to the
 * request's URL. For every part, uploadPart first posts the file name to the token URL through the
 * shared synchronous client to get STS credentials and an object key, then uploadToOss builds an
 * OSS client from them, puts the file, blocks until the put ends and returns an UploadFileResult
 * with the status code and the public file path. Bucket, endpoints and callback settings come from
 * the strategy JSON parsed once in the constructor, and progress reaches the response handler as a
 * 0 to 100 percentage across all parts.
 */
package com.talnodex.lib.http.oss;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.talnodex.log.Logger;
import com.talnodex.lib.common.holder.ValueHolder;
import com.talnodex.lib.http.AsyncHttpOssLibFactory;
import com.talnodex.lib.http.HttpUrlChecker;
import com.talnodex.lib.http.client.SyncHttpClient;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.lib.http.upload.UploadRequest;
import com.talnodex.lib.http.upload.entity.FilePart;
import com.talnodex.lib.http.upload.entity.OssConfig;
import com.talnodex.lib.http.upload.entity.OssCredentials;
import com.talnodex.lib.http.upload.entity.UploadFileResult;
import com.talnodex.lib.http.upload.entity.UploadStrategy;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

public class OssUploadRequest extends UploadRequest{

    private static final String TAG = OssUploadRequest.class.getSimpleName();

    /**
     * Shared by every OSSClient this request builds, one per uploaded part.
     */
    private ClientConfiguration clientConfig;
    private UploadStrategy uploadInfo;
    private OssConfig ossConfig;
    private SyncHttpClient apiClient = AsyncHttpOssLibFactory.getInstance().getHttpClient();
    /**
     * Read from the factory singleton when this object is built; each part's token request goes to
     * this URL.
     */
    private String uploadUrl = AsyncHttpOssLibFactory.getInstance().getOssTokenUrl();

    public OssUploadRequest(AbstractHttpClient client, HttpContext context, HttpUriRequest request, ResponseHandlerInterface responseHandler, UploadStrategy uploadInfo, List<FilePart> fileParts) {
        super(client, context, request, responseHandler, fileParts);
        Gson gson = new Gson();

        this.uploadInfo = uploadInfo;

        // The strategy string is JSON mapped onto OssConfig, so uploadInfo must be non-null here.
        this.ossConfig = gson.fromJson(uploadInfo.getStrategy(), OssConfig.class);

        clientConfig = new ClientConfiguration();
        clientConfig.setConnectionTimeout(15 * 1000); // 连接超时15秒
        clientConfig.setSocketTimeout(15 * 1000); // socket超时15秒
        clientConfig.setMaxConcurrentRequest(5); // 最大并发请求数5个
        clientConfig.setMaxErrorRetry(2); // 失败后最大重试次数2次

        OSSLog.enableLog();
    }


    /**
     * Builds a fresh OSS client from the given STS credentials on each call, so each part's token
     * is used for that part alone.
     */
    protected UploadFileResult uploadToOss(OssCredentials credentials, final FilePart filePart, final long completed, final long total, final ResponseHandlerInterface responseHandler) {
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(credentials.accessKeyId, credentials.accessKeySecret, credentials.securityToken);

        OSS client = new OSSClient(AsyncHttpOssLibFactory.getInstance().getContext(), ossConfig.endPoint, credentialProvider, clientConfig);
        String objectKey = credentials.objectKey;
        // A leading slash is dropped, so the key /a/b.png becomes a/b.png, and that trimmed key
        // serves both for the stored object and for the returned path.
        if(objectKey.startsWith("/")) {
            objectKey = objectKey.substring(1);
        }
        PutObjectRequest request = new PutObjectRequest(ossConfig.bucketName, objectKey, filePart.file.getAbsolutePath());
        HashMap<String, String> params = new HashMap<>();
        params.put("entCode", AsyncHttpOssLibFactory.getInstance().getEntCode());
        params.put("uid", AsyncHttpOssLibFactory.getInstance().getUid());
        params.put("fileName", filePart.fileName);
        // Not a local value: the text starts with ${, so the callback body below passes it through
        // for the OSS callback to fill in.
        params.put("fileSize", "${size}");

        // Images and other files get different public hosts, chosen by file name; with the image
        // endpoint E and key a/b.png the path is E/a/b.png.
        String fileEndPoint= HttpUrlChecker.isImage(filePart.fileName) ? ossConfig.imgEndPoint : ossConfig.fileEndPoint;
        String filePath= fileEndPoint + "/" + objectKey;
        params.put("filePath", filePath);

        // The callback settings are attached only when the config has a callback; otherwise params
        // is built but never sent.
        if(ossConfig.hasCallback()) {
            HashMap<String, String> callbackParams = new HashMap<String, String>();
            callbackParams.put("callbackUrl", ossConfig.callbackUrl);
            callbackParams.put("callbackHost", ossConfig.callbackHost);

            // ${...} 形式的系统变量直接写入 callbackBody，其余参数作为自定义变量 x:key 放入 callbackVars
            HashMap<String, String> callbackVars = new HashMap<String, String>();
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            boolean first = true;
            // Worked example: uid u1 becomes "uid":${x:uid} in the body plus the variable
            // x:uid=u1, while fileSize becomes "fileSize":${size}; key order follows the HashMap,
            // which JSON does not depend on.
            for (Map.Entry<String, String> param : params.entrySet()) {
                String value = param.getValue();
                String key = param.getKey();
                if (!first) {
                    builder.append(",");
                }
                // A null or empty value cannot be a system variable, so it is sent as a custom
                // variable.
                if (!TextUtils.isEmpty(value) && value.startsWith("${")) {
                    builder.append(String.format("\"%s\":%s", key, value));
                } else {
                    builder.append(String.format("\"%s\":${x:%s}", key, key));
                    callbackVars.put("x:" + key, value);
                }
                first = false;
            }
            builder.append("}");
            callbackParams.put("callbackBody", builder.toString());


            // 设置callbackBodyType为application/json，则Content-Type为application/json
            // 设置callbackBodyType为application/x-www-form-urlencoded，则Content-Type为application/x-www-form-urlencoded
            callbackParams.put("callbackBodyType", "application/json");

            request.setCallbackParam(callbackParams);
            request.setCallbackVars(callbackVars);
        }



        //异步上传时设置进度回调
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d(TAG, "currentSize: "+currentSize+" totalSize: "+totalSize);
                // completed counts bytes of earlier parts, so the figure covers the whole batch:
                // 400 done before, 100 of this part and a total of 1000 give 50; the clamps keep
                // the result in 0 to 100.
                int progress = (int) (100 * (completed + currentSize) / total);
                if(progress<0) progress = 0;
                if(progress>100) progress = 100;
                responseHandler.sendProgressMessage(progress, 100);
            }
        });
        // The completion callbacks only log; the outcome is read again from the task once waiting
        // ends.
        OSSAsyncTask task = client.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Logger.info(TAG, "UploadSuccess");
                String serverCallbackReturnBody = result.getServerCallbackReturnBody();
                Logger.info(TAG, serverCallbackReturnBody);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Logger.error(TAG, "onFailure,errorCode=" + serviceException.getErrorCode()
                            + ", requestId=" + serviceException.getRequestId()
                            + ", message=" + serviceException.getRawMessage());
                }
            }
        });

        // Makes this method synchronous: it returns only after the put has succeeded or failed.
        task.waitUntilFinished(); // 等待任务完成

        UploadFileResult result = new UploadFileResult();
        // getResult throws the upload's client or service exception on failure; then the fields
        // stay unset and an empty result is returned, not null.
        try {
            result.status = task.getResult().getStatusCode();
            result.name = filePart.fieldName;
            result.fileName = filePart.fileName;
            result.url = filePath;
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }

        return result;

    }

    @Override
    protected String getSnapshot() {
        return uploadInfo.getSnapshot();
    }


    @Override
    protected UploadFileResult uploadPart(final FilePart filePart, final long completed, final long total, final ResponseHandlerInterface responseHandler) {
        final ValueHolder<OssCredentials> holder = new ValueHolder<>();
        apiClient.post(uploadUrl, RequestParamsBuilder.create().put("fileName", (Object) filePart.fileName).build(), new JsonResponseHandler() {
            @Override
            protected void onSuccess(Object response, String rawJsonResponse) {
                handleResponse((HttpResponse2<OssCredentials>) response, rawJsonResponse);
            }

            protected void handleResponse(HttpResponse2<OssCredentials> response, String rawJsonResponse) {
                holder.setValue(response.getData());
            }



            @Override
            protected void onFailure(int statusCode, boolean responseError, String rawJsonResponse) {
                Logger.error(TAG,"getRequestParams , onFailure, statusCode=" + statusCode + ",rawJsonResponse=" + rawJsonResponse);
            }

        });
        OssCredentials ossCredentials = holder.getValue();
        // A failed token request only logs, so the holder stays empty and this part ends with null
        // and no upload; a response without data ends the same way.
        if(ossCredentials==null) {
            return null;
        }
        return uploadToOss(ossCredentials, filePart, completed, total, responseHandler);
    }
}
