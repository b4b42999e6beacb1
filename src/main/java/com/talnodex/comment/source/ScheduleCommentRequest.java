/*
 * Comment data source for one occurrence of a schedule, described by schedule id, start and end
 * time and visit type. All four go into every request through buildBaseParams. The cache and draft
 * key uses type 0 with a target id built from the id and the two times only.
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

public class ScheduleCommentRequest implements CommentRequest {

    private final String scheduleId;
    private final long startTime;
    private final long endTime;
    private final int visitType;

    public ScheduleCommentRequest(String scheduleId, long startTime, long endTime, int visitType) {
        this.scheduleId = scheduleId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.visitType = visitType;
    }

    @Override
    public String getListUrl() {
        return ApiUrls.getScheduleCommentListUrl();
    }

    @Override
    public String getReplyUrl() {
        return ApiUrls.getScheduleCommentReplyUrl();
    }

    @Override
    public RequestParams buildPageParams(int pageSize, long time) {
        RequestParamsBuilder paramsBuilder = buildBaseParams()
                .put("pageSize", pageSize);
        // Paging is omitted when time is 0, the value CommentPresenter passes before any page is
        // held.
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
        if (!TextUtils.isEmpty(photoUrl)) {
            // For example a stored value "p1.jpg;p2.jpg" becomes the two paths p1.jpg and p2.jpg;
            // an empty or null value adds no files.
            String[] photoUrlArr = photoUrl.split(";");
            photos = Arrays.asList(photoUrlArr);
        }
        // The callback mirrors each file passed to addFiles in photoUrls as a JSON object with the
        // path in both fileName and fileDesc; a JSONException there is only printed.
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
        // Keeps the multipart content type even for text-only replies.
        reqParams.setForceMultipartEntityContentType(true);

        return reqParams;
    }

    @Override
    public String getTargetId() {
        // Example: id "s7", start 1000 and end 2000 give "s7_1000_2000". visitType is not part of
        // the key, so occurrences that differ only in visit type share cached comments and drafts.
        return scheduleId + "_" + startTime + "_" + endTime;
    }

    @Override
    public int getType() {
        return 0;
    }

    private RequestParamsBuilder buildBaseParams() {
        RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create();
        paramsBuilder.put("scheduleId", (Object) scheduleId)
                .put("startTime", startTime)
                .put("endTime", endTime)
                .put("visitType", visitType);
        return paramsBuilder;
    }

}
