/*
 * Shows attendance statistics for a time range and, for owners, a department, as either a chart or
 * a table fragment, with pop-up filter menus for time, department and view type. Filter choices
 * are stored in the shared reportParams, and onSelectionChangedWithName decides whether to refetch
 * or only redraw. ReportLoadTask builds a JSON query, fetches an AttendReport on a background
 * thread, and for the legacy endpoint adds missing employees to the absent list. Its result is
 * stored in fragmentData, and switchFragment then pushes it, with reportParams, into whichever
 * fragment is current. Handler messages either redraw (0) or refetch (1048592).
 */
package com.talnodex.report.module.sign;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.lib.authority.annotation.AuthorityPage;
import com.talnodex.mgm.R;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.report.BaseReportActivity;
import com.talnodex.report.BaseReportFragment;
import com.talnodex.report.ReportDuangHelper;
import com.talnodex.report.SignFormFragmentX;
import com.talnodex.report.entity.AttendReport;
import com.talnodex.report.entity.ReportEmployee;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.permission.AttendanceLocationCheck;
import com.talnodex.report.permission.PermissionChecks;
import com.talnodex.util.TextUtil;
import com.talnodex.util.task.BaseAsyncTask;
import com.talnodex.util.http.HttpHelper;
import com.talnodex.util.json.JsonObjectWrapper;
import com.talnodex.widget._dialogactivity.DialogActivityContract;
import com.talnodex.widget._dialogactivity.fragment.BaseDialogFragment;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SignManageChartActivity extends BaseReportActivity implements View.OnClickListener, DialogActivityContract {

    private TextView topLeftButton;
    private RelativeLayout siftTimeLayout, siftDeptLayout, siftTypeLayout;
    private TextView siftTimeText, siftDeptText, siftTypeText;
    private RelativeLayout errorContent;
    private TextView refreshText;
    /**
     * Map returned by ReportLoadTask, holding the AttendReport under key "fragment_data"; it stays
     * null until the first successful load and is handed whole to the current fragment's
     * updateData.
     */
    private HashMap<String, Object> fragmentData;
    /**
     * Opens the formula dialog when location attendance is allowed, otherwise hands off to
     * ReportDuangHelper; initListeners switches its icon to share in the second case.
     */
    @AuthorityPage("com.talnodex.im.view.ChatActivity")
    ImageView iv_menu_pop;
    /**
     * Looked up by tag "sign_formula" before a new instance is created, so an instance already in
     * the FragmentManager is reused.
     */
    private BaseDialogFragment formulaDialog;

    /**
     * Holds the activity only through a WeakReference, and drops a message if the activity is gone
     * or finishing.
     */
    private static class ChartHandler extends Handler {
        private WeakReference<SignManageChartActivity> activityRef;

        public ChartHandler(SignManageChartActivity activity) {
            super();
            activityRef = new WeakReference<SignManageChartActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SignManageChartActivity activity = activityRef.get();

            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Code 0 redraws the current fragment with the data already held, and 1048592 starts a
            // new load; any other code is ignored.
            switch (msg.what) {
                case 0:
                    activity.switchFragment();
                    break;
                case 1048592:
                    activity.loadData();
                    break;
            }
        }
    }

    @Override
    protected void initParams() {
        // Parameters passed in the intent under "LocationSift" are used as they are; the defaults
        // below apply only when none were passed.
        reportParams = getIntent().getParcelableExtra("LocationSift");

        // The three defaults all start on the chart view for today and differ only in the
        // department label: the enterprise name with full statistics authority, the chakanfanwei
        // string for view-only access, and empty otherwise.
        if (reportParams == null) {
            if (AuthorityManager.getInstance().hasFunctionAuth("F_ATTENDANCD_STATIS")) {
                reportParams = new ReportQueryParams(
                        ReportQueryParams.getChartLabel(),
                        ReportQueryParams.getTodayLabel(),
                        UserInfo.getUserInfo().getEntName(), "",
                        true, false);
            } else if (PermissionChecks.isAttendanceStatisViewOnly()) {
                reportParams = new ReportQueryParams(
                        ReportQueryParams.getChartLabel(),
                        ReportQueryParams.getTodayLabel(),
                        StringResources.getString(R.string.chakanfanwei), "",
                        true, false);
            } else {
                reportParams = new ReportQueryParams(
                        ReportQueryParams.getChartLabel(),
                        ReportQueryParams.getTodayLabel(),
                        "", "",
                        true, false);
            }
        }
    }

    @Override
    protected Handler createHandler() {
        return new ChartHandler(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.report_sign_manage;
    }

    @Override
    protected void initListeners() {
        topLeftButton = (TextView) findViewById(R.id.top_left_imgBtn);
        siftTimeLayout = (RelativeLayout) findViewById(R.id.rl_sift_time);
        siftDeptLayout = (RelativeLayout) findViewById(R.id.rl_sift_dep);
        siftTypeLayout = (RelativeLayout) findViewById(R.id.rl_sift_type);
        siftTimeText = (TextView) findViewById(R.id.tv_sift_time);
        siftDeptText = (TextView) findViewById(R.id.tv_sift_dep);
        errorContent = (RelativeLayout) findViewById(R.id.error_content);
        refreshText = (TextView) findViewById(R.id.tv_click_refresh);
        siftTypeText = (TextView) findViewById(R.id.tv_sift_type);
        popMenuContainer = findViewById(R.id.sift_zhezhao);
        iv_menu_pop = (ImageView) findViewById(R.id.iv_menu_pop);

        topLeftButton.setOnClickListener(this);
        siftTimeLayout.setOnClickListener(this);
        siftDeptLayout.setOnClickListener(this);
        siftTypeLayout.setOnClickListener(this);
        popMenuContainer.setOnClickListener(this);
        refreshText.setOnClickListener(this);
        iv_menu_pop.setOnClickListener(this);

        // When location attendance is off, the same button shows a share icon, and onClick routes
        // it to ReportDuangHelper instead of the formula dialog.
        if (!AttendanceLocationCheck.isLocationAttendanceAllowed()) {
            iv_menu_pop.setImageResource(R.drawable.share);

        }

    }

    @Override
    protected void initViews() {
        // isOwner decides whether the department filter is offered, and isDept follows it so that
        // loadReportData sends a deptCode only in that case, until a department is picked from the
        // menu.
        if (reportParams.isOwner) {
            siftDeptLayout.setVisibility(View.VISIBLE);
            reportParams.isDept = true;

        } else {
            siftDeptLayout.setVisibility(View.GONE);
            reportParams.isDept = false;
        }
    }

    @Override
    protected void refreshData() {
        // For history data the label shows the formatted history_month rather than the history
        // label itself.
        if (ReportQueryParams.getHistoryLabel().equals(reportParams.time)) {
            String historyMonth = TextUtil.formatHistoryMonth(reportParams.history_month);
            siftTimeText.setText(historyMonth);
        } else {
            siftTimeText.setText(reportParams.time);
        }

        if (reportParams.isOwner) {
            siftDeptText.setText(reportParams.department);
        }

        siftTypeText.setText(reportParams.type);
    }

    @Override
    protected BaseReportFragment createBarFragment() {
        // Uses the same check as the URL choice in loadReportData, so each fragment is paired with
        // the endpoint whose data it expects.
        return AttendanceLocationCheck.isLocationAttendanceAllowed() ?
                new SignManageChartFragment() : new SignManageChartFragmentOld();
    }

    @Override
    protected BaseReportFragment createFormFragment() {
        return new SignFormFragmentX();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.top_left_imgBtn) {
            exitReport();

        } else if (id == R.id.tv_click_refresh) {
            loadData();

        } else if (id == R.id.rl_sift_time) {
            // The item order must match the indices picked below: 0 today, 1 yesterday, 2 week, 3
            // month, 4 last month, 5 history.
            ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
            menuItems.add(new MenuItem(false, StringResources.getString(R.string.jinri), null));
            menuItems.add(new MenuItem(false, StringResources.getString(R.string.zuori), null));
            menuItems.add(new MenuItem(false, StringResources.getString(R.string.benzhou), null));
            menuItems.add(new MenuItem(false, StringResources.getString(R.string.benyue), null));
            menuItems.add(new MenuItem(false, StringResources.getString(R.string.shangyue), null));
            menuItems.add(new MenuItem(false, StringResources.getString(R.string.lishishuju), null));

            // The current time label preselects its item; a label matching none of the checks
            // falls back to index 0, today.
            ArrayList<Integer> checkedIndexs = new ArrayList<Integer>(1);
            if (ReportQueryParams.getYesterdayLabel().equals(reportParams.time)) {
                checkedIndexs.add(1);
            } else if (ReportQueryParams.getWeekLabel().equals(reportParams.time)) {
                checkedIndexs.add(2);
            } else if (ReportQueryParams.getMonthLabel().equals(reportParams.time)) {
                checkedIndexs.add(3);
            } else if (ReportQueryParams.getLastMonthLabel().equals(reportParams.time)) {
                checkedIndexs.add(4);
            } else if (ReportQueryParams.getHistoryLabel().equals(reportParams.time)) {
                checkedIndexs.add(5);
            } else {
                checkedIndexs.add(0);
            }

            // The last argument (1, 2 or 3 across the three menus) matches the type values handled
            // in onSelectionChangedWithName.
            showPopMenu(siftTimeText, menuItems, 1, null, StringResources.getString(R.string.shijian), checkedIndexs, 1);
        } else if (id == R.id.rl_sift_dep) {
            // The department tree is built lazily and cached in reportParams; loadReportData does
            // the same, so whichever runs first builds it.
            if (reportParams.departmentMenuItem == null) {
                reportParams.departmentMenuItem = DepartmentMenuManager.getMenuHelper().getDepartmentMenu("F_ATTENDANCD_STATIS");
            }

            ArrayList<MenuItem> menuItemContainer = new ArrayList<MenuItem>();
            menuItemContainer.add(reportParams.departmentMenuItem);

            // Finds the path of the selected department code inside the tree so the menu opens
            // with it preselected.
            ArrayList<Integer> checkedIndexs = reportParams.findIndexPath(reportParams.code, reportParams.departmentMenuItem);
            showPopMenu(siftDeptText, menuItemContainer, 11, null, StringResources.getString(R.string.bumen), checkedIndexs, 2);

        } else if (id == R.id.rl_sift_type) {
            // Chart preselects index 1 and table index 2; any other type falls back to 0. No item
            // list is passed for this menu.
            ArrayList<Integer> checkedIndexs = new ArrayList<Integer>();
            if (ReportQueryParams.getChartLabel().equals(reportParams.type)) {
                checkedIndexs.add(1);
            } else if (ReportQueryParams.getTableLabel().equals(reportParams.type)) {
                checkedIndexs.add(2);
            } else {
                checkedIndexs.add(0);
            }
            showPopMenu(siftTypeText, null, 12, null, StringResources.getString(R.string.tubiao), checkedIndexs, 3);
        } else if (id == R.id.sift_zhezhao) {
            hidePopMenu();

        } else if (id == R.id.iv_menu_pop) {
            if (AttendanceLocationCheck.isLocationAttendanceAllowed()) {
                showFormulaDialog();
            } else {
                ReportDuangHelper.initActivity(v, this, reportParams);
            }
        }
    }

    private void showFormulaDialog() {
        // Does nothing unless isActive() reports true, so no fragment transaction is attempted
        // otherwise.
        if (!isActive()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        String tag = "sign_formula";
        formulaDialog = (BaseDialogFragment) fm.findFragmentByTag(tag);
        if (formulaDialog == null) {
            formulaDialog = SignFormulaDialogFragment.newInstance();
        }

        // A support DialogFragment is shown through VdsAgent; anything else uses its own show
        // method with the same manager and tag.
        if (formulaDialog instanceof DialogFragment) {
            VdsAgent.showDialogFragment((DialogFragment) formulaDialog, fm, tag);
        } else {
            formulaDialog.show(fm, tag);
        }
    }

    public void onDialogCancel() {

    }

    @Override
    public void onSelectionChangedWithName(List adapterData, String name, int type) {
        // A history pick does not change reportParams.time here: it opens dialog 0 and returns
        // without reloading. Any other pick stores the label and falls through to the reload
        // below.
        if (type == 1) {

            String time = (String) adapterData.get(0);
            if (ReportQueryParams.getHistoryLabel().equals(time)) {
                showDialog(0);
                return;
            } else {
                reportParams.time = time;
            }

        } else if (type == 2) {
            // An empty or null selection changes nothing, but the code still falls through and
            // reloads with the old parameters.
            if (adapterData != null && adapterData.size() > 0) {
                reportParams.isDept = true;
                MenuItem menuItem = (MenuItem) adapterData.get(0);
                reportParams.department = menuItem.getName();
                reportParams.code = menuItem.getCode();

            }
        } else if (type == 3) {
            // Changing only the view type reuses the data already loaded: it redraws only if a
            // fragment is visible and returns before any reload.
            reportParams.type = (String) adapterData.get(0);
            hidePopMenu();
            if (currentFragment != null && currentFragment.isVisible()) {
                switchFragment();
            }
            refreshData();
            return;
        }

        // The menu is hidden, then the fetch starts, then the labels are updated at once from the
        // new parameters rather than waiting for the result.
        hidePopMenu();
        loadData();
        refreshData();
    }

    @Override
    protected String getEntityCode() {
        return "F_ATTENDANCD_STATIS";
    }

    @Override
    protected BaseAsyncTask createLoadTask() {
        return new ReportLoadTask(this);
    }

    /**
     * An inner class, so it calls the activity's methods directly; the weak reference is used only
     * when storing fragmentData.
     */
    private class ReportLoadTask extends BaseAsyncTask {
        private WeakReference<SignManageChartActivity> activityRef = null;

        public ReportLoadTask(SignManageChartActivity activity) {
            activityRef = new WeakReference<SignManageChartActivity>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Avoids showing a second progress indicator when one is already up.
            if (!isLoadingProgressShowing()) {
                showLoadingProgress(StringResources.getString(R.string.zhengzaishuaxinshuju___));
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadReportData((Void[]) params);
        }

        protected HashMap<String, Object> loadReportData(Void... params) {
            // A cancelled task returns null, which handleResult treats as a failure and answers by
            // showing the error view.
            if (isCancelled()) {
                return null;
            }

            prepareParams();
            if (reportParams.departmentMenuItem == null) {
                reportParams.departmentMenuItem = DepartmentMenuManager.getMenuHelper().getDepartmentMenu("F_ATTENDANCD_STATIS");
            }

            try {
                JsonObjectWrapper userStr = new JsonObjectWrapper();
                userStr.put("type", (Object) "attendReport");

                // Maps the time label to the server's dateType, e.g. the week label gives "week".
                // History also sends history_month, and a label matching none sends no dateType at
                // all.
                if (ReportQueryParams.getTodayLabel().equals(reportParams.time)) {
                    userStr.put("dateType", (Object) "today");
                } else if (ReportQueryParams.getYesterdayLabel().equals(reportParams.time)) {
                    userStr.put("dateType", (Object) "yesterday");
                } else if (ReportQueryParams.getWeekLabel().equals(reportParams.time)) {
                    userStr.put("dateType", (Object) "week");
                } else if (ReportQueryParams.getMonthLabel().equals(reportParams.time)) {
                    userStr.put("dateType", (Object) "month");
                } else if (ReportQueryParams.getLastMonthLabel().equals(reportParams.time)) {
                    userStr.put("dateType", (Object) "lastMonth");
                } else if (ReportQueryParams.getHistoryLabel().equals(reportParams.time)) {
                    userStr.put("dateType", (Object) "historyMonth");
                    userStr.put("historyMonth", (Object) reportParams.history_month);
                }

                // A department code is sent only when isDept is set; otherwise the query carries
                // no department.
                if (reportParams.isDept) {
                    userStr.put("deptCode", (Object) reportParams.code);
                }

                String url = AttendanceLocationCheck.isLocationAttendanceAllowed()
                        ? ApiUrls.getAttendReportUrl()
                        : ApiUrls.getLegacyAttendReportUrl();
                RequestParams requestParams = new RequestParams();
                // The whole query goes as one JSON string under "userStr", appended to the URL as
                // a query string with encoding enabled.
                requestParams.put("userStr", userStr.toString());
                String urlString = AsyncHttpClient.getUrlWithQueryString(true, url, requestParams);
                // A blocking request, run here in doInBackground off the main thread.
                AttendReport report = HttpHelper.syncRequest(this, urlString, "report_visit", AttendReport.class, true);

                if (report != null) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // Only the legacy endpoint's report is completed with missing employees.
                    if (!AttendanceLocationCheck.isLocationAttendanceAllowed()) {
                        fillMissingEmployees(report);
                    }
                    map.put("fragment_data", report);
                    return map;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * 给定考勤组里所有人都应该参与考勤，因此把漏掉的人填充到应该有的地方
         */
        private void fillMissingEmployees(AttendReport report) {
            List<Employee> employees = DepartmentMenuManager.getEmployeeHelper().getEmployeesByDept(reportParams.code);
            List<ReportEmployee> absenceEmployees = report.getAbsent();

            // A null absent list is replaced, so setAbsent always receives a list, even when the
            // department has no employees.
            if (absenceEmployees == null) {
                absenceEmployees = new ArrayList<>();
            }

            if (employees == null || employees.size() <= 0) {
                report.setAbsent(absenceEmployees);
                return;
            }

            List<ReportEmployee> lateEmployees = report.getLate();
            List<ReportEmployee> outEmployees = report.getAccommodation();
            List<ReportEmployee> overWorkEmployees = report.getOverWorkEmployees();
            List<ReportEmployee> reportVacationEmployeese = report.getVacation();
            List<ReportEmployee> restDayWorkEmployees = report.getRestDayWorkEmployees();
            List<ReportEmployee> holidayWorkEmployees = report.getHolidayWorkEmployees();

            for (Employee e : employees) {
                // A fresh probe per employee; its fields other than code and name are left at the
                // constructor values.
                ReportEmployee employee = new ReportEmployee("", "", 0);
                employee.setEmployeeCode(e.getCode());
                employee.setEmployeeName(e.getName());

                //匹配上了其中一种，就直接跳过
                if ((lateEmployees != null && lateEmployees.contains(employee))
                        || (outEmployees != null && outEmployees.contains(employee))
                        || (overWorkEmployees != null && overWorkEmployees.contains(employee))
                        || (reportVacationEmployeese != null && reportVacationEmployeese.contains(employee))
                        || (restDayWorkEmployees != null && restDayWorkEmployees.contains(employee))
                        || (holidayWorkEmployees != null && holidayWorkEmployees.contains(employee))
                        || absenceEmployees.contains(employee)) {
                    continue;
                }

                //现在这个人确实漏了，填充漏掉的信息
                employee.setDesc(StringResources.getString(R.string.wukaoqinjilu));
                absenceEmployees.add(employee);
            }

            report.setAbsent(absenceEmployees);
        }

        @Override
        protected void onPostExecute(Object result) {
            // A null result passes through the cast unchanged and reaches handleResult as a
            // failure.
            @SuppressWarnings("unchecked")
            HashMap<String, Object> map = (HashMap<String, Object>) result;
            handleResult(map);
        }

        protected void handleResult(HashMap<String, Object> map) {
            // The base class's post-execute step runs first, before the result is applied.
            super.onPostExecute(map);

            if (map != null) {
                SignManageChartActivity activity = activityRef.get();
                if (activity != null) {
                    // fragmentData must be set before switchFragment, because switchFragment
                    // pushes it into the current fragment. If the activity is gone, the result is
                    // dropped, but the progress indicator is still hidden below.
                    activity.fragmentData = map;
                    switchFragment();
                }
            } else {
                // Failure hides the fragment, and the override below then shows the error content
                // with its refresh action.
                hideCurrentFragment();
            }

            hideLoadingProgress();
        }
    }

    @Override
    protected void hideCurrentFragment() {
        super.hideCurrentFragment();

        if (errorContent != null) {
            errorContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void switchFragment() {
        super.switchFragment();

        // The error layout is cleared only when it is actually showing.
        if (errorContent != null && errorContent.isShown()) {
            errorContent.setVisibility(View.GONE);
        }

        // Only the current fragment receives data, and detached fragments are skipped. The other
        // fragment is updated when it becomes current, since every switch pushes fragmentData
        // again.
        if (currentFragment == barFragment) {
            if (barFragment != null && !barFragment.isDetached()) {
                barFragment.updateData(fragmentData, reportParams);
            }

        } else if (currentFragment == formFragment) {
            if (formFragment != null && !formFragment.isDetached()) {
                formFragment.updateData(fragmentData, reportParams);
            }
        }
    }
}
