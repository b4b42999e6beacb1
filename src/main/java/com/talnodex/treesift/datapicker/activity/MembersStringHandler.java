/*
 * Returns the selection as a comma-separated uid string from buildMemberIds in the "members" extra
 * with result code 10, then finishes; both updateItems and refresh end the picker.
 */
package com.talnodex.treesift.datapicker.activity;

import android.content.Intent;

import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.List;

/**
 * 返回members字符串
 */
public class MembersStringHandler extends MultiPickerHandler {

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
}
