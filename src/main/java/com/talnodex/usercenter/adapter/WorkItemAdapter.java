/*
 * Shows work menu entries in a RecyclerView grid, each cell with a name, icon, badge and disabled
 * styling. Callers push a full list through updateItems and later patch badge counts with
 * updateBadgeCounts; both edit the adapter's own copy and redraw every row. Each ViewHolder keeps
 * the item it last bound, so a tap on its wrapper goes to that item along with the fragment given
 * to the constructor.
 */
package com.talnodex.usercenter.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.util.StringUtils;
import com.talnodex.mgm.R;
import com.talnodex.work.model.WorkItem;

import java.util.ArrayList;
import java.util.List;

public class WorkItemAdapter extends RecyclerView.Adapter<WorkItemAdapter.ViewHolder> {

    /**
     * Handed to the tapped item's onItemClick; read by the inner ViewHolder.
     */
    private Fragment fragment ; // 当前所在的Fragment
    /**
     * Read only when a holder is inflated, so a later setLayoutRes reaches new holders alone; the
     * layout must hold the four view ids bound in ViewHolder.
     */
    @LayoutRes
    private int layoutRes = R.layout.work_item_layout;
    private final List<WorkItem> items = new ArrayList<>();

    public WorkItemAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setLayoutRes(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    /**
     * Replaces the contents of this adapter's own list instead of keeping the caller's list, then
     * redraws all rows.
     */
    public void updateItems(List<WorkItem> workItems) {
        items.clear();
        items.addAll(workItems);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Matches by item code; an item whose code matches none of the three keeps its previous count.
     */
    public void updateBadgeCounts(int announcementCount, int journalCount, int approvalCount) {
        // 第一个公告 第二个日志 第三个审批
        for (WorkItem workItem : items) {
            if (StringUtils.isEqual(workItem.getCode(),"M_ANNOUNCEMENT")) {
                workItem.setBadgeCount(announcementCount);
            }
            if (StringUtils.isEqual(workItem.getCode(),"M_JOURNEL")) {
                workItem.setBadgeCount(journalCount);
            }
            if (StringUtils.isEqual(workItem.getCode(),"M_APPROVAL")) {
                workItem.setBadgeCount(approvalCount);
            }
        }
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_item_desc)
        TextView mIconDesc;

        @BindView(R.id.iv_item_icon)
        ImageView mIconImg;

        @BindView(R.id.tv_item_tips)
        TextView mIconTips;
        WorkItem workItem;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Acts on the entry this holder was last bound to.
         */
        @OnClick(R.id.fl_item_wrapper)
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            workItem.onItemClick(fragment);
        }

        public void bind(WorkItem item) {
            this.workItem = item;

            Context context = mIconDesc.getContext();
            mIconDesc.setText(item.getName());
            item.loadIcon(mIconImg);

            // Reset to visible first because a recycled holder may still be hidden from a previous
            // row. A count of 99 or more shows the capped string resource, 1 to 98 shows the
            // number (5 shows "5"), and zero or negative hides the badge.
            mIconTips.setVisibility(View.VISIBLE);
            int tip = item.getBadgeCount();
            if (tip >= 99) {
                mIconTips.setText(R.string.personal_center_more_then_99);
            } else if (tip > 0 && tip < 99) {
                mIconTips.setText(String.valueOf(tip));
            } else {
                mIconTips.setVisibility(View.GONE);
            }

            // Both enabled and disabled states are set on every bind, so a recycled cell does not
            // keep the styling of its previous item.
            mIconImg.setEnabled(!item.isDisabled());

            mIconDesc.setTextColor(
                    ContextCompat.getColor(context,
                            (item.isDisabled() ? R.color.hint_color : R.color.content_text)
                    )
            );
        }
    }
}
