/*
 * Static string checks on emoji paths and type codes; null or empty input never matches.
 */
package com.talnodex.im.emoji.api;

import android.text.TextUtils;

public class EmojiUtils2 {
    /**
     * 是否是本地drawable表情
     */
    public static boolean isDrawableEmoji(String emojiPath) {
        if (TextUtils.isEmpty(emojiPath)) {
            return false;
        }
        // This prefix matches the built-in package uids from EmojiResourceLoader, such as
        // drawable_seal_gif.
        return emojiPath.startsWith("drawable_");
    }

    /**
     * 类型是否为1、2、3或4
     */
    public static boolean isValidEmojiType(String type) {
        return TextUtils.equals("1", type) || TextUtils.equals("2", type)
                || TextUtils.equals("3", type) || TextUtils.equals("4", type);
    }

    /**
     * Only "1" counts as static, so "2" to "4" are valid types but not static ones.
     */
    public static boolean isStaticEmojiType(String type) {
        return TextUtils.equals("1", type);
    }
}
