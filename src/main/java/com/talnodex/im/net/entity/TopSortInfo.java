/*
 * Holds the pinned conversations as a typed list. TopSortResponse and TopSortUploadRequest carry
 * the same list as a JSON string instead.
 */
package com.talnodex.im.net.entity;

import com.talnodex.im.model.entity.TopConversationInfo;

import java.util.List;

public class TopSortInfo {

    private List<TopConversationInfo> info;

    public List<TopConversationInfo> getInfo() {
        return info;
    }

    public void setInfo(List<TopConversationInfo> info) {
        this.info = info;
    }
}
