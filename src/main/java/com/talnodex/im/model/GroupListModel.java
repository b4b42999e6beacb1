/*
 * Lists chat groups from the application group map and orders them for display. getGroups copies
 * the map values, leaving out VIP customer groups when asked. sortGroups sorts the list in place
 * with TopGroupComparator, which puts pinned groups first and then the most recently active ones,
 * where activity is the latest of the pin update time, the last message time and the creation
 * time.
 */
package com.talnodex.im.model;

import com.talnodex.application.SOSApplication;
import com.talnodex.im.model.dao.IMGroup;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupListModel {
    public List<IMGroup> getGroups(boolean skipVipCustomerGroup) {
        List<IMGroup> canChatGroups = new ArrayList<>();
        for (IMGroup group : SOSApplication.getInstance().getGroupMap().values()) {
            // When skipVipCustomerGroup is false, every group is kept.
            if (!skipVipCustomerGroup || !group.isVipCustomerGroup()) {
                canChatGroups.add(group);
            }
        }
        return canChatGroups;
    }

    /**
     * 按置顶状态和最近活动时间对群组排序
     */
    public void sortGroups(List<IMGroup> canChatGroups) {
        Collections.sort(canChatGroups, new TopGroupComparator());
    }

    /**
     * A raw Comparator: compare casts both arguments, so the list must hold only IMGroup objects
     * or sorting throws ClassCastException.
     */
    public static class TopGroupComparator implements Comparator {

        public TopGroupComparator() {
        }

        @Override
        public int compare(Object object1, Object object2) {
            return compareGroups((IMGroup) object1, (IMGroup) object2);
        }

        public int compareGroups(IMGroup group1, IMGroup group2) {
            //--是否置顶的比较
            if (group1.getGroupSettings().isTop() && !group2.getGroupSettings().isTop()) {
                return -1;
            } else if (!group1.getGroupSettings().isTop() && group2.getGroupSettings().isTop()) {
                return 1;
            } else {
                //--更新的最新时间的比较
                long msgTime1 = group1.getGroupSettings().getTopUpdateon();
                long createon1 = group1.getCreateon();
                long msgTime2 = group2.getGroupSettings().getTopUpdateon();
                long createon2 = group2.getCreateon();

                EMConversation conversation1 = EMClient.getInstance().chatManager().getConversation(group1.getImGroupId(), EMConversation.EMConversationType.GroupChat);
                EMConversation conversation2 = EMClient.getInstance().chatManager().getConversation(group2.getImGroupId(), EMConversation.EMConversationType.GroupChat);

                // Among groups with the same pin state, those without a local conversation go
                // after those with one, and two such groups compare equal whatever their times.
                if (conversation1 == null && conversation2 == null) {
                    return 0;
                }

                if (conversation1 == null) {
                    return 1;
                }

                if (conversation2 == null) {
                    return -1;
                }

                EMMessage conversation1LastMessage = conversation1.getLastMessage();
                // For example, pin update time 100, last message 250 and creation 180 give an
                // activity time of 250.
                msgTime1 = Math.max(msgTime1, conversation1LastMessage == null ? 0L : conversation1LastMessage.getMsgTime());

                msgTime1 = Math.max(msgTime1, createon1);

                EMMessage conversation2LastMessage = conversation2.getLastMessage();
                msgTime2 = Math.max(msgTime2, conversation2LastMessage == null ? 0L : conversation2LastMessage.getMsgTime());

                msgTime2 = Math.max(msgTime2, createon2);

                // The larger time sorts first: times 300 and 200 return -1, so group1 comes before
                // group2.
                if (msgTime1 == msgTime2) {
                    return 0;
                } else if (msgTime2 > msgTime1) {
                    return 1;
                } else {
                    return -1;
                }
            }
        }
    }
}
