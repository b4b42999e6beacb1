package com.talnodex.im.callback;

import com.hyphenate.chat.EMMessage;

/**
 * Callback that receives an incoming EMMessage.
 */
public interface MessageListener {
    public void onMessage(EMMessage message);
}
