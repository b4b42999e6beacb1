/*
 * Shows a MenuItem list in a RecyclerView and leaves layout choice, holder creation and binding to
 * an ItemAdapter. Items and the count are exposed back through ItemSource. When the ItemAdapter
 * routes a click into bindItemView, it becomes an itemListener.onItemRemoved call with that item
 * and position. setItemSelected accepts calls and does nothing.
 */
package com.talnodex.treesift.datapicker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.treesift.datapicker.contract.ItemActionListener;
import com.talnodex.treesift.datapicker.contract.ItemAdapter;
import com.talnodex.treesift.datapicker.contract.ItemSource;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.util.List;

public class SiftOrgRecyclerAdapter extends BaseRecyclerAdapter<MenuItem> implements ItemSource {

    private ItemAdapter viewFactory;
    private ItemActionListener itemListener;


    /**
     * The constructor does not register this adapter with viewFactory; a SiftOrgViewFactory needs
     * setAdapter with this instance before its first bind.
     */
    public SiftOrgRecyclerAdapter(Context context, List<MenuItem> list, ItemAdapter viewFactory, ItemActionListener itemListener) {
        super(context, list);
        this.viewFactory = viewFactory;
        this.itemListener = itemListener;
    }

    @Override
    public int getLayoutId(int position) {
        return viewFactory.getItemType(position);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int position, ViewGroup parent) {
        return viewFactory.createItemHolder(view, position, parent);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        viewFactory.bindItemHolder(holder, position, viewType);
    }

    @Override
    public MenuItem getItem2(int position) {
        return super.getItem(position);
    }

    @Override
    public int getCount() {
        // Reported through ItemSource so the view factory can find the last position.
        return getItemCount();
    }

    @Override
    public void setItemSelected(MenuItem item, int position, boolean bChecked) {

    }

    @Override
    public void bindItemView(View view, int position, MenuItem item) {
        itemListener.onItemRemoved(item, position);
    }
}
