/*
 * Lets comment views obtain, from the screen hosting them, its scroll containers, the comment data
 * source and an optional pre-submit hook.
 */
package com.talnodex.comment;

import android.support.v4.widget.NestedScrollView;
import android.widget.ScrollView;

import com.talnodex.comment.source.CommentRequest;

public interface CommentHost {

    ScrollView getScrollView();

    NestedScrollView getNestedScrollView();

    CommentRequest getCommentRequest();

    PreSubmitListener getPreSubmitListener();
}
