/*
 * Group member screen contract: shows member keys, a title and a name, signals load end, and
 * clears.
 */
package com.talnodex.im.view;

import com.talnodex.im.model.entity.ChatKey;

import java.util.ArrayList;

/**
 * 群成员UI
 */
public interface GroupMemberView {

    void showMembers(ArrayList<ChatKey> list);

    void showMemberTitle(String s);

    void showMemberName(String s);

    void onMembersLoaded();

    void clearMembers();
}
