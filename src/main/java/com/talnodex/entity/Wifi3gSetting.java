/*
 * Holds a single string field read from the server, with a plain getter and setter.
 */
package com.talnodex.entity;

/**
 * 非wifi网络下是否下载的设置，服务器的取值"0"为不下载
 */
public class Wifi3gSetting {

    private String downloadSetting;

    public String getDownloadSetting() {
        return downloadSetting;
    }

    public void setDownloadSetting(String downloadSetting) {
        this.downloadSetting = downloadSetting;
    }
}
