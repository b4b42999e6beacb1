/*
 * Comment data source for a customer, identified by the id parameter, with type 3 used alongside
 * the id to key cached lists and drafts. buildPageParams and buildReplyParams both start from
 * buildBaseParams and add paging or reply fields.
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
 * 客户id评论请求数据来源
 */
public class CustomerCommentRequest implements CommentRequest {

    private String targetId;

    public CustomerCommentRequest(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public String getListUrl() {
        return ApiUrls.getCustomerCommentListUrl();
    }

    @Override
    public String getReplyUrl() {
        return ApiUrls.getCustomerCommentReplyUrl();
    }

    @Override
    public RequestParams buildPageParams(final int pageSize, final long time) {
        RequestParamsBuilder paramsBuilder = buildBaseParams()
                .put("pageSize", pageSize);
        // time is the paging point from CommentPresenter; 0 on the first load leaves it out.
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
        // Splits the stored paths on semicolons: "x.png;y.png" yields two files, while an empty or
        // null value yields an empty list and no files.
        if (!TextUtils.isEmpty(photoUrl)) {
            String[] photoUrlArr = photoUrl.split(";");
            photos = Arrays.asList(photoUrlArr);
        }
        // The callback, set before addFiles, records each photo in photoUrls as an object whose
        // fileName and fileDesc are both its path. photoUrls is put after the files, and content
        // carries the comment text.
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
        // The body is sent as multipart even when no photos were added.
        reqParams.setForceMultipartEntityContentType(true);

        return reqParams;
    }

    @Override
    public String getTargetId() {
        return targetId;
    }

    @Override
    public int getType() {
        return 3;
    }

    private RequestParamsBuilder buildBaseParams() {
        RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create();
        // Every request from this source carries the target id as id.
        paramsBuilder.put("id", (Object) targetId);
        return paramsBuilder;
    }


}
