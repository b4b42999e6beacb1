package com.talnodex.lib.http.upload.entity;

/**
 * Per-file upload outcome; Gson leaves out the transient status and failReason.
 */
public class UploadFileResult {
    public String name;
    public String url;
    public String fileName;
    public transient String failReason;
    public transient int status;
}
