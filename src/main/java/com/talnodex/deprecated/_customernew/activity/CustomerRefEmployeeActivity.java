/*
 * Shows, in a plain list, the names of the employees who follow one customer. startForResult puts
 * the customer code in the intent, and onCreate reads it, builds the repository and the list, then
 * calls loadEmployees. That method asks the repository on the IO pool, maps each follower's code
 * to a contact name and hands the finished names to the UI thread. The names list is shared with
 * the adapter and is changed only on the UI thread.
 */
package com.talnodex.deprecated._customernew.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.data.entity.CustomerEmployee;
import com.talnodex.customer.data.entity.CustomerEmployees;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.factory.DataSourceFactory;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The followers of one customer, by name.
 */
public class CustomerRefEmployeeActivity extends UserTrackActivity {

    /**
     * Intent extra key for the customer code, written by startForResult and read in onCreate.
     */
    private static final String EXTRA_CODE = "code";

    private CustomerRepository repository;
    private String customerCode;
    /**
     * The ArrayAdapter reads this list directly, so it is refilled in place rather than replaced.
     */
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * Starts through the fragment so the result comes back to that fragment. The activity only
     * serves as the intent's context, and only the customer code is put in the intent.
     */
    public static void startForResult(Fragment fragment, Activity activity, int requestCode, String customerCode,
                                      boolean canManage) {
        Intent intent = new Intent(activity, CustomerRefEmployeeActivity.class);
        intent.putExtra(EXTRA_CODE, customerCode);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_ref_employee);
        customerCode = getIntent().getStringExtra(EXTRA_CODE);
        repository = DataSourceFactory.createCustomerRepository(this);

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.kehugenjinren);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        loadEmployees();
    }

    private void loadEmployees() {
        ThreadPools.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                repository.loadCustomerEmployees(customerCode, new SuccessCallback<List<CustomerEmployees>>() {
                    @Override
                    public void onSuccess(List<CustomerEmployees> result) {
                        final List<String> newNames = new ArrayList<>();
                        // Only the first CustomerEmployees entry is read. A null or empty result,
                        // or a null employee list, yields no names, which clears the list shown.
                        List<CustomerEmployee> emps = result == null || result.isEmpty() || result.get(0).getEmp() == null
                                ? Collections.<CustomerEmployee>emptyList() : result.get(0).getEmp();
                        for (CustomerEmployee emp : emps) {
                            // Each code is looked up through ContactManager by user code, and a
                            // code with no match is shown as is. With codes E01 and E02 where only
                            // E01 is known, the list reads E01's employee name, then E02.
                            Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, emp.getCode());
                            newNames.add(employee == null ? emp.getCode() : employee.getName());
                        }
                        // The names are built off the UI thread and swapped in here, because an
                        // adapter's backing list must only change on the main thread before
                        // notifyDataSetChanged.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                names.clear();
                                names.addAll(newNames);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, final String errorMsg) {
                        showToast(errorMsg);
                    }
                });
            }
        });
    }

    /**
     * Posts the toast to the UI thread, since callers such as onFailure may run on a worker
     * thread.
     */
    private void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortToast(CustomerRefEmployeeActivity.this, message);
            }
        });
    }
}
