package com.talnodex.im.view;

import com.talnodex.im.model.entity.ChatMember;

import java.util.List;

/**
 * View contract for the group settings screen: members, name, owner buttons and the results of
 * owner handover and icon change.
 */
public interface GroupListView {

    void showMembers(List<ChatMember> members);

    void showGroupName(boolean editable, String groupName);

    void showGroupButtons(boolean deliverGroupVisible, boolean memberManagerVisible);

    void showLoading();

    void hideLoading();

    void onChangeOwnerSuccess();

    void onChangeOwnerFailed();

    void onUpdateIconSuccess();

    void onUpdateIconFailed();
}
