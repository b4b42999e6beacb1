/*
 * Binds contact search results into two-line rows, the contact's name above the customer name,
 * through BaseRecyclerAdapter's hooks for layout id, holder creation and binding. A tap on a row
 * is reported to the inherited onItemClickListener with the position and contact, if a listener is
 * set.
 */
package com.talnodex.visit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.visit.entity.ScheduleCustomerContact;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.util.List;

/**
 * 打卡搜索联系人适配器
 */
public class ScheduleCustomerContactAdapter extends BaseRecyclerAdapter<ScheduleCustomerContact> {
    public ScheduleCustomerContactAdapter(Context context, List<ScheduleCustomerContact> list) {
        super(context, list);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_simple_contact;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(View view, int viewType, ViewGroup parent) {
        // Every view type gets the same holder, matching the single layout returned above.
        return new ContactViewHolder(view);
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView firstName;
        public final TextView secondName;

        public ContactViewHolder(View itemView) {
            super(itemView);
            // This field hides ViewHolder's own itemView but holds the same view passed to super.
            this.itemView = itemView;
            this.firstName = (TextView) itemView.findViewById(R.id.tv_first_name);
            this.secondName = (TextView) itemView.findViewById(R.id.tv_second_name);
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position, int type) {
        ContactViewHolder contactHolder = (ContactViewHolder) holder;
        // The contact is read from the base class's list by the bind position.
        final ScheduleCustomerContact contact = getData().get(position);
        contactHolder.firstName.setText(contact.getName());
        contactHolder.secondName.setText(contact.getCustomerName());
        // The click listener is replaced on every bind, and captures the position and contact from
        // that bind.
        contactHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Taps do nothing while no item listener is set on the adapter.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position, contact);
                }
            }
        });
    }
}
