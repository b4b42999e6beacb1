package com.talnodex.comment.entity;

import com.talnodex.db.entity.Comment;

import java.util.List;

/**
 * Holds one response of comments: a total count and the comments themselves.
 */
public class CommentList {
    private int total;
    private List<Comment> detail;

    public int getTotal() {
        return total;
    }

    public List<Comment> getDetail() {
        return detail;
    }
}
