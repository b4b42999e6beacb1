/*
 * Builds a GroupMember for each member account of a cached group, in the group's member order. An
 * unknown group, or one with no member list, gives an empty list.
 */
package com.talnodex.im.group.data;

import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.model.entity.GroupMember;
import com.talnodex.util.ImTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 按群成员顺序取出成员账号；群不存在时为空
 */
public class GroupMemberLoader {

    public List<GroupMember> getMembers(String groupId) {
        List<GroupMember> members = new ArrayList<>();
        IMGroup group = ImTools.getGroup(groupId);
        if (group != null && group.getMemberList() != null) {
            for (IMGroup.Member member : group.getMemberList()) {
                members.add(new GroupMember(member.getImAccount()));
            }
        }
        return members;
    }
}
