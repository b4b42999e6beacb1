/*
 * Runs screen messages on the main thread and hands each one to a weakly held MessageHandler.
 * Codes added with registerMessage are coalesced: sending one first removes any pending message
 * with the same code. The other codes queue normally. addTask and sendMessage both post empty
 * messages carrying only the code.
 */
package com.talnodex.base.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talnodex.base.ui.handler.UiMessage;
import com.talnodex.base.ui.handler.UiTask;
import com.talnodex.base.ui.message.WhatMessage;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * 页面的主线程Handler：消息交给页面的handleUiMessage。登记过的消息在排队时只保留最新一条
 */
public class BaseView extends Handler {

    public interface MessageHandler {
        void handleUiMessage(Message msg);
    }

    /**
     * A weak reference lets the screen be collected while messages are still pending; messages
     * that arrive after that are dropped.
     */
    private final WeakReference<MessageHandler> target;
    /**
     * The set is read on every send and written on register, possibly from different threads, so
     * each access locks on the set itself.
     */
    private final Set<Integer> registered = new HashSet<>();

    public BaseView(MessageHandler target) {
        super(Looper.getMainLooper());
        this.target = new WeakReference<>(target);
    }

    public void registerMessage(UiMessage message) {
        synchronized (registered) {
            registered.add(message.getWhat());
        }
    }

    public void addTask(UiTask task) {
        sendEmptyMessage(task.getWhat());
    }

    public boolean sendMessage(WhatMessage message) {
        return sendEmptyMessage(message.getWhat());
    }

    /**
     * Handler's sendMessage, sendEmptyMessage and delayed variants all arrive here, so coalescing
     * applies to all of them.
     */
    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        boolean coalesce;
        synchronized (registered) {
            coalesce = registered.contains(msg.what);
        }
        if (coalesce) {
            // Removing first means that when a code is sent three times before handling, only the
            // last message stays queued.
            removeMessages(msg.what);
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageHandler handler = target.get();
        if (handler != null) {
            handler.handleUiMessage(msg);
        }
    }
}
