/*
 * Ordered list of SwipeMenuItem filled by a MenuCreator. SwipeMenuListView adds one button per
 * item in list order and passes this menu and the item's index to the click listener.
 */
package com.talnodex.visit.widget.swipelistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private final Context context;
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
