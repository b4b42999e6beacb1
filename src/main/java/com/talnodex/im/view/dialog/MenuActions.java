/*
 * Decides which actions the message long-press menu offers and what label each one shows. The
 * order of the returned list is the button order, and MessageMenu reports clicks to MenuListener
 * by index into that list.
 */
package com.talnodex.im.view.dialog;

import android.view.View;

import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 长按消息可做的操作：0DUANG、1更多、2撤回、3全文、4复制、5转发
 */
public class MenuActions {

    public static final int DUANG = 0;
    public static final int MORE = 1;
    public static final int RECALL = 2;
    public static final int LONG_TEXT = 3;
    public static final int COPY = 4;
    public static final int FORWARD = 5;

    /**
     * 文本消息可复制、看全文、更多；自己发出的消息可撤回、DUANG
     */
    static List<Integer> forMessage(EMMessage message) {
        // The order follows the checks below: a sent text message yields [COPY, FORWARD, RECALL,
        // DUANG, LONG_TEXT, MORE], and any received non-text message yields just [FORWARD].
        List<Integer> actions = new ArrayList<>();
        boolean text = message.getType() == EMMessage.Type.TXT;
        boolean sent = message.direct() == EMMessage.Direct.SEND;
        if (text) {
            actions.add(COPY);
        }
        actions.add(FORWARD);
        if (sent) {
            actions.add(RECALL);
            actions.add(DUANG);
        }
        if (text) {
            actions.add(LONG_TEXT);
            actions.add(MORE);
        }
        return actions;
    }

    /**
     * Any code without its own case, FORWARD included, gets the forward label.
     */
    static String label(int action) {
        switch (action) {
            case DUANG:
                return "DUANG";
            case MORE:
                return "更多";
            case RECALL:
                return "撤回";
            case LONG_TEXT:
                return "全文";
            case COPY:
                return "复制";
            default:
                return "转发";
        }
    }

    public interface MenuListener {
        void onActionClick(int position, View view);
    }
}
