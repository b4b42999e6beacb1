/*
 * Callback for an item's checked-state change that also passes the row's view.
 */
package com.talnodex.treesift.listener;

import android.view.View;

import com.talnodex.widget.popMenu.item.MenuItem;

public interface SiftListener {
    void onItemCheckChanged(View itemView, int position, MenuItem item, boolean isChecked);
}
