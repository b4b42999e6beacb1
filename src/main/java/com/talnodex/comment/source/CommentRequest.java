/*
 * Describes one source of comments: the endpoints for listing and replying, how their parameters
 * are built, and the type and target id pair that CommentPresenter uses to key cached lists and
 * drafts.
 */
package com.talnodex.comment.source;

import com.loopj.android.http.RequestParams;

import com.talnodex.db.entity.Comment;

/**
 * 评论请求数据来源
 */
public interface CommentRequest {

    String getListUrl();

    String getReplyUrl();

    /**
     * 包含分页信息的请求参数
     */
    RequestParams buildPageParams(int pageSize, long time);

    /**
     * 包含回复评论信息的请求参数
     */
    RequestParams buildReplyParams(Comment comment);

    /**
     * 评论可能的类型
     */
    int getType();

    /**
     * 某类型下的具体的目标对象标志，用以存储缓存信息
     */
    String getTargetId();
}
