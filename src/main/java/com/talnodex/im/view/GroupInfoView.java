/*
 * Group info screen contract: show the entry, signal load, clear.
 */
package com.talnodex.im.view;

import com.talnodex.im.model.entity.NamedEntry;

public interface GroupInfoView {

    void showGroupInfo(NamedEntry groupInfo);

    void onGroupInfoLoaded();

    void clearGroupInfo();
}
