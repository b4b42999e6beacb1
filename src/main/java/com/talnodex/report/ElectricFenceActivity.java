/*
 * Shows the employee electronic-fence report as a chart or a table, with pop-up filters for time
 * range, department and view type. Query state lives in reportParams, built from an intent extra
 * or from the user's authority. A background task fetches the fence status and the fence report
 * into the shared reportData map. The results are pushed to the chart and form fragments. Each
 * filter selection updates reportParams and either reloads the data or only switches the shown
 * fragment; the custom date goes through a date-picker dialog before reloading.
 */
package com.talnodex.report;

import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.data.UserInfo;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.lib.authority.annotation.AuthorityPage;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.mgm.R;
import com.talnodex.report.api.EmployeeFenceApi;
import com.talnodex.report.entity.form.FormReport;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.module.location.LocationFenceChartFragment;
import com.talnodex.report.module.location.LocationFenceFormFragment;
import com.talnodex.report.permission.PermissionChecks;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.FormatUtils;
import com.talnodex.util.ToastUtils;
import com.talnodex.util.task.BaseAsyncTask;
import com.talnodex.widget.DatePickerDialog2;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ElectricFenceActivity extends BaseReportActivity implements View.OnClickListener {
    /**
     * Filter rows and their labels; all are looked up in initListeners, so any method touching
     * them needs that to have run first.
     */
    private RelativeLayout timeSiftLayout;
    private TextView timeSiftText;
    private RelativeLayout depSiftLayout;
    private TextView depSiftText;
    private RelativeLayout typeSiftLayout;
    private TextView typeSiftText;
    private ImageView refreshImage;
    private RelativeLayout errorLayout;

    @AuthorityPage("com.talnodex.im.view.ChatActivity")
    View mIvMenuTop;

    protected TextView titleView;
    /**
     * Holds the last load's two response bodies, under "electric_fence_status" and
     * "electric_Fence_report"; it is reused and cleared on each load and read again by the delayed
     * refresh in switchFragment.
     */
    protected HashMap<String, Object> reportData;

    @Override
    protected void initParams() {
        // Parameters passed in by the caller win; the defaults below are built only when the extra
        // is absent.
        reportParams = getIntent().getParcelableExtra("LocationSift");
        if (reportParams == null) {
            // The three default branches differ only in the department label and the fifth flag:
            // the enterprise name with full function authority, a string resource for view-only
            // access, and an empty label with the flag false otherwise.
            if (AuthorityManager.getInstance().hasFunctionAuth(getEntityCode())) {
                reportParams =
                        new ReportQueryParams(ReportQueryParams.getChartLabel(), ReportQueryParams.getTodayLabel(),
                                UserInfo.getUserInfo().getEntName(), "", true, false);
            } else if (PermissionChecks.isGeoFenceViewOnly()) {
                reportParams =
                        new ReportQueryParams(ReportQueryParams.getChartLabel(), ReportQueryParams.getTodayLabel(),
                                StringResources.getString(R.string.chakanfanwei), "", true, false);
            } else {
                reportParams =
                        new ReportQueryParams(ReportQueryParams.getChartLabel(), ReportQueryParams.getTodayLabel(), "",
                                "", false, false);
            }
        }
    }

    @Override
    protected Handler createHandler() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_electric_fence;
    }

    @Override
    protected void initViews() {
        // depSiftLayout is assigned only in initListeners, so this depends on that having run
        // first; the department filter is shown and department mode enabled only for owners.
        if (reportParams.isOwner) {
            depSiftLayout.setVisibility(View.VISIBLE);
            reportParams.isDept = true;
        } else {
            depSiftLayout.setVisibility(View.GONE);
            reportParams.isDept = false;
        }
    }

    @Override
    protected void initListeners() {
        timeSiftLayout = (RelativeLayout) findViewById(R.id.rl_sift_time);
        depSiftLayout = (RelativeLayout) findViewById(R.id.rl_sift_dep);
        typeSiftLayout = (RelativeLayout) findViewById(R.id.rl_sift_type);

        timeSiftText = (TextView) findViewById(R.id.tv_sift_time);
        depSiftText = (TextView) findViewById(R.id.tv_sift_dep);
        typeSiftText = (TextView) findViewById(R.id.tv_sift_type);

        titleView = (TextView) findViewById(R.id.top_activity_name);
        titleView.setText(R.string.contact_electric_fence);

        refreshImage = (ImageView) this.findViewById(R.id.iv_refresh);

        popMenuContainer = findViewById(R.id.sift_zhezhao);
        errorLayout = (RelativeLayout) this.findViewById(R.id.error_content);

        timeSiftLayout.setOnClickListener(this);
        depSiftLayout.setOnClickListener(this);
        typeSiftLayout.setOnClickListener(this);
        refreshImage.setOnClickListener(this);

        findViewById(R.id.top_left_imgBtn).setOnClickListener(this);
        findViewById(R.id.sift_zhezhao).setOnClickListener(this);
        mIvMenuTop = findViewById(R.id.iv_menu_pop);
        mIvMenuTop.setOnClickListener(this);
        findViewById(R.id.tv_click_refresh).setOnClickListener(this);
    }

    @Override
    protected void refreshData() {
        // In custom-date mode the label shows the picked date in its stored "year-MM-d" form
        // rather than the mode's label.
        if (ReportQueryParams.getSelectDateLabel().equals(reportParams.time)) {
            timeSiftText.setText(reportParams.history_day);
        } else {
            timeSiftText.setText(reportParams.time);
        }

        // The department text is set only for owners, matching the visibility chosen in initViews.
        if (reportParams.isOwner) {
            depSiftText.setText(reportParams.department);
        }

        typeSiftText.setText(reportParams.type);
    }

    @Override
    protected BaseReportFragment createBarFragment() {
        return new LocationFenceChartFragment();
    }

    @Override
    protected BaseReportFragment createFormFragment() {
        LocationFenceFormFragment localLocationFenceFormFragment = new LocationFenceFormFragment();
        localLocationFenceFormFragment.setFenceType(1);
        return localLocationFenceFormFragment;
    }

    @Override
    protected BaseAsyncTask createLoadTask() {
        return new BaseAsyncTask() {
            @Override
            protected void onPreExecute() {
                if (!isLoadingProgressShowing()) {
                    showLoadingProgress("");
                }
            }

            @Override
            protected Object doInBackground(Object... params) {
                return fetchReport((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                onReportLoaded((HashMap<String, Object>) result);
            }

            // Both requests run on the background thread and share the cleared map, so results
            // from an earlier query never mix with the new ones.
            protected HashMap<String, Object> fetchReport(Void... params) {
                if (reportData == null) {
                    reportData = new HashMap<>();
                } else {
                    reportData.clear();
                }
                prepareParams();

                EmployeeFenceApi api = new EmployeeFenceApi();
                // The fence status is fetched for the currently selected department code.
                HttpResult result = api.fetchDeptFences(reportParams.code);
                if (result.isSuccess()) {
                    HttpResponse2 response = result.response;
                    reportData.put("electric_fence_status", response.getBody());
                }

                Calendar date = Calendar.getInstance();
                int year = date.get(Calendar.YEAR);
                // Calendar months are zero-based, so one is added; m runs from 1 to 12.
                int m = date.get(Calendar.MONTH) + 1;
                String history_day = "";
                // For this month, with m = 5 the month string is "year-5"; for last month it is
                // "year-4", and in January it rolls back to the previous year with "-12". Other
                // time modes send an empty month string.
                if (ReportQueryParams.getMonthLabel().equals(reportParams.time)) {
                    history_day = year + "-" + m;
                } else if (ReportQueryParams.getLastMonthLabel().equals(reportParams.time)) {
                    if (m == 1) {
                        history_day = year - 1 + "-12";
                    } else {
                        history_day = year + "-" + (m - 1);
                    }
                }
                // The report request takes the date type derived from the time label, the custom
                // day (used in custom-date mode) and the month string computed above.
                result =
                        api.fetchElectronicFenceReport(reportParams.code, reportParams.toDateType(reportParams.time),
                                reportParams.history_day, history_day);
                if (result.isSuccess()) {
                    HttpResponse2 response = result.response;
                    reportData.put("electric_Fence_report", response.getBody());
                }

                // Both entries are required: if either request failed the map is emptied and null
                // returned, which makes onReportLoaded show the error layout instead of a
                // fragment.
                if (reportData.size() < 2) {
                    reportData.clear();
                    return null;
                }
                return reportData;
            }

            protected void onReportLoaded(HashMap<String, Object> reportData) {
                // The base post-execute runs first, before the fragments are updated.
                super.onPostExecute(reportData);
                if (reportData != null) {
                    if ((barFragment != null) && (!barFragment.isDetached())) {
                        // The chart gets the whole map, while the table below gets only the report
                        // body's data under "form_Data".
                        barFragment.updateData(reportData, reportParams);
                    }
                    if ((formFragment != null) && (!formFragment.isDetached())) {
                        FormReport reportTableData =
                                (FormReport) ElectricFenceActivity.this.reportData.get("electric_Fence_report");
                        if (reportTableData != null) {
                            HashMap<String, Object> tableData = new HashMap();
                            tableData.put("form_Data", reportTableData.getData());
                            formFragment.updateData(tableData, reportParams);
                        }
                    }
                    switchFragment();
                } else {
                    hideCurrentFragment();
                }
                hideLoadingProgress();
            }
        };
    }

    @Override
    public void onSelectionChangedWithName(List indexPath, String name, int componentIndex) {
        // componentIndex matches the last argument passed to showPopMenu in onClick: 1 for time, 2
        // for department, 3 for view type.
        if (componentIndex == 1) {
            String time = (String) indexPath.get(0);
            // Choosing the custom date opens the picker and returns without closing the menu or
            // reloading; onDateSelected does those steps once a valid date is picked.
            if (ReportQueryParams.getSelectDateLabel().equals(time)) {
                showDialog(0);
                return;
            } else {
                reportParams.time = time;
            }
        } else if (componentIndex == 2) {
            // An empty department selection leaves the query unchanged, but the data is still
            // reloaded below.
            if ((indexPath != null) && (indexPath.size() > 0)) {
                reportParams.isDept = true;
                MenuItem item = (MenuItem) indexPath.get(0);
                reportParams.department = item.getName();
                reportParams.code = item.getCode();
            }
        } else if (componentIndex == 3) {
            // Changing the view type needs no new request, since both the chart and the table data
            // are already in reportData; it only switches the shown fragment and relabels.
            reportParams.type = ((String) indexPath.get(0));
            hidePopMenu();
            if ((currentFragment != null) && (currentFragment.isVisible())) {
                switchFragment();
            }
            refreshData();
            return;
        }
        hidePopMenu();
        loadData();
        refreshData();
    }

    /**
     * The dialog id is not used; only one dialog is built here.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Calendar cal = Calendar.getInstance();
        final int year = cal.get(Calendar.YEAR);
        final int month = cal.get(Calendar.MONTH);
        final int day = cal.get(Calendar.DAY_OF_MONTH);
        int mYear = year;
        int mMonth = month;
        int mDay = day;
        // When a custom date was picked earlier, the picker opens on it; history_day is expected
        // as three dash-separated parts, and its month is made zero-based for Calendar.
        if ((ReportQueryParams.getSelectDateLabel().equals(reportParams.time))
                && (!TextUtils.isEmpty(reportParams.history_day))) {
            String history_day = reportParams.history_day;
            String[] dateArr = history_day.split("-");
            mYear = FormatUtils.parseIntSafe(dateArr[0]);
            mMonth = FormatUtils.parseIntSafe(dateArr[1]) - 1;
            mDay = FormatUtils.parseIntSafe(dateArr[2]);
        }
        DatePickerDialog2 dialog = new DatePickerDialog2(this, 3,
                StringResources.getString(R.string.kaishishijian), mYear, mMonth, mDay,
                new DatePickerDialog2.DateSelectListener() {
                    @Override
                    public void onDateSelected(long time, String toastText) {
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(time);
                        int tempyear = c.get(Calendar.YEAR);
                        int tempmonth = c.get(Calendar.MONTH);
                        int tempday = c.get(Calendar.DAY_OF_MONTH);
                        // Only past days are accepted: with today as month index 2, day 15, a pick
                        // of month index 2 day 15 or any later day is rejected with a toast, while
                        // day 14 passes.
                        if ((tempyear > year)
                                || ((tempyear == year) && (tempmonth > month))
                                || ((tempyear == year) && (tempmonth == month) && (tempday >= day))) {
                            ToastUtils.showLongToast(ElectricFenceActivity.this,
                                    StringResources.getString(R.string.zhinengxuanzelishiriqi_));
                            return;
                        }
                        // The stored month is one-based and padded to two digits while the day is
                        // not, so month index 2 day 7 gives "year-03-7".
                        reportParams.history_day =
                                tempyear + "-" + DensityUtil.padTwoDigits(tempmonth + 1) + "-"
                                        + tempday;
                        reportParams.time = ReportQueryParams.getSelectDateLabel();
                        hidePopMenu();
                        loadData();
                        refreshData();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        return dialog.createDialog();
    }

    @Override
    protected String getEntityCode() {
        // The same code is used in onClick to fetch the department menu for this report.
        return "F_EMPLOYEE_GEO_FENCE";
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is reported to the analytics agent before it is handled.
        VdsAgent.onClick(this, v);
        ArrayList<MenuItem> types = null;
        ArrayList<Integer> indexPaths = null;
        MenuItem departmentMenuItem = null;
        int id = v.getId();
        if (id == R.id.top_left_imgBtn) {
            exitReport();
        } else if ((id == R.id.iv_refresh) || (id == R.id.tv_click_refresh)) {
            loadData();
        } else if (id == R.id.rl_sift_time) {
            types = new ArrayList();
            types.add(new MenuItem(false, ReportQueryParams.getTodayLabel(), null));
            types.add(new MenuItem(false, ReportQueryParams.getYesterdayLabel(), null));
            types.add(new MenuItem(false, ReportQueryParams.getWeekLabel(), null));
            types.add(new MenuItem(false, ReportQueryParams.getMonthLabel(), null));
            types.add(new MenuItem(false, ReportQueryParams.getLastMonthLabel(), null));
            types.add(new MenuItem(false, ReportQueryParams.getSelectDateLabel(), null));
            // The selected position follows the order of the six items just added; an unrecognised
            // time label falls back to position 0, today.
            indexPaths = new ArrayList(1);
            if (ReportQueryParams.getYesterdayLabel().equals(reportParams.time)) {
                indexPaths.add(1);
            } else if (ReportQueryParams.getWeekLabel().equals(reportParams.time)) {
                indexPaths.add(2);
            } else if (ReportQueryParams.getMonthLabel().equals(reportParams.time)) {
                indexPaths.add(3);
            } else if (ReportQueryParams.getLastMonthLabel().equals(reportParams.time)) {
                indexPaths.add(4);
            } else if (ReportQueryParams.getSelectDateLabel().equals(reportParams.time)) {
                indexPaths.add(5);
            } else {
                indexPaths.add(0);
            }
            showPopMenu(timeSiftText, types, 1, null,
                    StringResources.getString(R.string.shijian), indexPaths, 1);
        } else if (id == R.id.rl_sift_dep) {
            // The department menu is fetched once and cached in reportParams, so later openings
            // reuse it.
            if (reportParams.departmentMenuItem == null) {
                reportParams.departmentMenuItem =
                        DepartmentMenuManager.getInstance().getFunctionItem("F_EMPLOYEE_GEO_FENCE");
            }
            types = new ArrayList();
            types.add(reportParams.departmentMenuItem);
            // The menu opens with the currently selected department code highlighted.
            indexPaths = reportParams.findIndexPath(reportParams.code, reportParams.departmentMenuItem);
            showPopMenu(depSiftText, types, 11, null,
                    StringResources.getString(R.string.bumen), indexPaths, 2);
        } else if (id == R.id.rl_sift_type) {
            indexPaths = new ArrayList();
            // The view-type menu passes no items; chart maps to position 1, table to 2 and
            // anything else to 0.
            if (ReportQueryParams.getChartLabel().equals(reportParams.type)) {
                indexPaths.add(1);
            } else if (ReportQueryParams.getTableLabel().equals(reportParams.type)) {
                indexPaths.add(2);
            } else {
                indexPaths.add(0);
            }
            showPopMenu(typeSiftText, null, 12, null,
                    StringResources.getString(R.string.tubiao), indexPaths, 3);
        } else if (id == R.id.sift_zhezhao) {
            hidePopMenu();
        } else if (id == R.id.iv_menu_pop) {
            ReportDuangHelper.initActivity(v, this, reportParams);
        }
    }

    @Override
    protected void hideCurrentFragment() {
        super.hideCurrentFragment();
        // The error layout takes the place of the hidden fragment when loading yields no data.
        if (errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void switchFragment() {
        super.switchFragment();
        if ((errorLayout != null) && (errorLayout.isShown())) {
            errorLayout.setVisibility(View.GONE);
        }
        Handler handler = new Handler();
        // After the switch, the cached data is pushed again 200 ms later to whichever fragment is
        // now current; the table again receives only the report body's data under "form_Data".
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentFragment == barFragment) {
                    if ((barFragment != null) && (!barFragment.isDetached())) {
                        barFragment.updateData(reportData, reportParams);
                    }
                } else if (currentFragment == formFragment) {
                    if ((formFragment != null) && (!formFragment.isDetached())) {
                        FormReport reportTableData = (FormReport) reportData.get("electric_Fence_report");
                        if (reportTableData != null) {
                            HashMap<String, Object> tableData = new HashMap();
                            tableData.put("form_Data", reportTableData.getData());
                            formFragment.updateData(tableData, reportParams);
                        }
                    }
                }
            }
        }, 200L);
    }
}
