/*
 * Shows a location-collection report with three filters (time period, department and chart type)
 * and loads its data on a background task. initParams, initListeners and initViews prepare the
 * query parameters and controls. Menu selections land in onSelectionChangedWithName, which updates
 * reportParams and either reloads or only swaps the visible fragment. DataLoadTask collects
 * employee codes and fetches track records, which it summarizes into a ranking chart. For today it
 * also derives three status counts; for other periods it builds a trend chart. Results travel in a
 * string-keyed map to the bar and form fragments, and grayCounts is written from the background
 * thread.
 */
package com.talnodex.report;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.dao.SummaryTable;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.entity.CustomerInfo;
import com.talnodex.entity.DeptGrayStatistics;
import com.talnodex.entity.DeptGrayStatistics.DailyGrayItem;
import com.talnodex.entity.PointStatus;
import com.talnodex.lib.authority.annotation.AuthorityPage;
import com.talnodex.mgm.R;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.report.firstpage.FirstPageData;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.module.location.LocationSumBarFragment;
import com.talnodex.report.module.location.LocationSumFormFragment;
import com.talnodex.report.module.location.SummaryCalculator;
import com.talnodex.report.view.ChartBarItem;
import com.talnodex.report.view.ChartData;
import com.talnodex.report.view.ValueFormatter;
import com.talnodex.util.DateUtils;
import com.talnodex.util.FormatUtils;
import com.talnodex.util.task.BaseAsyncTask;
import com.talnodex.util.http.HttpHelper;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * reportParams, barFragment, formFragment, currentFragment and popMenuContainer are inherited from
 * BaseReportActivity; this subclass fills in the report-specific hooks it calls.
 */
public class GPSCollectChartActivity extends BaseReportActivity implements View.OnClickListener {

    private RelativeLayout timeSiftLayout;
    private RelativeLayout deptSiftLayout;
    private RelativeLayout typeSiftLayout;
    /**
     * Menu icon; a tap hands it, the activity and reportParams to ReportDuangHelper.initActivity.
     */
    @AuthorityPage("com.talnodex.im.view.ChatActivity")
    View iv_menu_pop;
    private TextView topLeftButton;
    private TextView timeSiftText;
    private TextView deptSiftText;
    private TextView typeSiftText;
    private TextView refreshText;
    private ImageView locationIcon;
    private TextView locationText;
    private View bottomLayout;
    /**
     * Created lazily in loadAllData and reused across loads while its params stay non-null; it
     * turns the per-employee point map into SummaryTable rows.
     */
    private SummaryCalculator locationDataManager;
    /**
     * Holds the three status counts for today's report, indexed by status 0, 1 and 2; only
     * fillVisitStats writes it, on the background thread.
     */
    private int[] grayCounts = new int[3];

    @Override
    protected Handler createHandler() {
        return new ActivityHandler(this);
    }

