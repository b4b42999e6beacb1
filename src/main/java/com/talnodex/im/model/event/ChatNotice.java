/*
 * Mutable chat event holding an int action, with constants 1, 2 and 3 defined for it, plus a code
 * that can only be set and a readable group id.
 */
package com.talnodex.im.model.event;

public class ChatNotice {
    public static final int ACTION_READED = 0x1;
    public static final int ACTION_NEW = 0x1 << 1;
    public static final int ACTION_DELETE = 3;

    private int action;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }


    private String code;
    private String groupId;

    public void setCode(String code) {
        this.code = code;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
