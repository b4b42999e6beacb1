/*
 * Shows work execution statistics for a chosen department and period as bar, form and pie views.
 * Filter menus for time, department and display type write into the shared reportParams; time and
 * department changes reload data and refresh the labels, while a type change only swaps fragments.
 * LoadReportTask queries the work-execute endpoint, keeps only records whose employee code belongs
 * to the selected department, and packs bar or form items, pie data and summary rows into a
 * string-keyed map that showResult hands to both fragments. RefreshHandler, also given to
 * ReportDataProcessor, accepts message codes that switch the chart or trigger a reload.
 */
package com.talnodex.report;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.config.GuideTraceUtils;
import com.talnodex.db.entity.Employee;
import com.talnodex.deprecated._customer.bean.PieItem;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.entity.AttendanceStatistics;
import com.talnodex.entity.AttendanceStatistics2;
import com.talnodex.entity.WorkItemCount;
import com.talnodex.exreport.view.workexecute.WorkExecuteMapActivity;
import com.talnodex.lib.authority.annotation.AuthorityPage;
import com.talnodex.mgm.R;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.module.location.ReportDataProcessor;
import com.talnodex.report.module.work.WorkExecuteBarFragment;
import com.talnodex.report.module.work.WorkExecuteFormFragment;
import com.talnodex.report.module.work.WorkExecuteItem;
import com.talnodex.report.permission.PermissionChecks;
import com.talnodex.report.view.PieChartEntry;
import com.talnodex.util.FormatUtils;
import com.talnodex.util.JsonUtil;
import com.talnodex.util.task.BaseAsyncTask;
import com.talnodex.util.http.HttpHelper;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：工作内容统计图
 */
public class WorkExecuteChartActivity extends BaseReportActivity implements View.OnClickListener {

    private RelativeLayout timeSiftLayout;
    private RelativeLayout deptSiftLayout;
    private RelativeLayout typeSiftLayout;
    private TextView timeSiftText;
    private TextView deptSiftText;
    private TextView typeSiftText;
    private TextView locationText;
    private TextView refreshText;
    private TextView topLeftButton;
    @AuthorityPage("com.talnodex.im.view.ChatActivity")
    ImageView iv_menu_pop;
    private ReportDataProcessor locationHelper;
    private View bottomLayout;

    /**
     * Raw body of the last work-execute response. The background task writes it, and a tap on the
     * location text hands it to WorkExecuteMapActivity through that class's static pendingJson.
     */
    private String responseJson;

