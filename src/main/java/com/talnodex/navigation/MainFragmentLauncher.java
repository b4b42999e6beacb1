/*
 * Opens MainFragmentActivity with a fragmentTag extra naming the top-level fragment to show, plus
 * any extras that fragment reads.
 */
package com.talnodex.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talnodex.activity.MainFragmentActivity;

/**
 * Desc: 启动一级Fragment的Activity Launcher
 */
public class MainFragmentLauncher {

    /**
     * 打开拜访页面
     */
    public static void openVisitFragment(Context context) {
        startWithTag(context, new Intent(), "VisitFragment");
    }

    /**
     * 打开拜访页面，并设置当前的初始显示的Day
     */
    public static void openVisitFragmentOnDay(Context context, long day) {
        // Builds the same intent as startWithTag, with a target_day extra holding day added.
        Intent intent = new Intent();
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(context, MainFragmentActivity.class);
        intent.putExtra("fragmentTag", "VisitFragment");
        intent.putExtra("target_day", day);
        context.startActivity(intent);
    }

    /**
     * 打开沟通页面
     */
    public static void openIMFragment(Context context) {
        Intent intent = new Intent();
        // Stores IMFragment's tag constant under the literal key PARAM_TAG, which the receiving
        // side has to read under that same key.
        intent.putExtra("PARAM_TAG", FragmentConstants.IMFragmentConstants.imParamTag);
        startWithTag(context, intent, "IMFragment");
    }

    private static void startWithTag(Context context, Intent intent, String tag) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(context, MainFragmentActivity.class);
        intent.putExtra("fragmentTag", tag);
        context.startActivity(intent);
    }
}
