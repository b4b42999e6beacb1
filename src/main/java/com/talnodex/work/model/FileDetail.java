/*
 * Describes one stored project file and can also carry a chat-library file message body for it.
 * Setters store values as given, but getFilePath never returns the stored location itself: it
 * passes it through ApiUrls.fileUrl on every call. A value read back from getFilePath therefore
 * differs from what setFilePath received.
 */
package com.talnodex.work.model;

import com.talnodex.hqyx.urls.ApiUrls;
import com.hyphenate.chat.EMNormalFileMessageBody;

public class FileDetail {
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

    /**
     * Optional chat file message body kept next to the record; it stays null unless
     * setEMNormalFileMsgBody is called.
     */
    private EMNormalFileMessageBody eMNormalFileMsgBody;

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Builds the address from the raw stored value on each call and never rewrites the field, so
     * repeated calls give the same result.
     */
    public String getFilePath() {
        return ApiUrls.fileUrl(filePath);
    }

    /**
     * Store the raw location here, not a value taken from getFilePath, because getFilePath passes
     * whatever is stored through ApiUrls.fileUrl again.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public void setLastUpdatedOn(long lastUpdatedOn) {
        this.lastUpdatedOn = lastUpdatedOn;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setEntCode(String entCode) {
        this.entCode = entCode;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setLastUpdatedBy(String lastUpdatedBy) {
        this.lastUpdatedBy = lastUpdatedBy;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public EMNormalFileMessageBody getEMNormalFileMsgBody() {
        return eMNormalFileMsgBody;
    }

    public void setEMNormalFileMsgBody(EMNormalFileMessageBody eMNormalFileMsgBody) {
        this.eMNormalFileMsgBody = eMNormalFileMsgBody;
    }
}