    /**
     * Static, with only a weak reference to the activity, so queued messages do not keep a
     * destroyed activity in memory.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<GPSCollectChartActivity> activityRef;

        public ActivityHandler(GPSCollectChartActivity activity) {
            this.activityRef = new WeakReference<GPSCollectChartActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GPSCollectChartActivity activity = activityRef.get();
            // Messages that arrive after the activity is gone or finishing are dropped.
            if (null != activity && !activity.isFinishing()) {
                // what 0 swaps the visible fragment and what 1048592 starts a reload; other values
                // are ignored.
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
    }


    @Override
    protected BaseReportFragment createBarFragment() {
        return new LocationSumBarFragment();
    }

    @Override
    protected BaseReportFragment createFormFragment() {
        return new LocationSumFormFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.report_location_sum;
    }

    @Override
    protected void initParams() {
        // Parameters passed under "LocationSift" take priority; otherwise defaults are the chart
        // view and today's period, with empty strings in the third and fourth slots. The two
        // default branches differ only in the fifth argument, which follows
        // ApiUrls.isReportOwner().
        reportParams = getIntent().getParcelableExtra("LocationSift");
        if (null == reportParams) {
            if (ApiUrls.isReportOwner()) {
                reportParams = new ReportQueryParams(ReportQueryParams.getChartLabel(), ReportQueryParams.getTodayLabel(), "", "", true, false);
            } else {
                reportParams = new ReportQueryParams(ReportQueryParams.getChartLabel(), ReportQueryParams.getTodayLabel(), "", "", false, false);
            }
        }
    }

    @Override
    protected void initListeners() {
        topLeftButton = (TextView) findViewById(R.id.top_left_imgBtn);
        timeSiftLayout = (RelativeLayout) findViewById(R.id.rl_sift_time);
        deptSiftLayout = (RelativeLayout) findViewById(R.id.rl_sift_dep);
        typeSiftLayout = (RelativeLayout) findViewById(R.id.rl_sift_type);
        timeSiftText = (TextView) findViewById(R.id.tv_sift_time);
        deptSiftText = (TextView) findViewById(R.id.tv_sift_dep);
        refreshText = (TextView) findViewById(R.id.tv_click_refresh);
        typeSiftText = (TextView) findViewById(R.id.tv_sift_type);
        locationIcon = (ImageView) findViewById(R.id.iv_location);
        locationText = (TextView) findViewById(R.id.tv_location);
        iv_menu_pop = findViewById(R.id.iv_menu_pop);
        popMenuContainer = findViewById(R.id.sift_zhezhao);
        bottomLayout = findViewById(R.id.rl_report_bottom);

        topLeftButton.setOnClickListener(this);
        timeSiftLayout.setOnClickListener(this);
        deptSiftLayout.setOnClickListener(this);
        typeSiftLayout.setOnClickListener(this);
        locationText.setOnClickListener(this);
        refreshText.setOnClickListener(this);
        iv_menu_pop.setOnClickListener(this);
        popMenuContainer.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // The department filter is shown only for owners, and isDept is forced to match;
        // loadGrayTrend later uses isDept to pick the selected department's series instead of the
        // first one returned.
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

        // Pushes the current reportParams into the filter labels; the bottom layout is visible
        // only for today's period, the only period whose load computes the TITLE counts.
        timeSiftText.setText(reportParams.time);
        if (ReportQueryParams.getTodayLabel().equals(reportParams.time))
            bottomLayout.setVisibility(View.VISIBLE);
        else
            bottomLayout.setVisibility(View.GONE);

        if (reportParams.isOwner) {
            deptSiftText.setText(reportParams.department);
        }

        typeSiftText.setText(reportParams.type);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // A tap on tv_location falls through every branch and does nothing.
        int i = v.getId();
        if (i == R.id.top_left_imgBtn) {
            exitReport();

        } else if (i == R.id.tv_click_refresh) {
            loadData();

        } else if (i != R.id.tv_location) {
            if (i == R.id.iv_menu_pop) {
                ReportDuangHelper.initActivity(v, this, reportParams);

            } else if (i == R.id.rl_sift_time) {
                // Menu order is today, this week, this month, last month, and the preselected
                // index below mirrors it; any unmatched time falls back to 0, so a month label
                // preselects index 2.
                ArrayList<MenuItem> list = new ArrayList<>();
                list.add(new MenuItem(false, StringResources.getString(R.string.jinri), null));
                list.add(new MenuItem(false, StringResources.getString(R.string.benzhou), null));
                list.add(new MenuItem(false, StringResources.getString(R.string.benyue), null));
                list.add(new MenuItem(false, StringResources.getString(R.string.shangyue), null));
                ArrayList<Integer> selected = new ArrayList<>(1);
                if (ReportQueryParams.getWeekLabel().equals(reportParams.time)) {
                    selected.add(1);
                } else if (ReportQueryParams.getMonthLabel().equals(reportParams.time)) {
                    selected.add(2);
                } else if (ReportQueryParams.getLastMonthLabel().equals(reportParams.time)) {
                    selected.add(3);
                } else {
                    selected.add(0);
                }
                // The trailing 1 here and the 2 and 3 in the other showPopMenu calls match the
                // type branches handled in onSelectionChangedWithName.
                showPopMenu(timeSiftText, list, 1, null, StringResources.getString(R.string.shijian), selected, 1);

            } else if (i == R.id.rl_sift_dep) {
                // The department tree is fetched once and cached on reportParams; loadAllData
                // performs the same lazy fill, so whichever runs first populates it.
                if (null == reportParams.departmentMenuItem) {
                    reportParams.departmentMenuItem = DepartmentMenuManager.getMenuSource().getDepartmentMenuItem();
                }
                ArrayList<MenuItem> list = new ArrayList<>();
                list.add(reportParams.departmentMenuItem);

                // An index path from the tree root to the node whose code equals
                // reportParams.code, used to preselect the current department.
                ArrayList<Integer> selected = reportParams.findIndexPath(reportParams.code, reportParams.departmentMenuItem);

                showPopMenu(deptSiftText, list, 11, null, StringResources.getString(R.string.bumen), selected, 2);

            } else if (i == R.id.rl_sift_type) {
                // No item list is passed for this menu; the selection index is 1 for the chart
                // label, 2 for the table label and 0 otherwise.
                ArrayList<Integer> list = new ArrayList<>();
                if (ReportQueryParams.getChartLabel().equals(reportParams.type)) {
                    list.add(1);
                } else if (ReportQueryParams.getTableLabel().equals(reportParams.type)) {
                    list.add(2);
                } else {
                    list.add(0);
                }
                showPopMenu(typeSiftText, null, 12, null, StringResources.getString(R.string.tubiao), list, 3);

            } else if (i == R.id.sift_zhezhao) {
                hidePopMenu();
            }

        }
    }

    @Override
    public void onSelectionChangedWithName(List selected, String name, int type) {
        // Types 1 and 2 change what is queried, so they fall through to hide the menu, reload and
        // refresh the labels. Type 3 only changes how loaded data is shown, so it returns early
        // without a reload. Types 1 and 3 read the first element without a size check.
        if (type == 1) {
            String time = (String) selected.get(0);
            reportParams.time = time;
        } else if (type == 2) {
            // A null or empty department selection leaves the parameters unchanged, but the code
            // below still reloads.
            if (null != selected && selected.size() > 0) {
                reportParams.isDept = true;
                MenuItem department = (MenuItem) selected.get(0);
                reportParams.department = department.getName();
                reportParams.code = department.getCode();
            }
        } else if (type == 3) {
            String chartType = (String) selected.get(0);
            reportParams.type = chartType;
            hidePopMenu();

            // With no visible fragment the swap is left to showResult, which calls switchFragment
            // after data arrives.
            if (null != currentFragment && currentFragment.isVisible()) {
                switchFragment();
            }

            refreshData();
            return;
        }

        hidePopMenu();
        loadData();
        refreshData();
    }

    @Override
    protected String getEntityCode() {
        return "F_EMPLOYEE_TRACK";
    }

    @Override
    protected BaseAsyncTask createLoadTask() {
        return new DataLoadTask();
    }

    //为灰度点曲线图获取数据点
    public List<FirstPageData.FirstPageItem> convertPoints(List<DailyGrayItem> data) throws ParseException {
        List<FirstPageData.FirstPageItem> points = new ArrayList<>();
        for (DailyGrayItem item : data) {
            String day = item.getDay();
            String label;
            if (ReportQueryParams.getWeekLabel().equals(reportParams.time))
                label = DateUtils.formatWeekLabel(day);
            else
                label = day.substring(day.length() - 2, day.length());

            FirstPageData.FirstPageItem point = new FirstPageData.FirstPageItem();
            point.label = label;
            point.value = FormatUtils.parseFloatSafe(item.getGrayPercent());
            points.add(point);
        }
        return points;
    }


    @Override
    public ReportQueryParams getReportParams() {
        return reportParams;
    }

    /**
     * Truncates toward zero, so "87.9" gives 87; text that is not a number, such as the "---"
     * placeholder, gives 0.
     */
    private int parseGrayPoint(String s) {
        int p;

        try {
            p = (int) Float.parseFloat(s);
        } catch (NumberFormatException e) {
            p = 0;
        }

        return p;
    }

