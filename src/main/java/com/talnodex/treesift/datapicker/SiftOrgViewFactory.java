/*
 * Builds and binds rows for a list of titles that uses a single layout. The last row is shown as
 * the current, non-clickable entry, and every earlier row shows an arrow and can be clicked.
 * Items, the count and a Context are read through the ItemSource given in setAdapter, which must
 * be called before the first bind. A click hands the clicked item back through
 * ItemSource.bindItemView, which SiftOrgRecyclerAdapter turns into an onItemRemoved call.
 */
package com.talnodex.treesift.datapicker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.contract.ItemAdapter;
import com.talnodex.treesift.datapicker.contract.ItemSource;
import com.talnodex.widget.popMenu.item.MenuItem;

public class SiftOrgViewFactory implements ItemAdapter {

    private ItemSource adapter;

    public void setAdapter(ItemSource adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getItemType(int position) {
        // Every position returns the same layout, which also serves as the only view type.
        return R.layout.sift_org_title;
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(View view, int position, ViewGroup parent) {
        return new SiftOrgViewHolder(view);
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        SiftOrgViewHolder viewHolder = (SiftOrgViewHolder) holder;
        MenuItem item = adapter.getItem2(position);
        int count = adapter.getCount();
        viewHolder.titleView.setText(item.getName());

        // Only the first row shows the v_blank divider; the GONE branch clears it on recycled
        // holders.
        if (position == 0) {
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.GONE);
        }

        Context context = adapter.getContext();
        // With 3 items, positions 0 and 1 get main_red text and a visible arrow, while position 2
        // gets tab_bar_text_normal text and no arrow.
        if (position == count - 1) {
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.tab_bar_text_normal));
            viewHolder.arrowView.setVisibility(View.GONE);
        } else {
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.main_red));
            viewHolder.arrowView.setVisibility(View.VISIBLE);
        }

        viewHolder.titleView.setText(item.getName());

        // The holder sits in the tag so the listener can read the adapter position at click time
        // instead of the position captured at bind.
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (adapter != null) {
                    SiftOrgViewHolder siftHolder = (SiftOrgViewHolder) v.getTag();
                    int selectedPosition = siftHolder.getAdapterPosition();
                    // count is the value captured at bind time. The check skips the last row and
                    // also -1, which getAdapterPosition returns while the row has no current
                    // position, such as during a pending layout or removal.
                    if (selectedPosition != count - 1 && selectedPosition >= 0) {
                        adapter.bindItemView(siftHolder.itemView, selectedPosition, adapter.getItem2(selectedPosition));
                    }
                }
            }
        });
    }

    public static class SiftOrgViewHolder extends RecyclerView.ViewHolder {
        private final View divider;
        private final TextView titleView;
        private final ImageView arrowView;

        public SiftOrgViewHolder(View view) {
            super(view);
            divider = view.findViewById(R.id.v_blank);
            titleView = (TextView) view.findViewById(R.id.tv_sift_org_title);
            arrowView = (ImageView) view.findViewById(R.id.iv_sift_org_arrow);
        }
    }
}
