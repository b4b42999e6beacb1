/*
 * Revoke request payload that is only written, through its setters. RevokeRequest.revoke then
 * sends it as the params of its POST. It holds the conversation sides, a sign string and the list
 * of messages to revoke.
 */
package com.talnodex.im.net.entity;

import java.util.List;

/**
 * 撤回请求：会话双方、签名和要撤回的消息
 */
public class RevokeCmdBody {

    private RevokeRequestBody requestBody;
    private String sign;
    private List<RevokeMessageItem> messages;

    public void setRequestBody(RevokeRequestBody requestBody) {
        this.requestBody = requestBody;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setMessages(List<RevokeMessageItem> messages) {
        this.messages = messages;
    }
}
