/*
 * Fills report rows, each showing an employee's avatar, name and a stacked bar whose segments
 * depend on the adapter's mode value. computeMaxCount scans the records to find the largest minute
 * value for that mode, and every row's bar gets this shared maxCount, so it has to be recomputed
 * whenever the list is replaced, as the constructor and setItems do. Tapping a row opens a
 * trajectory screen chosen by mode, using the optional date or, for modes 104 and 105, a month
 * taken from the hosting ElectricFenceActivity's query params. The look-more label forwards to an
 * OnItemClickListener when one is set.
 */
package com.talnodex.report.module.location;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.ElectricFenceActivity;
import com.talnodex.report.ReportDuangHelper;
import com.talnodex.report.entity.ReportAttendRecord;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.view.ReportStatItem;
import com.talnodex.report.view.StackBarViewII;
import com.talnodex.util.DateUtils;
import com.talnodex.visit.helper.EmployeeAvatarLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LocationFenceAdapter extends RecyclerView.Adapter<LocationFenceAdapter.FenceViewHolder> {


    private Context context;
    private List<ReportAttendRecord> items;
    private OnItemClickListener listener;
    /**
     * Selects which minute fields feed the bar, which icon shows and which screen a row tap opens;
     * it is set only in the constructor and has no setter.
     */
    private int mode;
    /**
     * Optional day handed to the trajectory detail screen; when null or empty, that screen starts
     * without a day.
     */
    private String date;
    private int offset = 0;
    private int maxCount;//统计集合中最大的数值

    public LocationFenceAdapter(Context context,List<ReportAttendRecord> items,int mode,String date) {
        this.context = context;
        this.items = items;
        this.mode = mode;
        this.date = date;
        computeMaxCount();
    }
    /**
     * Takes the largest per-record minute value for the mode: online minutes for 101 and 102,
     * offline minutes for 103 and 105, total exception minutes for 100 and 104, and 0 for any
     * other mode. For example, online minutes of 30, 90 and 45 in mode 101 give maxCount 90.
     */
    private void computeMaxCount(){
        int maxNum = 0;
        // When the list is null or empty, maxCount is not assigned, so it keeps its earlier value,
        // or 0 if none was ever computed.
        if (items != null && items.size() > 0){
            for (ReportAttendRecord record : items){
                int num = 0;
                switch (mode) {
                    case 101:
                        num = record.getOnlineMinutes();
                        maxNum = Math.max(maxNum,num);
                        break;
                    case 102:
                        num = record.getOnlineMinutes();
                        maxNum = Math.max(maxNum,num);
                        break;
                    case 103:
                        num = record.getOfflineMinutes();
                        maxNum = Math.max(maxNum,num);
                        break;
                    case 104:
                        num = record.getTotalExceptionMinutes();
                        maxNum = Math.max(maxNum,num);
                        break;
                    case 100:
                        num = record.getTotalExceptionMinutes();
                        maxNum = Math.max(maxNum,num);
                        break;
                    case 105://离线
                        num = record.getOfflineMinutes();
                        maxNum = Math.max(maxNum,num);
                        break;
                    default:
                        num = 0;
                        maxNum = Math.max(maxNum,num);
                        break;
                }
            }
            maxCount = maxNum;
        }
    }

    @Override
    public FenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(FenceViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public FenceViewHolder createHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.recycler_view_item_locationfence, parent, false);
        return new FenceViewHolder(convertView);
    }

    /**
     * Builds a fresh segment list for this record on every bind, and each listed mode passes it to
     * setData even when it is empty, which replaces whatever a recycled bar showed before. A
     * segment is added only for a positive minute value.
     */
    public void bindHolder(final FenceViewHolder holder, int position) {
        final ReportAttendRecord record = items.get(position);
        EmployeeAvatarLoader.loadEmployeeAvatar(record.getEmployeeCode(), holder.headIcon);
        holder.nameView.setText(record.getEmployeeName());

        List<ReportStatItem> items2 = new ArrayList<>();
        switch (mode) {
            case 101:
                if (record.getOnlineMinutes() > 0){
                    // Each segment label is a localized caption, a colon and the minutes formatted
                    // by DateUtils.formatDuration; the raw minutes and the colour values follow as
                    // further arguments.
                    items2.add(new ReportStatItem(SOSApplication.getAppContext().getString(R.string.stackbar_label_online) + ":" + DateUtils.formatDuration(record.getOnlineMinutes()),
                            record.getOnlineMinutes(),
                            Color.parseColor("#78c750"),
                            StringResources.getColor(R.color._1db299),
                            StringResources.getColor(R.color._24d08a),
                            false));
                }
                holder.stackBar.setData(items2,maxCount);
                break;
            case 102:
                // Mode 102 builds exactly the same online segment as mode 101.
                if (record.getOnlineMinutes() > 0){
                    items2.add(new ReportStatItem(SOSApplication.getAppContext().getString(R.string.stackbar_label_online) + ":" + DateUtils.formatDuration(record.getOnlineMinutes()),
                            record.getOnlineMinutes(),
                            Color.parseColor("#78c750"),
                            StringResources.getColor(R.color._1db299),
                            StringResources.getColor(R.color._24d08a),
                            false));
                }
                holder.stackBar.setData(items2,maxCount);
                break;
            case 103:
                if (record.getOfflineMinutes() > 0){
                    items2.add(new ReportStatItem(SOSApplication.getAppContext().getString(R.string.no_connection_time) + ":" + DateUtils.formatDuration(record.getOfflineMinutes()),
                            record.getOfflineMinutes(),
                            Color.parseColor("#ffc000"),
                            StringResources.getColor(R.color.fb9925),
                            StringResources.getColor(R.color.ffc747),
                            false));
                }
                holder.stackBar.setData(items2,maxCount);
                break;
            case 104:
                // inFenceMin is read from getOuterFenceMinutes; modes 104 and 100 run the same
                // segment logic.
                int inFenceMin = record.getOuterFenceMinutes();
                int offlineMin = record.getOfflineMinutes();
                // With no offline time, at most one outer-fence segment is shown. With offline
                // time, a positive outer-fence segment gets a trailing comma so its label reads as
                // the first of two, and the offline segment is added after it; for example 40
                // outer-fence and 15 offline minutes give two segments, the first label ending in
                // a comma.
                if (offlineMin <= 0){//不存在离线时间
                    if (inFenceMin > 0){
                        items2.add(new ReportStatItem(SOSApplication.getAppContext().getString(R.string.stackbar_label_outfence) + ":" + DateUtils.formatDuration(record.getOuterFenceMinutes()),
                                record.getOuterFenceMinutes(),
                                Color.parseColor("#ffc000"),
                                StringResources.getColor(R.color.fb9925),
                                StringResources.getColor(R.color.ffc747),
                                false));
                    }
                }else {
                    if (inFenceMin > 0){//存在电子围栏时间
                        items2.add(new ReportStatItem(SOSApplication.getAppContext().getString(R.string.stackbar_label_outfence) + ":" + DateUtils.formatDuration(record.getOuterFenceMinutes()) + ",",
                                record.getOuterFenceMinutes(),
                                Color.parseColor("#ffc000"),
                                StringResources.getColor(R.color.fb9925),
                                StringResources.getColor(R.color.ffc747),
                                false));
                    }
                    items2.add(new ReportStatItem(SOSApplication.getAppContext().getString(R.string.stackbar_label_offline) + ":" + DateUtils.formatDuration(record.getOfflineMinutes()),
                            record.getOfflineMinutes(),
                            Color.parseColor("#e15151"),
                            StringResources.getColor(R.color.f85346),
                            StringResources.getColor(R.color.f99e75),
                            false));
                }
                holder.stackBar.setData(items2, maxCount);
                break;
            // Reuses the locals declared in the 104 branch, which stay in scope across the whole
            // switch, and builds the same segments as mode 104.
            case 100:
                inFenceMin = record.getOuterFenceMinutes();
                offlineMin = record.getOfflineMinutes();
                if (offlineMin <= 0){//不存在离线时间
                    if (inFenceMin > 0){
                        items2.add(new ReportStatItem(SOSApplication.getAppContext().getString(R.string.stackbar_label_outfence) + ":" + DateUtils.formatDuration(record.getOuterFenceMinutes()),
                                record.getOuterFenceMinutes(),
                                Color.parseColor("#ffc000"),
                                StringResources.getColor(R.color.fb9925),
                                StringResources.getColor(R.color.ffc747),
                                false));
                    }
                }else {
                    if (inFenceMin > 0){//存在电子围栏时间
                        items2.add(new ReportStatItem(SOSApplication.getAppContext().getString(R.string.stackbar_label_outfence) + ":" + DateUtils.formatDuration(record.getOuterFenceMinutes()) + ",",
                                record.getOuterFenceMinutes(),
                                Color.parseColor("#ffc000"),
                                StringResources.getColor(R.color.fb9925),
                                StringResources.getColor(R.color.ffc747),
                                false));
                    }
                    items2.add(new ReportStatItem(SOSApplication.getAppContext().getString(R.string.stackbar_label_offline) + ":" + DateUtils.formatDuration(record.getOfflineMinutes()),
                            record.getOfflineMinutes(),
                            Color.parseColor("#e15151"),
                            StringResources.getColor(R.color.f85346),
                            StringResources.getColor(R.color.f99e75),
                            false));
                }
                holder.stackBar.setData(items2, maxCount);
                break;
            // Only the offline segment is shown, and only when offline minutes are positive.
            case 105:
                if (record.getOfflineMinutes() > 0){
                    items2.add(new ReportStatItem(SOSApplication.getAppContext().getString(R.string.stackbar_label_offline) + ":" + DateUtils.formatDuration(record.getOfflineMinutes()),
                            record.getOfflineMinutes(),
                            Color.parseColor("#e15151"),
                            StringResources.getColor(R.color.f85346),
                            StringResources.getColor(R.color.f99e75),
                            false));
                }
                holder.stackBar.setData(items2,maxCount);
                break;
            // Any other mode adds nothing and skips setData, leaving the bar as it was inflated or
            // last bound.
            default:
                break;
        }

        // Every mode except 104 shows the static list-next icon with no listener of its own; mode
        // 104 shows a different icon whose tap sends this employee's code to
        // ReportDuangHelper.sendToDuang.
        if (mode != 104){
            holder.activeIcon.setImageResource(R.drawable.list_next);
        }else {
            holder.activeIcon.setImageResource(R.drawable.public_nav_bida_nomal);
            holder.activeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    ArrayList<String> codes = new ArrayList<>();
                    codes.add(record.getEmployeeCode());
                    // The send happens only when the adapter was built with an Activity context;
                    // with any other context the tap has no effect.
                    if (context instanceof Activity){
                        ReportDuangHelper.sendToDuang(context, codes);
                    }
                }
            });
        }
        // Without a listener set through setListener the look-more tap does nothing, and the
        // callback carries no position or record.
        holder.lookMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onItemClick();
                }
            }
        });

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Modes 100 to 103 open EmpTrajDetailActivity, modes 104 and 105 open
                // PersonTracHistoryActivity for a month, and other modes ignore the tap.
                switch (mode) {
                    case 101:
                    case 103:
                    case 102:
                    case 100:
                        if (context instanceof Activity){
                            // A null or empty date starts the detail screen with only the employee
                            // code; otherwise that day is passed along too.
                            if (TextUtils.isEmpty(date)){
                                EmpTrajDetailActivity.start((Activity) context, record.getEmployeeCode());
                            }else {
                                EmpTrajDetailActivity.startForDay((Activity) context, record.getEmployeeCode(), date);
                            }
                        }
                        break;
                    case 104:
                    case 105:
                        // The month view needs the host to be an ElectricFenceActivity, because
                        // the selected period comes from its getReportParams; any other context
                        // leaves the tap without effect.
                        if (context instanceof ElectricFenceActivity){
                            ReportQueryParams param = ((ElectricFenceActivity)context).getReportParams();
                            Calendar cal = Calendar.getInstance();
                            int year = cal.get(Calendar.YEAR);
                            // Calendar months start at 0, so 1 is added to get the 1 to 12 range
                            // used below.
                            int month = cal.get(Calendar.MONTH) + 1;
                            // When the selected period equals the last-month label, the month
                            // steps back by one, wrapping January to December of the previous
                            // year: month 5 becomes 4, and month 1 becomes 12 with the year
                            // reduced by one. Any other period keeps the current month.
                            if (ReportQueryParams.getLastMonthLabel().equals(param.time)){//上个月
                                if (month == 1){
                                    year --;
                                    month = 12;
                                }else {
                                    month -= 1;
                                }
                            }
                            // The millisecond value DateUtils returns for that year and month is
                            // what the history screen receives.
                            long dateStr = DateUtils.getMonthTimeMillis(year, month);
                            PersonTracHistoryActivity.startWithMonth((Activity) context, record.getEmployeeCode(), dateStr);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Finds each row view once when the cell is inflated; the casts must match the view types in
     * the layout or the holder cannot be built.
     */
    static class FenceViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameView;
        public final ImageView headIcon;
        public final ImageView activeIcon;
        public final StackBarViewII stackBar;
        public final LinearLayout container;
        public final RelativeLayout headLayout;
        public final TextView lookMoreView;

        public FenceViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            headIcon = (ImageView) itemView.findViewById(R.id.iv_work_execute_head_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_iv_work_execute_head);
            stackBar = (StackBarViewII) itemView.findViewById(R.id.stackbar);
            headLayout = (RelativeLayout) itemView.findViewById(R.id.relative_head);
            lookMoreView = (TextView) itemView.findViewById(R.id.lookMore);
            activeIcon = (ImageView) itemView.findViewById(R.id.emp_active);
        }
    }

    /**
     * Invoked with no arguments when a row's look-more label is tapped.
     */
    public interface OnItemClickListener {
        void onItemClick();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Recomputes the shared maximum before notifying, so every rebound bar is scaled against the
     * new list.
     */
    public void setItems(List<ReportAttendRecord> items) {
        this.items = items;
        computeMaxCount();
        notifyDataSetChanged();
    }

    /**
     * Empties the held list in place, which is also the caller's list, and leaves maxCount
     * unchanged.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }
}
