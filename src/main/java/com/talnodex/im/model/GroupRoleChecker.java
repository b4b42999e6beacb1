/*
 * Decides whether an IM account owns or administers a group by scanning the group's owner list,
 * where identity "1" marks owners and "2" marks admins; other identities, and a null owner list,
 * give false.
 */
package com.talnodex.im.model;

import com.talnodex.im.model.dao.IMGroup;

import java.util.ArrayList;
import java.util.List;

public class GroupRoleChecker {

    public boolean isOwnerOrAdmin(String account, IMGroup imGroup) {
        List<String> ownerIds = new ArrayList<>();
        List<String> adminIds = new ArrayList<>();
        if (imGroup.getOwnerList() != null) {
            for (IMGroup.Member member : imGroup.getOwnerList()) {
                if ("1".equals(member.getIdentity())) {
                    ownerIds.add(member.getImAccount());
                } else if ("2".equals(member.getIdentity())) {
                    adminIds.add(member.getImAccount());
                }
            }
        }
        return ownerIds.contains(account) || adminIds.contains(account);
    }
}
