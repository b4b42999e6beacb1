package com.talnodex.lib.common.utils;

import android.os.Build;

public class DeviceUtil {

    /**
     * From Android 5.0 the status bar draws notification icons as a silhouette, so they must be
     * the transparent kind.
     */
    public static boolean needsTransparentIcon() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasTransparentNotifyIcon() {
        return needsTransparentIcon();
    }

    public static boolean isTransparentIconRequired() {
        return needsTransparentIcon();
    }

    public static boolean shouldUseTransparentIcon() {
        return needsTransparentIcon();
    }
}
