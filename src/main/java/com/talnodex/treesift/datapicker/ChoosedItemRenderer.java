/*
 * Renders each chosen entry as a one-layout row showing the item's name. It is driven by an
 * adapter that hands itself in through setDataSource. On a click it looks up the row's current
 * position, fetches that item with getItem2 and passes it to bindItemView; in
 * PickerRecyclerAdapter, bindItemView forwards to the ItemActionListener.
 */
package com.talnodex.treesift.datapicker;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.contract.ItemSource;
import com.talnodex.treesift.datapicker.contract.TreeAdapterContract;
import com.talnodex.widget.popMenu.item.MenuItem;

public class ChoosedItemRenderer implements TreeAdapterContract {

    /**
     * Set by setDataSource. The click handler does nothing while it is null.
     */
    private ItemSource picker;

    @Override
    public void setDataSource(ItemSource value) {
        this.picker = value;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same value, and PickerRecyclerAdapter returns it directly as the
        // layout id.
        return R.layout.common_sift_choosed_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType, ViewGroup parent) {
        ChoosedItemViewHolder holder = new ChoosedItemViewHolder(itemView);
        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType, MenuItem loadable) {
        ChoosedItemViewHolder cvi = (ChoosedItemViewHolder) holder;
        cvi.nameText.setText(loadable.getName());
        // The holder is stored on the view so the click reads the row's position when it happens.
        // The position bound here goes stale after inserts or removals.
        cvi.nameText.setTag(cvi);

        cvi.nameText.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ChoosedItemViewHolder tag = (ChoosedItemViewHolder) view.getTag();
                if (tag != null && picker != null) {
                    int position = tag.getAdapterPosition();
                    // getAdapterPosition gives -1 when the row has no current position, for
                    // example while it is being removed, so such clicks are dropped.
                    if (position > -1) {
                        MenuItem item = picker.getItem2(position);
                        picker.bindItemView(tag.itemView, position, item);
                    }
                }
            }
        });
    }

    public static class ChoosedItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameText;

        public ChoosedItemViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
