package com.talnodex.im.callback;

import com.hyphenate.chat.EMMessage;

/**
 * Callback asked to resend a message that failed to send.
 */
public interface MessageListener {
    public void resendMessage(EMMessage message);
}
