/*
 * Loads the chat SDK's group and conversation data on the calling IO thread, then advances the
 * status to HX_LOADED so the server conversation load runs next. The SDK calls here block, and the
 * result callback fires on the same thread before execute returns.
 */
package com.talnodex.im.state.task;

import android.util.Log;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.ResultCallback;
import com.talnodex.im.model.dao.GroupOperationHandler;
import com.talnodex.im.state.ImLoadState;
import com.talnodex.im.state.ImRetryScheduler;
import com.talnodex.im.state.ImStateCallback;
import com.talnodex.im.state.ImStateManager;
import com.talnodex.im.state.ImStatus;
import com.talnodex.im.state.ImStatusHolder;
import com.talnodex.log.Logger;
import com.talnodex.util.ImTools;
import com.hyphenate.chat.EMClient;

/**
 * 环信加载任务
 */
public class ImHxLoadTask extends ImTask {

    @Override
    public void execute() {
        final ImStateCallback callback = getCallback();
        final long startTime = System.currentTimeMillis();
        // LOADING is set before the blocking work so observers see the load as running.
        ImStateManager.setLoadState(ImLoadState.LOADING);
        loadHxConversations(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                if (aBoolean) {
                    Logger.info("ImTask", "load hx conversation data succeed, time : " + (System.currentTimeMillis() - startTime));
                    ImRetryScheduler.getInstance().startFrom(callback, ImStatus.HX_LOADED);
                } else {
                    Logger.info("ImTask", "load hx conversation data failed, time : " + (System.currentTimeMillis() - startTime));
                    ImStateManager.setLoadState(ImLoadState.FAILURE);
                    // Failure also resets the status to LOGOUT, written directly to the holder, so
                    // the next attempt starts again from the account state check.
                    ImStatusHolder.getInstance().setStatus(ImStatus.LOGOUT);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * Steps run in order, and an exception from any of them skips the rest and reports false;
     * joined groups are fetched from the server and handed to GroupOperationHandler.
     */
    private void loadHxConversations(ResultCallback<Boolean> callback) {
        try {
            // 加载服务器上的群组（环信）
            GroupOperationHandler.getJoinedGroupsInfo(SOSApplication.getAppContext(), EMClient.getInstance().groupManager().getJoinedGroupsFromServer());
            // 加载所有会话（环信）
            EMClient.getInstance().chatManager().loadAllConversations();
            // 更新推送昵称
            EMClient.getInstance().pushManager().updatePushNickname(ImTools.getCurrentUserName());

            Logger.info("ImTask", "-------load im data success-------");
            if (callback != null) {
                callback.onResult(true);
            }
        } catch (Exception e) {
            Logger.info("ImTask", "-------load im data exception-------" + Log.getStackTraceString(e));
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }
}
