/*
 * Stores an HTTP request as a row in the request_info table so it can be sent later, and turns the
 * stored row back into loopj RequestParams and headers at send time. The request data is kept as a
 * JSON string of the form {"params": {...}, "files": [...]}. requestParamsToJson builds that
 * string from RequestParams, and toHttpRequestParams parses it back, renaming the files file0,
 * file1 and so on. The account is not stored, so it must be set with setAccount before
 * getHttpHeaders or toHttpRequestParams if they should carry it.
 */
package com.talnodex.entity;

import android.text.TextUtils;
import android.util.Log;

import com.talnodex.lib.http.params.RequestParamsSplitter;
import com.talnodex.log.Logger;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求信息
 */
@Table(name = "request_info")
public class RequestInfo extends BaseEntity {

    /**
     * Values for entityType. toHttpRequestParams checks only for ENTITY_TYPE_JSONSTREAMER, which
     * makes the params stream as JSON, and treats the other values alike.
     */
    public static final int ENTITY_TYPE_MULTIPART = 0;
    public static final int ENTITY_TYPE_FORM = 1;
    public static final int ENTITY_TYPE_JSONSTREAMER = 2;

    private static final String TAG = "RequestInfo";
    
    /**
     * 请求的Url
     */
    @Column(column = "url")
    @NotNull
    private String url;
    
    /**
     * 功能分类
     */
    @Column(column = "function")
    @NotNull
    private String function;

    /** 描述信息 */
    @Column(column = "desc")
    private String desc;

    /**
     * 内容类型
     */
    @Column(column = "contentType")
    private String contentType;

    /**
     * 内容编码
     */
    @Column(column = "contentEncoding")
    private String contentEncoding;

    /**
     * 请求的参数
     */
    @Column(column = "requestData")
    @NotNull
    private String requestData;

    /**
     * 离线标记
     */
    @Column(column = "offline")
    @NoAutoIncrement
    @NotNull
    private int offline;
    
    /**
     * 实体类型
     */
    @Column(column = "entityType")
    @NoAutoIncrement
    private int entityType;
    
    /**
     * 时间戳
     */
    @Column(column = "ts")
    @NoAutoIncrement
    private long timestamp;
    
    @Transient
    private String account;

    public RequestInfo() {
        super();
    }
    
    /**
     * Leaves desc and contentEncoding null; the five-argument constructor sets offline to 0 and
     * the timestamp to the creation time.
     */
    public RequestInfo(String url, String function, String requestData) {
        this(url, function, requestData, null, null);
    }
    
    public RequestInfo(String url, String function, RequestParams params) {
        // Passes an empty string first and overwrites requestData right after, so the chained
        // constructor still sets the timestamp and the offline flag.
        this(url, function, "");
        requestData = requestParamsToJson(params);
    }
    
    public RequestInfo(String url, String function, String requestData, String desc, String contentEncoding) {
        this.url = url;
        this.function = function;
        this.requestData = requestData;
        this.desc = desc;
        this.contentEncoding = contentEncoding;
        offline = 0;
        // Milliseconds since the epoch at construction; this field has no setter.
        timestamp = System.currentTimeMillis();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentEncoding() {
        return contentEncoding;
    }

    public void setContentEncoding(String contentEncoding) {
        this.contentEncoding = contentEncoding;
    }

    public String getRequestData() {
        return requestData;
    }

    public void setRequestData(String requestData) {
        this.requestData = requestData;
    }

    public int getOffline() {
        return offline;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }

    public void setAccount(String account) {
        this.account = account;
    }
    
    public int getEntityType() {
        return entityType;
    }
    
    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }
    
    public long getTimestamp() {
        return timestamp;
    }
    
    public Header[] getHttpHeaders() {
        List<Header> headers = new ArrayList<Header>();
        // Each header is added only when its value is non-empty, so the returned array may be
        // empty but is never null.
        if (!TextUtils.isEmpty(contentType)) {
            headers.add(new BasicHeader("Content-Type", contentType));
        }
        if (!TextUtils.isEmpty(contentEncoding)) {
            headers.add(new BasicHeader("Content-Encoding", contentEncoding));
        }
        if (!TextUtils.isEmpty(account)) {
            headers.add(new BasicHeader("usr", account));
        }
        return headers.toArray(new Header[headers.size()]);
    }
    
