/*
 * Comment data source keyed by a customer code: it supplies the list and reply endpoints and
 * builds their request parameters, all starting from a code parameter. Its type 1 and the code
 * together key cached lists and drafts in CommentPresenter.
 */
package com.talnodex.comment.source;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.entity.Comment;
import com.talnodex.lib.http.params.RequestParamsBuilder;

/**
 * 客户代码评论请求数据来源
 */
public class CodeCommentRequest implements CommentRequest {

    private String code;

    public CodeCommentRequest(String code) {
        this.code = code;
    }

    @Override
    public String getListUrl() {
        return ApiUrls.getCodeCommentListUrl();
    }

    @Override
    public String getReplyUrl() {
        return ApiUrls.getCodeCommentReplyUrl();
    }

    @Override
    public RequestParams buildPageParams(int pageSize, long time) {
        RequestParamsBuilder paramsBuilder = buildBaseParams()
                .put("pageSize", pageSize);
        // A time of 0 means no paging point, so the first request omits the time parameter and
        // only sends code and pageSize.
        if (time != 0) {
            paramsBuilder.put("time", time);
        }
        return paramsBuilder.build();
    }

    @Override
    public RequestParams buildReplyParams(final Comment comment) {

        final JSONArray photoUrls = new JSONArray();

        List<String> photos =  new ArrayList<>();
        String photoUrl = comment.getPhotoUrl();
        // Photo paths are stored as one semicolon-separated string; for example "a.jpg;b.jpg"
        // becomes two files, and an empty or null string sends no files.
        if (!TextUtils.isEmpty(photoUrl)) {
            String[] photoUrlArr = photoUrl.split(";");
            photos = Arrays.asList(photoUrlArr);
        }
        // The file callback is set before addFiles and adds one JSON object per file to photoUrls,
        // which is put after the files; each object uses the path as both name and description.
        // replyCode, replyCommentId and photoUrls go through putOptional.
        RequestParams reqParams = buildBaseParams()
                .putOptional("replyCode", comment.getReplyCode())
                .putOptional("replyCommentId", comment.getReplyCommentId())
                .setFileCallback(new RequestParamsBuilder.FileCallback() {
                    @Override
                    public void onFile(int index, String name, String path, RequestParamsBuilder paramsBuilder) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("fileName", path);
                            json.put("fileDesc", path);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        photoUrls.put(json);
                    }
                })
                .addFiles(photos, true)
                .putOptional("photoUrls", photoUrls)
                .put("content", (Object) comment.getDescribe())
                .build();
        // Forces a multipart body even when the comment has no photos.
        reqParams.setForceMultipartEntityContentType(true);

        return reqParams;
    }

    @Override
    public String getTargetId() {
        return code;
    }

    @Override
    public int getType() {
        return 1;
    }

    private RequestParamsBuilder buildBaseParams() {
        RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create();
        paramsBuilder.put("code", (Object) code);
        return paramsBuilder;
    }


}
