/*
 * Adapter contract with three calls: create a RecyclerView.ViewHolder for a viewType, bind it at a
 * position, and report an int type for a treeLevel.
 */
package com.talnodex.treesift.datapicker.contract;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public interface ItemAdapter {
    RecyclerView.ViewHolder createItemHolder(View itemView, int viewType, ViewGroup parent);
    void bindItemHolder(RecyclerView.ViewHolder holder, int position, int treeLeavel);
    int getItemType(int treeLevel);
}
