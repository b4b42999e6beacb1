package com.talnodex.userdefined.pushreceiver;

import android.content.Context;

/**
 * Counts the notices shown since the notice notification was last cleared.
 */
public class NoticeCounter {

    private static NoticeCounter instance;

    private int count;

    public static synchronized NoticeCounter getInstance(Context context) {
        if (instance == null) {
            instance = new NoticeCounter();
        }
        return instance;
    }

    public synchronized void clear() {
        count = 0;
    }
}
