/*
 * Looks up a mipmap by name at runtime in the app's own package through Resources.getIdentifier.
 */
package com.talnodex.hqyx.resources;

import android.content.Context;
import android.content.res.Resources;

/**
 * 按名称查找mipmap资源id，找不到时返回默认id
 */

public class MipmapResolver {

    public static int getMipmapId(Context context, String mipmapName, int defaultMipmapResId) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier(mipmapName, "mipmap", context.getPackageName());
        // getIdentifier returns 0 for an unknown name, which selects the default.
        if (resId != 0) {
            return resId;
        } else {
            return defaultMipmapResId;
        }
    }
}
