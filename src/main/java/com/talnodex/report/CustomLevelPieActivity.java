/*
 * Shows a customer-count report filtered by customer level, department and time range, drawn as a
 * daily trend bar chart, a pie of level shares and a table held by two fragments. All filter state
 * lives in the shared reportParams object: the pop-up menus opened in onClick write into it
 * through the selection callbacks, and refreshData copies it back into the filter labels. Each
 * reload runs LoadDataTask, which fetches the level list, builds a JSON query from reportParams,
 * calls the report endpoint synchronously on the background thread and packs the response into a
 * keyed map. showResult then hands that map to the bar and form fragments, and reportParams
 * survives recreation through instance state under the "SIFT" key.
 */
package com.talnodex.report;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.talnodex.deprecated._customer.bean.DictionaryItem;
import com.talnodex.deprecated._customer.bean.PieItem;
import com.talnodex.deprecated._customer.cache.CustomerDictionaryDao;
import com.talnodex.deprecated._customer.view.impl.CustomerDistrictFromNetActivity;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.entity.CustomerStatistics;
import com.talnodex.lib.authority.annotation.AuthorityPage;
import com.talnodex.util.ToastUtils;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.module.customer.CustomerLevelBarFragment;
import com.talnodex.report.module.customer.CustomerLevelFormFragment;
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
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.JsonObjectWrapper;
import com.talnodex.util.task.BaseAsyncTask;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.work.mvp.customerlevel.CustomerLevelModel;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomLevelPieActivity extends BaseReportActivity implements View.OnClickListener {
    // 时间筛选
    private android.widget.RelativeLayout rlSiftTime;
    private android.widget.TextView tvSiftTime;
    // 部门筛选
    private android.widget.RelativeLayout rlSiftDep;
    private android.widget.TextView tvSiftDep;
    // 点击刷新
    private TextView tvClickRefresh;

    // 客户等级筛选
    private android.widget.RelativeLayout rlSiftLevel;
    private android.widget.TextView tvSiftLevel;
    // 图表类型筛选
    private android.widget.RelativeLayout rlSiftType;
    private android.widget.TextView tvSiftType;

    // 标记地图图标
    private android.widget.ImageView ivLocation;
    // 客户分布图
    private android.widget.TextView tvLocation;

    @AuthorityPage("com.talnodex.im.view.ChatActivity")
    ImageView iv_menu_pop;

    private View rlReportBottom;

    // -----------------------------------------------
    // 顶部导航栏包含的view
    private android.widget.TextView topLeftImgBtn;
    // ------------------------------------------------

    // 额外传递参数
    private String levelCode;

    /**
     * Base bar colour; fillTrendData also derives the translucent bar fill from it.
     */
    private int barColor = StringResources.getColor(R.color._2bb5e7);
    /**
     * Only read in fillTrendData, where it becomes the translucent trend-line fill.
     */
    int trendLineColor = StringResources.getColor(R.color._3fd9ec);
    /**
     * Text colour of the average-line label in the trend chart.
     */
    private int barTextColor = StringResources.getColor(R.color.d2d0d0);

    /**
     * Levels returned by CustomerLevelModel on each load; toLevelCode reads it to turn the
     * selected level name into a request code, so it must be filled before buildRequestParams
     * runs.
     */
    private List<CustomerLevel> customerLevelList;

    // 不同客户等级对应的颜色
    private HashMap<String, Integer> levelColorMap = new HashMap<>();

    /**
     * Created lazily on the first load, or again when its params are null, bound to the same
     * reportParams instance and function code.
     */
    private ReportParamsBinder customerChartHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.report_customer_level_all;
    }

    @Override
    protected Handler createHandler() {
        // No handler is used; loaded data comes back through LoadDataTask instead.
        return null;
    }

    @Override
    protected void initParams() {
        super.initParams();
        Intent intent = getIntent();
        // The "level" extra holds a level code, not a display name; loadCustomerLevels turns it
        // into the preselected level.
        levelCode = intent.getStringExtra("level");
    }

    @Override
    protected void initListeners() {
        // Besides wiring listeners, this is where every view field is assigned; the other methods
        // read these fields, so they stay null until this has run.
        topLeftImgBtn = (TextView) findViewById(R.id.top_left_imgBtn);
        rlSiftTime = (android.widget.RelativeLayout) findViewById(R.id.rl_sift_time);
        rlSiftDep = (android.widget.RelativeLayout) findViewById(R.id.rl_sift_dep);
        rlSiftLevel = (android.widget.RelativeLayout) findViewById(R.id.rl_sift_level);
        rlSiftType = (android.widget.RelativeLayout) findViewById(R.id.rl_sift_type);

        tvSiftTime = (android.widget.TextView) findViewById(R.id.tv_sift_time);
        tvSiftDep = (android.widget.TextView) findViewById(R.id.tv_sift_dep);
        tvClickRefresh = (android.widget.TextView) findViewById(R.id.tv_click_refresh);
        tvSiftLevel = (android.widget.TextView) findViewById(R.id.tv_sift_level);
        tvSiftType = (android.widget.TextView) findViewById(R.id.tv_sift_type);

        ivLocation = (android.widget.ImageView) findViewById(R.id.iv_location);
        tvLocation = (android.widget.TextView) findViewById(R.id.tv_location);
        iv_menu_pop = (ImageView) findViewById(R.id.iv_menu_pop);
        // popMenuContainer is inherited; a click on it closes the open menu through the
        // sift_zhezhao branch of onClick.
        popMenuContainer = findViewById(R.id.sift_zhezhao);
        rlReportBottom = findViewById(R.id.rl_report_bottom);

        topLeftImgBtn.setOnClickListener(this);
        rlSiftTime.setOnClickListener(this);
        rlSiftDep.setOnClickListener(this);
        rlSiftType.setOnClickListener(this);
        rlSiftLevel.setOnClickListener(this);
        ivLocation.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        iv_menu_pop.setOnClickListener(this);
        popMenuContainer.setOnClickListener(this);
        tvClickRefresh.setOnClickListener(this);
    }

    @Override
    protected BaseReportFragment createBarFragment() {
        return new CustomerLevelBarFragment();
    }

    @Override
    protected BaseReportFragment createFormFragment() {
        return new CustomerLevelFormFragment();
    }

    @Override
    protected void initViews() {
        // The level list has to exist before the level menu or refreshData can show a selection.
        loadCustomerLevels();
        // The department filter is visible only when the report is scoped to a department.
        if (reportParams.isDept) {
            rlSiftDep.setVisibility(View.VISIBLE);
        } else {
            rlSiftDep.setVisibility(View.GONE);
        }
    }

    @Override
    protected void refreshData() {
        // For the history range the label shows the chosen month rather than the range name.
        if (ReportQueryParams.getHistoryLabel().equals(reportParams.time)) {
            tvSiftTime.setText(DensityUtil.formatMonth(reportParams.history_month));
        } else {
            tvSiftTime.setText(reportParams.time);
        }
        // The department label is only rewritten when isOwner is set; otherwise it keeps its
        // current text.
        if (reportParams.isOwner) {
            tvSiftDep.setText(reportParams.department);
        }
        tvSiftLevel.setText(reportParams.customerlevel);
        tvSiftType.setText(reportParams.type);
    }

    private void loadCustomerLevels() {
        // Runs only while the level list is null or empty, so a list already held in reportParams
        // is kept as is.
        if (reportParams.customerlevels == null || reportParams.customerlevels.size() == 0) {
            reportParams.customerlevels = new ArrayList<>();
            reportParams.customerlevelsMap = new HashMap<>();
            CustomerDictionaryDao dao = new CustomerDictionaryDao(SOSApplication.getAppContext());
            List<DictionaryItem> levels = dao.getLevels();
            for (DictionaryItem item : levels) {
                CustomerLevel level = new CustomerLevel();
                level.setName(item.getText());
                // A dictionary entry whose code equals the weifenlei string gets the code "-NaN-",
                // the same key levelColorMap and fillPieData use for that bucket.
                if (StringResources.getString(R.string.weifenlei).equals(item.getCode())) {
                    level.setCode("-NaN-");
                } else {
                    level.setCode(item.getCode());
                }
                reportParams.customerlevels.add(level);
                // customerlevelsMap maps code to display name; a duplicate code keeps the last
                // name.
                reportParams.customerlevelsMap.put(level.getCode(), level.getName());
            }
            // 第一项保持不动，其余等级按拼音重新排序
            if (reportParams.customerlevels.size() > 1) {
                // subList is a view over the old list, so the processed copy and the first item
                // are taken before the field is replaced with a new list.
                List<CustomerLevel> subCustomerLevels = reportParams.customerlevels.subList(1, reportParams.customerlevels.size());
                ArrayList<CustomerLevel> subSortedCustomerLevels = sortLevelsByPinyin(subCustomerLevels);
                CustomerLevel zeroIndexLevel = reportParams.customerlevels.get(0);
                reportParams.customerlevels = new ArrayList<>();
                reportParams.customerlevels.add(zeroIndexLevel);
                reportParams.customerlevels.addAll(subSortedCustomerLevels);
            }

            // With no extra, no level is preselected here; an unknown code makes the map lookup
            // return null for customerlevel.
            if (!android.text.TextUtils.isEmpty(levelCode)) {
                // 如果是未分类，则客户等级code改为-NaN-
                if (StringResources.getString(R.string.weifenlei).equals(levelCode)) {
                    levelCode = "-NaN-";
                }
                reportParams.customerlevel = reportParams.customerlevelsMap.get(levelCode);
                // If several levels share the name, the index ends on the last one.
                for (int i = 0; i < reportParams.customerlevels.size(); i++) {
                    CustomerLevel level = reportParams.customerlevels.get(i);
                    if (level != null && android.text.TextUtils.equals(level.getName(), reportParams.customerlevel)) {
                        reportParams.customerlevelIndex = i;
                    }
                }
            }
        }
    }

    private ArrayList<CustomerLevel> sortLevelsByPinyin(List<CustomerLevel> customerLevels) {
        // Returns a new list in the input order; each level only gains a sort letter and sort
        // char. A name whose pinyin starts with "b" gets "B" and 'B', one starting with a digit
        // gets "#" and keeps its old sort char, and an empty pinyin leaves both fields untouched.
        ArrayList<CustomerLevel> retCustomerLevels = new ArrayList<>();
        if (customerLevels == null) {
            return retCustomerLevels;
        }
        PinyinConverter pinyinConverter = PinyinConverter.getInstance();
        for (CustomerLevel level : customerLevels) {
            String shortPinyin = pinyinConverter.toPinyin(level.getName());
            if (!android.text.TextUtils.isEmpty(shortPinyin)) {
                String indexStr = shortPinyin.substring(0, 1).toUpperCase();
                if (indexStr.matches("[A-Z]")) {
                    level.setSortLetters(indexStr.toUpperCase());
                    level.setSortChar(indexStr.charAt(0));
                } else {
                    level.setSortLetters("#");
                }
            }
            retCustomerLevels.add(level);
        }
        return retCustomerLevels;
    }

    @Override
    protected BaseAsyncTask createLoadTask() {
        return new LoadDataTask();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int i = v.getId();
        if (i == R.id.top_left_imgBtn) {
            exitReport();
        } else if (i == R.id.tv_click_refresh) {
            loadData();
        } else if (i == R.id.tv_location) {
            Intent mapIntent = new Intent();
            mapIntent.setClass(this, CustomerDistrictFromNetActivity.class);
            // The district screen receives the selected level's display name, not its code.
            mapIntent.putExtra("status", 569);
            mapIntent.putExtra("level", reportParams.customerlevel);
            startActivity(mapIntent);
        } else if (i == R.id.iv_menu_pop) {
            ReportDuangHelper.initActivity(v, this, reportParams);
        } else if (i == R.id.rl_sift_time) {
            // The menu order must match the index mapping below: week 1, month 2, last month 3,
            // history 4, and any other label, including yesterday, 0.
            ArrayList<MenuItem> sifts = new ArrayList<>();
            sifts.add(new MenuItem(false, StringResources.getString(R.string.zuori), null));
            sifts.add(new MenuItem(false, StringResources.getString(R.string.benzhou), null));
            sifts.add(new MenuItem(false, StringResources.getString(R.string.benyue), null));
            sifts.add(new MenuItem(false, StringResources.getString(R.string.shangyue), null));
            sifts.add(new MenuItem(false, StringResources.getString(R.string.lishishuju), null));

            ArrayList<Integer> indexSelected = new ArrayList<>(1);
            if (ReportQueryParams.getWeekLabel().equals(reportParams.time)) {
                indexSelected.add(1);
            } else if (ReportQueryParams.getMonthLabel().equals(reportParams.time)) {
                indexSelected.add(2);
            } else if (ReportQueryParams.getLastMonthLabel().equals(reportParams.time)) {
                indexSelected.add(3);
            } else if (ReportQueryParams.getHistoryLabel().equals(reportParams.time)) {
                indexSelected.add(4);
            } else {
                indexSelected.add(0);
            }

            // The last argument 1 is the type value that onSelectionChangedWithName treats as the
            // time filter.
            showPopMenu(tvSiftTime, sifts, 1, null, StringResources.getString(R.string.shijian), indexSelected, 1);

        } else if (i == R.id.rl_sift_dep) {
            // The department tree is loaded lazily and cached in reportParams; fetchInBackground
            // does the same, so either path may fill it first.
            if (reportParams.departmentMenuItem == null) {
                reportParams.departmentMenuItem = DepartmentMenuManager.getInstance().getFunctionItem("F_CUSTOMER_ALL");
            }
            ArrayList<MenuItem> sifts = new ArrayList<>();
            sifts.add(reportParams.departmentMenuItem);

            // findIndexPath gives the path to the currently selected department code so the menu
            // opens on it.
            ArrayList<Integer> indexPath = reportParams.findIndexPath(reportParams.code, reportParams.departmentMenuItem);
            showPopMenu(tvSiftDep, sifts, 11, null, StringResources.getString(R.string.bumen), indexPath, 2);

        } else if (i == R.id.rl_sift_level) {
            // The level menu is not opened when no levels were loaded.
            if (reportParams.customerlevels == null || reportParams.customerlevels.size() <= 0) {
                return;
            }
            ArrayList<MenuItem> sifts = new ArrayList<>();
            for (CustomerLevel level : reportParams.customerlevels) {
                sifts.add(new MenuItem(false, level.getName(), null));
            }
            ArrayList<Integer> indexSelected = new ArrayList<>(1);
            // Highlights the first level whose name equals the current selection, falling back to
            // index 0 when none matches.
            int selectedIndex = 0;
            for (int m = 0; m < reportParams.customerlevels.size(); m++) {
                CustomerLevel mLevel = reportParams.customerlevels.get(m);
                if (mLevel.getName().equals(reportParams.customerlevel)) {
                    selectedIndex = m;
                    break;
                }
            }
            indexSelected.add(selectedIndex);
            showPopMenu(tvSiftLevel, sifts, 1, null, StringResources.getString(R.string.dengji), indexSelected, 3);

        } else if (i == R.id.rl_sift_type) {
            ArrayList<Integer> indexSelected = new ArrayList<>();
            // The type menu passes no items (null) with mode 12; it highlights chart at 1, table
            // at 2, otherwise 0.
            if (ReportQueryParams.getChartLabel().equals(reportParams.type)) {
                indexSelected.add(1);
            } else if (ReportQueryParams.getTableLabel().equals(reportParams.type)) {
                indexSelected.add(2);
            } else {
                indexSelected.add(0);
            }
            showPopMenu(tvSiftType, null, 12, null, StringResources.getString(R.string.tubiao), indexSelected, 4);

        } else if (i == R.id.sift_zhezhao) {
            hidePopMenu();
        }
    }

    @Override
    public void onSelectionChanged(List<Integer> index, int type) {
        // Only the level menu (type 3) records an index here; an empty selection resets it to 0.
        if (type == 3) {
            reportParams.customerlevelIndex = CollectionUtils.isEmpty(index) ? 0 : index.get(0);
        }
    }

    @Override
    public void onSelectionChangedWithName(List nameSelectedList, String selectedName, int type) {
        if (type == 1) {
            String timeS = (String) nameSelectedList.get(0);
            // Picking the history entry opens dialog 0 and returns early, so time is not changed
            // and nothing reloads from this call.
            if (ReportQueryParams.getHistoryLabel().equals(timeS)) {
                showDialog(0);
                return;
            } else {
                reportParams.time = timeS;
            }
        } else if (type == 2) {
            // An empty department selection leaves the department fields unchanged but still falls
            // through to the reload below.
            if (nameSelectedList != null && nameSelectedList.size() > 0) {
                reportParams.isDept = true;
                MenuItem dep = (MenuItem) nameSelectedList.get(0);
                reportParams.department = dep.getName();
                reportParams.code = dep.getCode();
            }
        } else if (type == 3) {
            String levelS = (String) nameSelectedList.get(0);
            // Stores the display name; toLevelCode maps it to a code only when the request is
            // built.
            reportParams.customerlevel = levelS;

        } else if (type == 4) {
            String chartTypeS = (String) nameSelectedList.get(0);
            reportParams.type = chartTypeS;

            // Changing the chart type only swaps the visible fragment and relabels; both fragments
            // already received the loaded data in showResult, so no reload is made.
            hidePopMenu();

            if (currentFragment != null && currentFragment.isVisible()) {
                switchFragment();
            }
            refreshData();
            return;
        }

        // Every other menu closes, reloads with the updated reportParams and then relabels the
        // filters.
        hidePopMenu();
        loadData();
        refreshData();
    }

    @Override
    protected String getEntityCode() {
        // The same function code is used for the department menu and the params binder.
        return "F_CUSTOMER_ALL";
    }

    private class LoadDataTask extends BaseAsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchInBackground((Void[]) params);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            // result is null when the task was cancelled before doing any work.
            showResult((HashMap<String, Object>) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Avoids stacking a second progress dialog when one is already showing.
            if (!isLoadingProgressShowing()) {
                showLoadingProgress(StringResources.getString(R.string.zhengzaishuaxinshuju___));
            }
        }

        protected HashMap<String, Object> fetchInBackground(Void... params) {
            HashMap<String, Object> result = null;
            // A cancelled task returns null, which showResult treats as no data and hides the
            // current fragment.
            if (isCancelled()) {
                return result;
            }

            prepareParams();

            // 获取等级列表
            CustomerLevelModel model = new CustomerLevelModel();
            // A synchronous call on the background thread; the returned list replaces the previous
            // one on every load.
            customerLevelList = model.getCustomerLevels();
            if (!CollectionUtils.isEmpty(customerLevelList)) {
                // 地图标注颜色
                MarkerBitmaps.positionNumbers.clear();
                levelColorMap.clear();
                for (int i = 0; i < customerLevelList.size(); i++) {
                    levelColorMap.put(customerLevelList.get(i).getCode(), FormatUtils.getThemeColor(i));
                    MarkerBitmaps.positionNumbers.put(customerLevelList.get(i).getCode(), MarkerBitmaps.getPositionResourceByIndex(i));
                }
                // Added after the loop so unclassified items, and any code not in the list, still
                // find a colour in fillPieData.
                levelColorMap.put("-NaN-", SOSApplication.getAppContext().getResources().getColor(R.color.position_number_12));
            }

            if (customerChartHelper == null || customerChartHelper.getParams() == null) {
                customerChartHelper = new ReportParamsBinder(reportParams, "F_CUSTOMER_ALL");
            }

            if (reportParams.departmentMenuItem == null) {
                reportParams.departmentMenuItem = DepartmentMenuManager.getInstance().getFunctionItem("F_CUSTOMER_ALL");
            }

            // From here the result map is non-null even if the request fails; it then carries none
            // of the data keys, yet showResult still passes it to the fragments.
            result = new HashMap<>();
            JSONObject finalParams = null;
            try {
                finalParams = buildRequestParams();
            } catch (Exception e) {
                e.printStackTrace();
            }

            fetchReport(result, finalParams);

            return result;
        }

        private void fetchReport(HashMap<String, Object> result, JSONObject params) {
            String url = ApiUrls.getUrl("customerTotalReportNewFormat");
            RequestParams requestParams = new RequestParams();
            // The whole query goes out as one form field, "userStr", holding the JSON text.
            requestParams.put("userStr", params.toString());
            HttpResult res = SOSApplication.getInstance().getSyncHttpClient().request(url, requestParams, CustomerStatistics.class);
            // Transport failure: the content is parsed as JSON, and when its result is anything
            // but -902 and desc is non-empty, that desc is toasted and the method returns. Empty
            // content, a parse error, -902 or an empty desc all fall through to the generic
            // connection-failure toast.
            if (!res.isSuccess()) {
                try {
                    String resCode = res.content;
                    if (!TextUtils.isEmpty(resCode)) {
                        JsonObjectWrapper object = new JsonObjectWrapper(resCode);
                        if (-902 != object.getInt("result")) {
                            final String desc = object.getString("desc");
                            if (!TextUtils.isEmpty(desc)) {
                                // Toasts are posted to the UI thread because this runs inside
                                // doInBackground.
                                CustomLevelPieActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show(SOSApplication.getAppContext(), desc);
                                    }
                                });
                                return;
                            }

                        }
                    }
                } catch (JsonException e) {
                    e.printStackTrace();
                }
                CustomLevelPieActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(SOSApplication.getAppContext(), R.string.connect_failuer_toast);
                    }
                });
            } else {
                HttpResponse2 response2 = res.response;
                // The server answered but reported failure: desc is toasted only when present, and
                // the result map stays empty.
                if (!response2.isSuccess()) {

                    final String desc = response2.desc;
                    if (!TextUtils.isEmpty(desc)) {
                        CustomLevelPieActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(SOSApplication.getAppContext(), desc);
                            }
                        });
                    }
                } else {
                    CustomerStatistics defaultStatistics = (CustomerStatistics) response2.getData();

                    // On success, buildItemMaps mutates the rows before the same row list is
                    // stored under "MAIN", so the fragments see rows with their maps set.
                    fillTrendData(result, defaultStatistics.getDayTotalTrend());
                    fillPieData(result, defaultStatistics.getCustomerLevel());
                    buildItemMaps(defaultStatistics.getTableData());

                    result.put("SUMMARY", defaultStatistics.getSummary());
                    result.put("MAIN", defaultStatistics.getTableData());
                }
            }


        }

        private void buildItemMaps(List<CustomerStatistics.TableRow> tableRows) {
            // Gives each table row a lookup by level name; a level that appears twice in one row
            // keeps its last stat.
            for (CustomerStatistics.TableRow row : tableRows) {
                List<CustomerStatistics.LevelStat> stats = row.getData();
                Map<String,CustomerStatistics.LevelStat> map = new HashMap<>();
                for(CustomerStatistics.LevelStat stat:stats){
                    map.put(stat.getLevel(),stat);
                }
                row.setDataMap(map);
            }
        }

        private void fillPieData(HashMap<String, Object> result, List<CustomerStatistics.LevelStat> data) {
            // Empty level data leaves no "PIEDATA" key in the result.
            if (CollectionUtils.isEmpty(data)) {
                return;
            }
            ArrayList<PieItem> pies = new ArrayList<>();
            for (CustomerStatistics.LevelStat item : data) {
                PieItem pieItem = new PieItem();
                // Items matching the unclassified bucket by name, by code "-1" or by the no_level
                // string are renamed "-NaN-"; the colour is still chosen by level code, with the
                // "-NaN-" colour when the code is not in levelColorMap.
                if (android.text.TextUtils.equals(getString(R.string.weifenlei), item.getLevel()) || TextUtils.equals("-1", item.getLevelCode()) || TextUtils.equals(getString(R.string.no_level), item.getLevelCode())) {
                    item.setLevel("-NaN-");
                }
                pieItem.setName(item.getLevel());
                if (levelColorMap.get(item.getLevelCode()) != null) {
                    pieItem.setColor(levelColorMap.get(item.getLevelCode()));
                } else {
                    pieItem.setColor(levelColorMap.get("-NaN-"));
                }
                pieItem.setNum(Float.valueOf(item.getTotalCount()));
                pieItem.setPercent(item.getPercent());
                pies.add(pieItem);
            }

            ArrayList<PieChartEntry> px = new ArrayList<>();
            // pies keeps every item while px keeps only those with a positive percent, so percents
            // 40, 0 and 60 give three PieItems but two chart entries.
            int count = pies.size();
            for (int i = 0; i < count; i++)
                if (pies.get(i).getPercent() > 0) {
                    px.add(new PieChartEntry(pies.get(i).getPercent(), pies.get(i).getColor(), pies.get(i).isSelected()));
                }

            // "PIEDATA" is a two-element list: index 0 holds all PieItems, index 1 the chart
            // entries.
            ArrayList<Object> pieData = new ArrayList<>();
            pieData.add(pies);
            pieData.add(px);
            result.put("PIEDATA", pieData);
        }

        private void fillTrendData(HashMap<String, Object> map, List<CustomerStatistics.DayTrend> data) {
            // Empty trend data leaves no "DAYSTREND" key in the result.
            if (CollectionUtils.isEmpty(data)) {
                return;
            }
            ChartData mChartData = new ChartData(true);
            mChartData.setBarColor(barColor);
            mChartData.setShowValues(true);

            ArrayList<String> days = new ArrayList<>();
            ArrayList<String> valueTexts = new ArrayList<>();
            ArrayList<Boolean> bold = new ArrayList<>();
            ArrayList<Float> rates = new ArrayList<>();
            ValueFormatter formatter = new PercentFormatter();
            mChartData.setValueFormatter(formatter);

            // Each day's value is the sum of totalCount over its levels; a day with no levels sums
            // to 0.
            for (CustomerStatistics.DayTrend dayTrend : data) {
                days.add(dayTrend.getDay());
                float subsum = 0f;
                List<CustomerStatistics.LevelStat> levels = dayTrend.getData();
                if (!CollectionUtils.isEmpty(levels)) {
                    for (CustomerStatistics.LevelStat level : levels) {
                        float p = Float.valueOf(level.getTotalCount());
                        subsum += p;
                    }
                }
                valueTexts.add(formatter.format(subsum));
                rates.add(subsum);
                bold.add(false);
            }
            // 条形高度按最大值换算为千分比
            if (rates.size() > 0) {
                ArrayList<Integer> barHeights = new ArrayList<>();
                Float max = Collections.max(rates);
                for (Float p : rates) {
                    // When the largest sum is 0, 0/0 is NaN and the int cast gives 0, so every bar
                    // is 0, the average is 0 and no average line is added.
                    barHeights.add((int) ((double) p.floatValue() / max * 1000.0));
                }

                int tHeight = 0;
                Iterator<Integer> iterator = barHeights.iterator();
                while (iterator.hasNext()) {
                    tHeight += iterator.next();
                }

                int avgHeight = tHeight / barHeights.size();

                if (avgHeight > 0) {
                    ArrayList<ChartBarItem> trendItems = new ArrayList<ChartBarItem>();
                    int trend = 0;
                    Iterator<Float> iterator2 = rates.iterator();
                    while (iterator2.hasNext())
                        trend += iterator2.next();
                    String trendNum = String.valueOf(trend / rates.size()); // 平均值
                    // 平均线
                    ChartBarItem item = new ChartBarItem(avgHeight, barTextColor, trendNum);
                    trendItems.add(item);

                    if (trendItems.size() > 0) {
                        mChartData.setTrendItems(trendItems);
                    }
                }
                mChartData.setBarHeights(barHeights);
            }
            mChartData.setLabels(days);
            mChartData.setValueTexts(valueTexts);
            mChartData.setBoldFlags(bold);
            // Alpha 76 of 255 keeps each colour's RGB but makes the fills translucent.
            mChartData.setBarFillColor(Color.argb(76, Color.red(barColor), Color.green(barColor), Color.blue(barColor)));
            mChartData.setLineFillColor(Color.argb(76, Color.red(trendLineColor), Color.green(trendLineColor), Color.blue(trendLineColor)));
            mChartData.setLabelTextColor(-6710887);
            map.put("DAYSTREND", mChartData);
        }


        private class PercentFormatter implements ValueFormatter {

            @Override
            public String format(float percent) {
                // One decimal in the default locale, so 70f becomes "70.0" with that locale's
                // decimal separator; it formats the summed day counts shown on the bars.
                String percentDisplay = String.format(Locale.getDefault(), "%.1f", percent);
                return percentDisplay;
            }
        }

        private JSONObject buildRequestParams() throws JSONException {
            JSONObject params = new JSONObject();
            // 客户等级code
            String levelCode = toLevelCode(reportParams.customerlevel);
            // toLevelCode yields "" when the selected name matches no loaded level, so an empty
            // code is sent in that case.
            params.put("customerLevelCode", levelCode);

            if (reportParams.isDept) {
                // 部门
                String deptCode = reportParams.code;
                // deptCode is only sent when the report is department-scoped.
                params.put("deptCode", deptCode);
            }

            // Last month and history both send "historyMonth" and differ only in where the month
            // comes from; a label matching none of these sends no dateType at all.
            if (ReportQueryParams.getYesterdayLabel().equals(reportParams.time)) {
                params.put("dateType", "yesterday");
            } else if (ReportQueryParams.getWeekLabel().equals(reportParams.time)) {
                params.put("dateType", "week");
            } else if (ReportQueryParams.getMonthLabel().equals(reportParams.time)) {
                params.put("dateType", "month");
            } else if (ReportQueryParams.getLastMonthLabel().equals(reportParams.time)) {
                params.put("dateType", "historyMonth");
                params.put("historyMonth", DateUtils.getLastMonth());
            } else if (ReportQueryParams.getHistoryLabel().equals(reportParams.time)) {
                params.put("dateType", "historyMonth");
                params.put("historyMonth", reportParams.history_month);
            }

            return params;
        }

        protected void showResult(HashMap<String, Object> result) {
            // This is reached from the overridden onPostExecute, so the base onPostExecute is
            // called explicitly here.
            super.onPostExecute(result);
            if (result != null) {
                // Both fragments get the same map whichever one is visible; detached ones are
                // skipped.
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
            // The progress dialog is hidden on both the data and no-data paths.
            hideLoadingProgress();
        }

    }

    private String toLevelCode(String customerLevel) {
        String levelCode = "";
        // The unclassified name maps to "-1", the same code fillPieData recognises; otherwise the
        // first level in customerLevelList with an equal name gives its code, and no match or an
        // empty list gives "".
        if (TextUtils.equals(getString(R.string.weifenlei), customerLevel)) {
            levelCode = "-1";
        } else {
            if (!CollectionUtils.isEmpty(customerLevelList)) {
                for (CustomerLevel level : customerLevelList) {
                    if (TextUtils.equals(level.getName(), customerLevel)) {
                        levelCode = level.getCode();
                        break;
                    }
                }
            }
        }
        return levelCode;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.info("CustomLevelPieActivity", "onSaveInstanceState");
        // The whole filter state is stored so a recreated activity keeps its filters.
        outState.putSerializable("SIFT", reportParams);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.info("CustomLevelPieActivity", "onRestoreInstanceState");
        if (savedInstanceState.getSerializable("SIFT") != null) {
            // The saved params replace the current object before the base restore runs; nothing is
            // replaced when the key is absent.
            reportParams = (ReportQueryParams) savedInstanceState.getSerializable("SIFT");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
}
