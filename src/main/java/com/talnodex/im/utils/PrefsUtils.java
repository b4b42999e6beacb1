/*
 * Writes a long under the given key through the shared PreferenceUtil store.
 */
package com.talnodex.im.utils;

import android.content.Context;

import com.talnodex.util.PreferenceUtil;

public class PrefsUtils {

    public static void save(Context context, String key, long value) {
        PreferenceUtil.putLong(key, value);
    }
}
