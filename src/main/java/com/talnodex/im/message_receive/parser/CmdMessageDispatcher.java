/*
 * Parses command messages in two stages. SpecialCmdProcessor is tried first, and
 * CmdNormalProcessor sees the message only when the special processor declines it. Both processors
 * are created once in the constructor with the same context.
 */
package com.talnodex.im.message_receive.parser;

import android.content.Context;

import com.hyphenate.chat.EMMessage;

/**
 * 专门处理EM自定义的cmd指令消息
 *
 */
public class CmdMessageDispatcher {
    private final Context context;
    private SpecialCmdProcessor specialProcessor;
    private CmdNormalProcessor normalProcessor;

    public CmdMessageDispatcher(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        specialProcessor = new SpecialCmdProcessor(context);
        normalProcessor = new CmdNormalProcessor(context);
    }

    /**
     * 解析CMD消息
     *
     * @param message 消息内容
     * @return true 解析成功，false 解析失败
     */
    public boolean parse(EMMessage message) {
        // A true result here stops the message from reaching the normal processor.
        if (specialProcessor.handleCmdMessage(message)) {
            return true;
        }

        return normalProcessor.processMessage(message);
    }
}
