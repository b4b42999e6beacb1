/*
 * Serializable description of a file to fetch: FileInfo carries checksum, server URL, size and
 * name, and DownloadConfig carries field-group, template and detail identifiers. Only fileInfo has
 * a getter in this class. It does not extend BaseParam, so no validity check applies.
 */
package com.talnodex.plugin.bridge.model;

import java.io.Serializable;

public class ParamDownloadFile implements Serializable{

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public static class FileInfo implements Serializable{
        private String  md5;      // 文件的md5码
        private String  fileUrl;  // 文件在服务器的路径
        private int     fileSize; // 文件大小
        private String  fileName; // 文件名

        public String getFileName() {
            return fileName;
        }

        public int getFileSize() {
            return fileSize;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public String getMd5() {
            return md5;
        }
    }

    /**
     * Both nested classes are static and Serializable, so they serialize together with the outer
     * object.
     */
    public static class DownloadConfig implements Serializable{
        private String  fieldGroupName; // 字段组名
        private String  fieldGroupIndex;// 字段组索引（data）
        private String  templateType;   // 模板类型
        private String  fieldName;      // 字段名
        private String  detailId;       // 明细编号
    }

    private DownloadConfig config;
    private FileInfo       fileInfo;
}
