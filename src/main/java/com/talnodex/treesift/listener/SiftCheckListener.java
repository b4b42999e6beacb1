/*
 * Callback for an item whose checked state has changed, with its position.
 */
package com.talnodex.treesift.listener;

import com.talnodex.widget.popMenu.item.MenuItem;

public interface SiftCheckListener {
    void onCheckChanged(MenuItem item, int position, boolean isChecked);
}
