/*
 * Tracks one file upload: local path, name, remote object key, progress, size and a status code
 * from the constants below.
 */
package com.talnodex.visit.entity;

import java.io.Serializable;

public class UploadFile implements Serializable {
    /**
     * Status codes for status; a new instance has status 0, which is UPLOAD_START, since int
     * fields default to zero.
     */
    public static final int UPLOAD_START = 0;
    public static final int UPLOAD_SUCCESS = 1;
    public static final int UPLOAD_FAILED = 2;
    public static final int UPLOAD_ERROR_TOO_LARGE = 3;
    private String localPath;
    private String aliyun;
    private String name;
    private String objectKey;
    private int process;
    /**
     * Held as a long, so values beyond the int range fit.
     */
    private long size;
    private int status ;

    /**
     * Accessors for localPath are named getPath and setPath.
     */
    public String getPath() {
        return localPath;
    }

    public void setPath(String localPath) {
        this.localPath = localPath;
    }

    public String getAliyun() {
        return aliyun;
    }

    public void setAliyun(String aliyun) {
        this.aliyun = aliyun;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
