package com.talnodex.lib.http.upload.entity;

import android.text.TextUtils;

import com.google.gson.JsonElement;

/**
 * 上传策略
 */
public class UploadStrategy {

    /**
     * 策略名称,当前支持的值 "OSS"
     */
    private String name;
    /**
     * 配置文件失效时间，单位：秒
     */
    private String ttl;

    private String snapshot;
    /**
     * 是否重新规划文件名
     */
    private String fileNameFormat;
    /**
     * 是否上传流
     */
    private String fileStream;
    /**
     * 具体策略配置，格式由上传策略决定
     */
    private JsonElement strategy;

    public long getTtlMillis() {
        // Converts ttl seconds to milliseconds: "30" gives 30000, while empty or null gives 0;
        // non-numeric text throws NumberFormatException.
        return ((TextUtils.isEmpty(ttl) ? 0 : Long.valueOf(ttl)) * 1000);
    }

    public JsonElement getStrategy() {
        return strategy;
    }

    private boolean parseFlag(String remote) {
        return remote != null && remote.equalsIgnoreCase("1");
    }

    public boolean isNameFormatEnabled() {
        return parseFlag(fileNameFormat);
    }

    public String getName() {
        return name;
    }

    public String getSnapshot() {
        return snapshot;
    }
}
