/*
 * Connects EventBus to a single RefreshListener: register subscribes this helper, any
 * ImRefreshEvent or EMMessage posted on the bus then calls onRefresh, and release removes both the
 * listener and the subscription.
 */
package com.talnodex.im.helper.refresh;

import com.hyphenate.chat.EMMessage;
import com.talnodex.messages.ImRefreshEvent;

import de.greenrobot.event.EventBus;

/**
 * 收到IM刷新事件或新消息时通知登记的监听者
 */
public class ImHelper {

    private RefreshListener listener;

    public void register(RefreshListener listener) {
        this.listener = listener;
        // The check stops a repeated register, which only swaps the listener, from subscribing
        // this object a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onEvent(ImRefreshEvent event) {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void onEvent(EMMessage message) {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void release() {
        listener = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
