// Stand-in for the Mapbar SDK's NativeEnvParams: where the map engine keeps its files, the screen density, the key and the callback for the licence answers.
package com.mapbar.mapdal;

public class NativeEnvParams {
    final String authPath;
    final String modulePath;
    final int dpi;
    final String key;
    final NativeEnv.AuthCallback callback;

    public NativeEnvParams(String authPath, String modulePath, int dpi, String key, NativeEnv.AuthCallback callback) {
        this.authPath = authPath;
        this.modulePath = modulePath;
        this.dpi = dpi;
        this.key = key;
        this.callback = callback;
    }
}
