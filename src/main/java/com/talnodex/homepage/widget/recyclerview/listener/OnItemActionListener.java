/*
 * Callback that receives the RecyclerView, the item view, its position and an item id when an item
 * action fires.
 */
package com.talnodex.homepage.widget.recyclerview.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @description: item点击事件监听
 */
public interface OnItemActionListener {
    void onItemAction(RecyclerView recyclerView, View itemView, int position, int itemId);
}
