/*
 * Holds one emoji: its package uid, display name, path or file name, priority position, language
 * and resource type. Equality and hashing depend only on the name, so infos with the same name
 * from different packages or languages are equal.
 */
package com.talnodex.im.emoji.model;

import android.text.TextUtils;

/**
 * Emoji信息
 */
public class EmojiInfo {

    /**
     * The resource type codes are set by EmojiResourceLoader for built-in packages.
     */
    public static final int RESOUR_TYPE_DRAWABLE = 1; // 静态图片
    public static final int RESOUR_TYPE_URL = 2; // 网络图片
    /**
     * A GIF drawable, assigned only to the drawable_seal_gif package.
     */
    public static final int RESOUR_TYPE_DRAWABLE_GIF = 3;

    private String uid;
    private String name;
    private String path;
    private String fileName;
    /**
     * The priority is the emoji's position, used as an array index or as a match-map key.
     */
    private int priority;
    private String language;
    private int resourceType;
    private String url; //网络表情url

    public EmojiInfo() {
    }

    /**
     * 表情信息
     *
     * @param name     名字
     * @param path     路径
     * @param language 语言
     */
    public EmojiInfo(String uid, String name, String path, String language) {
        this.uid = uid;
        this.name = name;
        this.path = path;
        this.language = language;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getLanguage() {
        return language;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof EmojiInfo) {
            EmojiInfo otherInfo = (EmojiInfo) o;
            return TextUtils.equals(name, otherInfo.getName());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
