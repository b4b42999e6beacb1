/*
 * Lists day trajectory records in a RecyclerView, one row per day, showing the date, a trajectory
 * status text and, when location is required, an arrow. The list given to the constructor is kept
 * by reference: addHistory appends into it, while setData swaps in a new list, and both refresh
 * all rows. Tapping a row opens SelectLocationPointActivity with the customer coordinates, the
 * visit start time and that row's day, then finishes the hosting activity.
 */
package com.talnodex.visit.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.location.TrajectoryDayReport.DayTrajectory;
import com.talnodex.visit.activity.SelectLocationPointActivity;

import java.util.List;

public class LocationHistoryAdapter extends RecyclerView.Adapter<LocationHistoryAdapter.HistoryViewHolder> {
    private final Activity activity;
    /**
     * Held as passed, not copied, and addHistory adds to it, so it must be a modifiable, non-null
     * list before addHistory is called.
     */
    private List<DayTrajectory> history;
    /**
     * These three values are never shown in a row; they are only copied into the intent that every
     * row's click starts.
     */
    private double customerLongitude;
    private double customerLatitude;
    private long visitStartTime;

    public LocationHistoryAdapter(Activity activity, List<DayTrajectory> days, double customerLongitude, double customerLatitude, long visitStartTime) {
        this.activity = activity;
        this.history = days;
        this.customerLongitude = customerLongitude;
        this.customerLatitude = customerLatitude;
        this.visitStartTime = visitStartTime;
    }

    public void addHistory(List<DayTrajectory> days) {
        history.addAll(days);
        notifyDataSetChanged();
    }

    public void setData(List<DayTrajectory> days) {
        history = days;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder historyViewHolder, int i) {
        bindHistoryHolder(historyViewHolder, i);
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHistoryHolder(viewGroup, i);
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        TextView descText;
        ImageView arrowIcon;
        RelativeLayout itemLayout;

        public HistoryViewHolder(View view) {
            super(view);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            descText = (TextView) view.findViewById(R.id.tv_desc);
            arrowIcon = (ImageView) view.findViewById(R.id.right_iv);
            itemLayout = (RelativeLayout) view.findViewById(R.id.item_rl);
        }
    }

    public HistoryViewHolder createHistoryHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item root's XML layout params are not resolved against
        // the RecyclerView.
        View v = View.inflate(activity, R.layout.item_select_history_position, null);
        return new HistoryViewHolder(v);
    }


    public void bindHistoryHolder(HistoryViewHolder holder, int position) {
        // Row 0 shows its date followed by a bracketed label, as in date（ label ）; every later row
        // shows only the date.
        DayTrajectory dayTrajectory = history.get(position);

        /*
         * 第一条显示当前（日期）
         */
        if (position == 0) {
            holder.timeText.setText(dayTrajectory.getDay() + "（ " + com.talnodex.StringResources.getString(R.string.jintiankaishibaifang) + " ）");
        } else {
            holder.timeText.setText(dayTrajectory.getDay());
        }

        /*
         * 开启
         */
        if ("1".equals(dayTrajectory.getLocationRequired())) {
            /*
             * 轨迹类型
             */
            // 1=正常,2=残缺,其他=无轨迹
            if ("1".equals(dayTrajectory.getTrajectoryStatus())) {
                // Reached only when getLocationRequired() is "1". The status code then picks the
                // text: "1" the first, "2" the second, and any other value, null included, the
                // third.
                holder.descText.setText(com.talnodex.StringResources.getString(R.string.guijizhengchang));
            } else if ("2".equals(dayTrajectory.getTrajectoryStatus())) {
                holder.descText.setText(com.talnodex.StringResources.getString(R.string.guijibuquan));
            } else {
                holder.descText.setText(com.talnodex.StringResources.getString(R.string.wuguiji));
            }


            // The arrow is shown only when location is required. The click listener below is
            // attached in both branches, so the row stays clickable either way.
            holder.arrowIcon.setVisibility(View.VISIBLE);
        } else { //未开启
            holder.descText.setText(com.talnodex.StringResources.getString(R.string.wudingweiyaoqiu));
            holder.arrowIcon.setVisibility(View.GONE);
        }

        // A fresh listener on each bind captures this row's record, so a recycled holder opens the
        // day it currently shows.
        HistoryClickListener listener = new HistoryClickListener(dayTrajectory);
        holder.itemLayout.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so setData(null) leaves no rows.
        return history != null ? history.size() : 0;
    }

    public class HistoryClickListener implements View.OnClickListener {
        DayTrajectory dayTrajectory;

        public HistoryClickListener(DayTrajectory dayTrajectory) {
            this.dayTrajectory = dayTrajectory;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The id check matches itemLayout, the only view this listener is set on.
            if (v.getId() == R.id.item_rl) {// 去查看轨迹
                // 跳转到展示具体某一天签到位置的轨迹
                Intent intent = new Intent(activity, SelectLocationPointActivity.class);
                // The intent carries the values the adapter was built with plus the tapped day's
                // text, under these string keys.
                intent.putExtra("customer_longitude", customerLongitude);
                intent.putExtra("customer_latitude", customerLatitude);
                intent.putExtra("visit_start_time", visitStartTime);
                intent.putExtra("day", dayTrajectory.getDay());
                activity.startActivity(intent);
                // Finishing right after starting the next screen removes this list from the back
                // stack, so going back does not return here.
                activity.finish();
            }
        }
    }
}
