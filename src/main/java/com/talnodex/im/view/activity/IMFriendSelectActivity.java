/*
 * Shows a plain list of employee names and returns the tapped one to the caller. The employee list
 * is passed through a static field that must be set before launch, and initViews reads it into the
 * instance. The result carries one-element idList and nameList extras holding the login id and the
 * name.
 */
package com.talnodex.im.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.db.entity.Employee;
import com.talnodex.im.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class IMFriendSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Static, so it stays across launches until replaced. It is never null after
     * setSelectableEmployees.
     */
    private static List<Employee> selectableEmployees = new ArrayList<>();
    private List<Employee> employees;

    public static void setSelectableEmployees(List<Employee> employees) {
        selectableEmployees = employees == null ? new ArrayList<Employee>() : employees;
    }

    @Override
    public void initViews() {
        employees = selectableEmployees;
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        List<String> names = new ArrayList<>();
        // Names are built in list order, so a row position indexes employees directly.
        for (Employee employee : employees) {
            names.add(employee.getName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reports the click to the GrowingIO agent before handling it.
        VdsAgent.onItemClick(this, parent, view, position, id);
        Employee employee = employees.get(position);
        ArrayList<String> idList = new ArrayList<>(1);
        idList.add(employee.getLoginId());
        ArrayList<String> nameList = new ArrayList<>(1);
        nameList.add(employee.getName());
        Intent intent = new Intent();
        intent.putStringArrayListExtra("idList", idList);
        intent.putStringArrayListExtra("nameList", nameList);
        setResult(RESULT_OK, intent);
        finish();
    }
}
