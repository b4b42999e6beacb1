/*
 * Comment data source for a task, sending its id as the id parameter on every request; type 2
 * together with that id keys the cached list and draft for the task.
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
 * 任务评论请求数据来源
 */
public class TaskCommentRequest implements CommentRequest {

    private String targetId;

    public TaskCommentRequest(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public String getListUrl() {
        return ApiUrls.getTaskCommentListUrl();
    }

    @Override
    public String getReplyUrl() {
        return ApiUrls.getTaskCommentReplyUrl();
    }

    @Override
    public RequestParams buildPageParams(int pageSize, long time) {
        RequestParamsBuilder paramsBuilder = buildBaseParams()
                .put("pageSize", pageSize);
        // A nonzero time is the paging point from CommentPresenter; 0, used before any page is
        // held, leaves the parameter out.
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
        // Only a non-empty path string is split; "a;b;c" gives three files, and Arrays.asList
        // gives a fixed-size list over the split array.
        if (!TextUtils.isEmpty(photoUrl)) {
            String[] photoUrlArr = photoUrl.split(";");
            photos = Arrays.asList(photoUrlArr);
        }
        // replyCode, replyCommentId and photoUrls use putOptional. The file callback, installed
        // before addFiles, writes one object per photo into photoUrls, taking the path for both
        // fileName and fileDesc.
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
        // Multipart is forced so the body type does not depend on whether any photo was attached.
        reqParams.setForceMultipartEntityContentType(true);

        return reqParams;
    }

    @Override
    public String getTargetId() {
        return targetId;
    }

    @Override
    public int getType() {
        return 2;
    }

    private RequestParamsBuilder buildBaseParams() {
        RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create();
        // id is the only base field, shared by the page and reply parameters.
        paramsBuilder.put("id", (Object) targetId);
        return paramsBuilder;
    }
}
