/*
 * Plain holder that pairs a uid with emoji data kept as one JSON string; nothing here parses that
 * text, and both fields stay null until their setters run.
 */
package com.talnodex.db.entity;

public class EmojiRecord {

    private String uid;
    private String emojisJson;

    public EmojiRecord() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getEmojisJson() {
        return emojisJson;
    }

    public void setEmojisJson(String emojisJson) {
        this.emojisJson = emojisJson;
    }
}
