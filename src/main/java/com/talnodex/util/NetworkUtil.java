/*
 * Returns NetworkUtils.isNetworkAvailable for the given context, exactly like NetUtil.
 */
package com.talnodex.util;

import android.content.Context;

import com.talnodex.network.NetworkUtils;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
