/*
 * Opens the full-screen player for a video message through VideoMessageDetailActivity.start, which
 * adds a new-task flag for non-activity contexts.
 */
package com.talnodex.im.utils;

import android.content.Context;

import com.talnodex.im.view.activity.VideoMessageDetailActivity;
import com.hyphenate.chat.EMMessage;

public class VideoMessageUtils {

    public static void openVideoMessage(EMMessage message, Context context) {
        VideoMessageDetailActivity.start(context, message);
    }
}
