/*
 * Lists the employee's daily trajectory summaries from the visit's start day onward, so the user
 * can pick a historical position. start passes the customer coordinates and visit window as
 * extras, and initViews builds the header and calls initData, which reads them and asks
 * TrackPresenter for the start month's track. showTrack receives each month's report. When the
 * visit spans two months it makes a second request for the following month and merges both
 * results. refreshList then drops days before the start day, keeps at most 30 entries, reverses
 * them and hands them to the adapter.
 */
package com.talnodex.visit.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.data.UserInfo;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.location.TrajectoryDayReport;
import com.talnodex.report.module.location.presenter.TrackPresenter;
import com.talnodex.util.CollectionUtils;
import com.talnodex.visit.adapter.LocationHistoryAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SelectHistoryPositionActivity extends BaseActivity implements View.OnClickListener, TrackPresenter.TrackView {

    private RecyclerView recyclerView;
    private LocationHistoryAdapter adapter;
    private TrackPresenter presenter;
    private UserInfo userInfo;
    /**
     * True once the first of the two monthly responses in the cross-month case has arrived; it
     * decides whether showTrack requests more or builds the list.
     */
    private boolean monthFetched = false;

    private List<TrajectoryDayReport.DayTrajectory> monthEntries;      //某个月的数据
    private List<TrajectoryDayReport.DayTrajectory> allEntries;      //开始日期开始到该月的数据

    /**
     * Both formats use the device's default time zone, so month and day boundaries follow local
     * time.
     */
    private static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

    private long visitStartTime;
    private long visitEndTime;
    private TextView noDataText;

    /**
     * The extra keys written here are the ones initData reads back; SelectLocationPointActivity
     * reads the same coordinate and start-time keys.
     */
    public static void start(
            Activity act,
            double customerLongitude,
            double customerLatitude,
            long visitStartTime,
            long visitEndTime) {
        Intent intent = new Intent(act, SelectHistoryPositionActivity.class);
        intent.putExtra("customer_longitude", customerLongitude);
        intent.putExtra("customer_latitude", customerLatitude);
        intent.putExtra("visit_start_time", visitStartTime);
        intent.putExtra("visit_end_time", visitEndTime);
        act.startActivity(intent);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_select_history_position);

        TextView tvLeft = (TextView) findViewById(R.id.top_left_text);
        tvLeft.setText(StringResources.getString(R.string.fanhui));
        tvLeft.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.top_activity_name);
        title.setText(StringResources.getString(R.string.xuanzelishiweizhi));

        TextView tvRight = (TextView) findViewById(R.id.top_right_text);
        tvRight.setVisibility(View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        noDataText = (TextView) findViewById(R.id.nodata_tv);

        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra defaults to 0, so an absent start time falls in the epoch's month.
        double longitude = intent.getDoubleExtra("customer_longitude", 0);
        double latitude = intent.getDoubleExtra("customer_latitude", 0);
        visitStartTime = intent.getLongExtra("visit_start_time", 0);
        visitEndTime = intent.getLongExtra("visit_end_time", 0);

        presenter = new TrackPresenter(this);
        userInfo = UserInfo.getUserInfo();
        monthEntries = new ArrayList<>();
        allEntries = new ArrayList<>();

        adapter = new LocationHistoryAdapter(this, monthEntries, longitude, latitude, visitStartTime);
        recyclerView.setAdapter(adapter);
        // With no logged-in user nothing is requested, and the list stays empty without the
        // no-data text being shown.
        if (userInfo != null) {
            presenter.loadTrack(userInfo.getEmpCode(), visitStartTime);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.top_left_text) {
            finish();
        }
    }

    @Override
    public void showEmployee(String empCode, String empName) {

    }

    @Override
    public void showTrack(final TrajectoryDayReport detail) {
        // The report's lists, the adapter and the views are only touched on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (detail != null) {
                    String startMonth = SelectHistoryPositionActivity.monthFormat.format(visitStartTime);
                    String endMonth = SelectHistoryPositionActivity.monthFormat.format(visitEndTime);
                    // 开始月份和 结束月份一样
                    if (TextUtils.equals(startMonth, endMonth)) {
                        // Single-month case: one response holds every needed day, so it goes
                        // straight to the list.
                        allEntries.addAll(detail.getDayList());
                        refreshList();

                    } else {
                        // First response of a cross-month visit: it is held in monthEntries, and
                        // the month after the start month is requested. Only these two months are
                        // fetched, whatever the end month.
                        if (!monthFetched) {
                            monthEntries = detail.getDayList();
                            presenter.loadTrack(userInfo.getEmpCode(), parseMonthToMillis(SelectHistoryPositionActivity.monthFormat.format(visitStartTime)));
                            monthFetched = true;
                        } else {
                            List<TrajectoryDayReport.DayTrajectory> dayList = detail.getDayList();
                            // The start month's days go in first, then the following month's.
                            allEntries.addAll(monthEntries);
                            allEntries.addAll(dayList);
                            refreshList();
                        }
                    }
                }
            }
        });
    }

    private void refreshList() {
        List<TrajectoryDayReport.DayTrajectory> subList = new ArrayList<>();
        for (Iterator<TrajectoryDayReport.DayTrajectory> iterator = allEntries.iterator(); iterator.hasNext(); ) {
            TrajectoryDayReport.DayTrajectory entry = iterator.next();
            try {
                // The start time is formatted and parsed back to cut it to local midnight, so
                // entries on the start day survive. Example: a start at 15:30 on day D gives start
                // = D 00:00; an entry for D has day == start and is kept, while D-1 is removed.
                long day = SelectHistoryPositionActivity.dayFormat.parse(entry.getDay()).getTime();
                long start = SelectHistoryPositionActivity.dayFormat.parse(SelectHistoryPositionActivity.dayFormat.format(visitStartTime)).getTime();
                if (day < start)
                    iterator.remove();
            } catch (ParseException e) {
                // An entry whose day string fails to parse is logged and left in the list.
                e.printStackTrace();
            }
        }

        // Keeps the first 30 entries in list order, then reverses them so the last kept entry is
        // shown on top.
        if (allEntries.size() > 30) {
            for (int i = 0; i < 30; i++) {
                subList.add(allEntries.get(i));
            }
        } else {
            subList.addAll(allEntries);
        }
        Collections.reverse(subList);

        adapter.setData(subList);
        // The no-data text is only ever made visible here, never hidden again.
        if (CollectionUtils.isEmpty(subList)) {
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    // 将yyyy-MM格式的月份转化为下个月第一天的时间戳
    public long parseMonthToMillis(String month) {
        long millis = 0;
        try {
            Date date = SelectHistoryPositionActivity.monthFormat.parse(month);
            // Date's deprecated fields count years from 1900 and months from 0, and a "yyyy-MM"
            // parse gives day 1. Adding one month carries into the year for December: month index
            // 11 becomes (12)/12 = 1 added year and 12 % 12 = 0, so January of the next year.
            Date date2 = new Date(date.getYear() + (date.getMonth() + 1) / 12, (date.getMonth() + 1) % 12, date.getDate());
            millis = date2.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return millis;
    }

}
