/*
 * Sets a card's body title to the current name of the group named in its ext map. This happens
 * once, when the card is initialized, and a fallback text is used when the group cannot be
 * resolved.
 */
package com.talnodex.im.smartmessage.action;

import com.talnodex.application.SOSApplication;
import com.talnodex.config.CommonConstants;
import com.talnodex.StringResources;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.db.entity.MessageRecord;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.provider.BaseSmartMessage;
import com.talnodex.util.CollectionUtils;
import com.talnodex.mgm.R;

import java.util.Map;

public class GroupNameAction extends BaseSmartMessage {

    public GroupNameAction(MessageRecord message) {
        super(message);
    }

    public GroupNameAction(SmartCard message) {
        super(message);
    }

    @Override
    protected void initialize() {
        super.initialize();
        String groupName = compareTime(message);
        // A null or empty name is replaced by the R.string.ciqunyijiesan text. That covers a
        // missing groupId, an unknown group or an empty default name.
        groupName = CollectionUtils.isEmpty(groupName) ? StringResources.getString(R.string.ciqunyijiesan) : groupName;
        setGroupName(message, groupName);
    }

    /**
     * @param name    群名称
     */
    private void setGroupName(SmartCard message, String name) {
        message.getContent().getBody().setTitle(name);
    }

    /**
     * Reads groupId from ext and looks it up in the application's in-memory group map; it returns
     * null as soon as any step finds nothing.
     */
    private String compareTime(SmartCard updateSmartCard) {
        Map map = updateSmartCard.getContent().getExt();
        String groupName = null;
        if (map != null && map.containsKey("groupId")) {
            String groupId = (String) map.get("groupId");
            if (CollectionUtils.isNotEmpty(groupId)) {
                IMGroup imGroup = SOSApplication.getInstance().getGroupMap().get(groupId);
                if (imGroup != null) {
                    // Groups still carrying CommonConstants.DEFAULT_GROUP_NAME show their default
                    // name instead. Other names are trimmed, so " Sales " becomes "Sales", and an
                    // all-space name ends up empty and falls back.
                    groupName = imGroup.getGroupName().equals(CommonConstants.DEFAULT_GROUP_NAME) ? imGroup.getDefaultName() : imGroup.getGroupName().trim();
                }
            }
        }
        return groupName;
    }
}
