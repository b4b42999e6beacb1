/*
 * Supplies one regex with two alternatives, each in its own capture group.
 */
package com.talnodex.im.utils;

/**
 * 聊天文本中可点击拨打的号码：手机号或带区号的座机号
 */
public class MentionPatterns {

    public static String getMentionPattern() {
        return "(1\\d{10})|(0\\d{2,3}-?\\d{7,8})";
    }
}
