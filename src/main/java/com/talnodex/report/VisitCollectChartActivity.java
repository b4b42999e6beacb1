/*
 * Shows a visit summary report as charts or as a table, filtered by time range, department and
 * display type. Filter rows open pop menus whose choices are written into the shared reportParams,
 * and onSelectionChangedWithName then reloads or only switches the visible fragment. A reload runs
 * ReportLoadTask, which turns reportParams into request parameters, makes a synchronous HTTP call
 * off the UI thread and converts the returned VisitReport into bar chart data and pie lists stored
 * under string keys in one map. onReportLoaded hands that map to both the bar fragment and the
 * form fragment and then switches to the chosen one, so the display type can change later without
 * a new request.
 */
package com.talnodex.report;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.deprecated._customer.bean.PieItem;
import com.talnodex.entity.VisitReport;
import com.talnodex.entity.VisitReport.EmployeeAvgVisitRank;
import com.talnodex.entity.VisitReport.EmployeeAvgVisitTrendItem;
import com.talnodex.entity.VisitReport.PlanFinishRankItem;
import com.talnodex.entity.VisitReport.VisitTypeItem;
import com.talnodex.lib.authority.annotation.AuthorityPage;
import com.talnodex.util.ToastUtils;
import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.module.visit.VisitReportInitializer;
import com.talnodex.report.module.visit.VisitSumBarFragment;
import com.talnodex.report.module.visit.VisitSumFormFragment;
import com.talnodex.report.view.ChartBarItem;
import com.talnodex.report.view.ChartData;
import com.talnodex.report.view.PieChartEntry;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.FormatUtils;
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.JsonObjectWrapper;
import com.talnodex.util.task.BaseAsyncTask;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 拜访汇总图表
 */
public class VisitCollectChartActivity extends BaseReportActivity implements View.OnClickListener {

    /**
     * Filter rows for time, department and display type; each is a click target registered in
     * initListeners, and its matching TextView below shows the current choice, written in
     * refreshData.
     */
    private RelativeLayout siftTimeLayout, siftDeptLayout, siftTypeLayout;

    private TextView siftTimeText, siftDeptText, siftTypeText;

    /**
     * Menu button that opens the report's extra actions through ReportDuangHelper; the
     * AuthorityPage annotation names a page class for it.
     */
    @AuthorityPage("com.talnodex.im.view.ChatActivity")
    ImageView iv_menu_pop;

    private TextView refreshText;

    private TextView topLeftButton;

    /**
     * Base bar color; each bar chart builder also derives its translucent fill from this color's
     * red, green and blue channels.
     */
    private int barColor = com.talnodex.StringResources.getColor(com.talnodex.mgm.R.color.fb9b27);

    /**
     * Second series color, used only through the translucent secondary fill color of the three bar
     * charts.
     */
    int secondaryColor = com.talnodex.StringResources.getColor(com.talnodex.mgm.R.color.ffc646);

    //平均值标记的颜色
    private int labelColor = com.talnodex.StringResources.getColor(com.talnodex.mgm.R.color.d2d0d0);

    /**
     * Built lazily in loadReportData from reportParams when it is null or its params are null.
     */
    private VisitReportInitializer visitDataProvider;

    /**
     * The handler reaches the activity only through a weak reference, so a pending message does
     * not keep a closed activity in memory.
     */
    @Override
    protected Handler createHandler() {
        return new ActivityHandler(this);
    }

    @Override
    protected int getLayoutId() {
        return com.talnodex.mgm.R.layout.report_visit_sum;
    }

