/*
 * Callback that receives the uid of an emoji package after it has been updated.
 */
package com.talnodex.im.emoji.api;

/**
 * Emoji更新监听
 */
public interface EmojiUpdateListener {

    void onPackageUpdated(String uid);

}
