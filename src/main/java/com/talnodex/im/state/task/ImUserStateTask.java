/*
 * First task of the chain: queries the account state for the user's phone number and, on success,
 * advances the status to USER_STATE_CHECKED so the sign-in task runs with the same callback. On
 * failure the load state becomes FAILURE and the status is left unchanged, so a retry starts here
 * again.
 */
package com.talnodex.im.state.task;

import com.talnodex.base.task.ResultCallback;
import com.talnodex.data.UserInfo;
import com.talnodex.im.state.ImLoadState;
import com.talnodex.im.state.ImRetryScheduler;
import com.talnodex.im.state.ImStateCallback;
import com.talnodex.im.state.ImStateManager;
import com.talnodex.im.state.ImStatus;
import com.talnodex.log.Logger;
import com.talnodex.user.data.auth.AuthApiDelegate;
import com.talnodex.user.data.auth.AuthCallback;

/**
 * 用户状态检查任务
 */
public class ImUserStateTask extends ImTask {

    @Override
    void execute() {
        final ImStateCallback callback = getCallback();
        final long startTime = System.currentTimeMillis();
        // Marks the load as running; ImStateManager posts the event only if the state was not
        // LOADING already.
        ImStateManager.setLoadState(ImLoadState.LOADING);
        checkUserState(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                if (aBoolean) {
                    Logger.info("ImTask", "user state check succeed, time : " + (System.currentTimeMillis() - startTime));
                    // startFrom writes the new status and submits the next task to the IO pool.
                    ImRetryScheduler.getInstance().startFrom(callback, ImStatus.USER_STATE_CHECKED);
                } else {
                    Logger.error("ImTask", "user state check failed, time : " + (System.currentTimeMillis() - startTime));
                    ImStateManager.setLoadState(ImLoadState.FAILURE);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    private void checkUserState(final ResultCallback<Boolean> callback) {
        // A general failure and an account error are treated alike: both report false.
        new AuthApiDelegate().queryAccountState(UserInfo.getUserInfo().getTelPhone(), new AuthCallback() {
            @Override
            public void onSuccess() {
                callback.onResult(true);
            }

            @Override
            public void onFailure(int i, String s) {
                callback.onResult(false);
            }

            @Override
            public void onAccountError(int i, String s) {
                callback.onResult(false);
            }
        });
    }
}