    /**
     * Caches the views and makes this activity their click listener; initViews, refreshData and
     * onClick dereference these fields, so they rely on this lookup having run first.
     */
    @Override
    protected void initListeners() {

        topLeftButton = (TextView) findViewById(com.talnodex.mgm.R.id.top_left_imgBtn);
        siftTimeLayout = (RelativeLayout) findViewById(com.talnodex.mgm.R.id.rl_sift_time);
        siftDeptLayout = (RelativeLayout) findViewById(com.talnodex.mgm.R.id.rl_sift_dep);
        siftTypeLayout = (RelativeLayout) findViewById(com.talnodex.mgm.R.id.rl_sift_type);
        siftTimeText = (TextView) findViewById(com.talnodex.mgm.R.id.tv_sift_time);
        siftDeptText = (TextView) findViewById(com.talnodex.mgm.R.id.tv_sift_dep);

        refreshText = (TextView) findViewById(com.talnodex.mgm.R.id.tv_click_refresh);

        siftTypeText = (TextView) findViewById(com.talnodex.mgm.R.id.tv_sift_type);

        iv_menu_pop = (ImageView) findViewById(com.talnodex.mgm.R.id.iv_menu_pop);

        // Dimming overlay behind the pop menus; a click on it falls into the last onClick branch
        // and closes the menu.
        popMenuContainer = findViewById(com.talnodex.mgm.R.id.sift_zhezhao);

        topLeftButton.setOnClickListener(this);
        siftTimeLayout.setOnClickListener(this);
        siftDeptLayout.setOnClickListener(this);
        siftTypeLayout.setOnClickListener(this);
        iv_menu_pop.setOnClickListener(this);
        popMenuContainer.setOnClickListener(this);

        refreshText.setOnClickListener(this);
    }

    /**
     * Only owners see the department filter; isDept decides whether fetchReport sends a deptCode,
     * so non-owners load without one unless a department is later picked.
     */
    @Override
    protected void initViews() {
        if (reportParams.isOwner) {
            siftDeptLayout.setVisibility(View.VISIBLE);
            reportParams.isDept = true;
        } else {
            siftDeptLayout.setVisibility(View.GONE);
            reportParams.isDept = false;
        }
    }

    /**
     * Copies the current reportParams into the filter labels; it performs no network work, so it
     * can run after every selection.
     */
    @Override
    protected void refreshData() {
        // For history data the label alone would not tell which month, so the chosen history_month
        // is shown in formatted form instead.
        if (ReportQueryParams.getHistoryLabel().equals(reportParams.time)) {
            siftTimeText.setText(DensityUtil.formatHistoryMonth(reportParams.history_month));
        } else {
            siftTimeText.setText(reportParams.time);
        }
        // The department label is only filled for owners, matching its visibility set in
        // initViews.
        if (reportParams.isOwner) {
            siftDeptText.setText(reportParams.department);
        }
        siftTypeText.setText(reportParams.type);
    }

    @Override
    protected BaseReportFragment createBarFragment() {
        return new VisitSumBarFragment();
    }

    @Override
    protected BaseReportFragment createFormFragment() {
        return new VisitSumFormFragment();
    }

