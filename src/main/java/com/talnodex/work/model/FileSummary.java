/*
 * Read-only record of one project file with the same fields as FileDetail, but with no setters and
 * no chat message body. As in FileDetail, the path getter does not return the stored location as
 * is.
 */
package com.talnodex.work.model;

import com.talnodex.hqyx.urls.ApiUrls;

public class FileSummary {
    private long fileId;
    private long projectId;
    private String fileName;
    private String filePath; // 文件的存储地址
    private String employeeCode; // 员工编号
    private long createdOn;
    private long lastUpdatedOn;
    private int status;
    private String entCode;
    private String createdBy; //创建者
    private String lastUpdatedBy;
    private String fileSize; //文件大小

    public long getFileId() {
        return fileId;
    }

    public long getProjectId() {
        return projectId;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Passes the stored location through ApiUrls.fileUrl on each call. The field keeps the raw
     * value, so the result never changes between calls.
     */
    public String getFilePath() {
        return ApiUrls.fileUrl(filePath);
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public long getLastUpdatedOn() {
        return lastUpdatedOn;
    }

    public int getStatus() {
        return status;
    }

    public String getEntCode() {
        return entCode;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    public String getFileSize() {
        return fileSize;
    }
}
