// Stand-in for the log helper of the Alipay security SDK.
package com.alipay.mobilesecuritysdk.deviceID;

import android.util.Log;

public class LOG {

    public static String getStackString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
