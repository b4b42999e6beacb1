/*
 * Callback for a list view offering eight boolean feature flags, a span count, click and swipe
 * events carrying a View, level and MenuItem, positional item lookup and the Context.
 */
package com.talnodex.treesift.datapicker.contract;

import android.content.Context;
import android.view.View;

import com.talnodex.widget.popMenu.item.MenuItem;

public interface ItemViewCallback {

    int getSpanCount();
    boolean isHeaderEnabled();
    boolean isFooterVisible();
    boolean isExpandable();
    boolean isSelectable();
    boolean isDraggable();
    boolean isSortable();
    boolean isRemovable();

    void onItemClick(View itemView, int treeLevel, MenuItem selectionLevel);
    void onItemSwipe(View itemView, int treeLevel, MenuItem selectionLevel, boolean isPlay);
    MenuItem getItemAt(int position);

    Context getContext();
}
