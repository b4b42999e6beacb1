/*
 * Immutable pair of the mentioned user's id and its shown text, both fixed in the constructor.
 */
package com.talnodex.im.view.widget;

/**
 * 输入框和消息中的一处@提及，标记被提及者的账号和显示文字
 */
public class MentionSpan {

    private final String userId;
    private final String text;

    public MentionSpan(String userId, String text) {
        this.userId = userId;
        this.text = text;
    }

    public String getUserId() {
        return userId;
    }

    public String getText() {
        return text;
    }
}
