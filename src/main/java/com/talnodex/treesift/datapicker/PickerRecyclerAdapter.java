/*
 * Holds MenuItem rows in a BaseRecyclerAdapter and leaves layout choice, holder creation and
 * binding to a TreeAdapterContract renderer. The constructor registers the adapter as the
 * renderer's ItemSource. Renderer clicks therefore come back through getItem2 and bindItemView and
 * reach the ItemActionListener.
 */
package com.talnodex.treesift.datapicker;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.treesift.datapicker.contract.ItemActionListener;
import com.talnodex.treesift.datapicker.contract.ItemSource;
import com.talnodex.treesift.datapicker.contract.TreeAdapterContract;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.util.List;

public class PickerRecyclerAdapter extends BaseRecyclerAdapter<MenuItem>
        implements ItemSource {

    private TreeAdapterContract renderer;
    private ItemActionListener itemListener;

    public PickerRecyclerAdapter(List<MenuItem> objs,
                                 TreeAdapterContract rendererForEachObj) {
        super(objs);
        this.renderer = rendererForEachObj;
        // Done in the constructor so the source is set before any binding; ChoosedItemRenderer
        // reads it from its click handler.
        this.renderer.setDataSource(this);
    }

    public void setItemListener(ItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getLayoutId(int position) {
        // The renderer's view type is returned as the layout id, which fits because
        // ChoosedItemRenderer returns a layout resource as its view type.
        return this.renderer.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(View itemView, int viewType, ViewGroup parent) {
        RecyclerView.ViewHolder cache = this.renderer.createViewHolder(itemView, viewType, parent);
        return cache;
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        MenuItem item = getDataList().get(position);
        this.renderer.bindViewHolder(holder, position, viewType, item);
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public void setItemSelected(MenuItem data, int position, boolean checked) {
    }

    @Override
    public void bindItemView(View view, int position, MenuItem data) {
        // itemListener is called without a null check, so setItemListener must run before any row
        // is clicked.
        this.itemListener.onItemClick(view, position, data);
    }

    @Override
    public MenuItem getItem2(int position) {
        return super.getItem(position);
    }
}
