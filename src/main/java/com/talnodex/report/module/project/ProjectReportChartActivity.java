/*
 * Shows the schedule report screen, with filter bars for time, department and view type, and loads
 * its data in the background for a chart fragment and a form fragment. initParams takes the query
 * parameters from the launching intent or builds defaults from the user's authority, and initViews
 * and refreshData then reflect them in the filter bar. A filter choice arrives in
 * onSelectionChangedWithName, which updates reportParams and either reloads the data or only
 * switches the displayed fragment. LoadReportTask turns reportParams into a JSON query, fetches a
 * ReportOverview, hands it to both fragments and shows or hides the error layout through the
 * overridden hideCurrentFragment and switchFragment.
 */
package com.talnodex.report.module.project;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.lib.authority.annotation.AuthorityPage;
import com.talnodex.mgm.R;
import com.talnodex.report.BaseReportActivity;
import com.talnodex.report.BaseReportFragment;
import com.talnodex.report.ReportDuangHelper;
import com.talnodex.report.entity.ReportOverview;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.permission.PermissionChecks;
import com.talnodex.util.DateTimeUtil;
import com.talnodex.util.task.BaseAsyncTask;
import com.talnodex.util.http.HttpHelper;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ProjectReportChartActivity extends BaseReportActivity implements View.OnClickListener {
    private TextView backButton, timeSiftText, deptSiftText, typeSiftText, refreshText;
    private RelativeLayout timeSiftLayout, deptSiftLayout, typeSiftLayout, errorLayout;
    @AuthorityPage("com.talnodex.im.view.ChatActivity")
    ImageView iv_menu_pop;

    @Override
    protected void initParams() {

        // Parameters passed in the "LocationSift" extra win; the defaults below are built only
        // when that extra is absent.
        reportParams = (ReportQueryParams) getIntent().getParcelableExtra("LocationSift");
        if (reportParams == null) {
            // All three defaults start with the chart label and today's label and differ only in
            // the department text: the enterprise name for holders of this function, a fixed
            // string for view-only users, and empty otherwise.
            boolean isOwner = AuthorityManager.getInstance().hasFunctionAuth("F_SUBORDINATES_PLAN");
            if (isOwner) {
                reportParams = new ReportQueryParams(ReportQueryParams.getChartLabel(), ReportQueryParams.getTodayLabel(),
                        UserInfo.getUserInfo().getEntName(), "", true, false);
            } else if (PermissionChecks.isSubordinatesPlanViewOnly()) {
                reportParams = new ReportQueryParams(ReportQueryParams.getChartLabel(), ReportQueryParams.getTodayLabel(),
                        StringResources.getString(R.string.chakanfanwei), "", true, false);
            } else {
                reportParams = new ReportQueryParams(ReportQueryParams.getChartLabel(), ReportQueryParams.getTodayLabel(),
                        "", "", true, false);
            }
        }
    }

    /**
     * Holds the activity through a weak reference so that queued messages do not keep it in
     * memory. A message is dropped if the activity has been collected or is finishing.
     */
    private static class ChartHandler extends Handler {
        private WeakReference<ProjectReportChartActivity> activityRef;

        public ChartHandler(ProjectReportChartActivity activity) {
            activityRef = new WeakReference<ProjectReportChartActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ProjectReportChartActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {

                    // what 0 switches the shown fragment and 1048592 reloads data; any other code
                    // is ignored.
                    case 0:
                        activity.switchFragment();
                        break;
                    case 1048592:
                        activity.loadData();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected Handler createHandler() {
        return new ChartHandler(this);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.report_project_anaylse;
    }

    @Override
    protected void initListeners() {
        // Besides attaching listeners, this binds every view field, so initViews, refreshData and
        // the click handling rely on it having run first.
        backButton = (TextView) findViewById(R.id.top_left_imgBtn);
        timeSiftLayout = (RelativeLayout) findViewById(R.id.rl_sift_time);
        deptSiftLayout =

                (RelativeLayout) findViewById(R.id.rl_sift_dep);
        typeSiftLayout =

                (RelativeLayout) findViewById(R.id.rl_sift_type);
        timeSiftText = (TextView) findViewById(R.id.tv_sift_time);
        deptSiftText = (TextView) findViewById(R.id.tv_sift_dep);
        errorLayout = (RelativeLayout) findViewById(R.id.error_content);
        refreshText = (TextView) findViewById(R.id.tv_click_refresh);
        typeSiftText = (TextView) findViewById(R.id.tv_sift_type);
        iv_menu_pop = (ImageView) findViewById(R.id.iv_menu_pop);
        // popMenuContainer is the overlay behind the pop menus; a tap on it hides the menu through
        // onClick.
        popMenuContainer = findViewById(R.id.sift_zhezhao);
        backButton.setOnClickListener(this);
        timeSiftLayout.setOnClickListener(this);
        deptSiftLayout.setOnClickListener(this);
        typeSiftLayout.setOnClickListener(this);
        iv_menu_pop.setOnClickListener(this);
        popMenuContainer.setOnClickListener(this);
        refreshText.setOnClickListener(this);
    }

    @Override
    protected void initViews() {

        // Relies on reportParams from initParams and deptSiftLayout from initListeners. isDept
        // follows isOwner, and loadReportData adds deptCode to the query only when isDept is true.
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

        // For the history option, the stored month is shown formatted instead of the label itself.
        if (ReportQueryParams.getHistoryLabel().equals(reportParams.time)) {
            timeSiftText.setText(DateTimeUtil.formatMonth(reportParams.history_month));
        } else {
            timeSiftText.setText(reportParams.time);
        }

        if (reportParams.isOwner) {
            deptSiftText.setText(reportParams.department);
        }
        typeSiftText.setText(reportParams.type);

    }

    @Override
    protected BaseReportFragment createBarFragment() {

        return new ProjectReportChartFragment();
    }

    @Override
    protected BaseReportFragment createFormFragment() {
        return new ProjectReportFormFragment();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.top_left_imgBtn) {
            exitReport();
        } else if (id == R.id.tv_click_refresh) {
            loadData();
        } else if (id == R.id.iv_menu_pop) {

            ReportDuangHelper.initActivity(view, this, reportParams);
        } else if (id == R.id.rl_sift_time) {

            // The six time options are built in this fixed order, and the index put in sel_list
            // below refers to this order.
            ArrayList<MenuItem> list = new ArrayList<MenuItem>();
            list.add(new MenuItem(false, StringResources.getString(R.string.jinri), null));
            list.add(new MenuItem(false, StringResources.getString(R.string.zuori), null));
            list.add(new MenuItem(false, StringResources.getString(R.string.benzhou), null));
            list.add(new MenuItem(false, StringResources.getString(R.string.benyue), null));
            list.add(new MenuItem(false, StringResources.getString(R.string.shangyue), null));
            list.add(new MenuItem(false, StringResources.getString(R.string.lishishuju), reportParams.time, null));
            ArrayList<Integer> sel_list = new ArrayList<Integer>(1);
            // Maps the current label to its menu index so the menu opens with it selected; the
            // month label gives 3. The fallback index 1 covers the yesterday label and any label
            // that matches none of the checks.
            if (ReportQueryParams.getWeekLabel().equals(reportParams.time)) {
                sel_list.add(2);
            } else if (ReportQueryParams.getMonthLabel().equals(reportParams.time)) {
                sel_list.add(3);
            } else if (ReportQueryParams.getLastMonthLabel().equals(reportParams.time)) {
                sel_list.add(4);
            } else if (ReportQueryParams.getHistoryLabel().equals(reportParams.time)) {
                sel_list.add(5);
            } else if (ReportQueryParams.getTodayLabel().equals(reportParams.time)) {
                sel_list.add(0);
            } else {
                sel_list.add(1);
            }
            showPopMenu(timeSiftText, list, 1, null, StringResources.getString(R.string.shijian), sel_list, 1);
        } else if (id == R.id.rl_sift_dep) {

            // The department tree is fetched once and cached on reportParams; loadReportData
            // reuses the same cached item.
            if (reportParams.departmentMenuItem == null) {
                reportParams.departmentMenuItem = DepartmentMenuManager.getInstance().getFunctionItem("F_SUBORDINATES_PLAN");
            }
            ArrayList<MenuItem> list = new ArrayList<MenuItem>();
            list.add(reportParams.departmentMenuItem);
            // Finds the path to the current department code so that the menu opens at that
            // department.
            ArrayList<Integer> pathList = reportParams.findIndexPath(reportParams.code, reportParams.departmentMenuItem);
            showPopMenu(deptSiftText, list, 11, null, StringResources.getString(R.string.bumen), pathList, 2);
        } else if (id == R.id.rl_sift_type) {
            ArrayList<Integer> selectList = new ArrayList<Integer>();
            // Index 1 for the chart label, 2 for the table label and 0 for anything else.
            if (ReportQueryParams.getChartLabel().equals(reportParams.type)) {
                selectList.add(1);
            } else if (ReportQueryParams.getTableLabel().equals(reportParams.type)) {
                selectList.add(2);
            } else {
                selectList.add(0);
            }
            showPopMenu(typeSiftText, null, 12, null, StringResources.getString(R.string.tubiao), selectList, 3);
        } else if (id == R.id.sift_zhezhao) {
            hidePopMenu();
        }
    }

    @Override
    public void onSelectionChangedWithName(List menuIndexPath, String title, int type) {
        if (type == 1) {
            String time = (String) menuIndexPath.get(0);
            if (ReportQueryParams.getHistoryLabel().equals(time)) {
                showDialog(0);
                return;
            } else {
                reportParams.time = time;
            }
        } else if (type == 2) {
            // An empty or null path leaves the department unchanged, but the method still falls
            // through to hide the menu and reload.
            if (menuIndexPath != null && menuIndexPath.size() > 0) {
                reportParams.isDept = true;
                MenuItem item = (MenuItem) menuIndexPath.get(0);
                reportParams.department = item.getName();
                reportParams.code = item.getCode();

            }
        } else if (type == 3) {
            // A view-type change makes no request: it only switches the fragment when one is
            // visible, refreshes the labels and returns before loadData.
            reportParams.type = (String) menuIndexPath.get(0);
            hidePopMenu();
            if (currentFragment != null && currentFragment.isVisible()) {
                switchFragment();
            }
            refreshData();
            return;

        }
        hidePopMenu();

        // Reload first with the updated parameters, then redraw the filter bar labels.
        loadData();
        refreshData();

    }

    @Override
    protected String getEntityCode() {
        return "F_SUBORDINATES_PLAN";
    }

    @Override
    protected BaseAsyncTask createLoadTask() {
        return new LoadReportTask();
    }

    @Override
    protected void hideCurrentFragment() {
        // The error layout shown here stays visible until switchFragment hides it after a later
        // successful load.
        super.hideCurrentFragment();
        if (errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void switchFragment() {
        super.switchFragment();
        if (errorLayout != null && errorLayout.isShown()) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the report request off the main thread and applies the result on it; the map returned
     * holds the ReportOverview under "fragment_data".
     */
    private class LoadReportTask extends BaseAsyncTask<Void, Void, HashMap<String, Object>> {
        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return loadReportData(params);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            applyReportResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Checked so that a reload started while the progress is already showing does not open
            // a second one.
            if (!isLoadingProgressShowing()) {
                showLoadingProgress(StringResources.getString(R.string.zhengzaishuaxinshuju___));
            }
        }

        protected HashMap<String, Object> loadReportData(Void... params) {
            if (isCancelled()) {
                return null;
            } else {
                HashMap<String, Object> result = null;
                prepareParams();

                if (reportParams.departmentMenuItem == null) {
                    reportParams.departmentMenuItem = DepartmentMenuManager.getInstance().getFunctionItem("F_SUBORDINATES_PLAN");
                }

                try {
                    // For the week label and a department filter, the query is
                    // {"type":"scheduleReport","dateType":"week","deptCode":<code>}. A label that
                    // matches none of the checks adds no dateType, and historyMonth is added only
                    // for the history label.
                    JSONObject userStr = new JSONObject();
                    userStr.put("type", "scheduleReport");

                    if (ReportQueryParams.getYesterdayLabel().equals(reportParams.time)) {
                        userStr.put("dateType", "yesterday");
                    } else if (ReportQueryParams.getTodayLabel().equals(reportParams.time)) {
                        userStr.put("dateType", "today");
                    } else if (ReportQueryParams.getWeekLabel().equals(reportParams.time)) {
                        userStr.put("dateType", "week");
                    } else if (ReportQueryParams.getMonthLabel().equals(reportParams.time)) {
                        userStr.put("dateType", "month");
                    } else if (ReportQueryParams.getLastMonthLabel().equals(reportParams.time)) {
                        userStr.put("dateType", "lastMonth");
                    } else if (ReportQueryParams.getHistoryLabel().equals(reportParams.time)) {
                        userStr.put("dateType", "historyMonth");
                        userStr.put("historyMonth", reportParams.history_month);
                    }

                    if (reportParams.isDept) {
                        userStr.put("deptCode", reportParams.code);
                    }

                    String url = ApiUrls.getScheduleReportUrl();
                    RequestParams rpm = new RequestParams();
                    // The whole JSON object travels as one query-string parameter named userStr.
                    rpm.put("userStr", userStr.toString());
                    // A map is built only for a non-null response; any exception is printed and
                    // leaves result null, which applyReportResult handles as a failure.
                    ReportOverview ro = HttpHelper.requestObject(this, AsyncHttpClient.getUrlWithQueryString(true, url, rpm), "report_visit", ReportOverview.class, true);
                    if (ro != null) {
                        result = new HashMap<String, Object>();
                        result.put("fragment_data", ro);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
                return result;
            }
        }

        protected void applyReportResult(HashMap<String, Object> result) {
            // The base onPostExecute is called here because this task's onPostExecute only
            // forwards to this method.
            super.onPostExecute(result);
            if (result != null) {
                // Each fragment is updated only if it exists and is not detached; both receive the
                // same map and parameters.
                if (barFragment != null && !barFragment.isDetached()) {
                    barFragment.updateData(result, reportParams);
                }
                if (formFragment != null && !formFragment.isDetached()) {
                    formFragment.updateData(result, reportParams);
                }
                switchFragment();
            } else {
                // A null result hides the fragment, and the override above shows the error layout
                // in its place.
                hideCurrentFragment();
            }
            // The progress is hidden on both success and failure.
            hideLoadingProgress();
        }
    }
}
