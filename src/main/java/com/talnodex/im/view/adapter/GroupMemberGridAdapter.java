/*
 * Feeds a group grid of at most 24 cells: member avatars first, then add and remove buttons that
 * depend on the user's role in the group. getCount decides how many cells exist, isAddButton and
 * isRemoveButton pick which trailing cells are buttons, and getView binds the rest from members by
 * position. Clicks are forwarded to the GroupMemberListener with the group id or the member's user
 * id.
 */
package com.talnodex.im.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.model.entity.ChatMember;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.ImTools;

import java.util.List;

public class GroupMemberGridAdapter extends BaseAdapter {

    private GroupMemberListener listener;
    private Context context;
    private int itemSize;
    private boolean isDefault;
    private boolean isManager;
    private boolean isProject;
    private IMGroup group;
    private LinearLayout.LayoutParams itemParams;
    public List<ChatMember> members;

    public GroupMemberGridAdapter(Context context, IMGroup group, List<ChatMember> members) {
        this.context = context;
        this.group = group;
        this.members = members;
        initState();
    }

    public void setListener(GroupMemberListener listener) {
        this.listener = listener;
    }

    private void initState() {
        // Cell side in pixels: the first value from DensityUtil.getScreenSize minus 119dp, split
        // six ways; e.g. 1080 minus 357 (119dp at 3x density) is 723, giving 120.
        itemSize = (DensityUtil.getScreenSize(context)[0] - DensityUtil.dpToPx(context, 119.0F)) / 6;
        itemParams = new LinearLayout.LayoutParams(itemSize, itemSize);
        // Role flags are read once here, so a later change to the group needs a new adapter to
        // show.
        isDefault = group.isDefaultGroup();
        isManager = group.isManager(UserInfo.getUserInfo().getImLoginId());
        isProject = group.isProjectGroup();
    }

    @Override
    public int getCount() {
        int count = 0;
        int size = members == null ? 0 : members.size();

        // Default and project groups show members only; a manager gets add and remove cells after
        // the members; anyone else gets an add cell.
        if (isDefault || isProject) {
            count =  size > 24 ? 24 : size;
        } else if (isManager) {
            // Example: 5 members give 7 cells (0-4 members, 5 add, 6 remove); 23 or more members
            // give 24 cells, showing only members 0-21 before the two buttons.
            count = size > 22 ? 24 : size + 2;
        } else {
            // Example: 23 members give 24 cells with the last being add; 24 or more also give 24,
            // showing members 0-22.
            count = size > 23 ? 24 : size + 1;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return getMember(position);
    }

    public ChatMember getMember(int position) {
        return members == null ? null : members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class GroupGridViewHolder {
        ImageView avatar;
        TextView name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupGridViewHolder holder = null;
        if (convertView == null) {
            holder = new GroupGridViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.grid, parent, false);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            // Set only when the cell is inflated, since itemParams is fixed for the adapter's
            // life.
            holder.avatar.setLayoutParams(itemParams);
            convertView.setTag(holder);
        } else  {
            holder = (GroupGridViewHolder)convertView.getTag();
        }

        // Looked up on every bind because it is not kept in the holder; its click listener is
        // replaced each time so a recycled cell acts for its current position.
        LinearLayout buttonAvatar = (LinearLayout) convertView.findViewById(R.id.button_avatar);
        if (isAddButton(position)) {
            holder.name.setText("");
            holder.avatar.setImageResource(R.drawable.btn_add_group);
            buttonAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setListener must be called before cells can be clicked, as these handlers
                    // call the listener without a null check.
                    listener.onAddMember(group.getImGroupId());
                }
            });
        } else if (isRemoveButton(position)) {
            holder.name.setText("");
            holder.avatar.setImageResource(R.drawable.btn_reduce_group);
            buttonAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRemoveMember(group.getImGroupId());
                }
            });
        } else {
            // Positions reaching this branch are member indices, because the button cells sit
            // after the shown members.
            final ChatMember member = members.get(position);
            bindMember(holder.avatar, holder.name, member);
            buttonAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMemberClick(member.getUserId());
                }
            });
        }

        return convertView;
    }

    private void bindMember(ImageView avatar, TextView name, ChatMember member) {
        String userId = member.getUserId();
        // Prefers the employee directory record for avatar and name, falling back to the
        // ChatMember's own url and name when no employee matches the user id.
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.UID, userId);
        String logoUrl;
        String userName;

        if (employee != null) {
            logoUrl = employee.getAvatar();
            userName = employee.getName();
        } else {
            logoUrl = member.getUrl();
            userName = member.getName();
        }

        name.setText(userName);
        GlideHelper.with(context).load(logoUrl).placeholder(ImTools.getAvatarIcon(userId)).centerCrop().dontAnimate().into(avatar);
    }

    public boolean isRemoveButton(int position) {
        // True only for a manager of a group that is neither default nor project, and only on the
        // last cell.
        return !isDefault && isManager && !isProject && position == getCount() - 1;
    }

    public boolean isAddButton(int position) {
        // The add cell is second to last for a manager and last for other members; default and
        // project groups have none.
        return (!isDefault && isManager && !isProject && position == getCount() - 2) ||
               (!isDefault && !isManager && !isProject && position == getCount() - 1);
    }

    public interface GroupMemberListener {
        void onAddMember(String imGroupId);
        void onRemoveMember(String imGroupId);
        void onMemberClick(String userId);
    }
}
