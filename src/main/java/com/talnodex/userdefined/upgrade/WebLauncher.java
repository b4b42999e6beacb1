/*
 * Hands a URL to whatever app handles ACTION_VIEW for it, and only logs when no such app exists.
 */
package com.talnodex.userdefined.upgrade;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talnodex.log.Logger;

/**
 * 用系统浏览器打开网址
 */
public class WebLauncher {

    public static void open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-activity context, such as the application, start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("WebLauncher", "no browser for " + url);
        }
    }

    public static void launch(Context context, String url) {
        open(context, url);
    }
}
