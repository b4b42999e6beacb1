/*
 * Long-press counterpart of OnItemActionListener: it takes the same four arguments and returns a
 * boolean to its caller.
 */
package com.talnodex.homepage.widget.recyclerview.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 *  @description item长按事件监听
 */
public interface OnItemLongPressListener {
    boolean onItemLongPress(RecyclerView recyclerView, View itemView, int position, int itemId);
}
