package com.ixnofen.push.config;

public class PushConfig {
    
    
    /**
     * 服务器的地址
     */
    public static String serverUrl = "tcp://203.0.113.10:1883";
    
    /**
     * 是否用户已授权
     */
    public static boolean permissionGranted = true;
    
    /**
     * 同步间隔
     */
    public static int syncInterval = 300000;
}
