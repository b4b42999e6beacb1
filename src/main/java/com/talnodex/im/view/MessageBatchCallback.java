package com.talnodex.im.view;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * message 分批的加载的回调
 */
public interface MessageBatchCallback {
    /**
     * message的分页加载
     * @param list 每次返回的数据
     */
    void onMessagesLoaded(List<EMMessage> list, int totalSize);
}