    /**
     * Dispatches by view id; each pop menu passes a category number as its last argument, and
     * onSelectionChangedWithName gets it back to know which filter changed.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the instrumentation agent before any handling.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == com.talnodex.mgm.R.id.top_left_imgBtn) {
            this.exitReport();

        } else if (id == com.talnodex.mgm.R.id.tv_click_refresh) {//刷新
            loadData();

        } else if (id == com.talnodex.mgm.R.id.iv_menu_pop) {
            ReportDuangHelper.initActivity(v, VisitCollectChartActivity.this, reportParams);

        } else if (id == com.talnodex.mgm.R.id.rl_sift_time) {
            // The five options are added in a fixed order, and the index chosen further down must
            // match it: 0 yesterday, 1 week, 2 month, 3 last month, 4 history.
            ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
            MenuItem yesterdayItem = new MenuItem(false, com.talnodex.StringResources.getString(com.talnodex.mgm.R.string.zuori), null);
            MenuItem weekItem = new MenuItem(false, com.talnodex.StringResources.getString(com.talnodex.mgm.R.string.benzhou), null);
            MenuItem monthItem = new MenuItem(false, com.talnodex.StringResources.getString(com.talnodex.mgm.R.string.benyue), null);
            MenuItem lastMonthItem = new MenuItem(false, com.talnodex.StringResources.getString(com.talnodex.mgm.R.string.shangyue), null);
            // Unlike the other options, the history item also carries the current time label as an
            // extra argument.
            MenuItem historyItem = new MenuItem(false, com.talnodex.StringResources.getString(com.talnodex.mgm.R.string.lishishuju), reportParams.time, null);

            menuItems.add(yesterdayItem);
            menuItems.add(weekItem);
            menuItems.add(monthItem);
            menuItems.add(lastMonthItem);
            menuItems.add(historyItem);

            // Index path of the preselected option. For example, if time equals the month label,
            // index 2 is marked; any label not matched, including yesterday, falls back to 0.
            ArrayList<Integer> timeSiftSelectedChildren = new ArrayList<Integer>(1);

            if (ReportQueryParams.getWeekLabel().equals(reportParams.time)) {
                timeSiftSelectedChildren.add(1);
            } else if (ReportQueryParams.getMonthLabel().equals(reportParams.time)) {
                timeSiftSelectedChildren.add(2);
            } else if (ReportQueryParams.getLastMonthLabel().equals(reportParams.time)) {
                timeSiftSelectedChildren.add(3);
            } else if (ReportQueryParams.getHistoryLabel().equals(reportParams.time)) {
                timeSiftSelectedChildren.add(4);
            } else {
                timeSiftSelectedChildren.add(0);
            }

            // Category 1 marks this as the time menu when the choice comes back.
            showPopMenu(siftTimeText, menuItems, 1, null, com.talnodex.StringResources.getString(com.talnodex.mgm.R.string.shijian), timeSiftSelectedChildren, 1);

        } else if (id == com.talnodex.mgm.R.id.rl_sift_dep) {
            // The department tree is fetched once and cached in reportParams; loadReportData does
            // the same, so whichever runs first fills the cache.
            if (reportParams.departmentMenuItem == null) {
                reportParams.departmentMenuItem = DepartmentMenuManager.getInstance().getFunctionItem("F_VISITS_STATIS");
            }

            ArrayList<MenuItem> departmentItems = new ArrayList<MenuItem>();
            MenuItem myDepartmentItem = reportParams.departmentMenuItem;
            departmentItems.add(myDepartmentItem);

            // findIndexPath locates the current department code inside the tree so the menu opens
            // with that department preselected.
            ArrayList<Integer> departmentSiftSelectedChildren = reportParams.findIndexPath(reportParams.code, myDepartmentItem);

            // Category 2 marks this as the department menu.
            showPopMenu(siftDeptText, departmentItems, 11, null, com.talnodex.StringResources.getString(com.talnodex.mgm.R.string.bumen), departmentSiftSelectedChildren, 2);

        } else if (id == com.talnodex.mgm.R.id.rl_sift_type) {
            // This menu gets null items; index 1 stands for the chart label, 2 for the table
            // label, and anything else selects 0.
            ArrayList<Integer> typeSiftSelectedChildren = new ArrayList<Integer>();

            if (ReportQueryParams.getChartLabel().equals(reportParams.type)) {
                typeSiftSelectedChildren.add(1);

            } else if (ReportQueryParams.getTableLabel().equals(reportParams.type)) {
                typeSiftSelectedChildren.add(2);

            } else {
                typeSiftSelectedChildren.add(0);
            }

            // Category 3 marks this as the display type menu.
            showPopMenu(siftTypeText, null, 12, null, com.talnodex.StringResources.getString(com.talnodex.mgm.R.string.tubiao), typeSiftSelectedChildren, 3);

        } else if (id == com.talnodex.mgm.R.id.sift_zhezhao) {//隐藏pop框
            hidePopMenu();
        }
    }

    /**
     * Applies a choice from a pop menu; categoryType is the number given as the last argument to
     * showPopMenu in onClick.
     */
    @Override
    public void onSelectionChangedWithName(List items, String clickItem, int categoryType) {
        if (categoryType == 1) {
            // Assumes at least one item is returned for the time menu; an empty list would throw
            // here.
            String timeValue = (String) items.get(0);
            // Choosing history does not change time yet: dialog 0 is shown and the method returns
            // without reloading or closing the menu.
            if (ReportQueryParams.getHistoryLabel().equals(timeValue)) {
                showDialog(0);
                return;
            }
            reportParams.time = timeValue;

        } else if (categoryType == 2) {
            // An empty department selection leaves the old department and code as they were, but
            // the reload below still runs.
            if (items != null && items.size() > 0) {
                reportParams.isDept = true;
                MenuItem departmentEntity = (MenuItem) items.get(0);
                reportParams.department = departmentEntity.getName();
                reportParams.code = departmentEntity.getCode();
            }

        } else if (categoryType == 3) {
            // A type change only swaps the visible fragment; onReportLoaded already filled both
            // fragments, so no new request is made.
            reportParams.type = (String) items.get(0);
            hidePopMenu();
            // The swap is only done while a fragment is visible, for example not while the loaded
            // data is still missing.
            if (currentFragment != null && currentFragment.isVisible()) {
                switchFragment();
            }
            refreshData();
            return;
        }
        // Time and department changes reach this point: close the menu, start a reload with the
        // new reportParams, then update the labels.
        hidePopMenu();
        loadData();
        refreshData();
    }

