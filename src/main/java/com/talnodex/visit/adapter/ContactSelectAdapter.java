/*
 * Backs a RecyclerView list of ContactSelection rows, each showing a checkbox set from isChecked()
 * plus the contact info and customer name. BaseRecyclerAdapter is given the row layout and holder
 * creation, and calls bindViewHolder with items from getData(). Taps on the checkbox and taps on
 * the row both go to the same inherited onItemClickListener with identical arguments, so the
 * listener cannot tell which one was touched.
 */
package com.talnodex.visit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.visit.entity.ContactSelection;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.util.List;

/**
 * The adapter never changes selection itself. It only reports clicks, and the listener must update
 * isChecked() on the model.
 */
public class ContactSelectAdapter extends BaseRecyclerAdapter<ContactSelection> {

    public ContactSelectAdapter(Context context, List<ContactSelection> list) {
        super(context, list);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_schedule_customer_contact_select;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View v, int viewType, ViewGroup parentView) {
        return new ContactViewHolder(v);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, final int position, int viewType) {
        final ContactViewHolder holder = (ContactViewHolder) viewHolder;
        final ContactSelection contact = getData().get(position);
        // Set from the model on every bind, because a recycled holder still carries the checkbox
        // state of whichever row it showed before.
        holder.checkBox.setChecked(contact.isChecked());
        // The checkbox gets its own click handler, since a clickable CheckBox handles its own
        // clicks and they would not reach the row's handler.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (onItemClickListener != null) {
                    // Reports holder.itemView rather than the checkbox, with the position captured
                    // at bind time, matching what the row click below reports.
                    onItemClickListener.onItemClick(holder.itemView, position, contact);
                }
            }
        });
        // firstNameView receives the contact info and secondNameView the customer name, whatever
        // the field names suggest.
        holder.firstNameView.setText(contact.getContactInfo());
        holder.secondNameView.setText(contact.getCustomerName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.itemView, position, contact);
                }
            }
        });
    }

    /**
     * Looks up the row's three views once, so binding does no findViewById calls.
     */
    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        // 是否选中
        public final CheckBox checkBox;
        public final TextView firstNameView;
        public final TextView secondNameView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_select);
            firstNameView = (TextView) itemView.findViewById(R.id.tv_first_name);
            secondNameView = (TextView) itemView.findViewById(R.id.tv_second_name);
        }
    }
}
