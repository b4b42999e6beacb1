// Stand-in for the Mapbar SDK's NativeEnv: no native engine to start; the SDK licence server it would ask always refuses the key.
package com.mapbar.mapdal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeEnv {
    private static final int SDK_AUTH_KEY_MISMATCH = 201;

    private static boolean inited;

    public static boolean isInited() {
        return inited;
    }

    public static void init(Context context, final NativeEnvParams params) {
        inited = true;
        if (params.callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    params.callback.onSdkAuthComplete(SDK_AUTH_KEY_MISMATCH);
                }
            });
        }
    }

    public interface AuthCallback {
        void onDataAuthComplete(int result);

        void onSdkAuthComplete(int result);
    }
}
