/*
 * Last task of the chain: marks the load SUCCESS, which posts the event and raises the count, then
 * reports success to the callback.
 */
package com.talnodex.im.state.task;

import com.talnodex.im.state.ImLoadState;
import com.talnodex.im.state.ImStateCallback;
import com.talnodex.im.state.ImStateManager;

/**
 * 数据加载完成任务
 */
public class ImFinishTask extends ImTask {

    @Override
    public void execute() {
        ImStateCallback callback = getCallback();
        ImStateManager.setLoadState(ImLoadState.SUCCESS);
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
