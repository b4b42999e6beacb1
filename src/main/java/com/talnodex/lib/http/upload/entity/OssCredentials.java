package com.talnodex.lib.http.upload.entity;

/**
 * Plain holder for the key pair, security token and object key used for an OSS upload.
 */
public class OssCredentials {

    /**
     * AccessKeyId
     */
    public String accessKeyId;
    /**
     * AccessKeySecret
     */
    public String accessKeySecret;

    /**
     * 通过oss客户端上传至oss服务器时的相对路径位置
     */
    public String objectKey;

    public String securityToken;

}
