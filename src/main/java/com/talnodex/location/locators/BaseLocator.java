/*
 * Base for location sources: start stores a receiver and an optional looper, and deliver routes
 * each HcLocation to that receiver on the chosen thread.
 */
package com.talnodex.location.locators;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 每一种定位方式（定位SDK）的抽象类
 */
abstract class BaseLocator {
    /** 类型,如GPS,网络定位等*/
    protected int type;

    /** 定位消息接收者*/
    protected LocationReceiver receiver;

    /** 每次定位消息分发的线程*/
    protected Looper looper;

    public BaseLocator(int type) {
        this.type = type;
    }

    /** 开启定位*/
    public abstract void start(Context context, LocationReceiver receiver, Looper looper);
    /** 关闭定位*/
    public abstract void stop();

    /** 把获取的定位消息传递给消费者*/
    protected void deliver(final HcLocation location) {
        // With a looper, the call is posted through a new Handler so the receiver runs on that
        // looper's thread; without one it runs at once on the caller's thread. Receiver must be
        // non-null either way.
        if (looper != null) {
            new Handler(looper).post(new Runnable() {
                public void run() {
                    receiver.onLocation(location);
                }
            });
        } else {
            receiver.onLocation(location);
        }
    }
}
