/*
 * Hands the chosen menu items back to the calling screen. updateItems copies them into an
 * ArrayList under "result_data", sets result code 1000 and closes the activity.
 */
package com.talnodex.treesift.datapicker.activity;

import android.content.Intent;

import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回选中的部门和人员
 */
public class DiyFormOrgHandler extends BasePickerAction {

    @Override
    public void updateItems(List<MenuItem> menuItems) {
        Intent data = new Intent();
        // Copying into an ArrayList gives the extra a Serializable list type, whatever List
        // implementation the caller passed.
        data.putExtra("result_data", new ArrayList<>(menuItems));
        getActivity().setResult(1000, data);
        getActivity().finish();
    }
}
