/*
 * Lists one employee's attendance day by day, with a timeline marker on the selected day.
 * setDetails installs the day list, marks the first day that has an attendance record as selected
 * and refreshes. setEmployee supplies the code and name used when a row is tapped, so it must be
 * called before any tap. createItemHolder measures the screen width and a padding that bindItem
 * uses to split each row between the date column and the status area. bindItem then sets date,
 * time, state text and icons by record type, alternates backgrounds and opens
 * SignManagerMapCheckUI for the types that allow it.
 */
package com.talnodex.report.module.sign;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.util.ScreenInfo;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.AttendanceDetail;
import com.talnodex.report.entity.ReportEmployee;
import com.talnodex.report.module.sign.view.impl.SignManagerMapCheckUI;
import com.talnodex.report.view.TimeLineView;
import com.talnodex.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PersonalStateAdapter extends RecyclerView.Adapter {
    private static final String TAG = PersonalStateAdapter.class.getSimpleName();
    private Context context;
    private ArrayList<AttendanceDetail> details = new ArrayList<>();
    private ReportEmployee employee;
    /**
     * Both are set in createItemHolder, which runs before a holder is bound, so bindItem does not
     * read them unset.
     */
    private float screenWidth;
    private float padding;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PersonalStateHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    public PersonalStateAdapter(Context context) {
        this.context = context;
    }

    public PersonalStateHolder createItemHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_signmanage_personalstate, parent, false);
        screenWidth = ScreenInfo.get(context).widthPixels;
        padding = DateUtil.dpToPx(context, 10.0F);
        return new PersonalStateHolder(view);
    }

    public void bindItem(PersonalStateHolder holder, int i) {
        if (details != null && details.size() > 0) {
            final AttendanceDetail detail = details.get(i);
            //更改日期显示格式
            String day = detail.getDay();
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat(StringResources.getString(R.string.report_trajectory_date_format));
            String today = sdf.format(date);
            String jintian = StringResources.getString(R.string.jintian);
            // Today's date, formatted with the same resource pattern as the day strings, is shown
            // as the jintian label, as is a day that already holds that label.
            if (today.equals(day) || jintian.equals(day)) {
                holder.dateText.setText(jintian);
            } else {
                holder.dateText.setText(day);
            }

            //考勤状态
            if (TextUtils.isEmpty(detail.getSignInTime()) && TextUtils.isEmpty(detail.getSignOutTime())) {
                // When both sign times are empty, the time and icon are hidden; otherwise the time
                // reads "in-out", such as "08:58-18:03".
                holder.timeText.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.GONE);
            } else {
                holder.timeText.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.timeText.setText(detail.getSignInTime()+"-"+detail.getSignOutTime());
            }
            //根据屏幕宽度设置不同的状态区布局宽度
            ViewGroup.LayoutParams lp = holder.dateText.getLayoutParams();
            // The date column takes a quarter of the screen less 1.2 paddings, and the status area
            // gets the rest. With a 1080 px screen and 30 px padding, the date is 270 - 36 = 234
            // px wide and the status area 846 px.
            lp.width = (int) (screenWidth * 1 / 4 - (padding * 1.2));
            holder.dateText.setLayoutParams(lp);
            ViewGroup.LayoutParams lpRight = holder.containerRight.getLayoutParams();
            lpRight.width = (int) (screenWidth - lp.width);
            holder.containerRight.setLayoutParams(lpRight);
            // Even positions get a light grey background and odd ones white, giving alternating
            // rows.
            if (i % 2 == 0) {
                holder.container.setBackgroundColor(Color.parseColor("#F5F5F5"));
            } else {
                holder.container.setBackgroundColor(Color.WHITE);
            }
            //默认显示签入签出状态
            holder.stateText.setText(detail.getDesc());
            // The clock icon is set on every bind so a recycled holder does not keep the location
            // icon from an earlier type "5" row.
            holder.iconView.setImageResource(R.drawable.clock);
            // Type "5" shows the chucha label and type "6" the qingjia label. A non-empty desc
            // then replaces the time text and makes time and icon visible again, even if both sign
            // times were empty.
            if ("5".equals(detail.getType()) || "6".equals(detail.getType())) {
                //请假和出差显示不同状态
                holder.stateText.setText("5".equals(detail.getType()) ? StringResources.getString(R.string.chucha) : StringResources.getString(R.string.qingjia));
                if (!TextUtils.isEmpty(detail.getDesc())) {
                    holder.timeText.setVisibility(View.VISIBLE);
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.timeText.setText(detail.getDesc());
                    //出差显示图标
                    if ("5".equals(detail.getType())) {
                        holder.iconView.setImageResource(R.drawable.location_icon);
                    }
                }
            }
            //点击事件
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Types "4", "6", "7" and "8" ignore taps, and the same set hides moreIcon
                    // below, so the two checks must stay in step. A tap reads employee, so it
                    // fails if setEmployee was never called.
                    if (!("7").equals(detail.getType()) && !("8").equals(detail.getType()) && !("4").equals(detail.getType()) && !("6").equals(detail.getType())) {
                        SignManagerMapCheckUI.start(context, employee.getEmployeeCode(), employee.getEmployeeName(), detail.getDay(), false);
                    }
                }
            });

            //时间轴点选中状态
            if (detail.isSelected()) {
                holder.timeLine.setIsSelect(true);
            } else {
                holder.timeLine.setIsSelect(false);
            }

            //规则展示更多图标
            if (("7").equals(detail.getType()) || ("8").equals(detail.getType()) || ("4").equals(detail.getType()) || ("6").equals(detail.getType())) {
                holder.moreIcon.setVisibility(View.GONE);
            } else {
                holder.moreIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    /**
     * details must not be null. Only the first entry whose desc differs from the wuchuqinjilu
     * string is marked selected, and entries already marked stay marked. For example, descs
     * [wuchuqinjilu, "08:58-18:03", ...] select the second entry.
     */
    public void setDetails(ArrayList<AttendanceDetail> details) {
        this.details = details;
        for (AttendanceDetail detail : this.details) {
            if (!StringResources.getString(R.string.wuchuqinjilu).equals(detail.getDesc())) {
                detail.setSelected(true);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears, in place, the list last passed to setDetails.
     */
    public void clearDetails() {
        details.clear();
        notifyDataSetChanged();
    }

    public void setEmployee(ReportEmployee employee) {
        this.employee = employee;
    }

    class PersonalStateHolder extends RecyclerView.ViewHolder {
        private TextView dateText;
        private TimeLineView timeLine;
        private LinearLayout container;
        private TextView stateText;
        private TextView timeText;
        private ImageView iconView;
        private ImageView moreIcon;
        private LinearLayout containerRight;

        public PersonalStateHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.perstate_date);
            timeLine = (TimeLineView) itemView.findViewById(R.id.perstate_timeline);
            container = (LinearLayout) itemView.findViewById(R.id.adapter_container);
            stateText = (TextView) itemView.findViewById(R.id.perstate_state);
            timeText = (TextView) itemView.findViewById(R.id.perstate_time);
            iconView = (ImageView) itemView.findViewById(R.id.perstate_icon);
            moreIcon = (ImageView) itemView.findViewById(R.id.perstate_more);
            containerRight = (LinearLayout) itemView.findViewById(R.id.ll_container_right);
        }
    }


}
