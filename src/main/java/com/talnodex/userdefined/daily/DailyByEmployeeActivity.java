/*
 * Shows one employee's log timeline for a template as a pull-to-refresh list with load-more
 * paging. Intent extras fix the report type, template, employee and uid. A DailyPresenter built on
 * the activity's uiHandler sends the requests and answers through handleMessage. Refresh results
 * (what 5 and 9) clear the merged log list before merging, while page results (6 and 10) merge
 * into it. refreshItems merges, sorts and builds rows on a cached pool thread, then posts the
 * adapter update back to the UI thread; the logs list is shared by both threads and guarded by
 * synchronizing on it.
 */
package com.talnodex.userdefined.daily;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.userdefined.daily.adapter.DailyTimelineAdapter;
import com.talnodex.userdefined.daily.model.DailyItemHelper;
import com.talnodex.userdefined.daily.model.DailyListItem;
import com.talnodex.util.DateUtil;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;
import com.talnodex.work.filter.WorkPermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class DailyByEmployeeActivity extends UserTrackActivity implements View.OnClickListener ,LoadMoreListView.OnMoreRefreshListener,PtrFrameLayout.OnRefreshListener{
    private String activityName;
    private String type;
    private String templateId;
    private String employeeCode;
    private String uid;
    private PtrClassicDefaultFrameLayout ptrLayout;
    private ClassicLoadMoreListView listView;
    private DailyTimelineAdapter adapter;
    private RelativeLayout noDataView;
    private ServerUpdatingView serverUpdatingView;
    /**
     * Merged FormDetail records across refreshes and pages. It is read and written under
     * synchronized(logs) because refreshItems works on it from a pool thread while handleMessage
     * clears it on the UI thread.
     */
    private List<FormDetail> logs = new ArrayList<FormDetail>();
    /**
     * Rows backing the adapter; they are only replaced inside the runnable posted to uiHandler, so
     * the adapter sees changes on the UI thread.
     */
    private List<DailyListItem> items = new ArrayList<DailyListItem>();
    private DailyPresenter requestHelper;
    /**
     * Defaults to true when the extra is missing; it controls the info button and the top
     * placeholder row added in refreshItems.
     */
    private boolean showInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_by_employee);
        initView();
    }

    private void initView() {
        requestHelper = new DailyPresenter(uiHandler);
        if(getIntent() != null){
            activityName = getIntent().getStringExtra("name");
            employeeCode = getIntent().getStringExtra("employeeCode");
            templateId = getIntent().getStringExtra("templateId");
            uid = getIntent().getStringExtra("uid");
            type = getIntent().getStringExtra("type");
            showInfo = getIntent().getBooleanExtra("showInfo", true);
        }
        findViewById(R.id.top_left_text).setOnClickListener(this);
        // Views are wired only when uid, name and type are present, and type "0" also needs an
        // employee code; otherwise the page keeps just the back button and no request is started.
        if(!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(activityName)
                && !TextUtils.isEmpty(type) && !("0".equals(type) && TextUtils.isEmpty(employeeCode))) {
            ((TextView) findViewById(R.id.top_activity_name)).setText(activityName);
            ImageView info = (ImageView) findViewById(R.id.top_right_text);
            info.setOnClickListener(this);
            if(showInfo){
                info.setVisibility(View.VISIBLE);
            }else{
                info.setVisibility(View.INVISIBLE);
            }

            ptrLayout = (PtrClassicDefaultFrameLayout) findViewById(R.id.listview_ptr);
            ptrLayout.setOnRefreshListener(this);
            noDataView = (RelativeLayout) findViewById(R.id.nodata);
            listView = (ClassicLoadMoreListView) findViewById(R.id.listview);
            adapter = new DailyTimelineAdapter(this, items, R.layout.daily_sended_item4employees);
            adapter.setReportType(type);
            adapter.setEmployeeCode(employeeCode);
            adapter.setTemplateId(templateId);
            listView.setAdapter(adapter);
            listView.setHasMore(false);
            listView.setOnMoreRefreshListener(this);
            serverUpdatingView = (ServerUpdatingView) findViewById(R.id.no_service_view);
            serverUpdatingView.setRefreshEnable(false);
            // Posting defers autoRefresh until the layout is attached; the refresh it triggers
            // reaches onRefresh, which starts the first load.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ptrLayout.autoRefresh();
                }
            });
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int i = v.getId();
         if (i == R.id.top_left_text) {
            finish();
        } else if (i == R.id.top_right_text) {
            openContactInfo(uid);
        }
    }

    /**
     * Does nothing when uid is empty or no contact matches it.
     */
    private void openContactInfo(String uid){
        if(!TextUtils.isEmpty(uid)) {
            Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.UID, uid);
            if(employee!=null) {
                Intent intent = new Intent(this, ContactInfoActivity.class);
                intent.putExtra("im_contact_id", employee.getContactId());
                startActivity(intent);
            }
        }
    }

    private void loadData() {
        requestHelper.loadLogs(type, templateId, employeeCode);
    }

    /**
     * Merges newLogs into logs, sorts them and rebuilds the rows. refresh is true for refresh
     * results and decides whether the empty view is updated.
     */
    private void refreshItems(final List<FormDetail> newLogs, final boolean refresh) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (logs) {
                for (FormDetail item : newLogs) {
                    // Only records whose templateType is "log" are merged; others in the page are
                    // dropped.
                    if (item.templateType.equals("log")) {
                        addOrReplaceLog(logs, item);
                    }
                }
                // Sorting after the merge puts appended records in place, so their order in
                // newLogs does not matter.
                DailyItemHelper.sortItems(logs);
                final List<DailyListItem> list = new ArrayList<>();
                for (FormDetail log : logs) {
                    if (log != null) {
                        list.add(new DailyListItem(log));
                    }
                }
                // With showInfo, an empty placeholder row goes on top when there are no logs or
                // the first log after sorting was not created today. For example, a first log
                // whose createTime formats to an earlier yyyy-MM-dd than today's gets the row. An
                // unparsable createTime is printed and adds no row.
                if(showInfo){
                    if (list.isEmpty()) {
                        list.add(0, new DailyListItem());
                    } else {
                        FormDetail d = list.get(0).getDetail();
                        try {
                            long dateTime = Long.parseLong(d.createTime);
                            // 去除毫秒级别的时间影响
                            String dateStr = DateUtil.formatTime(dateTime, "yyyy-MM-dd");
                            String dateNow = DateUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
                            if (!dateNow.equals(dateStr)) {
                                list.add(0, new DailyListItem());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        items.clear();
                        items.addAll(list);
                        adapter.notifyDataSetChanged();
                        // A page shorter than 20 entries is taken as the last one: 7 records end
                        // paging, while exactly 20 keeps load more enabled.
                        if (newLogs.size() < 20) {
                            listView.showNoMore();
                        } else {
                            listView.setHasMore(true);
                        }
                        if (refresh) {
                            updateNoDataView();
                        }

                        Log.e("DailyByEmployeeActivity", "asyncAdjust");
                    }
                });
                }
            }

        });
    }

    /**
     * Because showInfo always leaves at least one row, the no-data view can only appear when
     * showInfo is false and no log was merged.
     */
    private void updateNoDataView() {
        if (items.isEmpty()) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Matches by DailyItemHelper equality on a wrapped copy of the list. A match is replaced at
     * its position, and a new record is appended. The helper list is rebuilt on every call, so
     * merging a page walks the whole list once per record.
     */
    private void addOrReplaceLog(List<FormDetail> logs, FormDetail log) {
        List<DailyItemHelper> helpers = DailyItemHelper.toHelpers(logs);
        DailyItemHelper helper = new DailyItemHelper(log);
        int index = helpers.indexOf(helper);
        if (index == -1) {
            logs.add(log);
        } else {
            logs.remove(index);
            logs.add(index, log);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 5 and 9 are handled alike, as are 6 and 10. The first pair ends the pull-to-refresh and
        // clears logs so the result replaces the list; the second pair merges into what is already
        // loaded.
        switch (msg.what) {
            case 5:
                ptrLayout.refreshComplete();
                synchronized (logs) {
                    logs.clear();
                }
                refreshItems((List<FormDetail>) msg.obj, true);
                break;
            case 6:
                refreshItems((List<FormDetail>) msg.obj, false);
                break;
            case 9:
                ptrLayout.refreshComplete();
                synchronized (logs) {
                    logs.clear();
                }
                refreshItems((List<FormDetail>) msg.obj, true);
                break;
            case 10:
                refreshItems((List<FormDetail>) msg.obj, false);
                break;
            case 12:
                // When isServerAvailable reports true for the module, the server-updating view is
                // shown; otherwise a network-error toast is shown.
                if (WorkPermissionUtils.isServerAvailable("M_JOURNEL")) {
                    serverUpdatingView.setVisibility(View.VISIBLE);
                } else {
                    Toast toast = Toast.makeText(this, StringResources.getString(R.string.wangluoyichang_qingjianchawangluo1), Toast.LENGTH_SHORT);
                    if (toast instanceof Toast) {
                        VdsAgent.showToast(toast);
                    } else {
                        toast.show();
                    }
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    public void onScrollStarted() {
    }

    @Override
    public void onScrollIdle() {
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        requestHelper.loadByDetailId("0");
        loadData();
    }
}
