/*
 * On confirm, refresh returns the selected uids joined by commas under the "members" extra with
 * result code 10 and finishes the activity; updateItems delegates to refresh.
 */
package com.talnodex.treesift.datapicker.activity;

import android.content.Intent;

import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.List;

public class MemberNameHandler extends MultiPickerHandler {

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
