/*
 * Browses the organisation's contacts instead of returning a selection. Tapping a leaf item opens
 * that person's ContactInfoActivity, and updateItems routes the first selected item the same way.
 * isMultiple opens IMSearchActivity for organisation search and returns true, and view clicks
 * clear the host's search.
 */
package com.talnodex.treesift.datapicker.activity;

import android.content.Intent;
import android.view.View;

import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.data.UserInfo;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.im.view.impl.IMSearchActivity;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.List;

public class OrgContactAction extends BasePickerAction {
    @Override
    public boolean isMultiple() {
        // Starts the search screen on every call, so each query of this flag opens another
        // activity.
        Intent intent = new Intent(getActivity(), IMSearchActivity.class);
        intent.putExtra("search_what", "search_organization");
        getActivity().startActivity(intent);
        return true;
    }

    @Override
    public boolean canSelectAll() {
        return false;
    }

    @Override
    public void onViewClicked(View view) {
        host.clearSearch();
    }

    @Override
    public String getScreenTitle() {
        // The title is the current user's enterprise name.
        return UserInfo.getUserInfo().getEntName();
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void updateItems(List<MenuItem> items) {
        // Only the first item is used. An empty list throws IndexOutOfBoundsException here,
        // outside the try in onItemClick.
        onItemClick(null, 0, items.get(0));
    }

    @Override
    public void onItemClick(View view, int pos, MenuItem item) {
        try {
            // Items with children are ignored. For a leaf, the item code is looked up as a
            // USER_CODE and that employee's uid is passed on. A null item or unknown code throws
            // inside the try and is only printed.
            if (!item.isHasChild()) {
                Intent intent = new Intent(getActivity(), ContactInfoActivity.class);
                intent.putExtra("im_contact_id", ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE,
                                                                                          item.getCode())
                                                               .getUid());
                getActivity().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
