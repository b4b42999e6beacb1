/*
 * Chat-file reply; success means a result of "0", and the error text comes from desc.
 */
package com.talnodex.im.net.entity;

import com.talnodex.base.http.result.BaseResult;

import java.util.List;

/**
 * data为每个聊天文件的JSON
 */
public class ChatFileResponse extends BaseResult<List<String>> {

    public boolean isSuccess() {
        return "0".equals(result);
    }

    public String getErrorMessage() {
        return desc;
    }
}
