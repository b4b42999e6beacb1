/*
 * Shows the people a notice went to, as either a read list or an unread list. newInstance packs
 * the receiver list and a type string into the fragment arguments, and onCreate reads them back.
 * onCreateView matches each receiver to a local employee by code and wraps each match in a
 * ConfirmItem. It then picks the adapter that fits the type: read rows show the last update time,
 * and unread rows show a fixed status text.
 */
package com.talnodex.userdefined.notice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.talnodex.base.ui.adapter.BaseListAdapter;
import com.talnodex.base.ui.adapter.ViewHolder;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.im.utils.TimeFormatter;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.notice.model.Notice;
import com.talnodex.util.ImTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 公告已读未读详情页
 */

public class NoticeConfirmFragment extends BaseFragment {

    /**
     * Starts empty and is replaced in onCreate only when arguments exist, so the loop in
     * onCreateView still runs when no arguments were set.
     */
    private List<Notice.NoticeReceiver> receivers = new ArrayList<>();
    private List<ConfirmItem> items = new ArrayList<>();
    private String type;

    public static NoticeConfirmFragment newInstance(List<Notice.NoticeReceiver> receivers, String
            type) {
        NoticeConfirmFragment fragment = new NoticeConfirmFragment();
        Bundle bundle = new Bundle();
        // The cast needs the list passed in to be Serializable at runtime, such as an ArrayList,
        // or a ClassCastException is thrown here.
        bundle.putSerializable("list", (Serializable) receivers);
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            receivers = (List<Notice.NoticeReceiver>) getArguments().getSerializable("list");
            type = getArguments().getString("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_notice_confirm, container, false);
        ListView listView = (ListView) layout.findViewById(R.id.listview);
        // onCreateView can run again for the same fragment instance when its view is rebuilt, so
        // clearing first stops rows from being added twice.
        items.clear();
        for (Notice.NoticeReceiver r : receivers) {
            Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, r.employeeCode);
            // Receivers whose code matches no local employee are dropped, so the list can be
            // shorter than the receivers. This also keeps ConfirmItem from getting a null
            // employee, since its constructor reads the name from it.
            if (employee != null) {
                items.add(new ConfirmItem(employee, r));
            }
        }
        // Comparing from the literal side is safe when type is null. Any value other than "read"
        // or "unread" leaves the ListView with no adapter, so it shows nothing.
        if ("read".equals(type)) { // 已读
            listView.setAdapter(new ReadAdapter(activity, items, R.layout.fragment_notice_read_item));
        } else if ("unread".equals(type)) { // 未读
            listView.setAdapter(new UnreadAdapter(activity, items, R.layout.fragment_notice_unread_item));
        }
        return layout;
    }

    /**
     * Each row shows the avatar, "name-dept" and the status text.
     */
    static class UnreadAdapter extends BaseListAdapter<ConfirmItem> {

        public UnreadAdapter(Context context, List<ConfirmItem> data, int res) {
            super(context, data, res);
        }

        @Override
        public void convert(ViewHolder holder, ConfirmItem item) {
            if (item.employee != null) {
                GlideHelper.with(context).load(ApiUrls.getFileUrl(item.employee.getImage()))
                        .asCircle()
                        .placeholder(ImTools.getAvatarIcon(item.employee.getCode()))
                        .into((ImageView) holder.getView(R.id.head));
            } else {
                GlideHelper.with(context).load("")
                        .asCircle()
                        .placeholder(R.drawable.delete_user_head)
                        .into((ImageView) holder.getView(R.id.head));
            }

            holder.setText(R.id.title, item.name);
            holder.setText(R.id.status, item.status);
            // Rows are recycled, so line visibility has to be set both ways. With 3 items, only
            // position 2 hides its divider.
            if (holder.getPosition() == getCount() - 1) {
                holder.setVisible(R.id.line, false);
            } else {
                holder.setVisible(R.id.line, true);
            }
        }
    }

    /**
     * The same as UnreadAdapter, except the row shows the formatted time in place of the status.
     */
    static class ReadAdapter extends BaseListAdapter<ConfirmItem> {

        public ReadAdapter(Context context, List<ConfirmItem> data, int res) {
            super(context, data, res);
        }

        @Override
        public void convert(ViewHolder holder, ConfirmItem item) {
            if (item.employee != null) {
                GlideHelper.with(context).load(ApiUrls.getFileUrl(item.employee.getImage()))
                        .asCircle()
                        .placeholder(ImTools.getAvatarIcon(item.employee.getCode()))
                        .into((ImageView) holder.getView(R.id.head));
            } else {
                GlideHelper.with(context).load("")
                        .asCircle()
                        .placeholder(R.drawable.delete_user_head)
                        .into((ImageView) holder.getView(R.id.head));
            }

            holder.setText(R.id.title, item.name);
            holder.setText(R.id.time, item.time);
            if (holder.getPosition() == getCount() - 1) {
                holder.setVisible(R.id.line, false);
            } else {
                holder.setVisible(R.id.line, true);
            }
        }
    }

    /**
     * Builds all display strings once when the item is created, so convert only copies them into
     * views.
     */
    static class ConfirmItem {
        Notice.NoticeReceiver receiverInfo;
        Employee employee;
        String name;
        String time;
        String status;

        public ConfirmItem(Employee employeeItem, Notice.NoticeReceiver receiverItem) {
            employee = employeeItem;
            receiverInfo = receiverItem;
            // lastupdateon is used as epoch milliseconds for the Date.
            time = TimeFormatter.format(new Date(receiverItem.lastupdateon), true);
            // Every item gets this same status text, no matter what the receiver data says.
            status = "已发送应用内提醒";
            // For example, name "Li" with dept "Sales" gives "Li-Sales".
            name = employeeItem.getName() + "-" + employeeItem.getDeptName();
        }
    }
}
