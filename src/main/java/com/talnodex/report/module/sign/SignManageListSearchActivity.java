/*
 * Searches attendance records by keyword for a day and attendance status taken from the launching
 * intent, and shows the matches in an embedded SignManageCategoryListFragment. initViews binds the
 * views, reads the extras and attaches the list fragment, and initListeners creates the presenter.
 * The search button sends the day, status and keyword to the presenter, which reports back through
 * the AttendListView callbacks for results, errors and the progress dialog. showList switches a
 * no-data overlay and pushes the results into the fragment.
 */
package com.talnodex.report.module.sign;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.util.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.report.module.sign.entity.EmployeeAttend;
import com.talnodex.report.module.sign.entity.EmployeeList;
import com.talnodex.report.module.sign.presenter.AttendListPresenter;
import com.talnodex.report.module.sign.view.AttendListView;

import java.util.List;

public class SignManageListSearchActivity extends BaseActivity implements View.OnClickListener, AttendListView {

    private EditText keywordInput;
    private FrameLayout noDataLayout;
    private SignManageCategoryListFragment resultFragment;
    private AttendListPresenter searchPresenter;
    /**
     * Read from the intent but not passed on in a search; the department argument goes as null.
     */
    private String deptCode;
    private String day;
    private String attendStatus;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_sign_manage_search);
        ImageView goback = (ImageView) findViewById(R.id.iv_back);
        goback.setOnClickListener(this);
        Button searchButton = (Button) findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);
        keywordInput = (EditText) findViewById(R.id.et_keyword);
        noDataLayout = (FrameLayout) findViewById(R.id.layout_no_data);
        // Runs before setupResultFragment because the new fragment's argument uses the day read
        // here.
        readIntentExtras();
        setupResultFragment();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        deptCode = intent.getStringExtra("deptCode");
        day = intent.getStringExtra("day");
        attendStatus = intent.getStringExtra("attendStatus");
    }

    private void setupResultFragment() {
        // Reuses a fragment already in the container, such as one the FragmentManager restored
        // after recreation; only a newly created one gets the day under "dataStr".
        resultFragment = (SignManageCategoryListFragment) getSupportFragmentManager().findFragmentById(R.id.employee_fragment);
        if (resultFragment == null) {
            resultFragment = new SignManageCategoryListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("dataStr", this.day);
            resultFragment.setArguments(bundle);
        }
        // The isAdded check stops a restored fragment from being added twice;
        // commitAllowingStateLoss avoids an exception if the state was already saved, though the
        // add can then be lost on restore.
        if (!resultFragment.isAdded()) {
            FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
            fragTransaction.add(R.id.employee_fragment, resultFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void initListeners() {
        // The presenter is created here, and a search click only works once this has run.
        this.searchPresenter = new AttendListPresenter(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_search) {
            String keyword = keywordInput.getText().toString().trim();
            // trim makes whitespace-only input count as empty, e.g. "  " becomes "", so a toast is
            // shown and no request is sent.
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.showToast(this, R.string.qingshuruguanjianzi);
            } else {
                searchPresenter.loadAttendList(this.day, null, this.attendStatus, keyword);
            }
        }
    }

    @Override
    public void showList(EmployeeList attendList) {
        List<EmployeeAttend> employees = attendList.getEmployeeList();
        updateNoDataVisibility(employees);
        // The fragment gets the list even when it is empty, so rows from an earlier search are
        // cleared along with the overlay change.
        resultFragment.setStatusList(employees);
        resultFragment.notifyDataChanged();
    }

    private void updateNoDataVisibility(List<EmployeeAttend> employees) {
        // Shows the overlay for zero results and hides it for any other count, so it resets after
        // each search.
        if (employees.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(String error) {
        ToastUtils.showToast(this, error);
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }
}
