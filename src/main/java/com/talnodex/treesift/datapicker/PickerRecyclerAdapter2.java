/*
 * Adapts a MenuItem list to a RecyclerView by letting a SectionAdapter choose layouts, create
 * holders and bind them. ItemViewCallback queries and events are answered by an
 * ItemActionListener. Both collaborators arrive through setters after construction and neither is
 * null-checked. So setTreeViewFactory must run before the RecyclerView lays out items, and
 * setItemListener must run before any flag below is queried. Clicks reach the listener as
 * onItemLongClick and swipes as onItemChecked.
 */
package com.talnodex.treesift.datapicker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.treesift.datapicker.contract.ItemActionListener;
import com.talnodex.treesift.datapicker.contract.ItemViewCallback;
import com.talnodex.treesift.datapicker.contract.SectionAdapter;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.util.List;

public class PickerRecyclerAdapter2 extends BaseRecyclerAdapter<MenuItem> implements ItemViewCallback {

    private SectionAdapter treeViewFactory;
    private ItemActionListener itemListener;

    public PickerRecyclerAdapter2(Context context, List<MenuItem>  monitorJobsList) {
        super(context, monitorJobsList);
    }

    public void setTreeViewFactory(SectionAdapter treeViewFactory) {
        this.treeViewFactory = treeViewFactory;
    }

    public void setItemListener(ItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getLayoutId(int position) {
        // This answers from getSectionType, while getItemViewType below answers from getHeaderType.
        return treeViewFactory.getSectionType(position);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int position, ViewGroup parent) {
        return treeViewFactory.createHolder(view, position, parent);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        treeViewFactory.bindHolder(holder, position, viewType);
    }

    @Override
    public MenuItem getItemAt(int position) {
        return super.getItem(position);
    }

    @Override
    public int getSpanCount() {
        return getItemCount();
    }

    @Override
    public Context getAdapterContext() {
        return getContext();
    }


    @Override
    public int getItemViewType(int position) {
        return treeViewFactory.getHeaderType(position);
    }

    @Override
    public boolean isHeaderEnabled() {
        return itemListener.isSwipeEnabled();
    }

    @Override
    public boolean isDraggable() {
        return itemListener.isDragEnabled();
    }

    @Override
    public void onItemSwipe(View view, int position, MenuItem item, boolean swiped) {
        // The swipe state is passed as the checked argument, so for the listener a swipe looks
        // like a check toggle.
        itemListener.onItemChecked(item, position, swiped);
    }


    @Override
    public boolean isSelectable() {
        return itemListener.isItemSelectable();
    }

    @Override
    public boolean isExpandable() {
        return itemListener.isItemRemovable();
    }

    @Override
    public boolean isFooterVisible() {
        return itemListener.isItemEditable();
    }

    @Override
    public boolean isRemovable() {
        return itemListener.isItemDraggable();
    }

    @Override
    public boolean isSortable() {
        return itemListener.isItemVisible();
    }

    @Override
    public void onItemClick(View v, int position, MenuItem item) {
        itemListener.onItemLongClick(v, position, item);
    }

}
