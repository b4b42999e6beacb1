/*
 * Turns a list of Attendance records into list rows showing a formatted check time, a label and
 * flag icon picked by the record type, and an optional local photo, point name and address. The
 * list starts empty, and setAttendances swaps in a caller's list without calling
 * notifyDataSetChanged, so the caller must trigger the refresh. getView reuses recycled rows
 * through an AttendanceViewHolder kept in the view's tag. getItem, getAttendance and getView all
 * index the same list directly, so a position outside it throws from List.get.
 */
package com.talnodex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.dao.Attendance;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class AttendanceAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Attendance> attendances;

    public AttendanceAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.attendances = new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference and does not notify the list view. The list must be
     * non-null because getCount calls size on it.
     */
    public void setAttendances(List<Attendance> attendances) {
        this.attendances = attendances;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getAttendance(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttendanceViewHolder viewHolder;

        // Views are inflated and looked up only for a fresh row. A recycled row gets its holder
        // back from the tag and skips every findViewById.
        if (convertView == null) {
            viewHolder = new AttendanceViewHolder();
            convertView = inflater.inflate(R.layout.adapter_attendance_item, parent, false);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.photoView = (ImageView) convertView.findViewById(R.id.iv_attendance_image);
            viewHolder.flagView = (ImageView) convertView.findViewById(R.id.iv_flag);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.labelView = (TextView) convertView.findViewById(R.id.tv_Lable);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AttendanceViewHolder) convertView.getTag();
        }

        // Every branch below sets both the content and the visibility of its view, so a recycled
        // row never keeps values from the record it showed before.
        Attendance attendance = attendances.get(position);

        //签到时间
        String timeText = DateUtil.formatMillisString(attendance.getCheck_time(), "HH:mm:ss");
        // The check time in milliseconds is formatted as 24-hour hours:minutes:seconds, for
        // example 08:05:30.
        viewHolder.timeView.setText(timeText);

        //签到、签退标识
        String check_type = attendance.getType();
        // Only the string "0" selects the qiandao label and attendance_signin icon. Any other
        // type, null included, falls to the qiantui label and attendance_signout icon.
        if ("0".equals(check_type)) {
            viewHolder.labelView.setText(StringResources.getString(R.string.qiandao));
            viewHolder.flagView.setImageResource(R.drawable.attendance_signin);
        } else {
            viewHolder.labelView.setText(StringResources.getString(R.string.qiantui));
            viewHolder.flagView.setImageResource(R.drawable.attendance_signout);
        }

        //签到照片
        if (TextUtils.isEmpty(attendance.getPhoto_path())) {
            viewHolder.photoView.setVisibility(View.GONE);
        } else {
            viewHolder.photoView.setVisibility(View.VISIBLE);
            GlideHelper.with(context)
                    .load("file:///" + attendance.getPhoto_path())
                    .into(viewHolder.photoView);
        }

        //签到打卡点
        if (!TextUtils.isEmpty(attendance.getPoi_name())) {
            viewHolder.contentView.setText(attendance.getPoi_name());
            viewHolder.contentView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.contentView.setVisibility(View.GONE);
        }

        //签到地址
        if (!TextUtils.isEmpty(attendance.getAddress())) {
            viewHolder.addressView.setText(attendance.getAddress());
            viewHolder.addressView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.addressView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return attendances.size();
    }

    public Attendance getAttendance(int position) {
        return attendances.get(position);
    }

    private class AttendanceViewHolder {
        public TextView timeView;
        public ImageView flagView;
        public TextView contentView;
        public TextView addressView;
        public ImageView photoView;

        public TextView labelView;
    }
}
