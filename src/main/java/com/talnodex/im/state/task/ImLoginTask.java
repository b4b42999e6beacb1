/*
 * Signs in to the chat SDK with the IM id and password stored in UserInfo, then advances the
 * status to HX_LOGIN so the data load task runs next. The SDK reports asynchronously, so the next
 * task is submitted from within the SDK's callback. On failure the load state becomes FAILURE and
 * the status is left at USER_STATE_CHECKED, so a retry repeats the sign-in.
 */
package com.talnodex.im.state.task;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.ResultCallback;
import com.talnodex.data.UserInfo;
import com.talnodex.im.core.ChatSdkHelper;
import com.talnodex.im.emoji.manager.EmojiManager;
import com.talnodex.im.state.ImLoadState;
import com.talnodex.im.state.ImRetryScheduler;
import com.talnodex.im.state.ImStateCallback;
import com.talnodex.im.state.ImStateManager;
import com.talnodex.im.state.ImStatus;
import com.talnodex.log.Logger;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * IM 登录任务
 */
public class ImLoginTask extends ImTask {

    @Override
    public void execute() {
        final ImStateCallback callback = getCallback();
        final long startTime = System.currentTimeMillis();
        // LOADING is set before the attempt; if the state is already LOADING nothing is posted.
        ImStateManager.setLoadState(ImLoadState.LOADING);
        loginIm(UserInfo.getUserInfo().getImLoginId(),
                UserInfo.getUserInfo().getImLoginPwd(),
                new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean) {
                        if (aBoolean) {
                            Logger.info("ImTask", "im login succeed, time : " + (System.currentTimeMillis() - startTime));
                            ImRetryScheduler.getInstance().startFrom(callback, ImStatus.HX_LOGIN);
                        } else {
                            Logger.error("ImTask", "im login failed, time : " + (System.currentTimeMillis() - startTime));
                            ImStateManager.setLoadState(ImLoadState.FAILURE);
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }
                });
    }

    private void loginIm(String id, String pwd, final ResultCallback<Boolean> callback) {
        Logger.info("ImTask", "login im, id: " + id);

        // Emoji data is prepared on every attempt, before any check that may stop the login.
        EmojiManager.getInstance(SOSApplication.getAppContext()).init(); // 初始化表情数据（预处理）

        // While ChatSdkHelper.initialized is set, no login is attempted and the result is false,
        // which fails this step.
        if (ChatSdkHelper.initialized) {
            Logger.info("ImTask", "im kicked out, stop login im");
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        // A session left from an earlier login is ended first, so the new login starts from a
        // logged-out SDK.
        if (EMClient.getInstance().isLoggedInBefore()) {
            // 登录后又重新登录的情况，就先登出（环信）
            Logger.info("ImTask", "IM is login already, now logout before reLogin");
            EMClient.getInstance().logout(false);
        }

        // A null id or password is replaced by the literal "default", so the SDK always receives
        // non-null strings.
        String errorId = "default"; // id为空时传默认值
        if (id != null) {
            errorId = id;
        }

        String errorPwd = "default"; // pwd为空时传默认值
        if (pwd != null) {
            errorPwd = pwd;
        }

        Logger.info("ImTask", "start to login im");
        // Only onError and onSuccess produce a result; onProgress just logs.
        EMClient.getInstance().login(errorId, errorPwd, new EMCallBack() {
            @Override
            public void onError(int errorCode, String reason) {
                Logger.info("ImTask", "im login failed, errorCode:" + errorCode + ",reason:" + reason);
                if (callback != null) {
                    callback.onResult(false);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                Logger.info("ImTask", "im login progress : " + progress + ", " + status);
            }

            @Override
            public void onSuccess() {
                Logger.info("ImTask", "im login succeed");
                callback.onResult(true);
            }
        });
    }
}
