/*
 * Exposes the base result code and the chat list data under the names the conversation code uses.
 */
package com.talnodex.im.net.entity;

import com.talnodex.base.http.result.BaseResult;

import java.util.List;

public class ConversationListResponse extends BaseResult<List<ChatInfo>> {

    public String getCode() {
        return result;
    }

    public List<ChatInfo> getChats() {
        return data;
    }
}
