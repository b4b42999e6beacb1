/*
 * Loads conversations from the server through ConversationPresenter, then advances the status to
 * HQ_LOADED so ImFinishTask runs with the same callback. The load state is set to LOADING first;
 * since ImStateManager ignores unchanged values, a chain already loading posts nothing new here.
 */
package com.talnodex.im.state.task;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.ResultCallback;
import com.talnodex.im.presenter.ConversationPresenter;
import com.talnodex.im.state.ImLoadState;
import com.talnodex.im.state.ImRetryScheduler;
import com.talnodex.im.state.ImStateCallback;
import com.talnodex.im.state.ImStateManager;
import com.talnodex.im.state.ImStatus;
import com.talnodex.log.Logger;

/**
 * HQ 加载任务
 */
public class ImHqLoadTask extends ImTask {

    @Override
    void execute() {
        final ImStateCallback callback = getCallback();
        final long startTime = System.currentTimeMillis();
        ImStateManager.setLoadState(ImLoadState.LOADING);
        loadHqConversations(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                if (aBoolean) {
                    Logger.info("ImTask", "load hq conversation data succeed, time : " + (System.currentTimeMillis() - startTime));
                    ImRetryScheduler.getInstance().startFrom(callback, ImStatus.HQ_LOADED);
                } else {
                    Logger.info("ImTask", "load hq conversation data failed, time : " + (System.currentTimeMillis() - startTime));
                    // On failure the status stays HX_LOADED, so a retry resumes with this task.
                    ImStateManager.setLoadState(ImLoadState.FAILURE);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    private void loadHqConversations(final ResultCallback<Boolean> callback) {
        // The result arrives through the presenter's listener, so execute returns before loading
        // ends.
        new ConversationPresenter(SOSApplication.getAppContext()).loadRemoteConversations(new ConversationPresenter.ConversationLoadListener() {
            @Override
            public void onFinished() {
                callback.onResult(true);
            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(int i, String s) {
                callback.onResult(false);
            }
        });
    }
}
