/*
 * Shows recently used receiver groups and lets the user reuse one of them or open the data picker
 * for a new choice. Each onResume starts a background task that reads send histories from
 * RecentReceiverDao, rebuilds their receiver items, joined names and member totals from the
 * department and contact caches, and hands the list to the adapter on the UI thread. Only one load
 * task is kept: starting a new load or destroying the screen cancels the previous one. Tapping a
 * history stores its receivers in ReviewReceiversActivity.selectedReceivers and opens that screen
 * in mode 4657, where they all start ticked.
 */
package com.talnodex.duang;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.db.dao.RecentReceiverDao;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.DuangSendHistory;
import com.talnodex.db.entity.Employee;
import com.talnodex.duang.adapter.RecentReceiverAdapter;
import com.talnodex.mgm.R;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Deprecated
public class SelectReceiverActivity extends UserTrackActivity implements BaseRecyclerAdapter.OnItemClickListener<DuangSendHistory> {
    private TextView topLeftBtn;
    private RelativeLayout selectEmpLayout;
    private RecyclerView recentList;
    private boolean inGaoguanModel = false;
    private RecentReceiverAdapter adapter;
    /**
     * Initial backing list for the adapter; later loads replace the adapter's data through
     * showRecent.
     */
    private List<DuangSendHistory> recentReceivers = new ArrayList<>();
    /**
     * The load currently running, or null once cancelLoadTask has run.
     */
    private SelectReceiverActivity.RecentReceiversTask loadTask;

