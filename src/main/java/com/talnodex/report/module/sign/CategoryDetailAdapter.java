/*
 * Shows the employees of one selected attendance-status category in a RecyclerView list. setData
 * keeps the whole status list and the chosen index, takes that category's employees as the rows
 * and refreshes. bindHolder fills avatar, name, address and a sign-in/sign-out time range for each
 * row. The kept status list lets bindHolder check the selected category's type, and a row tap
 * opens either AttendDetailActivity or SignManagePersonalState depending on
 * AttendanceLocationCheck.
 */
package com.talnodex.report.module.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.ReportEmployee;
import com.talnodex.report.module.sign.entity.TodayStatusBean;
import com.talnodex.report.module.sign.view.impl.AttendDetailActivity;
import com.talnodex.report.permission.AttendanceLocationCheck;
import com.talnodex.visit.helper.EmployeeAvatarLoader;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts empty, so getItemCount is zero and no row binds before setData has set statusList.
     */
    private List<ReportEmployee> employees = new ArrayList<>();
    private List<TodayStatusBean> statusList;
    private int selectedIndex = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CategoryDetailHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public CategoryDetailAdapter(Context context) {
        this.context = context;
    }

    public CategoryDetailHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_signmanage_categorydetail, parent, false);
        return new CategoryDetailHolder(view);
    }

    public void bindHolder(CategoryDetailHolder holder, int i) {
        final ReportEmployee employee = employees.get(i);
        EmployeeAvatarLoader.loadEmployeeAvatar(employee.getEmployeeCode(), holder.headIcon);
        holder.nameText.setText(employee.getEmployeeName());
        // Only category type "5" adds the chucha string after the address.
        if ("5".equals(statusList.get(selectedIndex).getType())){
            holder.adText.setText(employee.getAddress()+ StringResources.getString(R.string.chucha));
        }else {
            holder.adText.setText(employee.getAddress());
        }
        // Each side prefers the sign time and falls back to the start or end time, and a literal
        // "null" string counts as empty. For example, start "09:00" with sign-out "18:05" shows "
        // 09:00--18:05", and only a sign-in of "09:00" shows "  09:00--".
        String amtime = employee.getSignInTime();
        if (TextUtils.isEmpty(amtime)){
            amtime = employee.getStartTime();
        }
        if ("null".equals(amtime)){
            amtime="";
        }
        String pmtime = employee.getSignOutTime();
        if (TextUtils.isEmpty(pmtime)){
            pmtime = employee.getEndTime();
        }
        if ("null".equals(pmtime)){
            pmtime="";
        }
        if (TextUtils.isEmpty(amtime)&&TextUtils.isEmpty(pmtime)){
            holder.timeText.setText("");
        }else {
            holder.timeText.setText("  "+amtime + "--" + pmtime);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // When location attendance is allowed, the row opens the detail screen through
                // AttendDetailActivity.start. Otherwise the employee goes as a Parcelable extra
                // under key "emp", so ReportEmployee must implement Parcelable or the cast throws.
                if (AttendanceLocationCheck.isLocationAttendanceAllowed()) {
                    AttendDetailActivity.start(context, employee);
                }else {
                    Intent intent = new Intent(context, SignManagePersonalState.class);
                    intent.putExtra("emp", (Parcelable) employee);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return employees.size();
    }

    /**
     * index must be valid for statusList; the rows become that category's employee list and the
     * whole list is redrawn.
     */
    public void setData(List<TodayStatusBean> statusList,int index) {
        this.statusList=statusList;
        this.selectedIndex=index;
        this.employees = statusList.get(selectedIndex).getEmployees();
        notifyDataSetChanged();
    }

    /**
     * Empties, in place, the list setData last installed and redraws with no rows.
     */
    public void clearData() {
        employees.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up each row view once so binding does not search the layout again.
     */
    static class CategoryDetailHolder extends RecyclerView.ViewHolder {
        private ImageView headIcon;
        private LinearLayout linearLayout;
        private TextView nameText;
        private TextView adText;
        private TextView timeText;
        private ImageView moreIcon;
        private RelativeLayout container;

        public CategoryDetailHolder(View itemView) {
            super(itemView);
            headIcon = (ImageView) itemView.findViewById(R.id.iv_categorydetail_head);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.categorydetail_linear);
            nameText = (TextView) itemView.findViewById(R.id.categorydetail_name);
            adText = (TextView) itemView.findViewById(R.id.categorydetail_ad);
            timeText = (TextView) itemView.findViewById(R.id.categorydetail_time);
            moreIcon = (ImageView) itemView.findViewById(R.id.iv_categorydetail_more);
            container = (RelativeLayout) itemView.findViewById(R.id.categorydetail_container);
        }
    }


}
