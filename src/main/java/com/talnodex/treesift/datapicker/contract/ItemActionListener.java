/*
 * Declares seven no-argument boolean queries and four void callbacks, each callback carrying a
 * MenuItem and an int treeLevel, so an implementer answers feature checks and reacts to row
 * events.
 */
package com.talnodex.treesift.datapicker.contract;

import android.view.View;

import com.talnodex.widget.popMenu.item.MenuItem;

public interface ItemActionListener {

    boolean isItemEditable();
    boolean isSwipeEnabled();
    boolean isDragEnabled();
    boolean isItemSelectable();
    boolean isItemRemovable();
    boolean isItemDraggable();
    boolean isItemVisible();

    void onItemClick(View itemView, int treeLevel, MenuItem selectionLevel);
    void onItemLongClick(View itemView, int treeLevel, MenuItem selectionLevel);
    void onItemChecked(MenuItem item, int treeLevel, boolean isPlay);
    void onItemRemoved(MenuItem item, int treeLevel);
}
