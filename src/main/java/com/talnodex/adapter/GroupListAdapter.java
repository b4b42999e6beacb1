/*
 * Lists chat groups, followed by one summary row that shows the total group count. getCount adds
 * that row only when there is at least one group, and getGroup maps the last position to null.
 * Each group row shows the group avatar, a display name, the member count, a label icon picked by
 * group type or VIP flag, and, when the layout has a time view, the time of the group's last
 * message from the EMClient chat manager. The compact flag picks between two row layouts when a
 * row is inflated. The label drawables are loaded once, with bounds set, when the adapter is
 * built.
 */
package com.talnodex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.config.CommonConstants;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.utils.TimeFormatter;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtil;
import com.talnodex.widget.groupview.IMGroupHeadView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.Date;
import java.util.List;

/**
 * 类描述：圈子列表布局适配器
 */
public class GroupListAdapter extends BaseAdapter {

    private Context context;
    private List<IMGroup> groups;
    /**
     * Read only when a fresh row is inflated. Rows already created keep their layout after
     * setCompact.
     */
    private boolean compact;

    public class GroupViewHolder {
        View container;
        IMGroupHeadView avatarView;
        TextView nameView;
        TextView descView;
        TextView timeView;
        View dividerView;
        TextView totalView;
        View bottomDividerView;
    }

    public GroupListAdapter(Context context, List<IMGroup> groups) {
        this.context = context;
        this.groups = groups;
        // Must run after context is assigned, since it loads the drawables through it.
        initDrawables();
    }

    private Drawable projectLabel;
    private Drawable businessLabel;
    private Drawable vipIcon;

    private void initDrawables() {
        projectLabel = context.getResources().getDrawable(R.drawable.communicate_label_project);
        // Bounds are set here because setCompoundDrawables draws a drawable at its own bounds.
        // Without them the label icons would not appear.
        projectLabel.setBounds(0, 0, projectLabel.getMinimumWidth(), projectLabel.getMinimumHeight());

        businessLabel = context.getResources().getDrawable(R.drawable.im_label_business);
        businessLabel.setBounds(0, 0, businessLabel.getMinimumWidth(), businessLabel.getMinimumHeight());

        vipIcon = context.getResources().getDrawable(R.drawable.default_vip);
        vipIcon.setBounds(0, 0, vipIcon.getMinimumWidth(), vipIcon.getMinimumHeight());
    }

    public void setCompact(boolean b) {
        this.compact = b;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // 3 groups give 4 rows: positions 0 to 2 are groups and 3 is the summary. 0 groups give 0
        // rows and no summary.
        return groups.size() == 0 ? 0 : groups.size() + 1;
    }

    /**
     * The last position is the summary row and has no group.
     */
    public IMGroup getGroup(int position) {
        // Positions before the summary index the groups list directly.
        return position == getCount() - 1 ? null : groups.get(position);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {
        return getGroup(position);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        GroupViewHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupViewHolder();
            // The layout choice is fixed when the row is created. A recycled row keeps whichever
            // layout it was inflated with.
            if (compact) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_group_list_2, parent, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_group_list, parent, false);
            }
            groupHolder.container = convertView.findViewById(R.id.ll);
            groupHolder.avatarView = (IMGroupHeadView) convertView
                    .findViewById(R.id.group_avatar);
            groupHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            groupHolder.descView = (TextView) convertView
                    .findViewById(R.id.desc);
            groupHolder.dividerView = convertView.findViewById(R.id.line);
            groupHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            groupHolder.bottomDividerView = convertView.findViewById(R.id.line_bottom);
            groupHolder.totalView = (TextView) convertView.findViewById(R.id.total_groups);
            // In the full layout, the group avatar view is shown in place of the plain avatar
            // view.
            if (!compact) {
                convertView.findViewById(R.id.group_avatar).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.avatar).setVisibility(View.GONE);
            }
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }
        // Every view that differs between the two row kinds is set in both branches, because a
        // recycled row may have been the other kind.
        if (position != getCount() - 1) {
            groupHolder.container.setVisibility(View.VISIBLE);
            // The last group row, at getCount() - 2, hides its divider because the summary row
            // follows. With 3 groups that is position 2.
            groupHolder.dividerView.setVisibility(position == getCount() - 2 ? View.GONE : View.VISIBLE);

            IMGroup group = getGroup(position);
            String imGroupId = group.getImGroupId();
            groupHolder.avatarView.setGroupImage(group.getImGroupId());
            // The untrimmed name is compared with the placeholder; a match shows the default name,
            // and any other name is shown trimmed.
            groupHolder.nameView.setText((group.getGroupName().equals(CommonConstants
                    .PLACEHOLDER)) ? group.getDefaultName() : group
                    .getGroupName().trim());
            // The member count is followed by the ren string resource.
            groupHolder.descView.setText(group.getMemberList().size()
                    + StringResources.getString(R.string.ren));
            applyGroupLabel(groupHolder.nameView, group);


            // Only layouts that contain tv_time get a time; for others findViewById returned null.
            if (groupHolder.timeView != null) {
                // A missing conversation, or one with no last message, leaves the time blank.
                EMConversation localConversation = EMClient.getInstance().chatManager().getConversation(imGroupId);
                EMMessage localEMMessage = null;
                if (localConversation != null) {
                    localEMMessage = localConversation.getLastMessage();
                }
                if (localEMMessage == null) {
                    groupHolder.timeView.setText("");
                } else {
                    long millis = localEMMessage.getMsgTime();
                    groupHolder.timeView.setText(TimeFormatter.format(new Date(millis), true));
                }
            }

            groupHolder.bottomDividerView.setVisibility(View.GONE);
            groupHolder.totalView.setVisibility(View.GONE);
        } else {
            groupHolder.container.setVisibility(View.GONE);
            groupHolder.dividerView.setVisibility(View.GONE);
            groupHolder.bottomDividerView.setVisibility(View.VISIBLE);
            groupHolder.totalView.setVisibility(View.VISIBLE);
            groupHolder.totalView.setBackgroundColor(Color.parseColor("#ededed"));
            groupHolder.totalView.setTextColor(Color.parseColor("#666666"));
            // The total counts only real groups, not the summary row itself.
            groupHolder.totalView.setText(groups.size() + StringResources.getString(R.string.gequnliao));
        }
        return convertView;
    }

    /**
     * The checks run in order, so a group of type 1, 2 or 4 gets its type label even when it is
     * also a VIP customer group. Every other group has its drawables cleared, so a recycled row
     * loses an earlier icon. The 6 dp gap is converted to pixels for the current screen density.
     */
    private void applyGroupLabel(TextView groupNameTv, IMGroup group) {
        if (group != null && (group.getType() == 1 || group.getType() == 2)) {
            groupNameTv.setCompoundDrawablePadding(DensityUtil.dpToPx(context, 6.0F));
            groupNameTv.setCompoundDrawables(null, null, businessLabel, null);
        } else if (group != null && group.getType() == 4) {
            groupNameTv.setCompoundDrawablePadding(DensityUtil.dpToPx(context, 6.0F));
            groupNameTv.setCompoundDrawables(null, null, projectLabel, null);
        } else if (group != null && group.isVipCustomerGroup()) {
            groupNameTv.setCompoundDrawablePadding(DensityUtil.dpToPx(context, 6.0F));
            groupNameTv.setCompoundDrawables(null, null, vipIcon, null);
        } else {
            groupNameTv.setCompoundDrawables(null, null, null, null);
        }
    }
}
