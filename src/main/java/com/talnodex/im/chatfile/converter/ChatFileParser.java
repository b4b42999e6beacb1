/*
 * Turns server JSON strings into ChatFileItem objects with Gson, then turns those into SDK
 * messages through MessageLoader, one request per item. The output of parseFileJsons is the input
 * of toEMMessages.
 */
package com.talnodex.im.chatfile.converter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.im.model.manager.message.MessageLoader;
import com.talnodex.im.model.manager.message.MessageRequest;
import com.talnodex.im.net.entity.ChatFileItem;
import com.talnodex.util.CollectionUtils;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：将IM请求回来的消息转换成EMMessage
 */

public class ChatFileParser {

    /**
     * 从请求的Json串中，解析出对应的ChatFileItem
     * @param jsons 请求的Json数组
     * @return 解析出来的ChatFileItem
     */
    @NonNull
    public static List<ChatFileItem> parseFileJsons(List<String> jsons) {
        // jsons must not be null, since the loop iterates it directly. Empty strings are skipped,
        // and a string that fails to parse is printed and dropped, so one bad entry does not abort
        // the rest.
        List<ChatFileItem> items = new ArrayList<ChatFileItem>();
        for (String json : jsons) {
            if(!TextUtils.isEmpty(json)){
                ChatFileItem item = null;
                try {
                    // A JSON literal null parses to null without an exception, and the null check
                    // below filters that case as well.
                    item = new Gson().fromJson(json, ChatFileItem.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(item != null){
                    items.add(item);
                }
            }
        }
        return items;
    }

    public static List<EMMessage> toEMMessages(List<ChatFileItem> items){
        List<EMMessage> messages = new ArrayList<>();

        // One loader serves every item. Each item can yield zero or more messages, which are
        // appended in item order.
        MessageLoader messageLoader = new MessageLoader();
        for (ChatFileItem item : items){
            if(item != null){
                MessageRequest request = new MessageRequest(item);
                List<EMMessage> msgs = messageLoader.load(request).getMessages();
                if(!CollectionUtils.isEmpty(msgs)){
                    messages.addAll(msgs);
                }
            }
        }

        return messages;
    }

}
