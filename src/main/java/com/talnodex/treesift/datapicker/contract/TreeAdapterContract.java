/*
 * Adapter contract like ItemAdapter, except that bindViewHolder also receives the MenuItem and row
 * data is supplied as an ItemSource through setDataSource.
 */
package com.talnodex.treesift.datapicker.contract;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.widget.popMenu.item.MenuItem;

public interface TreeAdapterContract {

    RecyclerView.ViewHolder createViewHolder(View itemView, int viewType, ViewGroup parent);

    void bindViewHolder(RecyclerView.ViewHolder holder, int position, int treeLeavel, MenuItem item);

    int getItemViewType(int treeLevel);

    void setDataSource(ItemSource dataSource);
}
