/*
 * Records a new owner on a cached group by changing the IMGroup from the group map, writing it to
 * the database and putting it back in the map; unknown group ids are ignored.
 */
package com.talnodex.im.model;

import android.content.Context;

import com.talnodex.application.SOSApplication;
import com.talnodex.im.model.dao.IMGroup;

public class GroupOwnerModel {
    public void changeGroupOwner(Context context, String groupId, String userAccount, String userName) {
        IMGroup imGroup = SOSApplication.getInstance().getGroupMap().get(groupId);
        if (imGroup != null) {
            imGroup.changeOwner(userAccount, userName);
            new IMGroup.GroupDao(context).saveOrUpdategroup(imGroup);
            SOSApplication.getInstance().getGroupMap().put(groupId, imGroup);
        }
    }
}
