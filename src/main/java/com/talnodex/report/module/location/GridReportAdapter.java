/*
 * Binds a list of attendance records to grid cells, each showing an employee avatar and name, and
 * opens that employee's contact page when the avatar is tapped. The framework calls
 * onCreateViewHolder and onBindViewHolder, which hand off to the public createHolder and
 * bindHolder, so callers can also use those directly. The record list is held by reference:
 * setItems swaps it and refreshes the whole grid, while clearItems empties whatever list is
 * current, in place.
 */
package com.talnodex.report.module.location;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.db.entity.Employee;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.ReportAttendRecord;
import com.talnodex.visit.helper.EmployeeAvatarLoader;

import java.util.List;

public class GridReportAdapter extends RecyclerView.Adapter<GridReportAdapter.GridViewHolder> {

    private Activity activity;
    private List<ReportAttendRecord> items;

    /**
     * The list is stored as given, not copied, so changes the caller makes to it show only after a
     * notify call such as the ones in setItems and clearItems.
     */
    public GridReportAdapter(Activity activity, List<ReportAttendRecord> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public GridViewHolder createHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.recycler_view_report_grid_adapter, parent, false);
        return new GridViewHolder(convertView);
    }

    /**
     * Each bind sets a new click listener that captures this position's record, so a recycled
     * holder never opens the previous record's employee. The employee code is looked up as a user
     * code only at click time, and when no employee matches, the tap does nothing.
     */
    public void bindHolder(final GridViewHolder holder, int position) {
        final ReportAttendRecord record = items.get(position);
        holder.nameView.setText(record.getEmployeeName());
        EmployeeAvatarLoader.loadEmployeeAvatar(record.getEmployeeCode(), holder.headIcon);
        holder.headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, record.getEmployeeCode());
                if (employee != null) {
                    ContactInfoActivity.start(activity, employee.getCode());
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the avatar and name views once per inflated cell, so binding does not search the
     * layout again.
     */
    static class GridViewHolder extends RecyclerView.ViewHolder {

        public final ImageView headIcon;
        public final TextView nameView;

        public GridViewHolder(View itemView) {
            super(itemView);
            headIcon = (ImageView) itemView.findViewById(R.id.iv_work_execute_head_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_iv_work_execute_head);
        }
    }

    public void setItems(List<ReportAttendRecord> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Clears the list object currently held, which is the same list the caller passed in, so the
     * caller's list becomes empty too.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }
}
