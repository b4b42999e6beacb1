/*
 * Implements the comment contract over a CommentRequest, an HTTP client and two DAOs. Loading
 * hands back the locally cached list at once and then posts for a page of 10. Loading and
 * refreshing both replace the in-memory list with the server page sorted oldest first, and only
 * loading writes it to the cache. Submitting runs the pre-submit hook in a background task before
 * posting the reply. Drafts are stored and looked up by the request's type and target id. With a
 * null request, load, refresh and submit report failure and loadDraft reports no target.
 */
package com.talnodex.comment.source;

import android.content.Context;

import com.talnodex.application.SOSApplication;
import com.talnodex.comment.PreSubmitListener;
import com.talnodex.comment.entity.CommentList;
import com.talnodex.db.dao.CommentDraftDao;
import com.talnodex.db.dao.CommentListDao;
import com.talnodex.db.entity.Comment;
import com.talnodex.db.entity.CommentDraft;
import com.talnodex.im.utils.BackgroundTask;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.loopj.android.http.AsyncHttpClient;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CommentPresenter implements CommentContract {

    private static final int MAX_COMMENT_SIZE = 10;

    private final CommentRequest request;
    private final AsyncHttpClient httpClient;
    private PreSubmitListener preSubmitListener;
    /**
     * Latest server page, sorted by time ascending so index 0 is the oldest comment; it is null
     * until a load or refresh succeeds and is the same list handed to callbacks.
     */
    private List<Comment> comments;

    // Store the comments in memory.每次从服务器获取到评论后，更新缓存，并排序
    private Comparator<Comment> timeComparator = new Comparator<Comment>() {
        @Override
        public int compare(Comment lhs, Comment rhs) {
            return compareByTime(lhs, rhs);
        }

        // 根据评论的发表时间,升序排列，最新的数据在最下方
        public int compareByTime(Comment leftComment, Comment rightComment) {
            return leftComment.getTime().compareTo(rightComment.getTime());
        }
    };
    private final CommentListDao listDao;
    private final CommentDraftDao draftDao;

    public CommentPresenter(CommentRequest request, PreSubmitListener preSubmitListener) {
        this.request = request;
        httpClient = SOSApplication.getInstance().getHttpClient();
        listDao = new CommentListDao();
        draftDao = new CommentDraftDao();
        this.preSubmitListener = preSubmitListener;
    }

    // 因为这个loadCallback的回调对象在子类ListHandler中引用，ListHandler是非静态内部类，没有关闭所以可能会出现内存泄漏
    @Override
    public void loadComments(LoadCallback loadCallback) {
        if (request == null) {
            loadCallback.onFailure();
        } else {
            // The cached list is delivered first with its own size as realSize; the network result
            // follows through ListHandler.
            List<Comment> cached = loadCachedComments();
            loadCallback.onCached(cached.size(), cached);
            // Uses the memory list's oldest time as the paging point, or no time on the first
            // load.
            httpClient.post(request.getListUrl(), request.buildPageParams(MAX_COMMENT_SIZE, getPagingTime()), new ListHandler(loadCallback));
        }
    }

    @Override
    public void refreshComments(RefreshCallback refreshCallback) {
        if (request != null) {
            httpClient.post(request.getListUrl(), request.buildPageParams(MAX_COMMENT_SIZE, getPagingTime()), new RefreshHandler(refreshCallback));
        } else {
            refreshCallback.onFailure();
        }
    }

    @Override
    public void submitComment(final Comment comment, final SubmitCallback submitCallback) {
        if (request != null) {
            // 子线程：提前构造好评论对象
            new BackgroundTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // The hook runs inside the background task, and the reply parameters are built
                    // only in onPostExecute, so any changes it makes to the comment are sent.
                    if (preSubmitListener != null) {
                        preSubmitListener.onPreSubmit(comment);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    httpClient.post(request.getReplyUrl(), request.buildReplyParams(comment), new SubmitHandler(submitCallback));
                }
            }.execute();
        } else {
            submitCallback.onFailure();
        }
    }

    // 取消评论加载请求
    @Override
    public void cancelRequests(Context context) {
        // Cancels the client's requests tied to this context, allowing ones already running to be
        // interrupted.
        httpClient.cancelRequests(context, true);
    }

    @Override
    public void loadDraft(DraftCallback draftCallback) {
        if (request == null) {
            draftCallback.onNoTarget();
        } else {
            // Drafts are looked up by the same type and target id that saveDraft stamps onto them.
            final CommentDraft draft = draftDao.getDraft(request.getType(), request.getTargetId());
            if (draft != null) {
                draftCallback.onDraftLoaded(draft);
            } else {
                draftCallback.onDraftMissing();
            }
        }
    }

    @Override
    public void saveDraft(CommentDraft draft) {
        // Stamping the target before saving is what lets loadDraft and clearDraft find this draft
        // again.
        if (draft != null && request != null) {
            draft.setParentId(request.getTargetId());
            draft.setType(request.getType());
        }
        draftDao.saveDraft(draft);
    }

    @Override
    public void clearDraft() {
        if (request != null) {
            draftDao.deleteDraft(request.getType(), request.getTargetId());
        }
    }


    private long getPagingTime() {
        // Example: memory times 1000, 2000, 3000 give 1000; a null or empty list gives 0, which
        // the request classes leave out of the parameters.
        return comments != null && comments.size() > 0 ? comments.get(0).getTime() : 0;
    }

    /**
     * 读缓存
     */
    private List<Comment> loadCachedComments() {
        return listDao.getComments(request.getType(), request.getTargetId());
    }

    private void saveCachedComments(List<Comment> comments) {
        listDao.saveComments(request.getType(), request.getTargetId(), comments);
    }

    // 处理服务器返回的评论列表信息
    private class ListHandler extends JsonResponseHandler<HttpResponse2<CommentList>> {

        private LoadCallback callback;

        ListHandler(LoadCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onSuccess(HttpResponse2<CommentList> response, String rawContent) {
            CommentList commentList = response.getData();
            if (response.isSuccess() && commentList != null) {
                try {
                    // The server page is written to the cache before it is sorted; a failure while
                    // saving is caught so the callback still runs.
                    saveCachedComments(commentList.getDetail());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                comments = commentList.getDetail(); // 更新为最新的评论列表
                Collections.sort(comments, timeComparator); // 缓存到内容中的是根据时间排过序的
                if (callback != null) {
                    // realSize here is the server's total, which can exceed the page of 10 held in
                    // comments.
                    callback.onLoaded(commentList.getTotal(), comments);
                }
            } else {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }

        @Override
        protected void onFailure(int errorCode, boolean netError, String errorMessage) {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    private class RefreshHandler extends JsonResponseHandler<HttpResponse2<CommentList>> {

        private RefreshCallback callback;

        private RefreshHandler(RefreshCallback refreshCallback) {
            this.callback = refreshCallback;
        }

        @Override
        protected void onSuccess(HttpResponse2<CommentList> response, String rawContent) {
            CommentList commentList = response.getData();
            if (response.isSuccess() && commentList != null) {
                // Unlike ListHandler, this only replaces and sorts the memory list; the disk cache
                // is left as it was.
                comments = commentList.getDetail();
                Collections.sort(comments, timeComparator);

                if (callback != null) {
                    callback.onRefreshed(comments);// 每次获取到新数据后，把memory缓存更新为最新的服务器数据
                }
            } else {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }

        @Override
        protected void onFailure(int errorCode, boolean netError, String errorMessage) {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    // 外部的Callback会作为非静态内部类的成员变量
    private class SubmitHandler extends JsonResponseHandler<HttpResponse2<String>> {

        private SubmitCallback callback;

        SubmitHandler(SubmitCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onSuccess(HttpResponse2<String> response, String rawContent) {
            // An HTTP success that the response marks as unsuccessful is reported as failure.
            if (response.isSuccess()) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }

        @Override
        protected void onFailure(int errorCode, boolean netError, String errorMessage) {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }
}
