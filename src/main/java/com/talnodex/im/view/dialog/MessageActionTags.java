/*
 * Pairs a message with an action code so that one object can travel as a view tag, as MessageMenu
 * does for each button; both values are fixed at construction.
 */
package com.talnodex.im.view.dialog;

import com.hyphenate.chat.EMMessage;

/**
 * 消息操作按钮上的标签：所属消息和操作类型
 */
public class MessageActionTags {

    public static class ActionTag {
        private final EMMessage message;
        private final int actionType;

        public ActionTag(EMMessage message, int actionType) {
            this.message = message;
            this.actionType = actionType;
        }

        public EMMessage getMessage() {
            return message;
        }

        public int getActionType() {
            return actionType;
        }
    }
}
