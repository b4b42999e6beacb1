/*
 * Delegates every schedule row to a ScheduleDisplayHelper created with null arguments, which has
 * reporting switched on at construction. The owner switches reporting off with release() and back
 * on with reload(). The adapter only stores the list and counts its entries.
 */
package com.talnodex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.schedule.ScheduleDisplayHelper;

import java.util.List;

public class ScheduleAdapter extends BaseAdapter {

    private Context context;

    private List<ScheduleEntity> schedules;

    private ScheduleDisplayHelper renderer;

    public ScheduleAdapter(Context context, List<ScheduleEntity> schedules) {
        this.context = context;
        this.schedules = schedules;

        // Reporting is on from the start, so no reload() call is needed before first use.
        this.renderer = new ScheduleDisplayHelper(null, null);
        this.renderer.enableReport();
    }

    /**
     * Only switches reporting off; the adapter can still render rows afterwards.
     */
    public void release() {
        this.renderer.disableReport();
    }

    public void reload() {
        this.renderer.enableReport();
    }

    public void setSchedules(List<ScheduleEntity> schedules) {
        this.schedules = schedules;
    }

    @Override
    public int getCount() {
        // Needs a non-null list, both from the constructor and from setSchedules.
        return schedules.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing; negative positions still go to
        // List.get.
        return position >= schedules.size() ? null : schedules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return renderer.getItemView(context, convertView,
                schedules.get(position));
    }

}
