/*
 * Feeds a sectioned header list of schedules grouped by date: each DateItem in headers is one
 * section, and its rows are the ScheduleEntity list stored in scheduleMap under that DateItem's
 * time. Every lookup goes from section position to DateItem to time key to list, so a date with no
 * map entry shows a header but no rows. Rows are drawn by one shared ScheduleDisplayHelper whose
 * reporting is switched by the compact flag, and a row click opens the visit detail page.
 */
package com.talnodex.visit.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.visit.VisitNavigator;
import com.talnodex.visit.entity.DateItem;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.schedule.ScheduleDisplayHelper;
import com.talnodex.visit.widget.headerlistview.SectionAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ScheduleListAdapter extends SectionAdapter implements AdapterView.OnItemClickListener {

    /**
     * Keyed by DateItem.time; this map and the headers list are kept as the references passed in,
     * not copies.
     */
    private HashMap<Long, ArrayList<ScheduleEntity>> scheduleMap = null;
    private ArrayList<DateItem> headers = null;
    private Activity activity;

    private ScheduleDisplayHelper itemRenderer;
    private boolean compact = false;

    public ScheduleListAdapter(Activity activity, HashMap<Long, ArrayList<ScheduleEntity>> scheduleMap, ArrayList<DateItem> dates) {
        this.scheduleMap = scheduleMap;
        this.headers = dates;
        this.activity = activity;
    }

    public void setData(HashMap<Long, ArrayList<ScheduleEntity>> data, ArrayList<DateItem> headers) {
        scheduleMap = data;
        this.headers = headers;
        notifyDataSetChanged();
    }

    /**
     * Empties the stored collections in place, so the map and list the caller handed over are
     * emptied as well.
     */
    public void clear() {
        scheduleMap.clear();
        headers.clear();
        notifyDataSetChanged();
    }

    public HashMap<Long, ArrayList<ScheduleEntity>> getScheduleMap() {
        return scheduleMap;
    }

    public ArrayList<DateItem> getHeaders() {
        return headers;
    }

    /**
     * Does not refresh the list; the new value is applied as each row is next drawn.
     */
    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    @Override
    public int getSectionCount() {
        return headers != null ? headers.size() : 0;
    }

    @Override
    public int getRowCount(int groupPosition) {
        // Out-of-range sections and dates missing from the map both give zero rows; for example,
        // with three headers, groupPosition 3 returns 0.
        if (headers != null && headers.size() > 0 && groupPosition >= 0 && groupPosition < headers.size()) {
            DateItem dateItem = headers.get(groupPosition);
            ArrayList<ScheduleEntity> entities = scheduleMap.get(dateItem.time);
            if (entities != null) {
                return entities.size();
            }
        }
        return 0;
    }

    @Override
    public boolean hasSectionHeader(int groupPosition) {
        return true;
    }

    @Override
    public Object getRowItem(int groupPosition, int childPosition) {
        if (scheduleMap != null && scheduleMap.size() > 0 && groupPosition >= 0 && groupPosition < headers.size()) {
            DateItem dateItem = headers.get(groupPosition);
            ArrayList<ScheduleEntity> entities = scheduleMap.get(dateItem.time);
            // A childPosition past the end of that day's list yields null instead of throwing.
            if (entities != null && childPosition < entities.size()) {
                return entities.get(childPosition);
            }
        }
        return null;
    }

    @Override
    public Object getSectionHeaderItem(int groupPosition) {
        return headers != null && headers.size() > 0 && groupPosition >= 0 && groupPosition < headers.size() ? headers.get(groupPosition) : null;
    }

    @Override
    public View getSectionHeaderView(int groupPosition, View convertView, ViewGroup parent) {
        LinearLayout view;
        // A recycled view is reused only if it is the header's LinearLayout; anything else is
        // replaced by a fresh inflation.
        if (convertView != null && convertView instanceof LinearLayout) {
            view = (LinearLayout) convertView;
        } else {
            view = (LinearLayout) View.inflate(activity, R.layout.schedulelist_header, null);
        }
        View topMarginBar = view.findViewById(R.id.top_line);
        // The first section hides its top line, so no separator is drawn above the start of the
        // list.
        topMarginBar.setVisibility(groupPosition == 0 ? View.GONE : View.VISIBLE);
        TextView vHeaderHeader = (TextView) view.findViewById(R.id.headerText);

        DateItem dateItem = (DateItem) getSectionHeaderItem(groupPosition);
        view.setVisibility(View.VISIBLE);
        vHeaderHeader.setText(dateItem.getValue());

        return view;
    }

    @Override
    public View getRowView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        ScheduleEntity data = (ScheduleEntity) getRowItem(groupPosition, childPosition);
        // Created on first use and then shared by every row.
        if (itemRenderer == null) {
            itemRenderer = new ScheduleDisplayHelper(null, null);
        }
        // Applied on every row call because compact can change between draws.
        if (compact) {
            itemRenderer.disableReport();
        } else {
            itemRenderer.enableReport();
        }
        convertView = itemRenderer.getItemView(activity, convertView, data);
        return convertView;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Anything that is not a ScheduleEntity, including null, is ignored.
        if (position >= 0 && getItem(position) != null && getItem(position) instanceof ScheduleEntity) {
            ScheduleEntity entity = (ScheduleEntity) getItem(position);
            // An entity that carries related info opens the detail of its related schedule instead
            // of itself.
            if (entity != null && entity.getRelatedInfo() != null) {
                VisitNavigator.openVisitDetail(activity, entity.getRelatedSchedule(), null);
            } else {
                VisitNavigator.openVisitDetail(activity, entity, null);
            }
        }
    }
}