    /**
     * Static so it holds no hidden reference to the activity; the activity is reached only through
     * activityRef.
     */
    private static class ActivityHandler extends Handler {

        private WeakReference<VisitCollectChartActivity> activityRef;

        public ActivityHandler(VisitCollectChartActivity activity) {
            activityRef = new WeakReference<VisitCollectChartActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VisitCollectChartActivity activity = activityRef.get();
            // Messages that arrive after the activity is gone or finishing are dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // what 0 swaps the fragment and 1048592 starts a reload; any other value is ignored.
            switch (msg.what) {
                case 0://切换fragment
                    activity.switchFragment();
                    break;
                case 1048592://加载数据
                    activity.loadData();
                    break;
            }
        }
    }

    /**
     * The same code is used to look up the department tree in onClick and loadReportData.
     */
    @Override
    protected String getEntityCode() {
        return "F_VISITS_STATIS";
    }

    /**
     * Supplies the task that loads the report; its result is the map read in onReportLoaded.
     */
    @Override
    protected BaseAsyncTask createLoadTask() {
        return new ReportLoadTask();
    }


    /**
     * 拜访汇总数据加载异步任务
     */
    private class ReportLoadTask extends BaseAsyncTask {

        /**
         * Delegates to loadReportData; the cast needs the array passed in to really be a Void
         * array.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return loadReportData((Void[]) params);
        }

        /**
         * The unchecked cast holds because loadReportData returns either null or a HashMap.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            onReportLoaded((HashMap<String, Object>) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is only shown if none is showing, so a reload started during
            // another load does not stack dialogs.
            if(!isLoadingProgressShowing()) {
                showLoadingProgress(com.talnodex.StringResources.getString(com.talnodex.mgm.R.string.zhengzaishuaxinshuju___));
            }

        }

        /**
         * Returns null only when the task was cancelled before starting; a failed request still
         * returns a map, possibly empty, which onReportLoaded treats as data.
         */
        protected HashMap<String, Object> loadReportData(Void... params) {
            if (isCancelled()) {
                return null;
            }

            if (visitDataProvider == null || visitDataProvider.getParams() == null) {
                visitDataProvider = new VisitReportInitializer(reportParams);
            }

            if (reportParams.departmentMenuItem == null) {
                reportParams.departmentMenuItem = DepartmentMenuManager.getInstance().getFunctionItem("F_VISITS_STATIS");
            }

            // Receives PERDAYAVERAGEV, PERDAYRANKING, PLANFINISHRATE, VISITTYPE,
            // VISITRATECOMPOSITION, SUMMARY, TABLE_DATA_I and TABLE_DATA_II, and is passed whole
            // to both fragments.
            final HashMap<String, Object> formData = new HashMap<String, Object>();

            fetchReport(formData);

            return formData;
        }

