/*
 * Shows the history of earlier sends as RecyclerView rows, each with a name, a receiver count with
 * a localized suffix, and the send time to the minute. The three overrides give the base adapter
 * its layout, holder and binding. A tap on a row goes to the inherited itemClickListener along
 * with that row's record.
 */
package com.talnodex.duang.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.db.entity.DuangSendHistory;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtils;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.util.List;

/**
 * 最近 接收者 adapter
 */

public class RecentReceiverAdapter extends BaseRecyclerAdapter<DuangSendHistory> {
    public RecentReceiverAdapter(List<DuangSendHistory> list) {
        super(list);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.recent_receiver_adapter;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType, ViewGroup parent) {
        return new RecentReceiverViewHolder(view);
    }

    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder holder, final int position, int type) {
        final RecentReceiverViewHolder h = (RecentReceiverViewHolder) holder;
        // The click listener below captures this record and position, so a tap reports exactly
        // what was bound to this row.
        final DuangSendHistory data = getData().get(position);

        h.nameText.setText(data.getName());
        // The count is joined to the suffix from the string resource ren: a count of 3 shows as
        // "3" followed by that suffix.
        h.numText.setText(data.getReceiverCount()+ StringResources.getString(R.string.ren));
        // A send time is shown to the minute, for example 2 March at 9:05 appears as "yyyy-MM-dd
        // 09:05" with the date filled in.
        h.timeText.setText(DateUtils.format(data.getSendTime(), "yyyy-MM-dd HH:mm"));

        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // With no item listener set, a tap does nothing beyond the VdsAgent.onClick call.
                if (RecentReceiverAdapter.this.itemClickListener != null) {
                    RecentReceiverAdapter.this.itemClickListener.onItemClick(h.itemView, position, data);
                }
            }
        });

    }

    public static class RecentReceiverViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameText;
        private final TextView numText;
        private final TextView timeText;

        /**
         * Each of the three text views is looked up only once per inflated row and then reused.
         */
        public RecentReceiverViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            numText = (TextView) view.findViewById(R.id.tv_num);
            timeText = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
