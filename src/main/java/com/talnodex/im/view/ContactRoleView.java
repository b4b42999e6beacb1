/*
 * Contract for contact roles: show a full list, show changes given a section flag and two lists,
 * or clear them.
 */
package com.talnodex.im.view;

import com.talnodex.im.model.entity.ContactRoleInfo;
import com.talnodex.im.utils.Callback;

import java.util.List;

public interface ContactRoleView extends Callback {

    void showRoles(List<ContactRoleInfo> list);

    void showRoleChanges(boolean hasFoundSection, List<ContactRoleInfo> list, List<ContactRoleInfo> list2);

    void clearRoles();
}
