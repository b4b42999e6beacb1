/*
 * Fetches a page of chat file entries from the server and turns it into ChatFile records. On a
 * successful response the JSON strings are parsed, saved locally through MessageManager, and
 * converted into SDK messages and then ChatFile records before onSuccess is called. Each failure
 * path reaches onFailure with a negative code and a message.
 */
package com.talnodex.im.chatfile.loader;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.http.callback.HttpCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.im.chatfile.converter.ChatFileConverter;
import com.talnodex.im.chatfile.converter.ChatFileParser;
import com.talnodex.im.chatfile.entity.ChatFile;
import com.talnodex.im.model.manager.message.MessageManager;
import com.talnodex.im.net.entity.ChatFileItem;
import com.talnodex.im.net.entity.ChatFileResponse;
import com.talnodex.mgm.R;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：远程聊天文件消息加载器
 */

public class RemoteChatFileLoader {

    private final MessageManager messageManager;

    public RemoteChatFileLoader(){
        messageManager = new MessageManager(SOSApplication.getAppContext());
    }

    /**
     * 从服务器端，加载聊天消息
     */
    public void loadChatFiles(final String conversationId, boolean isGroup , final long startTime , final int limit, final SuccessCallback<List<ChatFile>> callback){
        // fetchChatFiles takes limit before startTime, the reverse of this method's parameter
        // order.
        messageManager.fetchChatFiles(conversationId, isGroup, limit, startTime , new HttpCallback<ChatFileResponse>() {
            @Override
            public void onSuccess(int code, ChatFileResponse response) {

                if(response != null && response.isSuccess()){
                    // These strings go to parseFileJsons, which iterates them directly, so a
                    // successful response must carry a non-null list.
                    List<String> jsons = response.getData();
                    List<ChatFile> chatFiles = new ArrayList<>();

                    /**解析ChatFileItem**/
                    List<ChatFileItem> items = ChatFileParser.parseFileJsons(jsons);

                    /**将解析好的ChatFileItem保存到本地**/
                    messageManager.saveChatFileItems(items);

                    /**转换成EMMessage**/
                    List<EMMessage> emMessages = ChatFileParser.toEMMessages(items);

                    /**转换成ChatFile，并交付出去**/
                    chatFiles.addAll(ChatFileConverter.convertMessages(emMessages));

                    callback.onSuccess(chatFiles);
                } else {
                    // A null response reports the generic string with -252. A non-null but
                    // unsuccessful response reports its own error message with the same code.
                    String failedMessage = StringResources.getString(R.string.wufahuoqushuju);
                    if(response != null){
                        failedMessage = response.getErrorMessage();
                    }
                    callback.onFailure(-252 , failedMessage);
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                // On a transport failure the server's code and message are discarded and replaced
                // by -253 and a generic retry message.
                callback.onFailure(-253 , StringResources.getString(R.string.qingqiushibai_qingshaohouzhongshi));
            }
        });
    }


}
