package com.talnodex.treesift.datapicker.contract;

import android.content.Context;
import android.view.View;

import com.talnodex.widget.popMenu.item.MenuItem;

/**
 * Row data and binding for an adapter. The adapter reads rows through getItem2 and getCount instead
 * of holding its own list.
 */
public interface ItemSource {

    Context getContext();

    MenuItem getItem2(int index);

    int getCount();

    void bindItemView(View itemView, int index, MenuItem item);

    void setItemSelected(MenuItem item, int viewType, boolean isSelected);
}
