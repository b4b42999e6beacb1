/*
 * Shows the new-customer report as a chart view and a table view, filtered by time range,
 * department, customer level and display type. The filter popups write into the shared
 * reportParams, and most choices end in loadData, which runs LoadReportTask off the UI thread.
 * That task loads customer levels and their colors, builds the userStr JSON from reportParams and
 * calls the report endpoint synchronously. It then turns the response into chart and table models
 * stored under string keys. On completion the map goes to both fragments and the one for the
 * selected type is shown, while toasts report server or connection failures.
 */
package com.talnodex.report;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.customer.data.entity.CustomerLevel;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.deprecated._customer.bean.DictionaryItem;
import com.talnodex.deprecated._customer.bean.PieItem;
import com.talnodex.deprecated._customer.cache.CustomerDictionaryDao;
import com.talnodex.deprecated._customer.view.impl.CustomerDistrictFromNetActivity;
import com.talnodex.entity.CustomerAddReport;
import com.talnodex.lib.authority.annotation.AuthorityPage;
import com.talnodex.util.ToastUtils;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.mgm.R;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.module.customer.CustomerLevelBarNewFragment;
import com.talnodex.report.module.customer.CustomerLevelFormNewFragment;
import com.talnodex.report.module.customer.ReportParamsBinder;
import com.talnodex.report.permission.MarkerBitmaps;
import com.talnodex.report.view.ChartBarItem;
import com.talnodex.report.view.ChartData;
import com.talnodex.report.view.PieChartEntry;
import com.talnodex.report.view.ValueFormatter;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.FormatUtils;
import com.talnodex.util.PinyinConverter;
import com.talnodex.util.task.BaseAsyncTask;
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.JsonObjectWrapper;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.work.mvp.customerlevel.CustomerLevelModel;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filter popups are tagged 1 for time, 2 for department, 3 for level and 4 for display type, and
 * the same tags pick the branch in onSelectionChangedWithName and onSelectionChanged.
 */
public class CustomNewLevelPieActivity extends BaseReportActivity implements View.OnClickListener {

    /**
     * Entity code passed to ReportParamsBinder and DepartmentMenuManager so both resolve settings
     * for this report; getEntityCode returns the same literal.
     */
    private static final String OBJECTCODE = "F_NEW_CUSTOMER";

    private TextView topLeftButton, refreshText;
    @AuthorityPage("com.talnodex.im.view.ChatActivity")
    ImageView iv_menu_pop;
    // 筛选菜单内容
    private RelativeLayout siftTimeLayout, siftDeptLayout, siftLevelLayout, siftTypeLayout;
    private TextView locationText;
    private TextView siftTimeText, siftDeptText, siftLevelText, siftTypeText;
    private ImageView locationIcon;
    private View bottomBar;

    /**
     * Created in the background task when it is missing or its params are null, binding
     * reportParams to the entity code.
     */
    private ReportParamsBinder reportHelper;

    /**
     * Refilled by the background task from CustomerLevelModel on each load; getLevelCode reads it,
     * so buildRequestJson has to run after this is set, as loadInBackground does.
     */
    private List<CustomerLevel> customerLevels;
    /**
     * Level code from the launching intent's "level" extra; loadCustomerLevels turns it into a
     * display name on reportParams.
     */
    private String selectedLevel;

    /**
     * Level code to color, rebuilt on each load: the i-th level gets FormatUtils.getThemeColor(i),
     * and the "-NaN-" key holds the color for unclassified rows that putPieData looks up.
     */
    private HashMap<String, Integer> levelColorMap = new HashMap<>();

    /**
     * Base color of the chart bars; the chart models receive it again with a reduced alpha.
     */
    private int primaryColor = StringResources
            .getColor(R.color._1db299);
    int secondaryColor = StringResources.getColor(R.color._24d08a);
    /**
     * Used for the average line of the trend chart and for the single bar item of the ranking
     * chart.
     */
    private int grayColor = StringResources
            .getColor(R.color.d2d0d0);

