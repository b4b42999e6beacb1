/*
 * Hands the chosen selection to DuangSendActivity, started with type 10004 and the host's maximum
 * selection count. The list is passed through the static selectedMembers field, which
 * getSelectedMembers exposes and finishPicker clears to null.
 */
package com.talnodex.treesift.datapicker.activity;

import com.talnodex.duang.DuangSendActivity;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class DuangSendHandler extends BasePickerAction {

    protected static ArrayList<MenuItem> selectedMembers;

    @Override
    public void updateItems(List<MenuItem> menuItems) {
        selectedMembers = (ArrayList<MenuItem>) menuItems;
        DuangSendActivity.startWithTypeAndCount(getActivity(), 10004
                , host.getMaxSelection());
    }

    @Override
    public void finishPicker() {
        super.finishPicker();
        selectedMembers = null;
    }

    public static List<MenuItem> getSelectedMembers() {
        return selectedMembers;
    }
}
