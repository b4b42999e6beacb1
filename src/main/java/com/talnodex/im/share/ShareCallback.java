/*
 * Has one no-argument method, so the outcome for each conversation is not reported.
 */
package com.talnodex.im.share;

/**
 * 分享到会话的消息发送完成
 */
public interface ShareCallback {
    void onShared();
}
