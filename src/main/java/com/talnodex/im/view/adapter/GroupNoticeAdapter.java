/*
 * Lists group notices with the poster's avatar and name, the notice text, its update time and an
 * unread marker. Each bind looks the poster up by uid through ContactManager, once for the avatar
 * and again inside getUserName for the name.
 */
package com.talnodex.im.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.db.entity.Employee;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.user.data.entity.GroupNotice;
import com.talnodex.util.DateUtil;
import com.talnodex.util.ImTools;

import java.util.List;

public class GroupNoticeAdapter extends BaseAdapter {

    private Context context;
    private List<GroupNotice> notices;

    public GroupNoticeAdapter(Context context, List<GroupNotice> notices) {
        this.context = context;
        this.notices = notices;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupNoticeAdapter.GroupNoticeViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_notice_item, parent, false);
            holder = new GroupNoticeAdapter.GroupNoticeViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupNoticeAdapter.GroupNoticeViewHolder)convertView.getTag();
        }

        // Only the last row shows the bottom line; the visibility is set both ways because rows
        // are recycled.
        if (position == notices.size() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        GroupNotice notice = notices.get(position);
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.UID, notice.uid);
        // Without a matching employee the avatar url and the id used for the placeholder stay
        // empty.
        String logoUrl = "";
        String employeeId = "";
        if (employee != null) {
            logoUrl = employee.getAvatar();
            employeeId = employee.getId();
        }

        // The status marker flags notices that are not yet read.
        if (!notice.isRead()) {
            holder.status.setVisibility(View.VISIBLE);
        } else {
            holder.status.setVisibility(View.GONE);
        }
        GlideHelper.with(context).load(logoUrl).placeholder(ImTools.getAvatarIcon(employeeId)).centerCrop().into(holder.avatar);
        holder.name.setText(getUserName(notice.uid));
        holder.content.setText(notice.content);
        // The phone view holds the notice's updateon time, formatted as month, day, hour and
        // minute.
        holder.phone.setText(DateUtil.formatMillisString(notice.updateon, "MM月dd日 HH:mm"));

        return convertView;
    }

    public String getUserName(String uid) {
        // Returns an empty string when no employee matches the uid, so a recycled row's old name
        // is overwritten.
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.UID, uid);
        String userName = "";

        if (employee != null) {
            userName = employee.getName();
        }

        return userName;
    }

    private class GroupNoticeViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView phone;
        public TextView content;
        public View divider;
        public ImageView status;

        /**
         * Finds every child view once per inflated row; the holder is then kept in the row's tag.
         */
        public GroupNoticeViewHolder(View itemView) {
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            phone = (TextView) itemView.findViewById(R.id.tv_phone);
            content = (TextView) itemView.findViewById(R.id.bottom_info);
            divider = itemView.findViewById(R.id.line);
            status = (ImageView) itemView.findViewById(R.id.status);
        }
    }
}
