/*
 * Hook to modify a comment on a worker thread before it is sent.
 */
package com.talnodex.comment;

import android.support.annotation.WorkerThread;

import com.talnodex.db.entity.Comment;

public interface PreSubmitListener {
    /**
     * 提交前的操作
     */
    @WorkerThread
    void onPreSubmit(Comment comment);
}
