/*
 * Decides whether another attempt is allowed and how long to wait first.
 */
package com.talnodex.im.state;

/**
 * 聊天登录重试策略
 */
public interface RetryPolicy {

    boolean shouldRetry(int retryCount, int maxCount);

    long getDelay(int retryCount, int maxCount);
}
