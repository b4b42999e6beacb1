/*
 * Shows one employee's attendance detail as a list. start passes the employee code inside a
 * ReportEmployee extra. initData reads that extra back and creates the presenter, and initViews
 * builds the list, sets the title and asks the presenter to load. The presenter answers through
 * handleUiMessage, which shows a progress dialog and then either fills the adapter or clears it.
 */
package com.talnodex.report.module.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.talnodex.base.ui.view.BaseView;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.report.entity.AttendanceDetail;
import com.talnodex.report.entity.AttendanceDetailReport;
import com.talnodex.report.entity.ReportEmployee;

import java.util.ArrayList;

public class SignManagePersonalState extends BaseActivity implements BaseView.MessageHandler {

    private ReportEmployee employee;
    private PersonalStateAdapter adapter;
    private AttendDetailPresenter presenter;

    public static void start(Context context, String employeeCode) {
        Intent intent = new Intent(context, SignManagePersonalState.class);
        // The cast selects the Parcelable overload of putExtra. The employee carries only the
        // code, with null and 0 for the other two arguments.
        intent.putExtra("emp", (Parcelable) new ReportEmployee(employeeCode, null, 0));
        context.startActivity(intent);
    }

    @Override
    public void initData(Bundle bundle) {
        employee = getIntent().getParcelableExtra("emp");
        // This activity is the MessageHandler that the BaseView wraps, so presenter results arrive
        // in handleUiMessage.
        presenter = new AttendDetailPresenter(new BaseView(this));
    }

    @Override
    public void initViews() {
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PersonalStateAdapter(this);
        adapter.setEmployee(employee);
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
        if (employee != null) {
            setTitle(employee.getEmployeeName());
        }
        // Uses presenter and employee from initData, so initData must have run first; the current
        // time in milliseconds is passed along.
        presenter.loadAttendDetail(employee, System.currentTimeMillis());
    }

    @Override
    public void handleUiMessage(Message msg) {
        // Code 2 shows the progress dialog and code 1 ends loading; other message codes are
        // ignored.
        if (msg.what == 2) {
            showProgressDialog();
        } else if (msg.what == 1) {
            dismissProgressDialog();
            AttendanceDetailReport report = presenter.getAttendDetail();
            if (report != null && report.getDetail() != null) {
                // The detail list is copied into a new ArrayList before the adapter gets it; a
                // null report or null detail clears the list instead.
                adapter.setDetails(new ArrayList<AttendanceDetail>(report.getDetail()));
            } else {
                adapter.clearDetails();
            }
        }
    }
}
