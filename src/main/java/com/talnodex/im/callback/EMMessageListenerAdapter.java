/*
 * Both message callbacks do nothing, so an instance works as is and a subclass overrides only the
 * callbacks it handles.
 */
package com.talnodex.im.callback;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * 空实现，子类只覆盖需要的回调
 */
public class EMMessageListenerAdapter implements EMMessageListener {

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }
}
