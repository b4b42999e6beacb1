/*
 * Lists customer search results in a RecyclerView, one row per CustomerBrief with its name and
 * address, or a fallback string when the address is null or empty. The adapter itself is the click
 * listener of every row view: bind stores the row position in the view's tag, and onClick reads it
 * back to hand the matching CustomerBrief to the registered SearchItemClickListener.
 */
package com.talnodex.visit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.visit.entity.CustomerBrief;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private List<CustomerBrief> items;

    private SearchItemClickListener itemClickListener;

    public SearchAdapter(Context context, List<CustomerBrief> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SearchViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public SearchAdapter.SearchViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_list, parent, false);
        // Set once at creation; the row's position is unknown here, so onClick reads it from the
        // tag written during bind.
        view.setOnClickListener(this);
        return new SearchViewHolder(view);
    }

    public void bindViewHolder(SearchViewHolder holder, int position) {
        // A position beyond the list leaves the holder and its tag as they were.
        if (items.size() > position) {
            holder.titleView.setText(items.get(position).getCustomerName());

            if (items.get(position).getCustomerAddress() == null || "".equals(items.get(position).getCustomerAddress())) {
                holder.addressView.setText(R.string.wudizhixinxi);
            } else {
                holder.addressView.setText(items.get(position).getCustomerAddress());
            }
            // Rewritten on every bind because recycled views move between positions.
            holder.itemView.setTag(position);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (itemClickListener != null) {
            // Any exception, such as a missing tag or a position no longer in the list, is
            // swallowed and the click is dropped.
            try {
                int position = (Integer) v.getTag();
                CustomerBrief item = items.get(position);
                itemClickListener.onItemClick(v, position, item);
            } catch (Exception e) {
            }
        }
    }

    public static interface SearchItemClickListener {
        public void onItemClick(View v, int position, CustomerBrief item);
    }

    public void setItemClickListener(SearchItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Inner class whose fields stay package-visible so bindViewHolder can set them directly.
     */
    class SearchViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView titleView;
        TextView addressView;
        ImageView selectImageView;
        TextView selectRangeView;

        /**
         * Caches the row's views and hides the selection icon and range text, leaving only the
         * name and address visible.
         */
        public SearchViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            addressView = (TextView) itemView.findViewById(R.id.tv_address);
            selectImageView = (ImageView) itemView.findViewById(R.id.poi_select_img);
            selectRangeView = (TextView) itemView.findViewById(R.id.poi_select_range);
            // 隐藏选点图标和范围
            selectImageView.setVisibility(View.GONE);
            selectRangeView.setVisibility(View.GONE);
        }
    }
}
