/*
 * Wraps one ParamDownloadFile in params, readable through getParams; toString nests that object's
 * own text inside DownLoadEntityWrapper{params=...}.
 */
package com.talnodex.plugin.bridge.model;

/**
 * 文件下载的包装类
 */
public class DownloadEntityWrapper {

    private ParamDownloadFile params;

    public ParamDownloadFile getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "DownLoadEntityWrapper{" +
                "params=" + params +
                '}';
    }
}
