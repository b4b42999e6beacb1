/*
 * Chooses the source by overload. The three-argument call reads the stored conversation through
 * LocalChatFileLoader with zero start time and limit. The five-argument call fetches a page from
 * the server through RemoteChatFileLoader. Both loaders are created once per instance.
 */
package com.talnodex.im.chatfile.loader;

import com.talnodex.base.task.SuccessCallback;
import com.talnodex.im.chatfile.entity.ChatFile;

import java.util.List;

/**
 * 功能：聊天文件加载器
 */

public class ChatFileLoader {

    private final LocalChatFileLoader localLoader;
    private final RemoteChatFileLoader remoteLoader;

    public ChatFileLoader(){
        this.localLoader = new LocalChatFileLoader();
        this.remoteLoader = new RemoteChatFileLoader();
    }

    public void loadChatFiles(final String conversationId,boolean needForcedUpdate ,final SuccessCallback<List<ChatFile>> callback){
        localLoader.loadChatFiles(conversationId, needForcedUpdate , 0, 0, callback);
    }

    public void loadChatFiles(final String conversationId, boolean needForcedUpdate, final long startTime , final int limit, final SuccessCallback<List<ChatFile>> callback){
        remoteLoader.loadChatFiles(conversationId, needForcedUpdate , startTime , limit , callback);
    }

}
