/*
 * Binds a list of per-day attendance details into RecyclerView rows. Each row shows its day, shown
 * as the "today" string when it matches the current date, and hands the whole list plus its
 * position to a nested detail view. Row backgrounds alternate by position. Rows that are normal
 * and have valid data show a "more" icon, and a tap on them reports the day as yyyy-MM-dd. One
 * listener, set through setListener, serves both the row tap and the nested view, and setItems
 * replaces the list and redraws every row.
 */
package com.talnodex.report.module.sign.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.util.ScreenInfo;
import com.talnodex.util.DateUtils;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.ReportEmployee;
import com.talnodex.report.module.sign.entity.AttendDetail;
import com.talnodex.report.module.sign.widget.AttendDetailListItemView;
import com.talnodex.report.view.TimeLineView;
import com.talnodex.util.CollectionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 考勤详情的adapter
 */
public class AttendDetailAdapter extends RecyclerView.Adapter<AttendDetailAdapter.AttendDetailViewHolder> {
    private static final String TAG = AttendDetailAdapter.class.getSimpleName();

    /**
     * Starts as an empty list so getItemCount is 0 before setItems is called; setItems stores the
     * caller's list itself, so clearItems empties that same list.
     */
    private List<AttendDetail.AttendDayDetail> items = new ArrayList<>();
    private Context context;
    /**
     * Stays null until setListener is called; the row click checks for null and then does nothing.
     */
    private AttendDetailClickListener listener = null;

    private float density;

    private ReportEmployee employee;

    @Override
    public AttendDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_attend_detail, parent, false);
        //计算屏幕密度
        density = ScreenInfo.get(context).density;
        return new AttendDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AttendDetailViewHolder viewHolder, int position) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        // The day string is compared against two forms of "today" below: the current date
        // formatted with a pattern from a string resource, and the literal "today" resource text.
        AttendDetail.AttendDayDetail detail = items.get(position);
        String day = detail.getDay();
        //处理日期的显示，“今天”显示为“今天”
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat(StringResources.getString(R.string.report_trajectory_date_format));
        // For example, if the formatted current date equals detail.getDay(), the row reads "today"
        // instead of the date; any other value is shown unchanged.
        if (sdf.format(date).equals(day) || StringResources.getString(R.string.jintian).equals(day)) {
            viewHolder.dateView.setText(StringResources.getString(R.string.jintian));
        } else {
            viewHolder.dateView.setText(day);
        }
        //设置timeline的颜色
        viewHolder.timeLine.setIsSelect(false);
        //设置详情
        viewHolder.detailList.bindItems(items, position);
        // Set again on every bind so a recycled holder always uses the adapter's current listener.
        viewHolder.detailList.setAttendDetailClickListener(listener);

        if (isCanClick(detail)) {
            viewHolder.moreView.setVisibility(View.VISIBLE);
            // Falls back to 0 when datTime is not a number, so a bad value does not stop the bind.
            long datTime = 0;
            try {
                datTime = Long.parseLong(detail.getDatTime());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Computed once per bind and captured by the click handler below, so a tap reports the
            // day that was bound at that moment.
            final String day1 = DateUtils.format(datTime, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listener != null) {
                        // Passes the yyyy-MM-dd day text to onDateClick.
                        listener.onDateClick(day1);
                    }
                }
            });
        } else {
            viewHolder.moreView.setVisibility(View.GONE);
            // Clears any handler left from a clickable row this holder showed earlier, so a
            // non-clickable day does not react to taps.
            viewHolder.container.setOnClickListener(null);
        }

        //设置item背景色
        if (position % 2 == 0) {
            viewHolder.container.setBackgroundColor(Color.parseColor("#F5F5F5"));
        } else {
            viewHolder.container.setBackgroundColor(Color.WHITE);
        }
        //获取timeline的高度，并设置圆心半径
        viewHolder.timeLine.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewHolder.timeLine.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = viewHolder.timeLine.getHeight();
                //将圆心半径设置为高度的一半
                viewHolder.timeLine.setCircleCenterRadio(height / 2);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's child views once, so binding does not search the layout again.
     */
    class AttendDetailViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private TextView dateView;
        private TimeLineView timeLine;
        private AttendDetailListItemView detailList;
        private ImageView moreView;

        public AttendDetailViewHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.adapter_container);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            timeLine = (TimeLineView) view.findViewById(R.id.tlv_time_line);
            detailList = (AttendDetailListItemView) view.findViewById(R.id.adlv_attend_detail_list);
            moreView = (ImageView) view.findViewById(R.id.iv_more_detail);
        }
    }

    public void setListener(AttendDetailClickListener listener) {
        this.listener = listener;
    }

    public AttendDetailAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<AttendDetail.AttendDayDetail> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }


    public void setEmployee(ReportEmployee employee) {
        this.employee = employee;
    }

    /**
     * True only when the day is both normal and has valid data; this decides whether the row shows
     * the "more" icon and accepts taps.
     */
    private boolean isCanClick(AttendDetail.AttendDayDetail detail) {
        if (detail.isNormal() && detail.hasValidData()) {
            return true;
        }
        return false;
    }
}
