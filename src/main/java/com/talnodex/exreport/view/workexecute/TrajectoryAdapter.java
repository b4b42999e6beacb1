/*
 * Lists the track points of one WorkExecuteItem in a looping view: with more than one point, the
 * count is Integer.MAX_VALUE and positions wrap. Each row shows the point's 1-based number with
 * the employee name, and its time as HH:mm. setRecord must be given a record before rows are
 * requested.
 */
package com.talnodex.exreport.view.workexecute;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.util.DateUtil;

import java.util.List;

public class TrajectoryAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private WorkExecuteItem record;

    public TrajectoryAdapter(Context context, LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setRecord(WorkExecuteItem record) {
        this.record = record;
        notifyDataSetChanged();
    }

    public WorkExecuteItem getRecord() {
        return record;
    }

    public int getTrackIndex(int position) {
        int count = getTrackCount();
        // -1 when there is no record or no points. With 4 points, position 10 maps to 2 and is
        // shown as "3 name".
        return count == 0 ? -1 : position % count;
    }

    private int getTrackCount() {
        List<TrackPoint> track = record == null ? null : record.getTrackPoints();
        return track == null ? 0 : track.size();
    }

    @Override
    public int getCount() {
        int count = getTrackCount();
        // Zero or one point reports the real count, so a single point does not repeat.
        return count <= 1 ? count : Integer.MAX_VALUE;
    }

    @Override
    public TrackPoint getItem(int position) {
        return record.getTrackPoints().get(getTrackIndex(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        TrackPoint point = getItem(position);
        TextView titleText = (TextView) convertView.findViewById(android.R.id.text1);
        TextView timeText = (TextView) convertView.findViewById(android.R.id.text2);
        titleText.setText((getTrackIndex(position) + 1) + " " + record.getEmployeeName());
        String time = point.getTime();
        // An empty or null time shows as blank. Any other value must be a decimal long, because it
        // goes through Long.parseLong.
        timeText.setText(TextUtils.isEmpty(time) ? "" : DateUtil.formatTime(Long.parseLong(time), "HH:mm"));
        return convertView;
    }
}
