/*
 * Chat screen contract: shows an attachment file, the title, progress and send-button state, load
 * start and end signals, appended messages, and scroll-to-latest, plus Callback methods.
 */
package com.talnodex.im.view;

import com.talnodex.im.utils.Callback;
import com.hyphenate.chat.EMMessage;

import java.io.File;

public interface ChatView extends Callback {

    void showFileAttachment(File file);

    void showTitle(String groupName);

    void setProgress(int progress);

    void setSendEnabled(boolean b);

    void onChatLoadStart();

    void appendMessage(EMMessage msg);

    void onChatLoadEnd();

    /**
     * 滚动到最近的底部
     */
    void scrollToLatest();
}
