/*
 * Builds the chat file list from the conversation held by the SDK client. It reads the
 * conversation once. Only when that read yields nothing does it ask MessageManager to sync the
 * conversation, then reads again. The callback runs on the calling thread, once per call, and only
 * through onSuccess.
 */
package com.talnodex.im.chatfile.loader;

import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.im.chatfile.converter.ChatFileConverter;
import com.talnodex.im.chatfile.entity.ChatFile;
import com.talnodex.im.model.manager.message.MessageManager;
import com.talnodex.util.CollectionUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 *功能：本地聊天文件消息加载器
 */
public class LocalChatFileLoader {

    private final MessageManager messageManager;

    public LocalChatFileLoader(){
        this.messageManager = new MessageManager(SOSApplication.getAppContext());
    }

    public void loadChatFiles(final String conversationId, boolean needForceUpdate , final long startTime , final int limit, final SuccessCallback<List<ChatFile>> callback){
        // The list handed to the callback is always this fresh list, never null, and empty when
        // nothing is found.
        List<ChatFile> chatFiles = new ArrayList<>();

        List<ChatFile> localChatFiles = queryConversation(conversationId);

        // A null result (blank id or no such conversation) and an empty one both take the sync
        // path.
        if(CollectionUtils.isEmpty(localChatFiles)) {
            // 首先尝试刷新EMClient中的数据，
            int updateCount = messageManager.syncConversation(conversationId, needForceUpdate , "");

            // 如果更新成功，则重新覆盖原来的数据
            if(updateCount > 0){
                // A sync that reports 0 or fewer updates skips the second read and delivers an
                // empty list. Only a positive count triggers the re-read.
                localChatFiles = queryConversation(conversationId);
                if(!CollectionUtils.isEmpty(localChatFiles)){
                    chatFiles.addAll(localChatFiles);
                }
            }

            callback.onSuccess(chatFiles);
        } else {
            chatFiles.addAll(localChatFiles);
            callback.onSuccess(chatFiles);
        }

    }

    /**
     * 查询本地会话中的消息
     */
    private List<ChatFile> queryConversation(String conversationId){
        // Returns null rather than an empty list when the id is blank or the client has no such
        // conversation. Otherwise it returns the converted list, which may be empty.
        List<ChatFile> chatFiles = null;

        if (!TextUtils.isEmpty(conversationId)) {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
            if (conversation != null) {
                List<EMMessage> messages = conversation.getAllMessages();
                chatFiles = ChatFileConverter.convertMessages(messages);
            }
        }

        return chatFiles;
    }

}
