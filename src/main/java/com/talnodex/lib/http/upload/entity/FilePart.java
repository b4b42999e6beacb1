/*
 * One file field of a multipart upload. Parts are ordered by field name, with null names, and a
 * null other part in compareFieldName, treated as empty strings. compareTo casts its argument, so
 * comparing with a non-FilePart throws ClassCastException.
 */
package com.talnodex.lib.http.upload.entity;

import java.io.File;

/**
 * 文件附件表示
 */
public class FilePart implements Comparable {

    /**
     * 表单数据字段名
     */
    public String fieldName;
    /**
     * 文件内容类型
     */
    public String contentType;
    /**
     * 文件物理路径
     */
    public File file;
    /**
     * 文件名字
     */
    public String fileName;

    @Override
    public int compareTo(Object another) {
        FilePart filePart = (FilePart) another;
        return compareFieldName(filePart);
    }

    public int compareFieldName(FilePart another) {
        String part1FieldName = fieldName;
        if (part1FieldName == null) {
            part1FieldName = "";
        }
        String part2FieldName = null;
        if (another != null) {
            part2FieldName = another.fieldName;
        }
        if (part2FieldName == null) {
            part2FieldName = "";
        }
        // Plain String order, so "" sorts before any non-empty name and "a" before "b".
        return part1FieldName.compareTo(part2FieldName);
    }

}
