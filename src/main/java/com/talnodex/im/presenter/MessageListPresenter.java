/*
 * Loads a conversation's messages on the cached pool and reports them, together with the index of
 * a target message, to the attached MessageBatchCallback on the main thread. No other state is
 * kept beyond the MessageManager created in the constructor.
 */
package com.talnodex.im.presenter;

import android.content.Context;

import com.talnodex.base.ThreadPools;
import com.talnodex.im.model.manager.message.MessageManager;
import com.talnodex.im.view.MessageBatchCallback;
import com.talnodex.util.CollectionUtils;
import com.talnodex.lib.common.viewproxy.ViewProxy;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public class MessageListPresenter extends ViewProxy {
    private MessageManager messageManager;

    public MessageListPresenter(Context context) {
        messageManager = new MessageManager(context);
    }

    public void attachView(MessageBatchCallback view) {
        attach(view);
    }

    public void loadMessages(final String conversationId, final String targetMessageId) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                List<EMMessage> messages = messageManager.getMessages(conversationId);
                // An empty or null list is never reported, so the view gets no callback at all for
                // an empty conversation.
                if (CollectionUtils.isNotEmpty(messages)) {
                    int position = messageManager.findMessageIndex(targetMessageId, messages);
                    // An unknown target id falls back to index 0. For example, 30 messages without
                    // the id report position 0.
                    if (position == -1) {
                        position = 0;
                    }
                    notifyMessagesLoaded(messages, position);
                }
            }
        });
    }

    private void notifyMessagesLoaded(final List<EMMessage> messages, final int position) {
        if (getView() != null && getView() instanceof MessageBatchCallback) {
            // The view is captured before posting, so the result goes to the view attached when
            // the load finished.
            final MessageBatchCallback view = (MessageBatchCallback) getView();
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.onMessagesLoaded(messages, position);
                }
            });
        }
    }
}
