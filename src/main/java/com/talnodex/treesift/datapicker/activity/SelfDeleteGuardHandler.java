/*
 * Returns the selected uids under "members" with result code 10, like MembersStringHandler. It
 * also restores a canDeleteSelf flag and overrides onItemClick, which compares the clicked item's
 * code with the current user's emp code when that flag is false.
 */
package com.talnodex.treesift.datapicker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talnodex.data.UserInfo;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.List;

public class SelfDeleteGuardHandler extends MultiPickerHandler {

    /**
     * Defaults to true, both here and when the restored bundle lacks PARAM_CAN_DELETE_SELF.
     */
    boolean canDeleteSelf = true;

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        canDeleteSelf = savedInstanceState.getBoolean("PARAM_CAN_DELETE_SELF", true);
    }
    @Override
    public void refresh() {
        String members = buildMemberIds();
        Intent intent = new Intent();
        intent.putExtra("members", members);
        getActivity().setResult(10, intent);
        getActivity().finish();
    }
    @Override
    public void updateItems(List<MenuItem> menuItems) {
        refresh();
    }

    @Override
    public String getScreenTitle() {
        // Returns null instead of a title string.
        return null;
    }

    @Override
    public void onItemClick(View view, int pos, MenuItem menuItem) {
        if (menuItem != null) {
            String itemCode = menuItem.getCode();
            if (itemCode != null && itemCode.equals(UserInfo.getUserInfo().getEmpCode())
                    && !canDeleteSelf) {
                // 不能删除自己
            }

        }
    }
}
