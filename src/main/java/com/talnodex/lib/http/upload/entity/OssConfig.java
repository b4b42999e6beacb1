package com.talnodex.lib.http.upload.entity;

import android.text.TextUtils;

/**
 * Oss存储相关配置
 */
public class OssConfig {
    public String bucketName = "test-j2ee";
    public String endPoint = "http://oss-cn-beijing.aliyuncs.com";
    public String imgEndPoint = "http://testimg.example";
    public String callbackUrl = "";
    public String callbackHost = "";

    public String fileEndPoint = "http://test-j2ee.oss-cn-beijing.aliyuncs.com";


    public boolean hasCallback() {
        return !TextUtils.isEmpty(callbackUrl) && !TextUtils.isEmpty(callbackHost)
                && !callbackUrl.startsWith("http://https://");
    }

}