        /**
         * Runs the request synchronously on the task's thread; every message to the user is posted
         * to the UI thread with runOnUiThread, since the toast must be shown there.
         */
        private void fetchReport(HashMap<String, Object> formData) {
            String accountUrl = ApiUrls.getUrl("visitReportNewFormat");

            RequestParamsBuilder builder = RequestParamsBuilder.create();
            // deptCode is only sent while the department filter is active.
            if (reportParams.isDept) {
                builder.put("deptCode", (Object) reportParams.code);
            }
            // Maps the time label to a dateType. Last month and history both send historyMonth:
            // last month with DateUtils.getLastMonth, history with the month picked by the user.
            // If no label matches, no dateType is sent.
            if (TextUtils.equals(reportParams.time, ReportQueryParams.getYesterdayLabel())) {
                builder.put("dateType", (Object) "yesterday");
            } else if (TextUtils.equals(reportParams.time, ReportQueryParams.getWeekLabel())) {
                builder.put("dateType", (Object) "week");
            } else if (TextUtils.equals(reportParams.time, ReportQueryParams.getMonthLabel())) {
                builder.put("dateType", (Object) "month");
            } else if (TextUtils.equals(reportParams.time, ReportQueryParams.getLastMonthLabel())
                    || TextUtils.equals(reportParams.time, ReportQueryParams.getHistoryLabel())) {
                builder.put("dateType", (Object) "historyMonth");
                if (TextUtils.equals(reportParams.time, ReportQueryParams.getLastMonthLabel())) {
                    builder.put("historyMonth", (Object) DateUtils.getLastMonth());
                } else {
                    builder.put("historyMonth", (Object) reportParams.history_month);
                }
            }
            RequestParams rp = builder.build("userStr");

            HttpResult result = SOSApplication.getInstance().getSyncHttpClient().execute(accountUrl, rp, VisitReport.class);

            // A successful call still carries a server result code; only "0" means data is
            // present, and any other code shows the server's message and leaves the map empty.
            if (result.isSuccess()) {
                final HttpResponse2 response = result.response;
                if (!TextUtils.equals("0", response.result)) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtils.show(SOSApplication.getAppContext(), response.getMessage());
                        }
                    });
                } else {
                    // Each put method skips an empty list, so its key is then absent from the map
                    // rather than holding empty chart data.
                    VisitReport visitReport = (VisitReport) response.getData();
                    List<EmployeeAvgVisitTrendItem> perDayAverageItems = visitReport.getEmployeeDayAvgVisitTrend();
                    putPerDayAverage(formData, perDayAverageItems);
                    List<EmployeeAvgVisitRank> perdayItems = visitReport.getEmployeeDayAvgVisitRank();
                    putPerDayRanking(formData, perdayItems);
                    List<PlanFinishRankItem> planFinishRanks = visitReport.getPlanFinishRank();
                    putPlanFinishRate(formData, planFinishRanks);
                    List<VisitTypeItem> visitTypeItems = visitReport.getVisitType();
                    putVisitType(formData, visitTypeItems);
                    List<VisitTypeItem> dayAvgVisit = visitReport.getDayAvgVisit();
                    putVisitRateComposition(formData, dayAvgVisit);
                    formData.put("SUMMARY", visitReport.getSummary());
                    formData.put("TABLE_DATA_I", visitReport.getTableData());
                    formData.put("TABLE_DATA_II", visitReport.getEmployeeData());
                }
            } else {
                // On failure the body is read as JSON; if its result code is not -902 and its desc
                // is not empty, that desc is shown and the method returns.
                try {
                    if (!TextUtils.isEmpty(result.content)) {
                        JsonObjectWrapper jsonObjectWrapper = new JsonObjectWrapper(result.content);
                        int errorCode = jsonObjectWrapper.getInt("result");
                        if (-902 != errorCode) {
                            final String clientMsg = jsonObjectWrapper.getString("desc");
                            if (!TextUtils.isEmpty(clientMsg)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show(SOSApplication.getAppContext(), clientMsg);
                                    }
                                });
                                return;
                            }
                        }
                    }
                } catch (JsonException e) {
                    e.printStackTrace();
                }
                // Reached when the body is empty, not valid JSON, has code -902 or has no desc: a
                // generic connection failure toast is shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(SOSApplication.getAppContext(), com.talnodex.mgm.R.string.connect_failuer_toast);
                    }
                });
            }
        }

        /**
         * Builds the daily average trend chart; its fill alpha 0x4c is lighter than the 0xcc used
         * by the two ranking charts.
         */
        private void putPerDayAverage(HashMap<String, Object> formData, List<EmployeeAvgVisitTrendItem> items) {
            if (!CollectionUtils.isEmpty(items)) {
                ChartData chartData = new ChartData(true);
                chartData.setBarColor(barColor);
                chartData.setDrawValues(true);
                ArrayList<String> labels = new ArrayList<String>();
                ArrayList<String> values = new ArrayList<String>();
                chartData.setValueFormatter(new DecimalValueFormatter());
                ArrayList<Boolean> highlights = new ArrayList<Boolean>();
                ArrayList<Float> barHeights = new ArrayList<Float>();
                for (EmployeeAvgVisitTrendItem perDayAverageItem : items) {
                    labels.add(perDayAverageItem.getDay());
                    values.add(perDayAverageItem.getCount());
                    // The count string is parsed as a float; a non-numeric count throws
                    // NumberFormatException and ends the task.
                    barHeights.add(Float.valueOf(perDayAverageItem.getCount()));
                    highlights.add(false);
                }
                // Sets the scaled bar heights and the average marker; labels, values and
                // highlights below keep the same order as these heights.
                applyAverageBar(chartData, barHeights);
                chartData.setXLabels(labels);
                chartData.setValueStrings(values);
                chartData.setHighlights(highlights);

                chartData.setFillColor(Color.argb(0x4c, Color.red(barColor), Color.green(barColor), Color.blue(barColor)));//加透明度
                chartData.setSecondaryFillColor(Color.argb(0x4c, Color.red(secondaryColor), Color.green(secondaryColor), Color.blue(secondaryColor)));//加透明度

                // Gray text color for values and labels.
                chartData.setTextColor(0xff999999);
                formData.put("PERDAYAVERAGEV", chartData);
            }
        }

        /**
         * Builds the per-employee daily average ranking chart with one bar per employee in the
         * order received.
         */
        private void putPerDayRanking(HashMap<String, Object> formData, List<EmployeeAvgVisitRank> items) {
            if (!CollectionUtils.isEmpty(items)) {
                ChartData chartData = new ChartData(false);
                chartData.setBarColor(barColor);
                chartData.setDrawValues(true);
                ArrayList<String> labels = new ArrayList<String>();
                ArrayList<String> values = new ArrayList<String>();
                chartData.setValueFormatter(new DecimalValueFormatter());
                ArrayList<Boolean> highlights = new ArrayList<Boolean>();
                ArrayList<Float> barHeights = new ArrayList<Float>();
                for (EmployeeAvgVisitRank perDayAverageItem : items) {
                    String employeeName = perDayAverageItem.getEmployeeName();
                    // Names longer than six characters are cut to their first six characters plus
                    // an ellipsis, so an eight-character name shows six characters and "…".
                    if (employeeName.length() > 6) {
                        employeeName = employeeName.substring(0, 6) + "…";
                    }
                    labels.add(employeeName);
                    values.add(perDayAverageItem.getCount());
                    barHeights.add(Float.valueOf(perDayAverageItem.getCount()));
                    highlights.add(false);
                }
                applyAverageBar(chartData, barHeights);
                chartData.setXLabels(labels);
                chartData.setValueStrings(values);
                chartData.setHighlights(highlights);

                chartData.setFillColor(Color.argb(0xcc, Color.red(barColor), Color.green(barColor), Color.blue(barColor)));//加透明度
                chartData.setSecondaryFillColor(Color.argb(0xcc, Color.red(secondaryColor), Color.green(secondaryColor), Color.blue(secondaryColor)));//加透明度
                formData.put("PERDAYRANKING", chartData);
            }
        }

        /**
         * Builds the plan completion ranking; the percent string is both the shown value and,
         * parsed as a float, the bar height.
         */
        private void putPlanFinishRate(HashMap<String, Object> formData, List<PlanFinishRankItem> items) {
            if (!CollectionUtils.isEmpty(items)) {
                ChartData chartData = new ChartData(false);
                chartData.setBarColor(barColor);
                chartData.setDrawValues(true);
                ArrayList<String> labels = new ArrayList<String>();
                ArrayList<String> values = new ArrayList<String>();
                chartData.setValueFormatter(new DecimalValueFormatter());
                ArrayList<Boolean> highlights = new ArrayList<Boolean>();
                ArrayList<Float> barHeights = new ArrayList<Float>();
                for (PlanFinishRankItem item : items) {
                    String employeeName = item.getEmployeeName();
                    if (employeeName.length() > 6) {
                        employeeName = employeeName.substring(0, 6) + "…";
                    }
                    labels.add(employeeName);
                    values.add(item.getPercent());
                    barHeights.add(Float.valueOf(item.getPercent()));
                    highlights.add(false);
                }
                applyAverageBar(chartData, barHeights);
                chartData.setXLabels(labels);
                chartData.setValueStrings(values);
                chartData.setHighlights(highlights);
                chartData.setFillColor(Color.argb(0xcc, Color.red(barColor), Color.green(barColor), Color.blue(barColor)));//加透明度
                chartData.setSecondaryFillColor(Color.argb(0xcc, Color.red(secondaryColor), Color.green(secondaryColor), Color.blue(secondaryColor)));//加透明度
                formData.put("PLANFINISHRATE", chartData);
            }
        }

        /**
         * Builds the visit type pie; the three fixed colors repeat by i % 3, so a fourth type gets
         * the first color again.
         */
        private void putVisitType(HashMap<String, Object> formData, List<VisitTypeItem> items) {
            if (!CollectionUtils.isEmpty(items)) {
                int[] plateColors = {0xff4cd99f, 0xffbc92d3, 0xff69b6ea};
                ArrayList<PieItem> pieItems = new ArrayList<PieItem>();
                for (int i = 0, size = pieItems.size(); i < size; i++) {
                    PieItem item = pieItems.get(i);
                    item.setColor(plateColors[i]);
                }
                for (int i = 0; i < items.size(); i++) {
                    VisitTypeItem typeItem = items.get(i);
                    PieItem pieItem = new PieItem();
                    pieItem.setName(typeItem.getDesc());
                    pieItem.setColor(plateColors[i % 3]);
                    pieItem.setNum(Float.valueOf(typeItem.getCount()));
                    pieItem.setPercent(typeItem.getPercent());
                    pieItems.add(pieItem);
                }
                // Sorting happens after colors are assigned, so each slice keeps the color of its
                // original position rather than its rank.
                Collections.sort(pieItems, new PieItem.NumDescComparator());
                ArrayList<PieChartEntry> pieChartEntries = new ArrayList<PieChartEntry>();
                // Only positive counts become pie slices, while pieItems keeps every type, zero
                // counts included.
                for (int i = 0, size = pieItems.size(); i < size; i++) {
                    float pieValue = pieItems.get(i).getNum();
                    if (pieValue > 0) {
                        pieChartEntries.add(new PieChartEntry(pieValue, pieItems.get(i).getName(), pieItems.get(i).getColor()));
                    }
                }
                // A two-element list: index 0 holds all pieItems, index 1 holds the slices; the
                // order of the two is positional.
                ArrayList<Object> results = new ArrayList<Object>();
                results.add(pieItems);
                results.add(pieChartEntries);
                formData.put("VISITTYPE", results);
            }
        }

        /**
         * Same as putVisitType, but the palette is built with one color per item, so no colors
         * repeat by position.
         */
        private void putVisitRateComposition(HashMap<String, Object> formData, List<VisitTypeItem> items) {
            if (!CollectionUtils.isEmpty(items)) {
                int[] plateColors = FormatUtils.buildColorPalette(items.size());
                ArrayList<PieItem> pieItems = new ArrayList<PieItem>();
                for (int i = 0, size = pieItems.size(); i < size; i++) {
                    PieItem item = pieItems.get(i);
                    item.setColor(plateColors[i]);
                }
                for (int i = 0; i < items.size(); i++) {
                    VisitTypeItem typeItem = items.get(i);
                    PieItem pieItem = new PieItem();
                    pieItem.setName(typeItem.getDesc());
                    pieItem.setColor(plateColors[i]);
                    pieItem.setNum(Float.valueOf(typeItem.getCount()));
                    pieItem.setPercent(typeItem.getPercent());
                    pieItems.add(pieItem);
                }
                Collections.sort(pieItems, new PieItem.NumDescComparator());
                ArrayList<PieChartEntry> pieChartEntries = new ArrayList<PieChartEntry>();
                for (int i = 0, size = pieItems.size(); i < size; i++) {
                    float pieValue = pieItems.get(i).getNum();
                    if (pieValue > 0) {
                        pieChartEntries.add(new PieChartEntry(pieValue, pieItems.get(i).getName(), pieItems.get(i).getColor()));
                    }
                }
                ArrayList<Object> results = new ArrayList<Object>();
                results.add(pieItems);
                results.add(pieChartEntries);
                formData.put("VISITRATECOMPOSITION", results);
            }
        }

        /**
         * Scales heights to 0..1000 against the tallest bar and adds one average marker. For 2, 4
         * and 5 the scaled heights are 400, 800 and 1000; their integer mean is 2200 / 3 = 733.
         */
        private void applyAverageBar(ChartData chartData, ArrayList<Float> barHeights) {
            if (barHeights.size() > 0) {
                ArrayList<Integer> finallyBarHeights = new ArrayList<Integer>();
                // If every height is 0, each scaled value is 0 / 0 = NaN, which casts to 0, so the
                // average is 0 and no marker is added.
                float maxHeight = Collections.max(barHeights);
                for (float bh : barHeights) {
                    finallyBarHeights.add((int) ((double) bh / maxHeight * 1000.0));
                }
                int sum = 0;
                for (int fbh : finallyBarHeights) {
                    sum += fbh;
                }
                int avgHeight = sum / finallyBarHeights.size();
                // The marker sits at the scaled integer mean, while its text comes from the
                // unscaled mean computed below.
                if (avgHeight > 0) {
                    ArrayList<ChartBarItem> barItems = new ArrayList<ChartBarItem>();
                    // 逐项累加
                    float totalHeight = 0;
                    // The running total keeps fractions, and the label shows one decimal. For 1.5
                    // and 2.5 the label reads 4 / 2 = 2.0. For 2, 4 and 5 it reads 11 / 3 = 3.7.
                    for (float bh : barHeights) {
                        totalHeight += bh;
                    }
                    String avgText = new DecimalValueFormatter().format(totalHeight / barHeights.size());
                    barItems.add(new ChartBarItem(avgHeight, labelColor, avgText));

                    if (barItems.size() > 0) {
                        chartData.setBarItems(barItems);
                    }
                }
                // Heights are set whether or not a marker was added.
                chartData.setBarHeights(finallyBarHeights);
            }
        }

        /**
         * When formData is not null, both fragments get it and the chosen one is shown; when it is
         * null, as after a cancel, the current fragment is hidden. The progress dialog is closed
         * in both cases.
         */
        protected void onReportLoaded(HashMap<String, Object> formData) {
            super.onPostExecute(formData);
            if (formData != null) {
                if (barFragment != null && !barFragment.isDetached()) {
                    barFragment.updateData(formData, reportParams);
                }
                if (formFragment != null && !formFragment.isDetached()) {
                    formFragment.updateData(formData, reportParams);
                }
                switchFragment();
            } else {
                hideCurrentFragment();
            }
            hideLoadingProgress();
        }
    }

    /**
     * Formats to one decimal with the default locale, so 3.66 becomes "3.7", and some locales use
     * a comma as the separator.
     */
    private class DecimalValueFormatter implements com.talnodex.report.view.ValueFormatter {

        @Override
        public String format(float value) {
            return String.format("%.1f", value);
        }
    }

}
