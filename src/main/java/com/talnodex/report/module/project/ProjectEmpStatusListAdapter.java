/*
 * Renders one row per employee as a stacked bar in a RecyclerView, in one of two modes chosen by
 * tabType: 0 shows five work counts plus a text badge on the avatar when attendStatus is 1 or 2,
 * and 1 shows attendance counts and opens a detail screen when the row is tapped. All rows share
 * one scale, maxCount, which is the largest per-employee total for the current mode and is
 * computed by updateMaxCount when a list arrives through the constructor or setEmployees.
 * onCreateViewHolder and onBindViewHolder hand off to inflateItemView and bindEmployee. tabType is
 * read both when the scale is computed and at bind time, so it must be set before the list is
 * supplied for the scale to match the bars.
 */
package com.talnodex.report.module.project;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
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
import com.talnodex.application.SOSApplication;
import com.talnodex.lib.authority.annotation.AuthorityRule;
import com.talnodex.lib.authority.annotation.AuthorityRulesAnd;
import com.talnodex.lib.authority.check.AuthorityInjector;
import com.talnodex.lib.authority.dataowner.DataOwnerProviders;
import com.talnodex.mgm.R;
import com.talnodex.report.ReportDuangHelper;
import com.talnodex.report.entity.ReportEmployee;
import com.talnodex.report.module.sign.SignManagePersonalState;
import com.talnodex.report.module.sign.view.impl.AttendDetailActivity;
import com.talnodex.report.permission.AttendanceLocationCheck;
import com.talnodex.report.view.BadgeView;
import com.talnodex.report.view.ReportStatItem;
import com.talnodex.report.view.StackBarViewII;
import com.talnodex.visit.helper.EmployeeAvatarLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ProjectEmpStatusListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ReportEmployee> employees;
    /**
     * Not assigned anywhere in this class; its value is left to the AuthorityInjector.inject call
     * in the constructor, driven by the two rules joined in this annotation. It decides whether
     * each row shows the active icon.
     */
    @AuthorityRulesAnd({@AuthorityRule(value = "F_BIDA", action = "CREATE"), @AuthorityRule("M_BIDA")})
    boolean hasDuang;
    /**
     * 0 selects work counts and 1 selects attendance counts. Any other value gives each employee a
     * total of 0 in updateMaxCount and an empty stat list in bindEmployee.
     */
    private int tabType = 0;
    private boolean showCounts = true;
    private int maxCount;

    /**
     * Defaults to the time the adapter was built; it is only passed on to AttendDetailActivity
     * when an attendance row is tapped.
     */
    private long selectedTime = Calendar.getInstance().getTimeInMillis();

    public void setSelectedTime(long selectedTime) {
        this.selectedTime = selectedTime;
    }


    /**
     * Each employee's total sums the same terms the bar shows for that tab, so the largest bar
     * spans the full scale. In tab 0, visit 3, task 2, training 0, meeting 1 and unfinished 4 give
     * 10, and if that is the highest total, maxCount becomes 10. With a null or empty list,
     * maxCount keeps its previous value.
     */
    private void updateMaxCount(){
        if(employees != null && employees.size() > 0){
            // Reset before the loop so that a new, smaller list does not keep the old, larger
            // maximum.
            maxCount = 0;
            int temp = 0;
            for(ReportEmployee emp : employees){
                if(tabType == 0){
                    temp = emp.getVisit() + emp.getWorkTask() + emp.getTraining() + emp.getMeeting() + emp.getNotFinishCount();
                } else if(tabType == 1){
                    // Uses the same check as bindEmployee, so the fourth attendance term (unnormal
                    // type or late/early) agrees with the segment actually drawn.
                    if(AttendanceLocationCheck.isLocationAttendanceAllowed()) {
                        temp = emp.getNormal() + emp.getVacation() + emp.getAccommodation() + emp.getUnnormalType() + emp.getAbsent();
                    } else {
                        temp = emp.getNormal() + emp.getVacation() + emp.getAccommodation() + emp.getLateEarly() + emp.getAbsent();
                    }
                }

                maxCount = Math.max(maxCount, temp);
            }
        }
    }

    public interface OnLookMoreListener {
        void onLookMore();
    }

    private OnLookMoreListener lookMoreListener;

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public void setShowCounts(boolean showCounts) {
        this.showCounts = showCounts;
    }

    public void setLookMoreListener(OnLookMoreListener lookMoreListener) {
        this.lookMoreListener = lookMoreListener;
    }

    /**
     * Caches the row's child views once per inflated row; only the badge is created in code rather
     * than looked up in the layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout container;
        public final ImageView headIcon;
        public final TextView nameText;
        public final StackBarViewII statBar;
        public final ImageView activeIcon;
        public final BadgeView badgeView;
        public final RelativeLayout headLayout;
        public final LinearLayout lookMoreView;

        public ViewHolder(View itemView) {
            super(itemView);
            lookMoreView = (LinearLayout)itemView.findViewById(R.id.lookMore);
            container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            headIcon = (ImageView) itemView.findViewById(R.id.iv_work_execute_head_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_iv_work_execute_head);
            statBar = (StackBarViewII) itemView.findViewById(R.id.stackbar);
            activeIcon = (ImageView) itemView.findViewById(R.id.emp_active);

            // Built with the application context and not placed in the layout here; it appears on
            // a row only after bindEmployee calls setTargetView on headLayout.
            badgeView = new BadgeView(SOSApplication.getAppContext());
            badgeView.setTypeface(Typeface.DEFAULT);
            badgeView.setTextColor(Color.parseColor("#FFFFFF"));
            badgeView.setBackground(9, Color.parseColor("#666666"));
            badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            headLayout = (RelativeLayout)itemView.findViewById(R.id.relative_head);
        }
    }

    /**
     * Stores the given list without copying it, so clearEmployees later empties this same object.
     * maxCount is computed before the authority injection that sets hasDuang.
     */
    public ProjectEmpStatusListAdapter(Context cx, List<ReportEmployee> employees) {
        this.context = cx;
        this.employees = employees;
        updateMaxCount();
        AuthorityInjector.inject(this, DataOwnerProviders.asDataOwnerProvider(cx));
    }

    public ViewHolder inflateItemView(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_report_list_adapter2, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Builds the stat list for the current tab, then passes it with the shared maxCount to the
     * bar. The tap handlers capture this row's employee, so each click acts on the employee bound
     * at that moment.
     */
    public void bindEmployee(ViewHolder holder, int position) {
        final ReportEmployee employee = employees.get(position);
        EmployeeAvatarLoader.loadEmployeeAvatar(employee.getEmployeeCode(), holder.headIcon);
        String empName = employee.getEmployeeName();
        // Names longer than three characters keep their first two plus an ellipsis: a
        // four-character name shows as two characters and "…", while a three-character name is
        // shown whole. A null or empty name becomes empty text.
        if (TextUtils.isEmpty(empName)) {
            empName = "";
        } else if (empName.length() > 3) {
            empName = empName.substring(0, 2) + "…";
        }
        holder.nameText.setText(empName);
        List<ReportStatItem> stats = new ArrayList<>();
        if (tabType == 0) {
            // The badge is hidden in the else branch so that a recycled row does not keep a badge
            // from an earlier employee.
            if(employee.getAttendStatus() == 1 || employee.getAttendStatus() == 2){
                holder.badgeView.setVisibility(View.VISIBLE);
                holder.badgeView.setTargetView(holder.headLayout);
                holder.badgeView.setBadgeMargin(20, 35, 0, 0);
                if(employee.getAttendStatus() == 1){
                    holder.badgeView.setText(StringResources.getString(R.string.qingjia));
                } else if(employee.getAttendStatus() == 2){
                    holder.badgeView.setText(StringResources.getString(R.string.chucha));
                }
            } else {
                holder.badgeView.setVisibility(View.GONE);
            }

            // Segment order and palette index are fixed, in the same order as the tab 0 sum in
            // updateMaxCount.
            stats.add(new ReportStatItem(StringResources.getString(R.string.baifang), employee.getVisit(), ProjectColorPalette.PALETTE_FULL[0]));
            stats.add(new ReportStatItem(StringResources.getString(R.string.renwu), employee.getWorkTask(), ProjectColorPalette.PALETTE_FULL[1]));
            stats.add(new ReportStatItem(StringResources.getString(R.string.peixun), employee.getTraining(), ProjectColorPalette.PALETTE_FULL[2]));
            stats.add(new ReportStatItem(StringResources.getString(R.string.huiyi), employee.getMeeting(), ProjectColorPalette.PALETTE_FULL[3]));
            stats.add(new ReportStatItem(ProjectReportChartFragment.getNoProgressLabel(), employee.getNotFinishCount(), ProjectColorPalette.PALETTE_FULL[4]));
        } else if (tabType == 1) {
            stats.add(new ReportStatItem(StringResources.getString(R.string.zhengchang), employee.getNormal(), ProjectColorPalette.PALETTE_GREEN_FIRST[0]));
            // Vacation and accommodation counts are merged into a single segment, while
            // updateMaxCount adds them as two separate terms of the same total.
            stats.add(new ReportStatItem(StringResources.getString(R.string.qingjiachucha), employee.getVacation() + employee.getAccommodation(), ProjectColorPalette.PALETTE_GREEN_FIRST[1]));
            stats.add(new ReportStatItem(StringResources.getString(R.string.queqin), employee.getAbsent(), ProjectColorPalette.PALETTE_GREEN_FIRST[2]));
            if(AttendanceLocationCheck.isLocationAttendanceAllowed()) {
                stats.add(new ReportStatItem(StringResources.getString(R.string.yichang), employee.getUnnormalType(), ProjectColorPalette.PALETTE_GREEN_FIRST[3]));
            } else {
                stats.add(new ReportStatItem(StringResources.getString(R.string.chidaozaotui), employee.getLateEarly(), ProjectColorPalette.PALETTE_GREEN_FIRST[3]));
            }
        }
        // Every row is scaled against the same maxCount, so bar lengths can be compared across
        // employees.
        holder.statBar.setData(stats, maxCount);
        if (hasDuang) {
            holder.activeIcon.setVisibility(View.VISIBLE);
            holder.activeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    List<ReportEmployee> emps = new ArrayList<ReportEmployee>();
                    emps.add(employee);
                    // Sends a one-element list holding only this row's employee.
                    ReportDuangHelper.sendToDuang(context, emps);
                }
            });
        } else {
            holder.activeIcon.setVisibility(View.GONE);
        }
        if (tabType == 1) {
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The target screen is chosen at click time: AttendDetailActivity with
                    // selectedTime when location attendance is allowed, otherwise
                    // SignManagePersonalState with the employee as the Parcelable extra "emp". The
                    // cast throws ClassCastException unless ReportEmployee implements Parcelable.
                    if(AttendanceLocationCheck.isLocationAttendanceAllowed()) {
                        AttendDetailActivity.start(context,employee,selectedTime);
                    } else {
                        Intent intent = new Intent(context, SignManagePersonalState.class);
                        intent.putExtra("emp", (Parcelable)employee);
                        context.startActivity(intent);
                    }

                }
            });
        }

        holder.lookMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The listener is optional; a tap with none set does nothing.
                if (lookMoreListener != null){
                    lookMoreListener.onLookMore();
                }
            }
        });

        // The footer shows only on the tenth row of a list of exactly ten. With size 10, position
        // 9 shows it; with size 9 or 11, no row does.
        if(getItemCount() == 10 && position == 9){
            holder.lookMoreView.setVisibility(View.VISIBLE);
        } else {
            holder.lookMoreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEmployee((ViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemView(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return employees.size();
    }

    /**
     * Recomputes the scale before notifying, so rebound rows use the new maximum.
     */
    public void setEmployees(List<ReportEmployee> employees) {
        this.employees = employees;
        updateMaxCount();
        notifyDataSetChanged();
    }

    /**
     * Empties the stored list object in place and leaves maxCount at its last value.
     */
    public void clearEmployees(){
        this.employees.clear();
        notifyDataSetChanged();
    }


}