    @Override
    protected void initParams() {
        // Params passed under the "LocationSift" extra are reused. Otherwise the defaults depend
        // on permission: view-only users start on today's label with the fifth constructor flag
        // true, and everyone else starts on yesterday's label with that flag false.
        reportParams = (ReportQueryParams) getIntent().getParcelableExtra("LocationSift");
        if (reportParams == null) {
            if (PermissionChecks.isSubordinatesPlanViewOnly()) {
                reportParams = new ReportQueryParams(ReportQueryParams.getChartLabel(), ReportQueryParams.getTodayLabel(), "", "", true, false);
            } else {
                reportParams = new ReportQueryParams(ReportQueryParams.getChartLabel(), ReportQueryParams.getYesterdayLabel(), "", "", false, false);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.report_work_analysis;
    }

    @Override
    protected void initListeners() {
        // The fields bound here are dereferenced by initViews, refreshData and onClick, which
        // would throw if this lookup had not run first.
        topLeftButton = (TextView) findViewById(R.id.top_left_imgBtn);
        timeSiftLayout = (RelativeLayout) findViewById(R.id.rl_sift_time);
        deptSiftLayout = (RelativeLayout) findViewById(R.id.rl_sift_dep);
        typeSiftLayout = (RelativeLayout) findViewById(R.id.rl_sift_type);
        timeSiftText = (TextView) findViewById(R.id.tv_sift_time);
        deptSiftText = (TextView) findViewById(R.id.tv_sift_dep);
        typeSiftText = (TextView) findViewById(R.id.tv_sift_type);
        locationText = (TextView) findViewById(R.id.tv_location);
        iv_menu_pop = (ImageView) findViewById(R.id.iv_menu_pop);
        // popMenuContainer is the overlay behind the pop-up menus; a tap on it hides the open
        // menu.
        popMenuContainer = findViewById(R.id.sift_zhezhao);
        refreshText = (TextView) findViewById(R.id.tv_click_refresh);
        bottomLayout = findViewById(R.id.rl_report_bottom);


        topLeftButton.setOnClickListener(this);
        timeSiftLayout.setOnClickListener(this);
        deptSiftLayout.setOnClickListener(this);
        typeSiftLayout.setOnClickListener(this);
        locationText.setOnClickListener(this);
        iv_menu_pop.setOnClickListener(this);
        popMenuContainer.setOnClickListener(this);
        refreshText.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // isDept is forced to match isOwner on every call. showResult calls this again after each
        // load, so a true isDept set by a department selection is reset for non-owners.
        if (reportParams.isOwner) {
            deptSiftLayout.setVisibility(View.VISIBLE);
            reportParams.isDept = true;
        } else {
            deptSiftLayout.setVisibility(View.GONE);
            reportParams.isDept = false;
        }
    }

    @Override
    protected void refreshData() {
        timeSiftText.setText(reportParams.time);
        // The bottom layout is shown only when the selected time equals today's label; week and
        // month hide it.
        if (ReportQueryParams.getTodayLabel().equals(reportParams.time)) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        // The department label is written only for owners, because the department filter is hidden
        // for everyone else.
        if (reportParams.isOwner) {
            deptSiftText.setText(reportParams.department);
        }
        typeSiftText.setText(reportParams.type);
    }

    @Override
    protected Handler createHandler() {
        // The handler holds the activity only weakly, so queued messages do not keep a finished
        // activity alive.
        return new RefreshHandler(this);
    }

    @Override
    protected BaseReportFragment createBarFragment() {
        return new WorkExecuteBarFragment();
    }

    @Override
    protected BaseReportFragment createFormFragment() {
        return new WorkExecuteFormFragment();
    }

    @Override
    public void startLoad() {
        super.startLoad();
        // The trace guide keyed "guide_trace_from_report2" is shown after the base class has
        // started loading.
        GuideTraceUtils.showGuide(this, "guide_trace_from_report2");
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // GrowingIO click tracking runs before the click is dispatched by view id.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.top_left_imgBtn ) {
            exitReport();
        } else if (id == R.id.tv_click_refresh) {
            loadData();
        } else if (id == R.id.tv_location ) {
            Intent intent = new Intent(this, WorkExecuteMapActivity.class);
            // pendingJson is a static handoff and must be set before startActivity. If no request
            // has returned yet, it passes null or the previous response.
            WorkExecuteMapActivity.pendingJson = responseJson;
            startActivity(intent);
        } else if (id == R.id.iv_menu_pop) {
            ReportDuangHelper.initActivity(v, this, reportParams);
        } else if (id == R.id.rl_sift_time) {
            // The time menu offers only today, week and month, in that order, so the index paths
            // below are 0, 1 and 2.
            ArrayList<MenuItem> folders = new ArrayList<>();
            MenuItem todayMenuItem = new MenuItem(false, ReportQueryParams.getTodayLabel(), null);
            folders.add(todayMenuItem);
            MenuItem weekMenuItem = new MenuItem(false, ReportQueryParams.getWeekLabel(), null);
            folders.add(weekMenuItem);
            MenuItem monthMenuItem = new MenuItem(false, ReportQueryParams.getMonthLabel(), null);
            folders.add(monthMenuItem);
            ArrayList<Integer> selectIndexPath = new ArrayList<>(1);
            // Any time label other than week or month, including the yesterday default, highlights
            // index 0 (today).
            if (ReportQueryParams.getWeekLabel().equals(reportParams.time)) {
                selectIndexPath.add(1);
            } else if (ReportQueryParams.getMonthLabel().equals(reportParams.time)) {
                selectIndexPath.add(2);
            } else {
                selectIndexPath.add(0);
            }
            // The trailing 1, 2 and 3 passed to showPopMenu line up with the folderPopMenuId
            // branches in onSelectionChangedWithName.
            showPopMenu(timeSiftText, folders, 1, null, StringResources.getString(R.string.shijian), selectIndexPath, 1);
        } else if (id == R.id.rl_sift_dep) {
            // The department tree for F_SUBORDINATES_PLAN is loaded lazily and cached on
            // reportParams; loadReport performs the same lazy load.
            if (reportParams.departmentMenuItem == null) {
                reportParams.departmentMenuItem = DepartmentMenuManager.getInstance().getFunctionItem("F_SUBORDINATES_PLAN");
            }
            ArrayList<MenuItem> folders = new ArrayList<>();
            folders.add(reportParams.departmentMenuItem);
            // findIndexPath locates the currently selected department code in the tree, so the
            // menu opens with that entry marked.
            ArrayList<Integer> selectIndexPath = reportParams.findIndexPath(reportParams.code, reportParams.departmentMenuItem);
            showPopMenu(deptSiftText, folders, 11, null, StringResources.getString(R.string.bumen), selectIndexPath, 2);
        } else if (id == R.id.rl_sift_type) {
            ArrayList<Integer> selectIndexPath = new ArrayList<>();
            // Chart maps to index 1, table to index 2, and any other type label to 0; no folder
            // list is passed for this menu.
            if (ReportQueryParams.getChartLabel().equals(reportParams.type)) {
                selectIndexPath.add(1);
            } else if (ReportQueryParams.getTableLabel().equals(reportParams.type)) {
                selectIndexPath.add(2);
            } else {
                selectIndexPath.add(0);
            }
            showPopMenu(typeSiftText, null, 12, null, StringResources.getString(R.string.tubiao), selectIndexPath, 3);
        } else if (id == R.id.sift_zhezhao) {
            hidePopMenu();
        }
    }

    @Override
    public void onSelectionChangedWithName(List items, String name, int folderPopMenuId) {
        if (folderPopMenuId == 1) {
            String timeLabel = (String) items.get(0);
            reportParams.time = timeLabel;
        } else if (folderPopMenuId == 2) {
            if (items != null && items.size() > 0) {
                reportParams.isDept = true;
                MenuItem selectedDept = (MenuItem) items.get(0);
                reportParams.department = selectedDept.getName();
                reportParams.code = selectedDept.getCode();
            }

        } else if (folderPopMenuId == 3) {
            String type = (String) items.get(0);
            reportParams.type = type;
            hidePopMenu();
            // Fragments are switched only when one is currently visible; otherwise the next
            // showResult performs the switch with the new type.
            if (currentFragment != null && currentFragment.isVisible()) {
                switchFragment();
            }
            refreshData();
            return;
        }
        // refreshData runs right after loadData starts, so the labels show the new filter before
        // the asynchronous load finishes; showResult refreshes them again afterwards.
        hidePopMenu();
        loadData();
        refreshData();
    }

    /**
     * doInBackground builds the result map through loadReport, and onPostExecute passes that map,
     * or null, to showResult.
     */
    private class LoadReportTask extends BaseAsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return loadReport((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((HashMap<String, Object>) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A loading dialog is opened only when none is already showing, so a reload triggered
            // during a load does not stack a second one.
            if (!isLoadingProgressShowing()) {
                showLoadingProgress(StringResources.getString(R.string.zhengzaishuaxinshuju___));
            }
        }

        /**
         * Returns null when cancelled, when the response is empty, or when any exception occurs.
         * Otherwise the map may lack keys: VACATIONLIST and IDLELIST exist only for today, and the
         * WORK and MAINDATAS entries exist only when workExecuteData is non-empty and the
         * department has employees.
         */
        protected HashMap<String, Object> loadReport(Void... params) {
            if (isCancelled()) {
                return null;
            }
            // The processor is created when it is missing or its module is null, and it captures
            // the handler and the current reportParams.
            if (locationHelper == null || locationHelper.getModule() == null) {
                locationHelper = new ReportDataProcessor(handler, reportParams);
            }
            if (reportParams.departmentMenuItem == null) {
                reportParams.departmentMenuItem = DepartmentMenuManager.getInstance().getFunctionItem("F_SUBORDINATES_PLAN");
            }
            try {
                JSONObject user = new JSONObject();
                // The request type follows the period, and week and month also send firstDayEmpty
                // "1". A time label matching none of the three sends no type at all.
                if (ReportQueryParams.getTodayLabel().equals(reportParams.time)) {
                    user.put("type", "workExecuteTodayV433");
                } else if (ReportQueryParams.getWeekLabel().equals(reportParams.time)) {
                    user.put("type", "workExecuteWeekV433");
                    user.put("firstDayEmpty", "1");
                } else if (ReportQueryParams.getMonthLabel().equals(reportParams.time)) {
                    user.put("type", "workExecuteMonthV433");
                    user.put("firstDayEmpty", "1");
                }
                String url = ApiUrls.getWorkExecuteUrl();
                RequestParams params1 = new RequestParams();
                params1.put("userStr", user.toString());
                // The JSON filter is sent as the userStr query parameter of a GET URL.
                url = AsyncHttpClient.getUrlWithQueryString(true, url, params1);
                responseJson = HttpHelper.get(this, url);
                if (!TextUtils.isEmpty(responseJson)) {
                    // Employee codes of the selected department. Every server list below is
                    // filtered against them, and an empty code list leaves the matching result
                    // keys out.
                    List<Employee> employees = DepartmentMenuManager.getEmployeeManager().getEmployeesByDeptCode(reportParams.code);
                    List<String> codes = new ArrayList<>();
                    for (Employee employee : employees) {
                        codes.add(employee.getEmployeeCode());
                    }
                    HashMap<String, Object> result = new HashMap<>();
                    JSONObject object = new JSONObject(responseJson);
                    JSONArray responseArray = object.getJSONArray("data");
                    // Only the first element of the data array is read.
                    JSONObject object1 = responseArray.getJSONObject(0);
                    if (ReportQueryParams.getTodayLabel().equals(reportParams.time)) {
                        // org.json getString throws when the key is absent; the catch below then
                        // turns the whole load into a null result.
                        String vacationJson = object1.getString("vacationEmployees");
                        if (!TextUtils.isEmpty(vacationJson)) {
                            List<AttendanceStatistics> vacationList = JsonUtil.parseList(vacationJson, AttendanceStatistics.class);
                            if (!codes.isEmpty() && vacationList != null) {
                                List<AttendanceStatistics> newList = new ArrayList<>();
                                for (AttendanceStatistics vacation : vacationList) {
                                    if (codes.contains(vacation.getEmployeeCode())) {
                                        newList.add(vacation);
                                    }
                                }
                                result.put("VACATIONLIST", newList);
                            }
                        }
                        String idleJson = object1.getString("idleEmployees");
                        if (!TextUtils.isEmpty(idleJson)) {
                            List<AttendanceStatistics> idleList = JsonUtil.parseList(idleJson, AttendanceStatistics.class);
                            if (codes.size() > 0 && idleList != null) {
                                List<AttendanceStatistics> newList = new ArrayList<>();
                                for (AttendanceStatistics attendance : idleList) {
                                    if (codes.contains(attendance.getEmployeeCode())) {
                                        newList.add(attendance);
                                    }
                                }
                                // Idle entries take their icon and name from contacts; entries
                                // with no matching contact keep the values from the server.
                                for (AttendanceStatistics statistics : newList) {
                                    String code = statistics.getEmployeeCode();
                                    Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, code);
                                    if (employee != null) {
                                        statistics.setIcon(employee.getIcon());
                                        statistics.setName(employee.getName());
                                    }
                                }
                                result.put("IDLELIST", newList);
                            }

                        }
                    }

                    String workJson = object1.getString("workExecuteData");
                    if (!TextUtils.isEmpty(workJson)) {
                        List<AttendanceStatistics> workList = JsonUtil.parseList(workJson, AttendanceStatistics.class);
                        if (codes.size() > 0 && workList != null) {
                            List<AttendanceStatistics> newList = new ArrayList<>();
                            for (AttendanceStatistics data : workList) {
                                if (codes.contains(data.getEmployeeCode())) {
                                    newList.add(data);
                                }
                            }


                            List<WorkExecuteItem> barItems;
                            // Today's view ranks employees by item count in bars, while week and
                            // month rank them by execute rate through buildFormItems.
                            if (ReportQueryParams.getTodayLabel().equals(reportParams.time)) {
                                barItems = buildBarItems(newList);
                            } else {
                                barItems = buildFormItems(newList);
                            }
                            ArrayList<ArrayList> listArrayList = buildPieData(newList);

                            List<AttendanceStatistics2> mainDatas = null;
                            HashMap<String, AttendanceStatistics> dataMap = new HashMap<>();
                            for (AttendanceStatistics data : newList) {
                                // Each record tallies its own per-work-name counts through
                                // incrementCount before the list is passed to buildStatistics.
                                for (WorkItemCount report : data.getData()) {
                                    data.incrementCount(report.getWorkName(), report.getCount());
                                }
                                dataMap.put(data.getEmployeeCode(), data);
                            }

                            // Summary rows are built by the processor from the filtered list, so
                            // they cover only the selected department.
                            mainDatas = locationHelper.buildStatistics(newList);

                            result.put("WORKLIST", newList);
                            result.put("WORKONLIST", barItems);
                            result.put("WORKONPIE", listArrayList);
                            result.put("MAINDATAS", mainDatas);
                        }
                    }
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A non-null result is pushed to each fragment that is not detached, and then the chart is
         * switched. A null result hides the current fragment. Both paths re-run initViews and
         * refreshData and close the loading dialog.
         */
        protected void showResult(HashMap<String, Object> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (barFragment != null && !barFragment.isDetached()) {
                    barFragment.updateData(result, reportParams);
                }
                if (formFragment != null && !formFragment.isDetached()) {
                    formFragment.updateData(result, reportParams);
                }
                switchFragment();
            } else {
                hideCurrentFragment();
            }
            initViews();
            refreshData();
            hideLoadingProgress();
        }
    }

    @Override
    protected String getEntityCode() {
        // This is the same function key used to load the department tree, so the permission scope
        // and the department list match.
        return "F_SUBORDINATES_PLAN";
    }

    @Override
    protected BaseAsyncTask createLoadTask() {
        return new LoadReportTask();
    }

    //内部类，定义一个 EntryCountComparator 类，用于 ArrayList 的排序
    private class EntryCountComparator implements Comparator {
        @Override
        public int compare(Object entry1, Object entry2) {
            // Sorts in descending order of count: for counts 3 and 7, compareCount returns a
            // positive value, so 7 comes first.
            return compareCount((WorkItemCount) entry1, (WorkItemCount) entry2);
        }

        public int compareCount(WorkItemCount item1, WorkItemCount item2) {
            return Integer.valueOf(item2.getCount()).compareTo(item1.getCount());
        }
    }

    /**
     * Sums counts per work name across all employees, sorts the names by total in descending
     * order, then assigns integer percentages and colours. It returns [pieItems, pieEntries], or
     * null when there are no items or every count is zero.
     */
    private ArrayList buildPieData(List<AttendanceStatistics> logInfo) {
        //循环取出每个name是key，count值就是会累加的值
        HashMap<String, Integer> entryMap = new HashMap<>();
        for (AttendanceStatistics info : logInfo) {
            List<WorkItemCount> items = info.getData();
            for (WorkItemCount item : items) {
                if (entryMap.containsKey(item.getWorkName())) {
                    entryMap.put(item.getWorkName(), entryMap.get(item.getWorkName()) + item.getCount());
                } else {
                    entryMap.put(item.getWorkName(), item.getCount());
                }
            }
        }
        //循环遍历 entryMap ，拿到的 key 呢，给 workItem 的 name
        List<WorkItemCount> workItemCounts = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : entryMap.entrySet()) {
            workItemCounts.add(new WorkItemCount(entry.getKey(), entry.getValue()));
        }

        if (workItemCounts.size() > 0) {

            //把 workItemCounts input 进行排序
            Collections.sort(workItemCounts, new EntryCountComparator());

            ArrayList<PieItem> pieItems = new ArrayList<>();
            int total = 0;
            for (int i = 0; i < workItemCounts.size(); i++) {
                WorkItemCount entry = workItemCounts.get(i);
                PieItem dataValue = new PieItem();
                dataValue.setName(entry.getWorkName());
                int entryCount = entry.getCount();
                total += entryCount;  //每个数据的值的总和
                dataValue.setNum((float) entryCount);
                pieItems.add(dataValue);
            }

            if (total != 0) {
                int itemSize = pieItems.size();
                //计算每个item的百分比，四舍五入取整，剩余百分比大于0时不足1%的按1%计
                int subPercent = 100;
                for (int i = 0; i < itemSize; i++) {
                    PieItem item = pieItems.get(i);
                    // Each share is rounded half-up to a whole percent through BigDecimal on its
                    // string form, which avoids float rounding drift.
                    float result = item.getNum() * 1.0f / (total * 1.0f) * 100;
                    BigDecimal b = new BigDecimal(String.valueOf(result));
                    int percent = b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    // While some of the 100% is still unassigned, a share that rounds below 1 is
                    // raised to 1. For example, counts 166, 166, 166 and 2 (total 500) give 33,
                    // 33, 33, and 0.4 then rounds to 0 but becomes 1, summing to 100.
                    float newPercent = subPercent > 0 ? (percent < 1 ? 1 : percent) : percent;
                    subPercent -= newPercent;
                    item.setPercent(newPercent);
                }

                int percentSum = 0;
                for (PieItem item : pieItems) {
                    percentSum += item.getPercent();
                }
                // Rounding shortfall goes to the first, largest slice. For example, counts 1, 1
                // and 1 give 33 each, summing to 99, so the first slice becomes 34.
                if (percentSum < 100) {
                    PieItem item = pieItems.get(0);
                    item.setPercent(item.getPercent() + 100.0f - percentSum);
                }

                // The palette is sized to the slice count, so colours follow the sorted order, one
                // per item.
                int[] colorArray = FormatUtils.buildColorPalette(pieItems.size());
                int colorSize = pieItems.size();
                for (int i = 0; i < colorSize; i++) {
                    pieItems.get(i).setColor(colorArray[i]);
                }

                //生成每块饼图的数据
                ArrayList<PieChartEntry> pieEntries = new ArrayList<>();
                int sliceSize = pieItems.size();
                for (int i = 0; i < sliceSize; i++) {
                    float percent = pieItems.get(i).getPercent();
                    // Items at 0% stay in pieItems for the legend but get no pie slice.
                    if (percent > 0) {
                        pieEntries.add(new PieChartEntry(percent * 1.0f, pieItems.get(i).getColor()));
                    }
                }

                ArrayList<ArrayList> resultList = new ArrayList();
                resultList.add(pieItems);
                resultList.add(pieEntries);
                return resultList;
            }
        }
        return null;
    }

    /**
     * 根据当前筛选条件计算统计图bar 数据
     */
    private List<WorkExecuteItem> buildBarItems(List<AttendanceStatistics> barItems) {
        List<WorkExecuteItem> workItems = new ArrayList<>();

        if (barItems != null && barItems.size() > 0) {
            int workExecuteTotal = 0;  //所有人的工作项总数
            int maxValue = 0;     //每人中最大的量值

            for (AttendanceStatistics barItem : barItems) {
                // accumulateTotal must run first, because getSum reads the value it stores.
                accumulateTotal(barItem);  //计算每个人的数据总和
                workExecuteTotal += barItem.getSum();   // 计算所有人的数据总和
                maxValue = maxValue < barItem.getSum() ? barItem.getSum() : maxValue;

            }

            int avg = workExecuteTotal / barItems.size(); //平均数

            float defaultValue = maxValue == 0 ? 0f : avg * 1f / maxValue * 1f;

            for (AttendanceStatistics statistics : barItems) {
                WorkExecuteItem item = new WorkExecuteItem();
                String code = statistics.getEmployeeCode();
                Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, code);
                String firstLabel = employee.getName();
                // Names of four or more characters are cut to their first four characters plus an
                // ellipsis, so even a four-character name gains the ellipsis.
                if (firstLabel.length() >= 4) {
                    firstLabel = firstLabel.substring(0, 4) + "…";
                }
                item.setFirstLabel(firstLabel);
                item.setSecondLabel(statistics.getSum() + "");
                item.setFirstValue(maxValue == 0 ? 0f : statistics.getSum() * 1f / maxValue * 1f);
                item.setHasSecondValue(true);
                item.setSecondValue(defaultValue);
                workItems.add(item);
            }
            // Bars are ordered from the highest relative value to the lowest.
            Collections.sort(workItems, new WorkItemComparator());

        }
        return workItems;
    }

    /**
     * Same scaling as buildBarItems, but based on the execute rate parsed with parseIntSafe; the
     * label shows the raw rate string. For example, rates 40, 80 and 90 give an average of 70 and
     * a maximum of 90, so the bars are about 0.44, 0.89 and 1.0 and the marker is about 0.78.
     */
    private List<WorkExecuteItem> buildFormItems(List<AttendanceStatistics> formItems) {
        List<WorkExecuteItem> workItems = new ArrayList<>();

        if (formItems != null && formItems.size() > 0) {
            int allRate = 0;
            int maxValue = 0;

            for (AttendanceStatistics rate : formItems) {
                int workExecuteRate = FormatUtils.parseIntSafe(rate.getWorkExecuteRate());
                maxValue = maxValue < workExecuteRate ? workExecuteRate : maxValue;
                allRate += workExecuteRate;
            }
            int avg = allRate / formItems.size();
            float defaultValue = maxValue == 0 ? 0f : avg * 1f / maxValue * 1f;


            for (AttendanceStatistics formItem : formItems) {
                WorkExecuteItem item = new WorkExecuteItem();
                String code = formItem.getEmployeeCode();
                Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, code);
                String firstLabel = employee.getName();
                if (firstLabel.length() >= 4) {
                    firstLabel = firstLabel.substring(0, 4) + "…";
                }
                item.setFirstLabel(firstLabel);
                item.setSecondLabel(formItem.getWorkExecuteRate());
                item.setFirstValue(maxValue == 0 ? 0f : FormatUtils.parseIntSafe(formItem.getWorkExecuteRate()) * 1f / maxValue * 1f);
                item.setHasSecondValue(true);
                item.setSecondValue(defaultValue);
                workItems.add(item);
            }
            Collections.sort(workItems, new WorkItemComparator());
        }
        return workItems;
    }

