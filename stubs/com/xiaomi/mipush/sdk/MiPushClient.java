// Stand-in for the Xiaomi push client (push service, not rebuilt here): it posts no notifications,
// so there are none to clear.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void clearNotification(Context context) {
    }
}
