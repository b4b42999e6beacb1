/*
 * Shows a plain text summary of today's attendance: the cached schedule policy's start and end
 * time, then the sign-in and sign-out lines read from local records. The presenter is attached in
 * onCreate, asked to load the attendance time, and destroyed with the activity. refresh rebuilds
 * the whole text from the cache and local records each time it runs.
 */
package com.talnodex.location.attendance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnofen.model.SchedulePolicy;
import com.talnodex.DataCenter.DataModel.AttendRemindData;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.data.CacheStore;
import com.talnodex.location.attendance.config.AttendanceRecordManager;
import com.talnodex.location.attendance.presenter.AttendancePresenter;
import com.talnodex.location.attendance.view.AttendanceView;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtils;

/**
 * 考勤（旧版）：考勤时间和当天的签到、签退记录
 */
public class AttendanceManageActivity extends UserTrackActivity implements AttendanceView {

    private TextView contentText;
    private AttendancePresenter presenter;
    private AttendanceRecordManager recordManager;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AttendanceManageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentText = new TextView(this);
        setContentView(contentText);
        recordManager = new AttendanceRecordManager(this);
        presenter = new AttendancePresenter();
        presenter.attach(this);
        // The text view and record manager must exist before this first refresh, which shows
        // cached data while the attendance time loads.
        refresh();
        presenter.loadAttendanceTime();
    }

    @Override
    protected void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void refresh() {
        StringBuilder text = new StringBuilder();
        String json = CacheStore.getSchedulePolicyJson(this);
        // With no cached policy the time line is left out and the text starts with the sign-in
        // line.
        if (!TextUtils.isEmpty(json)) {
            SchedulePolicy policy = new Gson().fromJson(json, SchedulePolicy.class);
            text.append(policy.getStartTime()).append(" - ").append(policy.getEndTime()).append('\n');
        }
        appendRecord(text, R.string.kaoqinqiandao, recordManager.getRecord(0));
        appendRecord(text, R.string.kaoqinqiantui, recordManager.getRecord(1));
        contentText.setText(text);
    }

    private void appendRecord(StringBuilder text, int titleRes, AttendRemindData record) {
        text.append(StringResources.getString(titleRes)).append(' ');
        if (record != null) {
            // Each line reads title, space, then HH:mm time and address, e.g. the sign-in title
            // followed by 08:55 and the address; without a record only the title remains.
            text.append(DateUtils.format(record.getAttendTime(), "HH:mm")).append(' ').append(record.getAddress());
        }
        text.append('\n');
    }
}