    public RequestParams toHttpRequestParams() {
        RequestParams params = new RequestParams();
        // When an account is set, the same value is sent twice, as deviceId and as account.
        if (!TextUtils.isEmpty(account)) {
            params.put("deviceId", account);
            params.put("account", account);
        }
        params.setUseJsonStreamer(entityType == ENTITY_TYPE_JSONSTREAMER);
        try {
            params.put("offline", offline);
            // requestData must be a JSON object. If it is not, or a key below has the wrong type,
            // the catch returns null instead of partial params, so callers must handle null.
            JSONObject rd = new JSONObject(requestData);
            if (rd.has("params")) {
                JSONObject jsonParams = rd.getJSONObject("params");
                if (jsonParams != null) {
                    Iterator<String> paramKeys = jsonParams.keys();
                    while (paramKeys.hasNext()) {
                        String paramKey = paramKeys.next();
                        // Every param value is sent as a string, because getString converts
                        // numbers and booleans; for example {"n":5} becomes n="5".
                        params.put(paramKey, jsonParams.getString(paramKey));
                    }
                }
            }
            if (rd.has("files")) {
                JSONArray files = rd.getJSONArray("files");
                int size = files.length();
                for (int i = 0; i < size; i++) {
                    String filePath = files.getString(i);
                    try {
                        // Files are named by their position in the array, so ["/a.jpg", "/b.jpg"]
                        // becomes file0 and file1, whatever field names they had before
                        // requestParamsToJson.
                        params.put("file" + i, new File(filePath));
                        Logger.log(TAG, "file" + i + ", path: " + filePath);
                    } catch (FileNotFoundException e) {
                        // A file that no longer exists is skipped and the rest still go out, so a
                        // gap in the indexes (file0, file2) shows which file was lost.
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (JSONException e) {
            Logger.log(TAG, "json parse exception: " + e);
            params = null;
        }
        return params;
    }
    
    /**
     * Does the reverse of toHttpRequestParams: plain params go into the params object, and each
     * file param becomes its absolute path in the files array, losing its field name. For example,
     * a param a plus a file field photo at /x.jpg give a params object holding a and a files array
     * holding "/x.jpg".
     */
    public static String requestParamsToJson(RequestParams params) {
        JSONObject json = new JSONObject();
        try {
            RequestParamsSplitter splitter = new RequestParamsSplitter(params);
            Map<String, ?> strParams = splitter.getUrlParams();
            if (strParams != null) {
                JSONObject jsonParams = new JSONObject();
                Iterator<String> paramKeys = strParams.keySet().iterator();
                while (paramKeys.hasNext()) {
                    String paramKey = paramKeys.next();
                    Object paramValue = strParams.get(paramKey);
                    jsonParams.put(paramKey, paramValue);
                }
                // The params key is written whenever the splitter returns a map, even an empty
                // one, while files is written only when there is at least one file.
                json.put("params", jsonParams);
            }
            Map<String, ?> fileParams = new RequestParamsSplitter(params).getFileParams();
            if (fileParams != null && fileParams.size() > 0) {
                JSONArray jsonFiles = new JSONArray();
                Iterator<String> fieldNames = fileParams.keySet().iterator();
                while (fieldNames.hasNext()) {
                    String fieldName = fieldNames.next();
                    // Each file param is cast to FileWrapper, and only the absolute path is
                    // stored, so the file must still be at that path when the request is rebuilt.
                    RequestParams.FileWrapper fileParam = (RequestParams.FileWrapper) fileParams.get(fieldName);
                    String filePath = fileParam.file.getAbsolutePath();
                    jsonFiles.put(filePath);
                }
                json.put("files", jsonFiles);
            }
        } catch (JSONException e) {
            // On a JSON error the method still returns whatever was built so far, at least "{}".
            Logger.log("Test", "requestParamsToJson exception: " + Log.getStackTraceString(e));
        }
        return json.toString();
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RequestInfo{");
        sb.append("id=").append(getId());
        sb.append(", url='").append(url);
        sb.append(", desc='").append(desc);
        sb.append(", function=").append(function);
        sb.append(", contentType=").append(contentType);
        sb.append(", contentEncoding=").append(contentEncoding);
        sb.append(", requestData=").append(requestData);
        sb.append(", offline=").append(offline);
        sb.append(", entityType=").append(entityType);
        sb.append('}');
        return sb.toString();
    }
}
