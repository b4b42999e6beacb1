/*
 * Builds group change notices, such as a new owner or members joining, as local received text
 * messages in the group conversation. Member login ids are turned into display names through the
 * contact cache, falling back to the raw id. The built message is handed to MessageSenderHub.save.
 */
package com.talnodex.im.utils;

import android.text.TextUtils;

import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.im.send.dispatch.MessageSenderHub;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

/**
 * 群变更提示：只存入本地群会话，带is_group_change标记，不计未读
 */
public class GroupChangeMessages {

    public static void sendGroupChangeMessage(String groupId, String text) {
        // It is a received message sent to the group id, so getChatId files it under the group
        // conversation.
        EMMessage notice = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        notice.addBody(new EMTextMessageBody(text));
        notice.setChatType(EMMessage.ChatType.GroupChat);
        notice.setTo(groupId);
        // Marked acked and read, so the notice raises no unread count.
        notice.setAcked(true);
        notice.setUnread(false);
        // Stamped with the local clock, so it sorts by when the change was seen on this device.
        notice.setMsgTime(System.currentTimeMillis());
        notice.setAttribute("is_group_change", true);
        MessageSenderHub.getInstance().save(notice);
    }

    public static void sendGroupOwnerChange(String groupId, String ownerId) {
        sendGroupChangeMessage(groupId, getName(ownerId) + "成为新群主");
    }

    /**
     * memberIds为逗号分隔的账号；inviterId为空时只提示成员加入
     */
    public static void sendGroupJoinNotice(String inviterId, String memberIds, String groupId) {
        StringBuilder names = new StringBuilder();
        if (memberIds != null) {
            // For inviter "a" and members "a,b,,c", the empty id and the inviter are skipped,
            // giving "B、C". The text is then "A邀请B、C加入了群聊", where B, C and A are names or raw ids.
            for (String id : memberIds.split(",")) {
                if (!TextUtils.isEmpty(id) && !TextUtils.equals(id, inviterId)) {
                    if (names.length() > 0) {
                        names.append("、");
                    }
                    names.append(getName(id));
                }
            }
        }
        // Nothing is sent when no member other than the inviter remains, for example when
        // memberIds is null or lists only the inviter.
        if (names.length() == 0) {
            return;
        }
        String text = TextUtils.isEmpty(inviterId) ? names + "加入了群聊"
                : getName(inviterId) + "邀请" + names + "加入了群聊";
        sendGroupChangeMessage(groupId, text);
    }

    private static String getName(String loginId) {
        Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.LOGIN_ID, loginId);
        // Falls back to the login id when the employee is unknown or has an empty name.
        return employee != null && !TextUtils.isEmpty(employee.getName()) ? employee.getName() : loginId;
    }
}
