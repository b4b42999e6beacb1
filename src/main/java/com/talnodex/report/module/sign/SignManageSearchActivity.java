/*
 * Searches a set of employees by name as the user types. The set is a static list filled through
 * setEmployees and shared by every instance. Each text change trims the input, filters the list
 * and replaces the adapter's contents. Both authority lookups return null for any input.
 */
package com.talnodex.report.module.sign;

import com.talnodex.lib.authority.AuthorityCodes;
import com.talnodex.lib.authority.check.AuthorityProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talnodex.im.view.BaseActivity;
import com.talnodex.report.entity.ReportEmployee;
import com.talnodex.report.module.project.ProjectEmpStatusListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SignManageSearchActivity extends BaseActivity implements AuthorityProvider {

    /**
     * Static, so it outlives any one activity and holds whatever set was last passed to
     * setEmployees; it is empty until then.
     */
    private static ArrayList<ReportEmployee> employees = new ArrayList<>();
    private ProjectEmpStatusListAdapter adapter;

    public static void setEmployees(ArrayList<ReportEmployee> employees) {
        // A null argument becomes an empty list. Otherwise the caller's list is kept by reference,
        // so the caller's later changes show up in searches.
        SignManageSearchActivity.employees = employees == null ? new ArrayList<ReportEmployee>() : employees;
    }

    @Override
    public void initViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText searchText = new EditText(this);
        searchText.setSingleLine(true);
        root.addView(searchText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProjectEmpStatusListAdapter(this, new ArrayList<ReportEmployee>());
        adapter.setTabType(1);
        // The time for the adapter comes from the sift_date extra; without that extra, the current
        // time is used.
        adapter.setSelectedTime(getIntent().getLongExtra("sift_date", Calendar.getInstance().getTimeInMillis()));
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit with surrounding spaces trimmed, so typing " ab " searches
                // for "ab".
                adapter.setEmployees(search(s.toString().trim()));
            }
        });
    }

    private static List<ReportEmployee> search(String keyword) {
        List<ReportEmployee> result = new ArrayList<>();
        // An empty or all-space keyword yields no results rather than every employee, so the list
        // stays empty until something is typed.
        if (TextUtils.isEmpty(keyword)) {
            return result;
        }
        for (ReportEmployee employee : employees) {
            String name = employee.getEmployeeName();
            // A case-sensitive substring test, so "ra" matches "Bran" but not "BRAN"; employees
            // with no name are skipped.
            if (name != null && name.contains(keyword)) {
                result.add(employee);
            }
        }
        return result;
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
