/*
 * Hosts the employee status list for a report. The caller hands in the employee list through the
 * static setEmployees before starting the activity. onCreate then passes that list, a filter date
 * and a tab type on to an EmployeeStatusFragment. The list travels through static fields, both
 * into the fragment and on to SignManageSearchActivity when search is tapped. Intent extra type 1
 * turns on search and supplies the date; any other type hides search and keeps the current time.
 */
package com.talnodex.report.module.project;

import com.talnodex.lib.authority.AuthorityCodes;
import com.talnodex.lib.authority.check.AuthorityProvider;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.ReportEmployee;
import com.talnodex.report.module.sign.SignManageSearchActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class EmployeeStatusActivity extends UserTrackActivity implements View.OnClickListener, AuthorityProvider {

    private TextView backButton;
    private ImageView searchButton;

    private static ArrayList<ReportEmployee> sharedEmployees;
    private ArrayList<ReportEmployee> employees;

    /**
     * Captured when the activity object is constructed, and kept unless type is 1.
     */
    private long siftDate = Calendar.getInstance().getTimeInMillis();//默认系统当前时间

    public static void setEmployees(ArrayList<ReportEmployee> employees) {
        EmployeeStatusActivity.sharedEmployees = employees;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_status);
        // initViews must run first, because setupFragment changes the search button's visibility.
        initViews();
        setupFragment();
    }

    private void setupFragment() {
        employees = sharedEmployees;
        Intent intent = getIntent();
        int type = intent.getIntExtra("type", 0);
        if (type == 1) {
            searchButton.setVisibility(View.VISIBLE);
            // A missing extra gives 0 here, not the current time.
            siftDate = getIntent().getLongExtra("sift_date", 0);
        } else {
            searchButton.setVisibility(View.GONE);
        }
        EmployeeStatusFragment employeeStatusFragment = new EmployeeStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("sift_date", siftDate);
        bundle.putInt("type", type);
        employeeStatusFragment.setArguments(bundle);
        // The list is set before the commit, so the fragment finds it when it builds its view.
        EmployeeStatusFragment.sharedEmployees = employees;
        getSupportFragmentManager().beginTransaction().add(R.id.employee_fragment, employeeStatusFragment).commit();
    }

    private void initViews() {
        backButton = (TextView) findViewById(R.id.top_left_imgBtn);
        backButton.setOnClickListener(this);
        searchButton = (ImageView) findViewById(R.id.employee_search);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_left_imgBtn) {
            goBack();
        } else if (v.getId() == R.id.employee_search) {
            //搜索
            Intent searchIntent = new Intent(this, SignManageSearchActivity.class);
            // The same list is handed over by a static setter, while the date travels as an intent
            // extra.
            SignManageSearchActivity.setEmployees(employees);
            searchIntent.putExtra("sift_date", siftDate);
            startActivity(searchIntent);
        }
    }

    protected void goBack() {
        finish();
    }

    @Override
    public AuthorityCodes getAuthorityForPage(String pageUrl) {
        return null;
    }

    @Override
    public AuthorityCodes getAuthority(String module, String method) {
        return null;
    }
}
