/*
 * Shows chosen ContactHolder entries as one-line items with the text from getContactInfo(), using
 * the layout and holder hooks of BaseRecyclerAdapter. Only the name text view is clickable: a tap
 * passes that view, the bind-time position and the contact to the inherited onItemClickListener
 * when one is set.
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
import com.talnodex.visit.entity.ContactHolder;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.util.List;

public class SiftItemAdapter extends BaseRecyclerAdapter<ContactHolder> {
    public SiftItemAdapter(Context context, List<ContactHolder> datas) {
        super(context, datas);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.common_sift_choosed_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View v, int viewType, ViewGroup parentView) {
        return new SiftItemViewHolder(v);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, final int position, int viewType) {
        SiftItemViewHolder holder = (SiftItemViewHolder) viewHolder;
        final ContactHolder contact = getData().get(position);
        // Reads the same element as contact, showing its contact info.
        holder.nameView.setText(getData().get(position).getContactInfo());
        // Attached to the name view, not the row, so the reported view v is the TextView itself
        // and taps outside it do nothing.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position, contact);
                }
            }
        });

    }

    /**
     * Caches the single text view so binding skips findViewById.
     */
    public static class SiftItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;

        public SiftItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

}
