/*
 * Opens the authority-bounded picker from DataPickerPage for the given items, using the screen
 * title and request code 1001.
 */
package com.talnodex.treesift.datapicker.activity;

import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class OrgTreeLauncher extends BasePickerAction {
    @Override
    public void showItems(List<MenuItem> items) {
        DataPickerPage.startPickerWithAuthority(getActivity(), getScreenTitle(), (ArrayList<MenuItem>) items, 1001);
    }
}
