/*
 * Reads the employee code, an optional employee and a month time from the intent, then wires the
 * back button, month arrows and list. Each load formats the month as yyyy-MM, shows it, empties
 * the list and queries that month's detail. A sequence counter drops answers to superseded loads.
 * Status and note taps show their text in a dialog.
 */
package com.talnodex.report.module.sign.view.impl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.http.callback.HttpCallback;
import com.talnodex.mgm.R;
import com.talnodex.report.attend.entity.AttendDetailResult;
import com.talnodex.report.attend.entity.QueryAttendDetailParam;
import com.talnodex.report.attend.request.AttendDetailRequest;
import com.talnodex.report.entity.ReportEmployee;
import com.talnodex.report.module.sign.adapter.AttendDetailAdapter;
import com.talnodex.report.module.sign.adapter.AttendDetailClickListener;
import com.talnodex.report.module.sign.entity.AttendDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One employee's attendance, day by day, for one month; the arrows step to the month before or
 * after.
 */
public class AttendDetailActivity extends UserTrackActivity implements AttendDetailClickListener {

    /**
     * These keys are shared by the start methods and onCreate.
     */
    private static final String EXTRA_EMPLOYEE = "employee";
    private static final String EXTRA_EMPLOYEE_CODE = "employee_code";
    private static final String EXTRA_MONTH = "month";

    /**
     * Only the year and month of this calendar are used, since load formats it as yyyy-MM, and the
     * arrows change it in place.
     */
    private final Calendar month = Calendar.getInstance();
    private String employeeCode;
    private TextView monthView;
    private AttendDetailAdapter adapter;
    /**
     * This counter rises on every load, and only a response that carries the latest value may fill
     * the list.
     */
    private int loadSeq;

    public static void start(Context context, ReportEmployee employee) {
        start(context, employee, System.currentTimeMillis());
    }

    public static void start(Context context, ReportEmployee employee, long monthTime) {
        Intent intent = new Intent(context, AttendDetailActivity.class);
        // The employee is stored as a Parcelable and read back with getParcelableExtra in
        // onCreate, and it must be non-null because its code is read on the next line.
        intent.putExtra(EXTRA_EMPLOYEE, (android.os.Parcelable) employee);
        intent.putExtra(EXTRA_EMPLOYEE_CODE, employee.getEmployeeCode());
        intent.putExtra(EXTRA_MONTH, monthTime);
        context.startActivity(intent);
    }

    /**
     * This entry point sets no employee and no month, so onCreate shows the current month, keeps
     * the default title and gives the adapter a null employee.
     */
    public static void start(Context context, String employeeCode) {
        Intent intent = new Intent(context, AttendDetailActivity.class);
        intent.putExtra(EXTRA_EMPLOYEE_CODE, employeeCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attend_detail);
        employeeCode = getIntent().getStringExtra(EXTRA_EMPLOYEE_CODE);
        // Without a month extra, the current time is used.
        month.setTimeInMillis(getIntent().getLongExtra(EXTRA_MONTH, System.currentTimeMillis()));
        ReportEmployee employee = getIntent().getParcelableExtra(EXTRA_EMPLOYEE);
        // The title is replaced only when a non-empty name is available.
        if (employee != null && !TextUtils.isEmpty(employee.getEmployeeName())) {
            ((TextView) findViewById(R.id.top_activity_name)).setText(employee.getEmployeeName());
        }
        findViewById(R.id.top_left_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        monthView = (TextView) findViewById(R.id.tv_month);
        findViewById(R.id.tv_month_pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add rolls the year, so January steps back to December of the year
                // before.
                month.add(Calendar.MONTH, -1);
                load();
            }
        });
        findViewById(R.id.tv_month_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, 1);
                load();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_attend_detail);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AttendDetailAdapter(this);
        adapter.setEmployee(employee);
        adapter.setListener(this);
        list.setAdapter(adapter);
        // The first load must come after monthView and the adapter exist, because load uses both.
        load();
    }

    private void load() {
        // The same yyyy-MM text serves both as the label and as the query's month parameter.
        String monthText = new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(new Date(month.getTimeInMillis()));
        monthView.setText(monthText);
        // Clearing the list first keeps the previous month's rows from showing while the new
        // request runs.
        adapter.setItems(new ArrayList<AttendDetail.AttendDayDetail>());
        QueryAttendDetailParam param = new QueryAttendDetailParam();
        param.setEmployeeCode(employeeCode);
        param.setMonth(monthText);
        final int seq = ++loadSeq;
        new AttendDetailRequest().queryAttendDetail(param, new HttpCallback<AttendDetailResult>() {
            @Override
            public void onSuccess(int pid, AttendDetailResult result) {
                // The answer is dropped if the activity is gone, a newer load has started, or any
                // level of the result is null; in that case the list stays empty.
                if (isActivityAlive() && seq == loadSeq && result != null && result.getData() != null && result.getData().getDetail() != null) {
                    adapter.setItems(result.getData().getDetail());
                }
            }

            @Override
            public void onFailure(int pid, String errorMsg) {
                // Shows the server's message, or the jiazaishibai string when it is empty; this
                // branch checks only that the activity is alive.
                if (isActivityAlive()) {
                    Toast.makeText(AttendDetailActivity.this,
                            TextUtils.isEmpty(errorMsg) ? getString(R.string.jiazaishibai) : errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDateClick(String date) {
    }

    @Override
    public void onStatusClick(String status) {
        showText(status);
    }

    @Override
    public void onNoteClick(String note) {
        showText(note);
    }

    private void showText(String text) {
        // Empty or null text shows no dialog.
        if (!TextUtils.isEmpty(text)) {
            new AlertDialog.Builder(this).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
        }
    }
}
