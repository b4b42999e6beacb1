/*
 * Process-wide singleton that reports whether any network connection is active.
 */
package com.talnodex.im.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态
 */
public class ConnectionManager {

    private static ConnectionManager instance;

    private Context context;

    private ConnectionManager(Context context) {
        // Only the application context is held, so the singleton never keeps an Activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized ConnectionManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionManager(context);
        }
        return instance;
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that counts as not
        // connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void release() {
        // Locks the same class monitor that static synchronized getInstance uses. The next
        // getInstance call builds a new instance.
        synchronized (ConnectionManager.class) {
            instance = null;
        }
    }
}
