/*
 * One eagerly created instance holds the id. ChatAudioPlayer sets it when playback starts and
 * clears it to null when playback stops.
 */
package com.talnodex.im.utils;

/**
 * 记录正在播放的语音消息id，列表刷新时据此显示播放动画
 */
public class VoicePlayManager {

    private static final VoicePlayManager instance = new VoicePlayManager();

    public String playingMsgId;

    public static VoicePlayManager getInstance() {
        return instance;
    }
}
