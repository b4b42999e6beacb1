/*
 * Holds one entry of the chat file list: message id, time and section, a numeric type chosen by
 * ChatFileConverter, an optional name and image locations, and the source message. Equality and
 * hashing use only id, so two records for the same message id compare equal even if other fields
 * differ. Hash-based collections therefore de-duplicate by id.
 */
package com.talnodex.im.chatfile.entity;

public class ChatFile {

    private String id;
    private long timeStamp;
    private long section;
    /**
     * ChatFileConverter sets this to 0, 1, 2, 3 or 4, depending on which message check matched
     * first.
     */
    private int type;
    private String name;
    private String thumbnailUrl;
    private String imgUrl;
    private String imgPath;
    private String link;

    /**
     * Typed as Object, so readers must cast it; ChatFileConverter stores an EMMessage here.
     */
    private Object message;

    public void setId(String id) {
        this.id = id;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getSection() {
        return section;
    }

    public void setSection(long section) {
        this.section = section;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ChatFile{" +
                "id='" + id + '\'' +
                ", timeStamp=" + timeStamp +
                ", section=" + section +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", imgPath='" + imgPath + '\'' +
                ", link='" + link + '\'' +
                ", message=" + message +
                '}';
    }

    /**
     * Two records with null ids are equal to each other. Because getClass is compared, a subclass
     * instance never equals a plain ChatFile.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChatFile chatFile = (ChatFile) o;

        if (id != null) {
            return id.equals(chatFile.id);
        } else {
            return chatFile.id == null;
        }
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal ids give equal hashes, and a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }
}
