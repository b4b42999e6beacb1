package com.talnodex.im.emoji.api;

import com.talnodex.im.emoji.model.EmojiInfo;

import java.util.List;

/**
 * Emoji提供者
 */
public interface EmojiProvider {

    /**
     * 初始化
     */
    void init();

    /**
     * 获取Emoji文字
     *
     * @param index Emoji的序号
     */
    String getEmojiText(String uid, String index);

    /**
     * 获取Emoji图片地址
     *
     * @param index Emoji的序号
     */
    String getEmojiPath(String uid, String index);

    /**
     * 获取表情列表
     */
    List<String> listFileNames(String uid);


    /**
     * 获取表情信息列表
     */
    List<EmojiInfo> listEmojis(String uid);

}
