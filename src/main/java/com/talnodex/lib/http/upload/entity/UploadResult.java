package com.talnodex.lib.http.upload.entity;

/**
 * 从上传文件回调数据中，构造返回给调用者的数据结构
 */
public class UploadResult {
    /**
     * The defaults describe success; setData resets them, so a reused object still reports
     * success.
     */
    public String desc = "success";
    public long lastUpdateTime = System.currentTimeMillis();
    public String result = "0";
    public String data;

    public void setData(String data) {
        this.result = "0";
        this.data = data;
        this.desc = "success";
    }
}
