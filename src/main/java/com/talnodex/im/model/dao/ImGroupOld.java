/*
 * Read-only holder of old-format group data: the fields have getters but no setters, so this class
 * itself never fills or changes them.
 */
package com.talnodex.im.model.dao;

import java.util.List;

/**
 * 旧版群组数据，IMGroup.changeFromOldGroup由此转换；allMembers与owner为逗号分隔的账号
 */
public class ImGroupOld {

    private String imGroupId;
    private String groupName;
    private String groupImage;
    private String desc;
    private String entCode;
    private int type;
    private boolean approval;
    private long createon;
    private long updateon;
    /**
     * ownerList gives the owners as IMGroupInfoOld objects alongside the owner string.
     */
    private String owner;
    private List<IMGroupInfoOld> ownerList;
    private String allMembers;
    /**
     * The group's local settings travel with the old record as a GroupSettings object.
     */
    private GroupSettings groupSettings;

    public String getImGroupId() {
        return imGroupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupImage() {
        return groupImage;
    }

    public String getDesc() {
        return desc;
    }

    public String getEntCode() {
        return entCode;
    }

    public int getType() {
        return type;
    }

    public boolean isApproval() {
        return approval;
    }

    public long getCreateon() {
        return createon;
    }

    public long getUpdateon() {
        return updateon;
    }

    public String getOwner() {
        return owner;
    }

    public List<IMGroupInfoOld> getOwnerList() {
        return ownerList;
    }

    public String getAllMembers() {
        return allMembers;
    }

    public GroupSettings getGroupSettings() {
        return groupSettings;
    }
}
