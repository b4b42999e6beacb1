/*
 * Called each time SwipeMenuListView binds the open row, to fill a fresh SwipeMenu.
 */
package com.talnodex.visit.widget.swipelistview;

public interface MenuCreator {
    void create(SwipeMenu menu);
}
