/*
 * Binds DuangReply records into RecyclerView rows. Each row shows the replier's avatar, display
 * name, creation time and content. The replier is resolved by uid through ContactManager, and null
 * results fall back to a deleted-user avatar and an ImTools name lookup. The current user's own
 * replies are labelled with the wo string instead of a name. The last row swaps the short divider
 * for a full-width one so the list ends with a full line.
 */
package com.talnodex.duang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.duang.entity.DuangReply;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtils;
import com.talnodex.util.FormatUtils;
import com.talnodex.util.ImTools;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.util.List;

/**
 * 回复adapter
 */

public class ReplyAdapter extends BaseRecyclerAdapter<DuangReply> {
    public ReplyAdapter(Context context, List<DuangReply> list) {
        super(context, list);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.duang_reply_adapter;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType, ViewGroup parent) {
        return new ReplyViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, final int position, int type) {
        final DuangReply data = getData().get(position);
        final ReplyViewHolder h = (ReplyViewHolder) holder;

        // A null result means the contact directory has no employee for this uid, which drives
        // both the avatar and the name fallback below.
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.UID, data.getUid());
        if (employee == null) {
            h.headIcon.setImageResource(R.drawable.delete_user_head);
        } else {
            // The avatar placeholder comes from the employee code and stays visible until the
            // image at employee.getImage() finishes loading.
            GlideHelper.with(context).load(employee.getImage())
                    .asCircle().placeholder(ImTools.getAvatarIcon(employee == null ? data.getUid() : employee.getCode()))
                    .into(h.headIcon);
        }

        String name;
        // The comparison is against the logged-in user's uid, so their own replies never show
        // their own contact name.
        if (UserInfo.getUserInfo().getUid().equals(data.getUid())) {
            name = StringResources.getString(R.string.wo);
        } else {
            // A uid that is missing from the contact directory still gets a name through
            // ImTools.getEmployeeNameByUid.
            name = employee == null ? ImTools.getEmployeeNameByUid(data.getUid()) : employee.getName();
        }
        h.nameText.setText(name);

        // The creation time arrives as a string and is parsed to a long before formatting.
        h.timeText.setText(DateUtils.format(FormatUtils.parseLongSafe(data.getCreateon()), "yyyy-MM-dd HH:mm"));
        h.contentText.setText(data.getContent());

        // With 3 replies, only position 2 hides the short divider and shows the full one. Every
        // other position shows the short divider.
        if (position == getItemCount() - 1) {
            h.divider.setVisibility(View.GONE);
            h.fullDivider.setVisibility(View.VISIBLE);
        } else {
            h.divider.setVisibility(View.VISIBLE);
            h.fullDivider.setVisibility(View.GONE);
        }
    }

    public static class ReplyViewHolder extends RecyclerView.ViewHolder {

        private final TextView timeText;
        private final TextView nameText;
        private final TextView contentText;
        private final View divider;
        private final View fullDivider;
        private final ImageView headIcon;

        /**
         * The header image view is bound from the id iv_reply_attachment.
         */
        public ReplyViewHolder(View view) {
            super(view);
            headIcon = (ImageView) view.findViewById(R.id.iv_reply_attachment);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            contentText = (TextView) view.findViewById(R.id.tv_content);
            divider = view.findViewById(R.id.v_divider);
            fullDivider = view.findViewById(R.id.v_full_divider);
        }
    }

}