    @Override
    protected Handler createHandler() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.report_customer_level_new;
    }

    /**
     * Loads one report: the progress dialog is shown first, the network work runs in
     * loadInBackground, and handleResult pushes the result into the fragments on the UI thread.
     */
    private class LoadReportTask extends BaseAsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Avoids stacking a second dialog when a load starts while one is already shown.
            if (!isLoadingProgressShowing()) {
                showLoadingProgress(StringResources.getString(R.string.zhengzaishuaxinshuju___));
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadInBackground((Void[]) params);
        }

        /**
         * Returns null when the task was cancelled before starting, which handleResult treats as
         * no data and hides the current fragment. Otherwise it returns a map in which each chart
         * entry is present only when the server returned that section.
         */
        protected HashMap<String, Object> loadInBackground(Void... params) {
            HashMap<String, Object> data = null;
            if (!isCancelled()) {
                // 加载客户等级
                customerLevels = new CustomerLevelModel().getCustomerLevels();
                if (!CollectionUtils.isEmpty(customerLevels)) {
                    // The static marker map and the color map are both cleared before refilling so
                    // codes from an earlier load do not linger. Index i drives both values, e.g.
                    // the third level gets getThemeColor(2) and getPositionResourceByIndex(2).
                    MarkerBitmaps.positionNumbers.clear();
                    levelColorMap.clear();
                    // 设置渲染等级颜色
                    for (int i = 0; i < customerLevels.size(); i++) {
                        levelColorMap.put(customerLevels.get(i).getCode(),
                                FormatUtils.getThemeColor(i));
                        MarkerBitmaps.positionNumbers.put(customerLevels.get(i).getCode(), MarkerBitmaps.getPositionResourceByIndex(i));
                    }
                    // Extra entry for the unclassified bucket, whose code putPieData rewrites to
                    // "-NaN-".
                    levelColorMap.put("-NaN-", SOSApplication
                            .getAppContext().getResources()
                            .getColor(R.color.position_number_12));
                }

                if (reportHelper == null || reportHelper.getParams() == null) {
                    //重新加载参数
                    reportHelper = new ReportParamsBinder(reportParams, OBJECTCODE);
                }
                // The department tree is fetched once and cached on reportParams; the department
                // popup in onClick does the same lazy fetch.
                if (reportParams.departmentMenuItem == null) {
                    reportParams.departmentMenuItem = DepartmentMenuManager.getInstance().getFunctionItem(OBJECTCODE);
                }
                data = new HashMap<String, Object>();
                JSONObject requestJson = null;
                // Errors while building the JSON are printed and not rethrown.
                try {
                    requestJson = buildRequestJson();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                requestReport(data, requestJson);
            }
            return data;
        }

        /**
         * The level name on reportParams becomes a code through getLevelCode, and deptCode is sent
         * only while the department filter is on. The time label picks dateType: last month and
         * history both send "historyMonth", the first with DateUtils.getLastMonth() and the second
         * with the month the user chose. A label matching none of the five sends no dateType.
         */
        private JSONObject buildRequestJson() throws JSONException {
            JSONObject userStr = new JSONObject();
            userStr.put("customerLevelCode", getLevelCode(reportParams.customerlevel));//客户等级
            if (reportParams.isDept) {
                userStr.put("deptCode", reportParams.code);//部门Code
            }
            if (ReportQueryParams.getYesterdayLabel().equals(reportParams.time)) {
                userStr.put("dateType", "yesterday");
            } else if (ReportQueryParams.getWeekLabel().equals(reportParams.time)) {
                userStr.put("dateType", "week");
            } else if (ReportQueryParams.getMonthLabel().equals(reportParams.time)) {
                userStr.put("dateType", "month");
            } else if (ReportQueryParams.getLastMonthLabel().equals(reportParams.time)) {
                userStr.put("dateType", "historyMonth");
                userStr.put("historyMonth", DateUtils.getLastMonth());
            } else if (ReportQueryParams.getHistoryLabel().equals(reportParams.time)) {
                userStr.put("dateType", "historyMonth");
                userStr.put("historyMonth", reportParams.history_month);
            }
            return userStr;
        }

        /**
         * Runs on the background thread, so each toast is posted with runOnUiThread. On success it
         * fills data with DAYSTREND, PERDAYRANKING and PIEDATA, each only when its list is
         * non-empty, plus SUMMARY and MAIN; on any failure data stays empty.
         */
        private void requestReport(final HashMap<String, Object> data, JSONObject requestJson) {
            String url = ApiUrls.getUrl("customerAddReportNewFormat");
            RequestParams params = new RequestParams();
            params.put("userStr", requestJson.toString());

            HttpResult httpResult = SOSApplication.getInstance()
                    .getSyncHttpClient().request(url, params, CustomerAddReport.class);
            //失败
            if (!httpResult.isSuccess()) {
                // The call itself failed. If the body parses, its result is anything but -902 and
                // it carries a non-empty desc, that desc is shown and the method returns; every
                // other case, including a parse error or a result of -902, falls through to the
                // generic connection toast.
                try {
                    //有body的进行解析，判断是否没有权限数据
                    if (!TextUtils.isEmpty(httpResult.body)) {
                        JsonObjectWrapper wrapper = new JsonObjectWrapper(httpResult.body);
                        if (-902 != wrapper.getInt("result")) {
                            final String desc = wrapper.getString("desc");
                            if (!TextUtils.isEmpty(desc)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showToast(SOSApplication.getAppContext(), desc);
                                    }
                                });
                                return;
                            }
                        }
                    }
                } catch (JsonException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(SOSApplication.getAppContext(), R.string.connect_failuer_toast);
                    }
                });
                return;
            }

            // The call reached the server but the response reports failure: the server's desc is
            // shown when present, otherwise nothing is shown.
            HttpResponse2 httpResponse = httpResult.response;
            if (!httpResponse.isSuccess()) {
                final String desc = httpResponse.desc;

                if (!TextUtils.isEmpty(desc)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(SOSApplication.getAppContext(), desc);
                        }
                    });
                }
                return;
            }

            // Each put method below converts one section of the response into the model its chart
            // expects.
            CustomerAddReport customerAddReport = (CustomerAddReport)httpResponse.getData();
            // 按照天的新增客户信息
            List<CustomerAddReport.DayAddTrendItem> dayAddTrend = customerAddReport.getDayAddTrend();
            putTrendData(data, dayAddTrend);

            // 新增客户报表的排行榜信息
            List<CustomerAddReport.AddRankItem> addRank = customerAddReport.getAddRank();
            putRankingData(data, addRank);

            List<CustomerAddReport.AddLevelItem> addCustomerLevel = customerAddReport
                    .getAddCustomerLevel();
            putPieData(data, addCustomerLevel);

            List<CustomerAddReport.AddTableRow> tableData = customerAddReport.getTableData();
            // Gives each table row a level-keyed lookup before the rows are stored under MAIN.
            bindDeptMap(tableData);

            //填装汇总数据
            data.put("SUMMARY", customerAddReport.getSummary());

            //填装TableViewData
            data.put("MAIN", tableData);
        }

        /**
         * For each row, maps level name to its item; when two items share a level name the later
         * one wins.
         */
        private void bindDeptMap(List<CustomerAddReport.AddTableRow> tableData) {
            for (CustomerAddReport.AddTableRow row : tableData) {
                List<CustomerAddReport.AddLevelItem> data = row.getData();
                //每个部门中的具体数据和等级对应
                Map<String, CustomerAddReport.AddLevelItem> dataMap = new HashMap<String, CustomerAddReport.AddLevelItem>();
                for (CustomerAddReport.AddLevelItem item : data) {
                    String level = item.getLevel();
                    dataMap.put(level, item);
                }
                row.setDataMap(dataMap);
            }
        }


        /**
         * Builds two views of the level split. pieItems keeps every level for the legend, while
         * pieChartDatas keeps only levels with a positive percent, so a level at 0% is listed but
         * draws no slice. Both lists are stored together under PIEDATA, legend first.
         */
        private void putPieData(HashMap<String, Object> data, List<CustomerAddReport.AddLevelItem> addCustomerLevel) {
            if (!CollectionUtils.isEmpty(addCustomerLevel)) {
                List<PieItem> pieItems = new ArrayList<PieItem>();

                for (CustomerAddReport.AddLevelItem addLevelItem : addCustomerLevel) {
                    PieItem pieItem = new PieItem();
                    // Unclassified entries, recognised by the unclassified label, a level code of
                    // "-1" or the no-level string, get the code "-NaN-" so the color lookup finds
                    // the entry added in loadInBackground. This rewrites the item from the
                    // response in place.
                    if (TextUtils.equals(getString(R.string.weifenlei), addLevelItem.getLevel())
                            || TextUtils.equals("-1", addLevelItem.getLevelCode())
                            || TextUtils.equals(getString(R.string.no_level), addLevelItem.getLevelCode())) {
                        addLevelItem.setLevelCode("-NaN-");
                    }
                    pieItem.setName(addLevelItem.getLevel());
                    pieItem.setColor(levelColorMap.get(addLevelItem.getLevelCode()));
                    pieItem.setNum(Float.valueOf(addLevelItem.getAddCount()).floatValue());

                    pieItem.setPercent(addLevelItem.getPercent());
                    pieItems.add(pieItem);
                }

                List<PieChartEntry> pieChartDatas = new ArrayList<PieChartEntry>();
                int len = pieItems.size();
                for (int i = 0; i < len; i++) {
                    float per = (pieItems.get(i)).getPercent();
                    if (per > 0) {
                        PieChartEntry pieChartEntry = new PieChartEntry(per,
                                (pieItems.get(i)).getColor(), (pieItems.get(i)).isSelected());
                        pieChartDatas.add(pieChartEntry);
                    }
                }
                List<Serializable> pieData = new ArrayList<Serializable>();
                pieData.add((Serializable)pieItems);
                pieData.add((Serializable)pieChartDatas);
                data.put("PIEDATA", pieData);
            }
        }

        /**
         * Builds the ranking chart with one label, value text and value per person, in server
         * order. Along the way the counts are summed into addCount and the largest is taken as
         * maxNum. Primary and secondary colors get alpha 204 of 255, about 80% opaque.
         */
        private void putRankingData(HashMap<String, Object> data, List<CustomerAddReport.AddRankItem> addRank) {
            if (!CollectionUtils.isEmpty(addRank)) {
                ChartData rankingEntity = new ChartData(false);
                ArrayList<String> rankingDatas = new ArrayList<String>();
                ArrayList<String> rankingUnits = new ArrayList<String>();
                int addCount = 0;
                ArrayList<Integer> rakingNums = new ArrayList<Integer>();
                for (CustomerAddReport.AddRankItem addRankItem : addRank) {
                    addCount += addRankItem.getAddCount();
                    int rank = addRankItem.getAddCount();

                    String usrName = addRankItem.getName();
                    // Names longer than six characters are cut to their first six plus an
                    // ellipsis, so a nine-character name shows six characters and "…".
                    if (usrName.length() > 6) {
                        usrName = usrName.substring(0, 6) + "…";
                    }
                    rankingDatas.add(usrName);
                    rakingNums.add(addRankItem.getAddCount());
                    rankingUnits.add(String.valueOf(rank));
                }
                // addRank is non-empty here, so Collections.max always has at least one element.
                int maxNum = Collections.max(rakingNums);
                ArrayList<ChartBarItem> rankingBars = new ArrayList<ChartBarItem>();
                // A single gray bar item is passed, valued at FormatUtils.percentOf of the total
                // against the maximum, divided by the number of people.
                ChartBarItem bar = new ChartBarItem(FormatUtils.percentOf((float) addCount, (float) maxNum) / addRank.size(), grayColor);
                rankingBars.add(bar);
                rankingEntity.setBarItems(rankingBars);
                rankingEntity.setLabels(rankingDatas);
                rankingEntity.setValueTexts(rankingUnits);
                rankingEntity.setValues(rakingNums);
                rankingEntity.setPrimaryColor(Color.argb(204, Color.red(primaryColor),
                        Color.green(primaryColor), Color.blue(primaryColor)));
                rankingEntity.setSecondaryColor(Color.argb(204, Color.red(secondaryColor),
                        Color.green(secondaryColor), Color.blue(secondaryColor)));

                data.put("PERDAYRANKING", rankingEntity);
            }
        }

        /**
         * Builds the per-day trend: each day adds its label, the sum of its level counts as text
         * and that sum as a value, and no day starts selected. Values are rescaled to 0..1000
         * against the busiest day before being set, while the value texts keep the raw sums.
         */
        private void putTrendData(HashMap<String, Object> data, List<CustomerAddReport.DayAddTrendItem> dayAddTrend) {
            if (!CollectionUtils.isEmpty(dayAddTrend)) {
                ChartData trendEntity = new ChartData(true);
                trendEntity.setBarColor(primaryColor);
                trendEntity.setShowLabels(true);    //允许显示

                ArrayList<String> datas = new ArrayList<String>();
                ArrayList<String> units = new ArrayList<String>();
                ArrayList<Boolean> clicks = new ArrayList<Boolean>();

                List<Float> nums = new ArrayList<Float>();
                trendEntity.setValueFormatter(new IntegerValueFormatter());

                for (CustomerAddReport.DayAddTrendItem dayAddTrendItem : dayAddTrend) {
                    datas.add(dayAddTrendItem.getDay());
                    List<CustomerAddReport.AddLevelItem> addLevelItemList = dayAddTrendItem.getData();
                    int summary = 0;
                    for (CustomerAddReport.AddLevelItem addLevelItem : addLevelItemList) {
                        // Sums the counts of all levels for the day, e.g. levels with 2, 3 and 0
                        // give 5.
                        summary += Integer.valueOf(addLevelItem.getAddCount());
                    }
                    units.add(String.valueOf(summary));
                    nums.add((float)summary);
                    clicks.add(false);
                }
                // dayAddTrend is non-empty, so nums always has at least one entry here.
                if (nums.size() > 0) {
                    //数字归一化处理
                    List<Integer> nums2 = new ArrayList<Integer>();
                    int total = 0;//数字总和,用于求平均数
                    int total2 = 0;//数字总和,用于求平均数
                    Float maxNum = Collections.max(nums);
                    for (float value : nums) {
                        // Example: raw sums 2, 5 and 10 give a maximum of 10 and scaled values
                        // 200, 500 and 1000. When the maximum is 0, zero divided by zero is NaN in
                        // double arithmetic and the int cast yields 0.
                        int scaled = (int)((double) value / maxNum * 1000.0);
                        nums2.add(scaled);
                        total += scaled;
                        // total collects scaled values for where the average line sits, while
                        // total2 collects raw sums for the text shown on it.
                        total2 = (int)(value + total2);
                    }
                    //数字平均值
                    int average = total / nums2.size();
                    // Every day being zero gives an average of 0, and then no average line is
                    // drawn.
                    if (average > 0) {
                        ArrayList<ChartBarItem> bars = new ArrayList<ChartBarItem>();
                        //设置平均线
                        String averageValue = String.valueOf(total2 / nums.size());

                        ChartBarItem bar = new ChartBarItem(average, grayColor, averageValue);
                        bars.add(bar);
                        if (bars.size() > 0) {
                            trendEntity.setBarItems(bars);
                        }
                    }
                    trendEntity.setValues(nums2);
                }
                trendEntity.setLabels(datas);
                trendEntity.setValueTexts(units);
                trendEntity.setSelections(clicks);
                // Trend colors use alpha 76 of 255, about 30% opaque, lighter than the ranking
                // chart.
                trendEntity.setPrimaryColor(Color.argb(76, Color.red(primaryColor),
                        Color.green(primaryColor), Color.blue(primaryColor)));
                trendEntity.setSecondaryColor(Color.argb(76, Color.red(secondaryColor),
                        Color.green(secondaryColor), Color.blue(secondaryColor)));
                trendEntity.setTextColor(0xff999999);

                data.put("DAYSTREND", trendEntity);
            }
        }

        /**
         * Runs on the UI thread after the background work. Each fragment that exists and is not
         * detached gets the data and the current reportParams, then switchFragment shows the one
         * for the selected type; with null data the current fragment is hidden. The progress
         * dialog is hidden in both cases.
         */
        protected void handleResult(HashMap<String, Object> data) {
            super.onPostExecute(data);
            if (data != null) {
                if (barFragment != null && !barFragment.isDetached()) {
                    barFragment.updateData(data, reportParams);
                }

                if (formFragment != null && !formFragment.isDetached()) {
                    formFragment.updateData(data, reportParams);
                }
                switchFragment();
            } else {
                hideCurrentFragment();
            }
            hideLoadingProgress();
        }

        @Override
        protected void onPostExecute(Object o) {
            // loadInBackground only returns a HashMap or null, which makes this cast hold.
            handleResult((HashMap<String, Object>)o);
        }
    }

    @Override
    protected void initParams() {
        super.initParams();

        // Kept until loadCustomerLevels resolves it against the local level list.
        selectedLevel = getIntent().getStringExtra("level");
    }

    /**
     * Looks up the filter bar and header views and routes all their clicks to onClick;
     * popMenuContainer is the view behind the popup, and a click on it closes the popup.
     */
    @Override
    protected void initListeners() {
        topLeftButton = (TextView)findViewById(R.id.top_left_imgBtn);
        siftTimeLayout = (RelativeLayout)findViewById(R.id.rl_sift_time);
        siftDeptLayout = (RelativeLayout)findViewById(R.id.rl_sift_dep);
        siftLevelLayout = (RelativeLayout)findViewById(R.id.rl_sift_level);
        siftTypeLayout = (RelativeLayout)findViewById(R.id.rl_sift_type);

        siftTimeText = (TextView)findViewById(R.id.tv_sift_time);
        refreshText = (TextView)findViewById(R.id.tv_click_refresh);
        siftDeptText = (TextView)findViewById(R.id.tv_sift_dep);
        siftLevelText = (TextView)findViewById(R.id.tv_sift_level);
        siftTypeText = (TextView)findViewById(R.id.tv_sift_type);
        locationIcon = (ImageView)findViewById(R.id.iv_location);
        locationText = (TextView)findViewById(R.id.tv_location);
        iv_menu_pop = (ImageView)findViewById(R.id.iv_menu_pop);
        popMenuContainer = findViewById(R.id.sift_zhezhao);
        bottomBar = findViewById(R.id.rl_report_bottom);

        topLeftButton.setOnClickListener(this);
        siftTimeLayout.setOnClickListener(this);
        siftDeptLayout.setOnClickListener(this);
        siftTypeLayout.setOnClickListener(this);
        siftLevelLayout.setOnClickListener(this);
        locationIcon.setOnClickListener(this);
        locationText.setOnClickListener(this);
        iv_menu_pop.setOnClickListener(this);
        popMenuContainer.setOnClickListener(this);
        refreshText.setOnClickListener(this);
    }

    @Override
    protected BaseReportFragment createBarFragment() {
        return new CustomerLevelBarNewFragment();
    }

    @Override
    protected BaseReportFragment createFormFragment() {
        return new CustomerLevelFormNewFragment();
    }

    /**
     * The department filter is shown only when reportParams.isDept is already set as the views are
     * built.
     */
    @Override
    protected void initViews() {
        loadCustomerLevels();
        if (reportParams.isDept) {
            siftDeptLayout.setVisibility(View.VISIBLE);
        } else {
            siftDeptLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the current filters into the filter bar texts. The history option shows the chosen
     * month formatted by DensityUtil rather than its label, and the department text changes only
     * when isOwner is set.
     */
    @Override
    protected void refreshData() {
        if (ReportQueryParams.getHistoryLabel().equals(reportParams.time)) {
            siftTimeText.setText(DensityUtil.formatMonth(reportParams.history_month));
        } else {
            siftTimeText.setText(reportParams.time);
        }

        if (reportParams.isOwner) {
            siftDeptText.setText(reportParams.department);
        }

        siftLevelText.setText(reportParams.customerlevel);
        siftTypeText.setText(reportParams.type);
    }

    /**
     * 加载客户等级本地数据
     */
    private void loadCustomerLevels() {
        // Runs only while reportParams has no levels, so the local dictionary is read once per
        // params object. Each dictionary row becomes a CustomerLevel, with the unclassified code
        // stored as "-NaN-" to match the key the background task uses for colors.
        // customerlevelsMap maps code to name for resolving the level passed in by intent.
        if (reportParams.customerlevels == null
                || reportParams.customerlevels.size() == 0) {
            reportParams.customerlevels = new ArrayList<CustomerLevel>();
            reportParams.customerlevelsMap = new HashMap<String, String>();
            CustomerDictionaryDao customerDao = new CustomerDictionaryDao(SOSApplication
                    .getAppContext());
            List<DictionaryItem> levels = customerDao.getLevels();

            CustomerLevel level;
            for (DictionaryItem levelRow : levels) {
                level = new CustomerLevel();
                level.setName(levelRow.getText());
                level.setCode(StringResources.getString(R.string.weifenlei).equals(levelRow.getCode()) ? "-NaN-" : levelRow.getCode());

                reportParams.customerlevels.add(level);
                reportParams.customerlevelsMap.put(level.getCode(), level.getName());
            }

            // 第一个等级保持在首位，其余等级按拼音首字母处理
            if (reportParams.customerlevels.size() > 1) {
                // The first level stays first and the rest go through sortLevelsByInitial. The
                // list is rebuilt rather than edited because subList is a view backed by the
                // original list.
                ArrayList<CustomerLevel> levelList = sortLevelsByInitial(reportParams.customerlevels.subList(1, reportParams.customerlevels.size()));
                CustomerLevel noFenLevel = reportParams.customerlevels.get(0);
                reportParams.customerlevels = new ArrayList<CustomerLevel>();
                reportParams.customerlevels.add(noFenLevel);
                reportParams.customerlevels.addAll(levelList);
            }

            // The intent's level is a code, with the unclassified label first mapped to "-NaN-",
            // and it is then turned into a name. The loop has no break, so a name that appears
            // twice selects the later index; an unknown code leaves the name null and sets no
            // index.
            if (!TextUtils.isEmpty(selectedLevel)) {
                if (StringResources.getString(R.string.weifenlei).equals(selectedLevel)) {
                    selectedLevel = "-NaN-";
                }

                reportParams.customerlevel = reportParams.customerlevelsMap.get(selectedLevel);
                for (int i = 0; i < reportParams.customerlevels.size(); i++) {
                    CustomerLevel customerLevel = reportParams.customerlevels.get(i);
                    if (customerLevel != null && TextUtils.equals(customerLevel.getName(), reportParams.customerlevel)) {
                        reportParams.customerlevelIndex = i;
                    }
                }
            }
        }
    }

    /**
     * Tags each level with the upper-case first letter of its pinyin, or "#" when that letter is
     * not A to Z, and sets initialChar only for A to Z; levels with empty pinyin get no initial.
     * The returned list keeps the input order, e.g. pinyin "gao" and "1ji" yield initials "G" and
     * "#".
     */
    private ArrayList<CustomerLevel> sortLevelsByInitial(List<CustomerLevel> levels) {
        ArrayList<CustomerLevel> returnLevels = new ArrayList<CustomerLevel>();
        if (levels != null) {
            PinyinConverter pinyinConverter = PinyinConverter.getInstance();
            for (CustomerLevel level : levels) {
                String pinyin = pinyinConverter.toPinyin(level.getName());
                if (!TextUtils.isEmpty(pinyin)) {
                    String s = pinyin.substring(0, 1).toUpperCase();
                    if (s.matches("[A-Z]")) {
                        level.setInitial(s.toUpperCase());
                        level.setInitialChar(s.charAt(0));
                    } else {
                        level.setInitial("#");
                    }
                }

                returnLevels.add(level);
            }
        }
        return returnLevels;
    }

    /**
     * Same label checks as buildRequestJson but for the district screen: last month and history
     * both become "customize", which onClick pairs with a queryTime range, and an unknown label
     * gives an empty string.
     */
    private String getDateTypeParam() {
        if (ReportQueryParams.getYesterdayLabel().equals(reportParams.time)) {
            return "yesterday";
        } else if (ReportQueryParams.getWeekLabel().equals(reportParams.time)) {
            return "week";
        } else if (ReportQueryParams.getMonthLabel().equals(reportParams.time)) {
            return "month";
        } else if (ReportQueryParams.getLastMonthLabel().equals(reportParams.time)) {
            return "customize";
        } else if (ReportQueryParams.getHistoryLabel().equals(reportParams.time)) {
            return "customize";
        }

        return "";
    }

    /**
     * Returns "start,end" for a "yyyy-MM" month: for February of a non-leap year the start is the
     * 1st, adding one month reaches March 1 and subtracting a day gives February 28, so the result
     * is "yyyy-02-01,yyyy-02-28".
     */
    private String buildMonthRange(String yearMonth) {
        String monthStartDay = yearMonth + "-01";
        long monthStartTime = DensityUtil.parseToMillis(monthStartDay, "yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(monthStartTime);
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        monthStartDay += "," + format.format(calendar.getTime());

        return monthStartDay;
    }

    /**
     * Dispatches each filter, header and overlay click by view id.
     */
    @Override
    @Instrumented
    public void onClick(View v) {

        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.top_left_imgBtn) {
            exitReport();

        } else if (id == R.id.tv_click_refresh) {
            loadData();

        } else if (id == R.id.tv_location) {
            // Opens the district breakdown with the current level and time type, passing status
            // 576 as given. For "customize" the queryTime is a whole month from buildMonthRange,
            // taken from last month or the chosen history month.
            Intent intent = new Intent();
            intent.setClass(this, CustomerDistrictFromNetActivity.class);
            intent.putExtra("status", 576);
            intent.putExtra("level", reportParams.customerlevel);
            String dateType = getDateTypeParam();
            intent.putExtra("dateType", dateType);
            if (dateType.equals("customize")) {
                if (reportParams.time.equals(ReportQueryParams
                        .getLastMonthLabel())) {
                    String lastMonth = DateUtils.getLastMonth();
                    intent.putExtra("queryTime", buildMonthRange(lastMonth));
                } else {
                    intent.putExtra("queryTime", buildMonthRange(reportParams.history_month));
                }
            }
            startActivity(intent);

        } else if (id == R.id.iv_menu_pop) {
            ReportDuangHelper.initActivity(v, this, reportParams);

        } else if (id == R.id.rl_sift_time) {
            // The menu order fixes the indexes used below: 0 yesterday, 1 this week, 2 this month,
            // 3 last month, 4 history, and any unmatched time label selects 0.
            ArrayList<MenuItem> menuTitleList = new ArrayList<MenuItem>();
            MenuItem item = new MenuItem(false, StringResources
                    .getString(R.string.zuori), null);
            menuTitleList.add(item);
            menuTitleList.add(new MenuItem(false, StringResources
                    .getString(R.string.benzhou), null));
            menuTitleList.add(new MenuItem(false, StringResources
                    .getString(R.string.benyue), null));
            menuTitleList.add(new MenuItem(false, StringResources
                    .getString(R.string.shangyue), null));
            menuTitleList.add(new MenuItem(false, StringResources
                    .getString(R.string.lishishuju), null));

            ArrayList<Integer> menuIndexPath = new ArrayList<Integer>(1);
            if (ReportQueryParams.getWeekLabel().equals(reportParams.time)) {
                menuIndexPath.add(1);
            } else if (ReportQueryParams.getMonthLabel().equals(
                    reportParams.time)) {
                menuIndexPath.add(2);
            } else if (ReportQueryParams.getLastMonthLabel().equals(
                    reportParams.time)) {
                menuIndexPath.add(3);
            } else if (ReportQueryParams.getHistoryLabel().equals(reportParams.time)) {
                menuIndexPath.add(4);
            } else {
                menuIndexPath.add(0);
            }
            showPopMenu(siftTimeText, menuTitleList, 1, null,
                    StringResources.getString(R.string.shijian),
                    menuIndexPath, 1);
        } else if (id == R.id.rl_sift_dep) {
            // Same lazy fetch as in loadInBackground, in case the popup opens before the first
            // load has finished.
            if (reportParams.departmentMenuItem == null) {
                reportParams.departmentMenuItem = DepartmentMenuManager.getInstance()
                        .getFunctionItem(OBJECTCODE);
            }

            ArrayList<MenuItem> menuTitleList = new ArrayList<MenuItem>();
            menuTitleList.add(reportParams.departmentMenuItem);

            // The index path locates the current department code inside the department tree so the
            // popup opens on it.
            ArrayList<Integer> menuIndexPath = reportParams.findIndexPath(reportParams.code,
                    reportParams.departmentMenuItem);
            showPopMenu(siftDeptText, menuTitleList, 11, null,
                    StringResources.getString(R.string.bumen),
                    menuIndexPath, 2);

        } else if (id == R.id.rl_sift_level) {
            // No popup opens while no levels are loaded. The selected index is the first level
            // whose name equals the current selection, or 0 when none matches.
            if (reportParams.customerlevels != null
                    && reportParams.customerlevels.size() > 0) {
                ArrayList<MenuItem> menuTitleList = new ArrayList<MenuItem>();
                for (CustomerLevel customerLevel : reportParams.customerlevels) {
                    menuTitleList.add(new MenuItem(false, customerLevel.getName(),
                            null));
                }
                ArrayList<Integer> menuIndexPath = new ArrayList<Integer>(1);
                int len = reportParams.customerlevels.size();
                for (int i = 0; i < len; i++) {
                    if (reportParams.customerlevels.get(i).getName()
                            .equals(reportParams.customerlevel)) {
                        menuIndexPath.add(i);
                        break;
                    }
                }
                if (menuIndexPath.size() == 0) {
                    menuIndexPath.add(0);
                }

                showPopMenu(siftLevelText, menuTitleList, 1, null,
                        StringResources.getString(R.string.dengji),
                        menuIndexPath, 3);
            }

        } else if (id == R.id.rl_sift_type) {
            // The type options come from the popup itself in mode 12; index 1 is chart, 2 is
            // table, and anything else selects 0.
            ArrayList<Integer> menuIndexPath = new ArrayList<Integer>();
            if (ReportQueryParams.getChartLabel().equals(reportParams.type)) {
                menuIndexPath.add(1);
            } else if (ReportQueryParams.getTableLabel().equals(
                    reportParams.type)) {
                menuIndexPath.add(2);
            } else {
                menuIndexPath.add(0);
            }

            showPopMenu(siftTypeText, null, 12, null,
                    StringResources.getString(R.string.tubiao),
                    menuIndexPath, 4);

        } else if (id == R.id.sift_zhezhao) {
            hidePopMenu();
        }
    }

    /**
     * Only the level category keeps an index; an empty path resets it to 0.
     */
    @Override
    public void onSelectionChanged(List<Integer> menuIndexPath, int categoryTag) {
        switch (categoryTag) {
            case 3:
                reportParams.customerlevelIndex = !CollectionUtils.isEmpty(menuIndexPath) ? menuIndexPath.get(0) : 0;
                break;
            default:
                break;
        }
    }

    /**
     * Applies a chosen option to reportParams by category tag. Time, department and level changes
     * close the popup, reload and relabel, while choosing history opens dialog 0 and returns with
     * the time left unchanged. A type change only swaps the visible fragment and relabels, without
     * reloading.
     */
    @Override
    public void onSelectionChangedWithName(List objectList, String objectCode,
                                           int categoryTag) {
        switch (categoryTag) {
            case 1:
                String selectedTime = (String)objectList.get(0);
                if (ReportQueryParams.getHistoryLabel().equals(selectedTime)) {
                    showDialog(0);
                    return;
                } else {
                    reportParams.time = selectedTime;
                }
                break;
            case 2:
                // Choosing a department turns the department filter on, so the next request sends
                // deptCode.
                if (objectList != null && objectList.size() > 0) {
                    reportParams.isDept = true;
                    MenuItem item = (MenuItem)objectList.get(0);
                    reportParams.department = item.getName();
                    reportParams.code = item.getCode();
                }
                break;
            case 3:
                reportParams.customerlevel = (String)objectList.get(0);
                break;
            case 4:
                reportParams.type = (String)objectList.get(0);
                hidePopMenu();
                if (currentFragment != null && currentFragment.isVisible()) {
                    switchFragment();
                }
                refreshData();
                return;
            default:
                break;
        }
        hidePopMenu();
        loadData();
        refreshData();
    }

    @Override
    protected String getEntityCode() {
        return "F_NEW_CUSTOMER";
    }

    @Override
    protected BaseAsyncTask createLoadTask() {
        return new LoadReportTask();
    }

    /**
     * Turns a level display name into the code sent to the server: the unclassified label becomes
     * "-1", other names are looked up in customerLevels, and an unknown name or an empty list
     * gives an empty string.
     */
    private String getLevelCode(String lableString) {
        String levelCode = "";
        if (TextUtils.equals(getString(R.string.weifenlei), lableString)) {
            levelCode = "-1";
        } else if (!CollectionUtils.isEmpty(customerLevels)) {
            for (CustomerLevel customerLevel : customerLevels) {
                if (TextUtils.equals(customerLevel.getName(), lableString)) {
                    levelCode = customerLevel.getCode();
                    break;
                }
            }
        }
        return levelCode;
    }

    /**
     * Labels trend values as whole numbers by truncation, e.g. 4.9 shows as "4".
     */
    private class IntegerValueFormatter implements ValueFormatter {
        @Override
        public String format(float value) {
            return String.format(Locale.getDefault(), "%d", (int) value);
        }
    }
}
