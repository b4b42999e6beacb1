/*
 * Opens GuideMultiPagesActivity at most once per key: trace stores the key as true and then starts
 * the guide, and later calls with that key do nothing. track, showGuide and showGuideTrace are
 * aliases of trace, and the startup guide uses KEY_START_GUIDE.
 */
package com.talnodex.config;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.activity.GuideMultiPagesActivity;
import com.talnodex.util.PreferenceUtil;

/**
 * 功能引导页：每个key只引导一次，引导过的key记在应用设置中
 */
public class GuideTraceUtils {

    private static final String KEY_START_GUIDE = "guide_trace_from_start";

    public static boolean hasShown(String key) {
        return PreferenceUtil.getBoolean(key, false);
    }

    public static void trace(Activity activity, String key) {
        if (hasShown(key) || activity == null || activity.isFinishing()) {
            return;
        }
        // The flag is written before startActivity, so a guide that is left early still counts as
        // shown.
        PreferenceUtil.put(key, Boolean.TRUE);
        activity.startActivity(new Intent(activity, GuideMultiPagesActivity.class));
    }

    public static void track(Activity activity, String key) {
        trace(activity, key);
    }

    public static void showGuide(Activity activity, String key) {
        trace(activity, key);
    }

    public static void showGuideTrace(Activity activity, String key) {
        trace(activity, key);
    }

    public static boolean isGuideRequired() {
        return !hasShown(KEY_START_GUIDE);
    }

    public static void startGuideTrace(Activity activity) {
        trace(activity, KEY_START_GUIDE);
    }
}
