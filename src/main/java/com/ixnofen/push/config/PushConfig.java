package com.ixnofen.push.config;

import android.net.Uri;

import com.talnodex.config.BaseUrls;

public class PushConfig {
    
    
    /**
     * 服务器的地址: the broker runs on the host of the server setting, on the MQTT port
     */
    public static String getServerUrl() {
        return "tcp://" + Uri.parse(BaseUrls.getApiBaseUrl()).getHost() + ":1883";
    }
    
    /**
     * 是否用户已授权
     */
    public static boolean permissionGranted = true;
    
    /**
     * 同步间隔
     */
    public static int syncInterval = 300000;
}
