/*
 * Wraps the server's list of stored messages. Success means the inherited result code string is
 * exactly "0", and getMessages returns the inherited data list unchanged.
 */
package com.talnodex.im.net.entity;

import com.talnodex.base.http.result.BaseResult;

import java.util.List;

public class MessageListResponse extends BaseResult<List<RemoteMessage>> {

    public boolean isSuccess() {
        return "0".equals(result);
    }

    public List<RemoteMessage> getMessages() {
        return data;
    }
}
