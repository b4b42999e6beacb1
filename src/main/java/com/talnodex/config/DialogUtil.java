/*
 * Shows a GuideBubble for a key only while PreferenceUtil holds no true flag for it. isFlagSet and
 * showGuideDialog are aliases. The flags share PreferenceUtil's keys with GuideTraceUtils, so a
 * key used in both suppresses the other.
 */
package com.talnodex.config;

import android.app.Activity;
import android.view.View;

import com.talnodex.util.PreferenceUtil;
import com.talnodex.widget.GuideBubble;

/**
 * 新功能引导气泡：每个key只显示一次，显示过的key记在应用设置中
 */
public class DialogUtil {

    public static boolean isShown(String key) {
        return PreferenceUtil.getBoolean(key, false);
    }

    public static boolean isFlagSet(String key) {
        return isShown(key);
    }

    public static boolean shouldShowGuide(String key) {
        return !isShown(key);
    }

    /**
     * 在anchor旁显示引导气泡，key已显示过时不显示并返回null
     */
    public static GuideBubble showGuide(Activity activity, View anchor, int position, String text, String key) {
        if (isShown(key) || activity == null || activity.isFinishing()) {
            return null;
        }
        // Marked before the bubble shows, so the key is spent even if showing fails.
        PreferenceUtil.put(key, Boolean.TRUE);
        GuideBubble bubble = new GuideBubble(activity, anchor, position, text);
        bubble.show();
        return bubble;
    }

    public static GuideBubble showGuideDialog(Activity activity, View anchor, int position, String text, String key) {
        return showGuide(activity, anchor, position, text, key);
    }
}
