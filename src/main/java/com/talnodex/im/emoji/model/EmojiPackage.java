/*
 * A package record from the downloaded list, stored through the DAO; isFinished is true only when
 * state is "1".
 */
package com.talnodex.im.emoji.model;

import android.text.TextUtils;

/**
 * 包
 */
public class EmojiPackage {

    public static final String STATE_FINISH = "1";//完成

    public String uid;
    public String version;
    public String imageUrl;
    public String fileUrl;
    public String name;
    public String priority;
    /**
     * 状态 1完成
     */
    public String state;

    public boolean isFinished() {
        return TextUtils.equals(STATE_FINISH, state);
    }
}