    public static void start(Activity activity, boolean isIngaoguanModel) {
        Intent intent = new Intent(activity, com.talnodex.duang.SelectReceiverActivity.class);
        intent.putExtra("isIngaoguanModel", isIngaoguanModel);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_select_receiver);
        // Forwarded unchanged to the picker and to ReviewReceiversActivity.
        this.inGaoguanModel = this.getIntent().getBooleanExtra("isIngaoguanModel", false);
        this.bindViews();
        this.setListeners();
        this.initRecyclerView();
    }

    private void bindViews() {
        this.topLeftBtn = (TextView) this.findViewById(R.id.top_left_imgBtn);
        this.selectEmpLayout = (RelativeLayout) this.findViewById(R.id.rl_select_emp);
        this.recentList = (RecyclerView) this.findViewById(R.id.rv_recent_receivers);
    }

    private void setListeners() {
        this.selectEmpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                SelectReceiverActivity.this.openDataPicker();
            }
        });
        this.topLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                SelectReceiverActivity.this.close();
            }
        });
    }

    private void close() {
        this.finish();
    }

    private void initRecyclerView() {
        this.adapter = new RecentReceiverAdapter(this.recentReceivers);
        this.adapter.setOnItemClickListener(this);
        // Orientation 1 is LinearLayoutManager.VERTICAL, and the layout is not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
        this.recentList.setLayoutManager(layoutManager);
        this.recentList.setAdapter(this.adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up histories saved while another screen was on top.
        this.loadRecent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a load finishing
        // after destruction does not touch the adapter.
        this.cancelLoadTask();
    }

    private void openDataPicker() {
        List<String> excludeTypes = new ArrayList<>();
        excludeTypes.add("F_CONTACT");
        // Same picker setup as in ReviewReceiversActivity: multi-select with departments, picker
        // type 1, scope 7, function codes "F_CONTACT", request code 100.
        DataPickerBuilder builder = DataPickerBuilder.newBuilder().setMultiSelect(true).setSeniorWrapper(this.inGaoguanModel).setSelectDepartment(true).setPickerType(1).setScope(7).setFunctionCodeList(excludeTypes);
        DataPickerLauncher.startPicker(this, 100, builder.build());
    }

    @Override
    public void onItemClick(View v, int position, DuangSendHistory duangSendHistory) {
        // The static field must be set before start(), because ReviewReceiversActivity reads it in
        // onCreate and ticks every item in it.
        ReviewReceiversActivity.selectedReceivers = duangSendHistory.getReceivers();
        ReviewReceiversActivity.start(this, this.inGaoguanModel);
    }

    private void loadRecent() {
        this.cancelLoadTask();
        this.loadTask = new SelectReceiverActivity.RecentReceiversTask();
        // Runs on the shared thread-pool executor instead of the default serial one, so it does
        // not queue behind other AsyncTasks.
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    private void cancelLoadTask() {
        // An already cancelled task is not cancelled again; the field is cleared in every case.
        if (this.loadTask != null && !this.loadTask.isCancelled()) {
            this.loadTask.cancel(true);
        }

        this.loadTask = null;
    }

    private class RecentReceiversTask extends AsyncTask<Void, Void, List<DuangSendHistory>> {
        private RecentReceiversTask() {
        }

        @Override
        protected List<DuangSendHistory> doInBackground(Void... params) {
            return this.queryRecentInBackground(params);
        }

        @Override
        protected void onPostExecute(List<DuangSendHistory> result) {
            this.showRecent(result);
        }

        protected List<DuangSendHistory> queryRecentInBackground(Void... params) {
            RecentReceiverDao dao = new RecentReceiverDao();
            List<DuangSendHistory> receivers = dao.queryRecent();
            // A null or empty query result is returned unchanged, and showRecent ignores null.
            if (receivers != null && receivers.size() > 0) {
                Iterator<DuangSendHistory> iterator = receivers.iterator();

                while(true) {
                    while(iterator.hasNext()) {
                        DuangSendHistory receiver = iterator.next();
                        // Receiver codes are stored comma-separated; each is a department or an employee
                        String[] tmp = receiver.getReceiverCodes().split(",");
                        if (tmp != null && tmp.length > 0) {
                            ArrayList<MenuItem> menuItem = new ArrayList<>();
                            int count = 0;
                            StringBuilder names = new StringBuilder();

                            for(int i = 0; i < tmp.length; ++i) {
                                // Each code is tried as a department first and only then as an
                                // employee by user code; a code matching neither is left out of
                                // the items, names and count.
                                Department department = DepartmentMenuManager.getDepartmentCache().getDepartment(tmp[i]);
                                if (department == null) {
                                    Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, tmp[i]);
                                    if (employee != null) {
                                        MenuItem menu = new MenuItem();
                                        menu.setCode(employee.getCode());
                                        menu.setName(employee.getName());
                                        menu.setParentCode(employee.getParentCode());
                                        menu.setOrgCode(employee.getOrgCode());
                                        // An employee adds exactly one member to the history's
                                        // total.
                                        ++count;
                                        menu.setMemberCount(1);
                                        DepartmentMenuManager.getInstance().bindParentPath(menu, menu.getOrgCode());
                                        menuItem.add(menu);
                                        // The separator goes only between names, never before the
                                        // first one.
                                        if (names.length() > 0) {
                                            names.append("、");
                                        }
                                        names.append(employee.getName());
                                    }
                                } else {
                                    MenuItem menu = new MenuItem();
                                    menu.setCode(department.getCode());
                                    menu.setName(department.getName());
                                    menu.setParentCode(department.getParentCode());
                                    menu.setOrgCode(department.getOrgCode());
                                    menu.setDepartment(true);
                                    // A department adds its member count from the department cache
                                    // to the total.
                                    int memberCount = DepartmentMenuManager.getDepartmentCache().countMembers(department.getCode());
                                    count += memberCount;
                                    menu.setMemberCount(memberCount);
                                    DepartmentMenuManager.getInstance().bindParentPath(menu, menu.getOrgCode());
                                    menuItem.add(menu);
                                    if (names.length() > 0) {
                                        names.append("、");
                                    }
                                    names.append(department.getName());
                                }
                            }

                            receiver.setReceivers(menuItem);
                            receiver.setReceiverNames(names.toString());
                            // For a department of 8 members plus one employee, count becomes 9 and
                            // is stored as the string "9"; names reads the department name, "、",
                            // then the employee name.
                            receiver.setReceiverCount(count + "");
                        }
                    }

                    return receivers;
                }
            } else {
                return receivers;
            }
        }

        protected void showRecent(List<DuangSendHistory> result) {
            if (result != null) {
                // Runs on the UI thread from onPostExecute; a null result keeps the adapter's
                // existing data.
                com.talnodex.duang.SelectReceiverActivity.this.adapter.setData(result);
            }

        }
    }
}
