/*
 * Carries one IM refresh request: a state code from the constants below, and optionally a chat id,
 * an EMMessage and a smooth-bottom flag, plus a public refresh marker. setState returns the
 * instance so it can be chained after construction.
 */
package com.talnodex.messages;

import com.hyphenate.chat.EMMessage;

/**
 * @description：IM刷新Event
 */

public class ImRefreshEvent {
    public static final int STATE_INPUT = 1;
    //截屏
    public static final int SCREEN_SHOT = 2;
    //群公告更新
    public static final int GROUP_NOTICE = 3;
    //更新标题栏
    public static final int ENTNAME_CHANGE = 4;
    //更新消息未读数
    public static final int MESSAGE_UN_READ_COUNT_CHANGE = 5;
    //会话id
    private String chatId;
    private EMMessage message;
    //更新状态
    private int state;
    //刷新聊天界面
    private boolean isSmoothBottom = false;
    //0未处理 1处理
    public int refresh = 0;

    /**
     * All fields keep their defaults until set. In particular state stays 0, which matches none of
     * the constants, until setState is called.
     */
    public ImRefreshEvent() {

    }

    public int getState() {
        return state;
    }

    public ImRefreshEvent setState(int state) {
        this.state = state;
        return this;
    }

    public EMMessage getMessage() {
        return message;
    }

    public void setMessage(EMMessage message) {
        this.message = message;
    }

    public boolean isSmoothBottom() {
        return isSmoothBottom;
    }

    public void setSmoothBottom(boolean smoothBottom) {
        isSmoothBottom = smoothBottom;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }
}