    /**
     * One decimal place using the default locale, so 3.14159 becomes "3.1"; the separator can
     * differ by locale.
     */
    private class OneDecimalFormatter implements ValueFormatter {

        @Override
        public String format(float value) {
            return String.format("%.1f", value);
        }
    }

    /**
     * onPreExecute shows the progress dialog unless one is already showing. doInBackground builds
     * the result map, which may hold GRAYRANKING, PERLOCATIONRATE, TITLE and GRAYTREND, and
     * onPostExecute passes it to showResult. A null result means cancelled or failed.
     */
    private class DataLoadTask extends BaseAsyncTask<Void, Void, HashMap<String, Object>> {
        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            return loadAllData(voids);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> data) {
            showResult(data);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isLoadingProgressShowing())
                showLoadingProgress(StringResources.getString(R.string.zhengzaishuaxinshuju___));
        }

        /**
         * The order matters: locationDataManager and the department tree must exist before
         * loadTrackRecords runs. fillVisitStats also needs the filtered points that
         * loadTrackRecords returns. Today's period loads status counts and every other period
         * loads the trend, never both. Any exception drops the partial map and returns null, which
         * makes showResult hide the current fragment.
         */
        protected HashMap<String, Object> loadAllData(Void... voids) {
            if (isCancelled()) {
                return null;
            }

            // The manager is rebuilt when missing or when its params have been cleared; otherwise
            // the existing instance keeps its original params object.
            if (null == locationDataManager || locationDataManager.getParams() == null) {
                locationDataManager = new SummaryCalculator(reportParams);
            }
            if (null == reportParams.departmentMenuItem) {
                reportParams.departmentMenuItem = DepartmentMenuManager.getMenuSource().getDepartmentMenuItem();
            }

            HashMap<String, Object> data = new HashMap<>();
            try {
                // Codes of the employees under the selected department code; the filters below
                // keep only records that belong to these employees.
                List<Employee> employees = DepartmentMenuManager.getEmployeeSource().getEmployeesByDepartment(reportParams.code);
                List<String> codes = new ArrayList<>();
                for (Employee employee : employees) {
                    codes.add(employee.getCode());
                }
                // The current user is added unless ApiUrls excludes self, and never twice.
                if (!ApiUrls.isSelfExcluded() && !codes.contains(UserInfo.getUserInfo().getEmpCode())) {
                    codes.add(UserInfo.getUserInfo().getEmpCode());
                }

                List<PointStatus> points = loadTrackRecords(data, codes);

                //---------------- load visit summary report if querying today's data
                if (ReportQueryParams.getTodayLabel().equals(reportParams.time)) {
                    fillVisitStats(data, points, codes);
                }

                //----------------- load gray trend
                if (!ReportQueryParams.getTodayLabel().equals(reportParams.time)) {
                    loadGrayTrend(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            return data;
        }

        /**
         * Picks the endpoint by period and sends {"type": name} as JSON in the userStr query
         * parameter; true asks the HTTP library to URL-encode the URL. When codes is non-empty,
         * the records are filtered to those employees. The filtered list is returned, or the raw
         * result when it was null or empty.
         */
        private List<PointStatus> loadTrackRecords(HashMap<String, Object> data, List<String> codes) throws IOException, JSONException {
            List<PointStatus> points;
            String apiUrl = "";
            JSONObject params = new JSONObject();
            if (ReportQueryParams.getTodayLabel().equals(reportParams.time)) {
                //----------------- load today's location
                params.put("type", "locationToday");
                apiUrl = ApiUrls.getUrl("locationToday");

            } else if (ReportQueryParams.getWeekLabel().equals(reportParams.time)) {
                //----------------- load week location
                params.put("type", "locationWeek");
                apiUrl = ApiUrls.getUrl("locationWeek");

            } else if (ReportQueryParams.getMonthLabel().equals(reportParams.time)) {
                //----------------- load month location
                params.put("type", "locationMonth");
                apiUrl = ApiUrls.getUrl("locationMonth");

            } else if (ReportQueryParams.getLastMonthLabel().equals(reportParams.time)) {
                //----------------- load last month location
                params.put("type", "locationLastMonth");
                apiUrl = ApiUrls.getUrl("locationLastMonth");
            }

            RequestParams urlParams = new RequestParams();
            urlParams.put("userStr", params.toString());
            String url = AsyncHttpClient.getUrlWithQueryString(true, apiUrl, urlParams);

            points = HttpHelper.fetchList(url, "report_visit", PointStatus.class);

            List<PointStatus> reports;
            if (null != points && points.size() > 0) {
                if (null != codes && codes.size() > 0) {
                    reports = new ArrayList<>();
                    for (PointStatus status : points) {
                        if (codes.contains(status.getCode())) {
                            reports.add(status);
                        }
                    }
                } else {
                    reports = points;
                }

                // Keyed by employee code; a later record with the same code replaces an earlier
                // one.
                HashMap<String, PointStatus> pointMap = new HashMap<>();
                for (PointStatus status : reports) {
                    pointMap.put(status.getCode(), status);
                }

                // Row 0 of the summary is treated as the whole-scope total: it supplies the
                // average marker below.
                ArrayList<SummaryTable> summaries = locationDataManager.summarize(pointMap);
                if (null != summaries && summaries.size() > 0) {
                    List<SummaryTable> subSummaries;
                    // Owners with at least two rows chart rows 1..n (four rows give three bars);
                    // everyone else charts only row 0.
                    if (reportParams.isOwner && summaries.size() >= 2) {
                        subSummaries = summaries.subList(1, summaries.size());
                    } else {
                        subSummaries = summaries.subList(0, 1);
                    }
                    ChartData mChartData = new ChartData(false);

                    ArrayList<String> mNames = new ArrayList<>();
                    ArrayList<String> mGrays = new ArrayList<>();
                    ArrayList<Integer> mGrayPoints = new ArrayList<>();

                    for (SummaryTable table : subSummaries) {
                        // The name budget is half of 12 minus the digits of the employee count,
                        // using integer division. With 25 employees it is (12-2)/2 = 5, so
                        // "ABCDEFG" becomes "ABCDE...". The count is appended only for type "0"
                        // rows, giving "ABCDE...(25)".
                        int length = 12 - ("" + table.getEmployeeCount()).length();
                        length = length / 2;
                        String name;
                        if (table.getName().length() > length) {
                            name = table.getName().substring(0, length) + "...";
                        } else {
                            name = table.getName();
                        }
                        if (table.getType().equals("0")) {
                            name += "(" + table.getEmployeeCount() + ")";
                        }
                        mNames.add(name);

                        // The "---" placeholder shows as empty text and becomes bar height 0
                        // through parseGrayPoint.
                        String gp = "---".equals(table.getGrayPoint()) ? "" : table.getGrayPoint();
                        mGrays.add(gp);
                        mGrayPoints.add(parseGrayPoint(table.getGrayPoint()));
                    }

                    SummaryTable allDepartment = summaries.get(0);
                    ArrayList<ChartBarItem> mAverage = new ArrayList<>();
                    mAverage.add(new ChartBarItem(parseGrayPoint(allDepartment.getGrayPoint()),
                            Color.parseColor("#c1ccd9")));
                    mChartData.setAverageItems(mAverage);
                    mChartData.setLabels(mNames);
                    mChartData.setValueTexts(mGrays);
                    mChartData.setBarValues(mGrayPoints);
                    // Both keys are set only when summarize returned at least one row; otherwise
                    // the map has no ranking data.
                    data.put("GRAYRANKING", mChartData);
                    data.put("PERLOCATIONRATE", summaries);
                }
            } else {
                reports = points;
            }

            return reports;
        }

        /**
         * Counts the filtered customers by status "0", "1" and "2". Matching track points beyond
         * the customer count are added to status 2, and status 2 is then topped up so the three
         * counts reach codes.size(). Example: 10 codes, 6 customers split 2/1/3, 8 matching points
         * give c_2 = 3 + 2 = 5. The total 8 is below 10, so c_2 becomes 10 - 2 - 1 = 7, giving [2,
         * 1, 7].
         */
        private void fillVisitStats(HashMap<String, Object> data, List<PointStatus> points, List<String> codes) throws IOException, JSONException {
            //利用位置采集点，做反向推断
            JSONObject params = new JSONObject();
            params.put("type", "v40ReportLocation");
            String apiName = "reportLocation";
            String apiUrl = ApiUrls.getUrl(apiName);

            RequestParams urlParams = new RequestParams();
            urlParams.put("userStr", params.toString());

            String url = AsyncHttpClient.getUrlWithQueryString(true, apiUrl, urlParams);
            List<CustomerInfo> customerList = HttpHelper.fetchList(url, "report_visit", CustomerInfo.class);
            if (null != customerList && customerList.size() > 0) {
                List<CustomerInfo> customers;
                if (null != codes && codes.size() > 0) {
                    customers = new ArrayList<>();

                    for (CustomerInfo customer : customerList) {
                        if (codes.contains(customer.getCode())) {
                            customers.add(customer);
                        }
                    }
                } else {
                    customers = customerList;
                }

                int c_0 = 0;
                int c_1 = 0;
                int c_2 = 0;
                for (CustomerInfo customer : customers) {
                    if ("0".equals(customer.getStatus())) {
                        c_0++;
                    } else if ("1".equals(customer.getStatus())) {
                        c_1++;
                    } else if ("2".equals(customer.getStatus())) {
                        c_2++;
                    }
                }
                if (points != null && points.size() > 0) {
                    int s = points.size();
                    int nPoint = 0;
                    for (int i = 0; i < s; i++) {
                        if (codes.contains(points.get(i).getCode())) {
                            nPoint++;
                        }
                    }
                    int cs = customers.size();
                    if (nPoint > cs) {
                        c_2 += nPoint - cs;
                    }
                }
                grayCounts[0] = c_0;
                grayCounts[1] = c_1;
                grayCounts[2] = c_2;

            } else {
                // With no customer records, every track point that belongs to a listed employee
                // counts toward status 2.
                if (null != points && points.size() > 0) {
                    int s = points.size();
                    int nPoint = 0;
                    for (int i = 0; i < s; i++) {
                        if (codes.contains(points.get(i).getCode())) {
                            nPoint++;
                        }
                    }
                    grayCounts[0] = 0;
                    grayCounts[1] = 0;
                    grayCounts[2] = nPoint;
                } else {
                    grayCounts[0] = 0;
                    grayCounts[1] = 0;
                    grayCounts[2] = 0;
                }
            }

            // Only status 2 absorbs the shortfall, and only when the sum is below the employee
            // count; a larger sum is left as is.
            if (grayCounts[0] + grayCounts[1] + grayCounts[2] < codes.size()) {
                grayCounts[2] = codes.size() - grayCounts[0] - grayCounts[1];
            }
            // A new array goes into the map, so a later load that rewrites grayCounts does not
            // change data already handed to the fragments.
            data.put("TITLE", new int[]{grayCounts[0], grayCounts[1], grayCounts[2]});
        }

        /**
         * Fetches the period's gray trend list. With isDept set it takes the series whose
         * department code equals reportParams.code; otherwise it takes the first entry. No match
         * or empty data adds no GRAYTREND key.
         */
        private void loadGrayTrend(HashMap<String, Object> data) throws IOException, ParseException, JSONException {
            List<DeptGrayStatistics> deptGrays;
            String apiName;
            String apiUrl = "";
            JSONObject params = new JSONObject();
            if (ReportQueryParams.getWeekLabel().equals(reportParams.time)) {
                // gray trend: week
                params.put("type", "grayTrendWeek");
                apiName = "grayTrendWeek";
                apiUrl = ApiUrls.getUrl(apiName);

            } else if (ReportQueryParams.getMonthLabel().equals(reportParams.time)) {
                //gray trend: month
                params.put("type", "grayTrendMonth");
                apiName = "grayTrendMonth";
                apiUrl = ApiUrls.getUrl(apiName);

            } else if (ReportQueryParams.getLastMonthLabel().equals(reportParams.time)) {
                //gray trend: last month
                params.put("type", "grayTrendLastMonth");
                apiName = "grayTrendLastMonth";
                apiUrl = ApiUrls.getUrl(apiName);
            }
            RequestParams urlParams = new RequestParams();
            urlParams.put("userStr", params.toString());

            String url = AsyncHttpClient.getUrlWithQueryString(true, apiUrl, urlParams);
            deptGrays = HttpHelper.fetchList(url, "report_visit", DeptGrayStatistics.class);

            if (null != deptGrays && deptGrays.size() > 0) {
                List<DailyGrayItem> data_gray = null;
                if (reportParams.isDept) {
                    for (DeptGrayStatistics stat : deptGrays) {
                        if (reportParams.code.equals(stat.getDeptCode())) {
                            data_gray = stat.getData();
                            break;
                        }
                    }
                } else {
                    data_gray = deptGrays.get(0).getData();
                }
                if (null != data_gray && data_gray.size() > 0) {
                    //灰度点历史曲线图
                    List<FirstPageData.FirstPageItem> points = convertPoints(data_gray);

                    ChartData chartData1 = new ChartData(true);

                    chartData1.setLineColor(SOSApplication.getAppContext().getResources().getColor(R.color.report_visit));
                    chartData1.setShowLine(true);
                    ArrayList<String> labels = new ArrayList<>();
                    ArrayList<String> stringValues = new ArrayList<>();
                    ValueFormatter valueFormatter = new OneDecimalFormatter();
                    if (null != valueFormatter) {
                        chartData1.setValueFormatter(valueFormatter);
                    }
                    // A highlight at index i marks the previous point (i-1) and not itself, and
                    // index 0 never marks anything; highlights at index 2 give tags [false, true,
                    // false].
                    ArrayList<Boolean> tags = new ArrayList<>();

                    ArrayList<Float> values = new ArrayList<>();
                    int s = points.size();
                    for (int i = 0; i < s; i++) {
                        FirstPageData.FirstPageItem point = points.get(i);
                        labels.add(point.label);
                        stringValues.add(chartData1.getValueFormatter().format(point.value));
                        values.add(point.value);
                        if (!point.highlight || i <= 0) {
                            tags.add(false);
                        } else {
                            tags.set(i - 1, true);
                            tags.add(false);
                        }
                    }
                    chartData1.setLabels(labels);
                    chartData1.setValueTexts(stringValues);
                    chartData1.setHighlights(tags);

                    //灰度点历史曲线图柱形
                    if (values.size() > 0) {
                        ArrayList<Integer> sec = new ArrayList<>();

                        // Bars are scaled so the largest value maps to 1000: values 2, 4 and 5
                        // give 400, 800 and 1000 with an integer average of 733. If the maximum is
                        // 0, each ratio is NaN, which casts to 0, so every bar and the average are
                        // 0 and no average marker is added.
                        Float max = Collections.max(values);

                        for (Float v : values) {
                            sec.add((int) ((double) v / max * 1000.0));
                        }

                        int sum = 0;
                        for (Integer ms : sec) {
                            sum += ms;
                        }
                        int average = sum / sec.size();
                        if (average > 0) {
                            ArrayList<ChartBarItem> mAverage = new ArrayList<>();
                            // The label text is integer arithmetic: the compound assignment
                            // truncates the running total at each step and the division is
                            // integer, so 2.5 and 3.5 give (int)(2 + 3.5) = 5, then 5 / 2 = 2.
                            int total = 0;
                            for (FirstPageData.FirstPageItem point : points) {
                                total += point.value;
                            }
                            String avg = String.valueOf(total / points.size());
                            mAverage.add(new ChartBarItem(average,
                                    Color.parseColor("#78C750"), avg));
                            if (mAverage.size() > 0) {
                                chartData1.setAverageItems(mAverage);
                            }
                        }
                        chartData1.setBarValues(sec);

                    }
                    data.put("GRAYTREND", chartData1);
                }
            }
        }

        /**
         * Called from onPostExecute, so super.onPostExecute runs here. Fragments still attached
         * receive the map and the visible one is switched. A null map hides the current fragment
         * instead. Labels are refreshed and the progress dialog is hidden in both cases.
         */
        protected void showResult(HashMap<String, Object> data) {
            super.onPostExecute(data);
            if (null != data) {
                if (null != barFragment && !barFragment.isDetached()) {
                    barFragment.updateData(data, reportParams);
                }
                if (null != formFragment && !formFragment.isDetached()) {
                    formFragment.updateData(data, reportParams);
                }
                switchFragment();
            } else {
                hideCurrentFragment();
            }
            refreshData();
            hideLoadingProgress();
        }

    }
}
