/*
 * Shows one row per ConfirmRecord. Each row looks up the sender by uid, loads a circular avatar
 * with a placeholder, and shows the sender's display name or an unknown-user text. It formats the
 * record's time as "yyyy-MM-dd HH:mm" and shows only the fullDivider on the last row, or only the
 * plain divider on every other row.
 */
package com.talnodex.duang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.db.entity.Employee;
import com.talnodex.duang.entity.ConfirmRecord;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.util.DateUtils;
import com.talnodex.util.FormatUtils;
import com.talnodex.util.ImTools;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.util.List;

public class ConfirmListAdapter extends BaseRecyclerAdapter<ConfirmRecord> {
    public ConfirmListAdapter(final Context context,final List<ConfirmRecord> data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.duang_confirm_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType, ViewGroup parent) {
        return new ConfirmViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        ConfirmRecord item = getData().get(position);
        ConfirmViewHolder h = (ConfirmViewHolder) holder;
        // The uid may match no contact, for example when the user has been removed. A null here
        // drives every fallback below.
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.UID, item.getUid());
        // With no employee, the raw uid string becomes the Glide load source, and the
        // delete_user_head placeholder covers the image.
        String url = employee == null ? item.getUid() : employee.getHeadPath();
        int iconRes = employee == null ? R.drawable.delete_user_head : ImTools.getAvatarIcon(employee.getAvatarKey());
        GlideHelper.with(context)
                .load(url)
                .placeholder(iconRes)
                .circleCrop()
                .dontAnimate()
                .into(h.icon);
        if(employee == null) {
            h.nameView.setText(R.string.unknown_user);
        } else {
            h.nameView.setText(employee.getDisplayName());
        }
        // The time is stored as a string, so it is parsed to a long before formatting; a value
        // that won't parse is left to parseLongSafe's own fallback.
        h.timeView.setText(DateUtils.format(FormatUtils.parseLongSafe(item.getTime()), "yyyy-MM-dd HH:mm"));
        // Both dividers are set on every bind, because a recycled holder may still carry the state
        // of a different position.
        if(position == getItemCount() - 1) {
            h.divider.setVisibility(View.GONE);
            h.fullDivider.setVisibility(View.VISIBLE);
        } else {
            h.divider.setVisibility(View.VISIBLE);
            h.fullDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the five row views once per inflated layout, so binding never searches the view tree
     * again.
     */
    public static class ConfirmViewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;
        private final TextView timeView;
        private final TextView nameView;
        private final View fullDivider;
        private final View divider;

        public ConfirmViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            divider = itemView.findViewById(R.id.v_divider);
            fullDivider = itemView.findViewById(R.id.v_full_divider);
        }
    }
}
