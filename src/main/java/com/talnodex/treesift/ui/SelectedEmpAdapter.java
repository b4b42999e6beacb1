/*
 * Shows the chosen items as name chips. getSelectedItems returns the adapter's data, and each row
 * only sets its name text.
 */
package com.talnodex.treesift.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.util.List;

/**
 * The chosen employees as name chips; the list is the caller's own, so refresh shows its changes.
 */
public class SelectedEmpAdapter extends BaseRecyclerAdapter<MenuItem> {

    public SelectedEmpAdapter(List<MenuItem> selected) {
        super(selected);
    }

    public List<MenuItem> getSelectedItems() {
        return getData();
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.common_sift_choosed_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType, ViewGroup parent) {
        // A plain holder is enough because binding looks up the name view on each bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(getItem(position).getName());
    }
}
