package com.talnodex.application;

import android.content.Context;

import com.talnodex.log.Logger;

/**
 * Page views go to the log, each with the screen that shows the page.
 */
public class PageTracker {

    private static final String TAG = PageTracker.class.getSimpleName();

    public static void trackPage(Context context, String pageName) {
        Logger.info(TAG, pageName + (context != null ? " @" + context.getClass().getName() : ""));
    }
}
