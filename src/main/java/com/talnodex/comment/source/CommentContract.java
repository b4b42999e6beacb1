/*
 * Operations a comment screen asks of its data layer: loading, refreshing, submitting, cancelling
 * and draft handling. Each one reports back through its own callback interface.
 */
package com.talnodex.comment.source;

import android.content.Context;

import java.util.List;

import com.talnodex.db.entity.Comment;
import com.talnodex.db.entity.CommentDraft;

public interface CommentContract {

    // View -> Presenter
    void loadComments(LoadCallback callback);
    void refreshComments(RefreshCallback callback);
    void submitComment(Comment comment, SubmitCallback callback); // 回复评论
    void cancelRequests(Context context); // 取消评论加载请求
    void loadDraft(DraftCallback callback);
    void saveDraft(CommentDraft draft);
    void clearDraft(); // 清空草稿，把缓存中这一评论对应的草稿给删除

    interface LoadCallback {
        /**
         * realSize is the count reported with the list: CommentPresenter passes the cached list's
         * own size here and the server's total in onLoaded.
         */
        void onCached(int realSize, List<Comment> comments); // 加载本地缓存评论
        void onLoaded(int realSize, List<Comment> comments); // 加载服务器评论
        void onFailure();
    }

    interface RefreshCallback {
        void onRefreshed(List<Comment> comments);
        void onFailure();
    }

    interface SubmitCallback {
        void onSuccess();
        void onFailure();
    }

    interface DraftCallback {
        void onDraftLoaded(CommentDraft draft);
        void onDraftMissing();
        /**
         * Called instead of any draft lookup when there is no comment source to key the draft by.
         */
        void onNoTarget(); // 不满足查草稿的条件：没有评论请求来源
    }
}
