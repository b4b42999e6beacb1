/*
 * Shows a list of Customer rows in a RecyclerView. The adapter keeps its own copy of the list,
 * which setItems replaces as a whole and then redraws. onBindViewHolder fills each row's name,
 * address, follow-up summary and distance, and sends row taps to a single OnItemClickListener. The
 * position given to the listener is the holder's adapter position shifted down by two.
 */
package com.talnodex.customer.map.page.mappoint.nearbycustomer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.detailutil.CustomerDetailUtils;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：附近客户列表 Adapter
 */

class NearbyCustomerAdapter extends RecyclerView.Adapter<NearbyCustomerAdapter.NearbyCustomerViewHolder> {

    /**
     * Receives the shifted position computed in onBindViewHolder, not the holder's raw position.
     */
    interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class NearbyCustomerViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_root_view)
        LinearLayout llRootView;
        @BindView(R.id.tv_customer_name)
        TextView tvCustomerName;
        @BindView(R.id.tv_address)
        TextView tvAddress;
        @BindView(R.id.tv_followers)
        TextView tvFollowers;
        @BindView(R.id.tv_distance)
        TextView tvDistance;

        NearbyCustomerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * A private list filled by setItems, so later changes to the caller's list do not show here
     * until the next setItems.
     */
    private final List<Customer> items;
    private OnItemClickListener itemClickListener;

    NearbyCustomerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
    }

    void setItems(List<Customer> items) {
        // Clearing before copying replaces the list rather than appending to it. A null argument
        // leaves the list empty, and notifyDataSetChanged redraws every row in both cases.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public NearbyCustomerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot set to false, the parent only supplies layout params, and RecyclerView
        // attaches the row itself.
        View view = inflater.inflate(R.layout.recycler_view_item_nearby_customer, parent, false);
        NearbyCustomerViewHolder viewHolder = new NearbyCustomerViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final NearbyCustomerViewHolder holder, int position) {
        Customer customer = items.get(position);
        holder.tvCustomerName.setText(customer.getName());
        CustomerDetailUtils.showAddress(holder.tvAddress, customer.getAddress(), customer.isLocationType());
        holder.tvFollowers.setText(customer.getFollowupSummary());
        holder.tvDistance.setText(customer.getDistanceText());

        // Each bind sets a fresh listener. It reads holder.getAdapterPosition() at click time
        // rather than the bound position, so the value reflects any moves since binding.
        holder.llRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Taps do nothing until a listener is set. For example, adapter position 5 reports
                // 3. When the holder has no position, getAdapterPosition returns -1, so -3 is
                // passed.
                if (itemClickListener != null) {
                    // 减去列表头部占用的位置
                    itemClickListener.onItemClick(holder.getAdapterPosition() - 2);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