    //内部类，定义一个 WorkItemComparator 类，用于 ArrayList 的排序
    private class WorkItemComparator implements Comparator {
        @Override
        public int compare(Object entry1, Object entry2) {
            return compareRate((WorkExecuteItem) entry1, (WorkExecuteItem) entry2);
        }

        public int compareRate(WorkExecuteItem item1, WorkExecuteItem item2) {
            return Float.valueOf(item2.getFirstValue()).compareTo(item1.getFirstValue());
        }
    }

    /**
     * Stores the sum of the record's item counts in its sum field, overwriting any earlier value;
     * an empty data list stores 0.
     */
    private void accumulateTotal(AttendanceStatistics statistics) {
        int total = 0;
        List<WorkItemCount> data = statistics.getData();
        for (WorkItemCount workItemCount : data) {
            total += workItemCount.getCount();
        }
        statistics.setSum(total);
    }

    @Override
    public ReportQueryParams getReportParams() {
        return reportParams;
    }

    /**
     * The static class with a weak reference drops messages once the activity has been collected
     * or is finishing. Message 0 switches the displayed chart, and 1048592 reloads the data.
     */
    private static class RefreshHandler extends Handler {

        private WeakReference<WorkExecuteChartActivity> activityRef;

        public RefreshHandler(WorkExecuteChartActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WorkExecuteChartActivity reportActivity = activityRef.get();
            if (reportActivity == null || reportActivity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // 切换当前图表
                    reportActivity.switchFragment();
                    break;
                case 1048592:
                    // 重新请求数据
                    reportActivity.loadData();
                    break;
                default:
                    break;
            }
        }
    }


}
