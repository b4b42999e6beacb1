/*
 * Shows a visit-ranking report with filters for time, department and chart type. initParams fills
 * reportParams from the intent or from permission defaults; taps on the filter views open popup
 * menus, and onSelectionChangedWithName writes the choice back into reportParams before reloading
 * and relabeling. VisitRankLoadTask does the load. Its background step turns reportParams into
 * dateType, historyMonth and deptCode, fetches pie and ranking lists synchronously, and packs them
 * into a map under PIEDATA, RANKDATA and LISTDATA. showResult then hands that map to the bar and
 * form fragments. ChartHandler holds only a weak reference to the activity and turns messages into
 * reloads or fragment switches.
 */
package com.talnodex.report;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.config.UrlConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.deprecated._customer.bean.PieItem;
import com.talnodex.lib.authority.annotation.AuthorityPage;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.report.model.RankItem;
import com.talnodex.report.model.VisitPieRecord;
import com.talnodex.report.model.VisitRankRecord;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.module.visit.VisitRankBarFragment;
import com.talnodex.report.module.visit.VisitRankFormFragment;
import com.talnodex.report.module.work.RankBarItem;
import com.talnodex.report.permission.PermissionChecks;
import com.talnodex.report.view.PieChartEntry;
import com.talnodex.util.DateFormatUtil;
import com.talnodex.util.ReportDataUtil;
import com.talnodex.util.task.BaseTask;
import com.talnodex.util.task.SyncLoader;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.loopj.android.http.AsyncHttpClient;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies the hooks BaseReportActivity calls (parameters, layout, listeners, views, labels,
 * fragment factories and the load task). It also acts as the click listener for each view
 * registered in initListeners.
 */
public class VisitRankChartActivity extends BaseReportActivity implements View.OnClickListener
{
    @AuthorityPage("com.talnodex.im.view.ChatActivity")
    ImageView iv_menu_pop;

    private TextView topLeftButton;
    private RelativeLayout siftTimeLayout;
    private RelativeLayout siftDeptLayout;
    private RelativeLayout siftTypeLayout;

    private TextView siftTimeText;
    private TextView siftDeptText;
    private TextView siftTypeText;
    private TextView refreshText;

    /**
     * Resolved once when the activity is constructed. Rank bars use the primary color for text and
     * bar and the secondary color for the bar background.
     */
    private int chartColorPrimary = StringResources.getColor(R.color._2bb5e7);
    private int chartColorSecondary = StringResources.getColor(R.color._3fd9ec);


    @Override
    protected void initParams()
    {
        // Parameters passed in under the "LocationSift" extra win; defaults are built only when
        // that extra is absent.
        reportParams = getIntent().getParcelableExtra("LocationSift");
        if(reportParams == null)
        {
            // There are three default cases. The two with some viewing right pass true as the
            // fifth argument and a non-empty department label (the enterprise name or a resource
            // string). Every other user gets an empty label and false.
            if(AuthorityManager.getInstance().hasAuthority("F_VISIT_RANKINGS"))
            {
                // 具有权限
                reportParams = new ReportQueryParams(ReportQueryParams.getChartLabel(), ReportQueryParams.getMonthLabel(), UserInfo.getUserInfo().getEntName(), "", true,false);
            }
            else
            {
                if(PermissionChecks.isVisitRankingsViewOnly())
                {
                    reportParams = new ReportQueryParams(ReportQueryParams.getChartLabel(), ReportQueryParams.getMonthLabel(), StringResources.getString(R.string.chakanfanwei), "", true,false);
                }
                else
                {
                    reportParams = new ReportQueryParams(ReportQueryParams.getChartLabel(), ReportQueryParams.getMonthLabel(), "", "", false,false);
                }
            }

        }
    }

    @Override
    protected Handler createHandler()
    {
        return new ChartHandler(this);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.report_visit_rank;
    }

    @Override
    protected void initListeners()
    {
        topLeftButton = (TextView)findViewById(R.id.top_left_imgBtn);
        siftTimeLayout = (RelativeLayout)findViewById(R.id.rl_sift_time);
        siftDeptLayout = (RelativeLayout)findViewById(R.id.rl_sift_dep);
        siftTypeLayout = (RelativeLayout)findViewById(R.id.rl_sift_type);
        siftTimeText = (TextView)findViewById(R.id.tv_sift_time);
        siftDeptText = (TextView)findViewById(R.id.tv_sift_dep);
        refreshText = (TextView)findViewById(R.id.tv_click_refresh);
        siftTypeText = (TextView)findViewById(R.id.tv_sift_type);
        iv_menu_pop = (ImageView)findViewById(R.id.iv_menu_pop);
        popMenuContainer = findViewById(R.id.sift_zhezhao);

        topLeftButton.setOnClickListener(this);
        siftTimeLayout.setOnClickListener(this);
        siftDeptLayout.setOnClickListener(this);
        siftTypeLayout.setOnClickListener(this);
        iv_menu_pop.setOnClickListener(this);
        popMenuContainer.setOnClickListener(this);
        refreshText.setOnClickListener(this);
    }

    @Override
    protected void initViews()
    {
        // isDept mirrors isOwner here, so buildRequestParams sends deptCode only for users who can
        // see the department filter. The tag 2 selection can set it later, but only through that
        // visible filter.
        if (reportParams.isOwner)
        {
            siftDeptLayout.setVisibility(View.VISIBLE);
            reportParams.isDept = true;
        }
        else
        {
            siftDeptLayout.setVisibility(View.GONE);
            reportParams.isDept = false;
        }
    }

    @Override
    protected void refreshData()
    {
        // For the history choice the label shows the selected month, formatted, instead of the
        // history label; every other choice shows its label text as is.
        if (ReportQueryParams.getHistoryLabel().equals(reportParams.time))
        {
            siftTimeText.setText(DateFormatUtil.formatMonth(reportParams.history_month));
        }
        else
        {
            siftTimeText.setText(reportParams.time);
        }
        // The department label is written only for owners, since the department layout is hidden
        // for everyone else.
        if (reportParams.isOwner)
        {
            siftDeptText.setText(reportParams.department);
        }
        siftTypeText.setText(reportParams.type);
    }

    @Override
    protected BaseReportFragment createBarFragment()
    {
        // Both fragments are created with argument 0. showResult fills them and switchFragment
        // decides which one is visible.
        return VisitRankBarFragment.newInstance(0);
    }

    @Override
    protected BaseReportFragment createFormFragment()
    {
        return VisitRankFormFragment.newInstance(0);
    }


    @Override
    @Instrumented
    public void onClick(View v)
    {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.top_left_imgBtn)
        {
            exitReport();
        }
        else if (id == R.id.tv_click_refresh)
        {
            loadData();
        }
        else if (id == R.id.iv_menu_pop)
        {
            ReportDuangHelper.initActivity(v, this, reportParams);
        }
        else if (id == R.id.rl_sift_time)
        {
            // The five time options are added in a fixed order, and the preselected index below
            // refers to that order. For example, a time equal to the month label gives [2]. Any
            // time that matches none of the four checked labels, including the first option, falls
            // back to index 0. The history item also carries the current time value.
            ArrayList<MenuItem> info = new ArrayList<MenuItem>();
            info.add(new MenuItem(false, StringResources.getString(R.string.zuori), null));
            info.add(new MenuItem(false, StringResources.getString(R.string.benzhou), null));
            info.add(new MenuItem(false, StringResources.getString(R.string.benyue), null));
            info.add(new MenuItem(false, StringResources.getString(R.string.shangyue), null));
            info.add(new MenuItem(false, StringResources.getString(R.string.lishishuju), reportParams.time, null));
            ArrayList<Integer> defaultTitle = new ArrayList<Integer>(1);
            if (ReportQueryParams.getWeekLabel().equals(reportParams.time))
            {
                defaultTitle.add(1);
            }
            else if (ReportQueryParams.getMonthLabel().equals(reportParams.time))
            {
                defaultTitle.add(2);
            }
            else if (ReportQueryParams.getLastMonthLabel().equals(reportParams.time))
            {
                defaultTitle.add(3);
            }
            else if (ReportQueryParams.getHistoryLabel().equals(reportParams.time))
            {
                defaultTitle.add(4);
            }
            else
            {
                defaultTitle.add(0);
            }
            // The final argument 1 is the tag that onSelectionChangedWithName uses to recognize
            // the time menu.
            showPopMenu(siftTimeText, info, 1, null, StringResources.getString(R.string.shijian), defaultTitle, 1);
        }
        else if (id == R.id.rl_sift_dep)
        {
            // The department tree is fetched lazily and cached on reportParams. loadAll does the
            // same in the background, so whichever runs first fills it and the other reuses it.
            if(reportParams.departmentMenuItem == null)
            {
                reportParams.departmentMenuItem = DepartmentMenuManager.getInstance().getFunctionItem("F_VISIT_RANKINGS");
            }
            ArrayList<MenuItem> info = new ArrayList<MenuItem>();
            info.add(reportParams.departmentMenuItem);
            // Finds the path of the current department code inside the tree so the popup opens
            // with that department preselected.
            ArrayList<Integer> defaultTitle = reportParams.findIndexPath(reportParams.code, reportParams.departmentMenuItem);

            showPopMenu(siftDeptText, info, 11, null, StringResources.getString(R.string.bumen), defaultTitle, 2);
        }
        else if (id == R.id.rl_sift_type)
        {
            // The type menu passes no item list and uses tag 3. Index 1 preselects the chart,
            // index 2 the table, and 0 covers any other type.
            ArrayList<Integer> defaultTitle = new ArrayList<Integer>();
            if (ReportQueryParams.getChartLabel().equals(reportParams.type))
            {
                defaultTitle.add(1);
            }
            else if (ReportQueryParams.getTableLabel().equals(reportParams.type))
            {
                defaultTitle.add(2);
            }
            else
            {
                defaultTitle.add(0);
            }
            showPopMenu(siftTypeText, null, 12, null, StringResources.getString(R.string.tubiao), defaultTitle, 3);
        }
        else if (id == R.id.sift_zhezhao)
        {
            // Tapping the mask behind an open popup closes it without changing any filter.
            hidePopMenu();
        }
    }

    /**
     * Dispatches on the tag given to showPopMenu. Picking history for time opens dialog 0 and
     * returns at once, leaving time unchanged, the menu open and no reload. A department choice is
     * applied only if the list is non-empty, but hiding, reloading and relabeling still happen. A
     * type change only swaps fragments and labels and never reloads.
     */
    @Override
    public void onSelectionChangedWithName(List info, String normalCurrentTitle, int tag)
    {
        if (tag == 1) {
            String time = (String) info.get(0);
            if (ReportQueryParams.getHistoryLabel().equals(time)) {
                showDialog(0);
                return;
            } else {
                reportParams.time = time;
            }
        } else if (tag == 2) {
            if (info != null && info.size() > 0) {
                reportParams.isDept = true;
                MenuItem dept = (MenuItem) info.get(0);
                reportParams.department = dept.getName();
                reportParams.code = dept.getCode();
            }
        } else if (tag == 3) {
            reportParams.type = (String) info.get(0);
            hidePopMenu();
            // The swap happens only while a fragment is already showing, so changing the type
            // before the first result arrives just updates the stored type and the label.
            if (currentFragment != null && currentFragment.isVisible()) {
                switchFragment();
            }
            refreshData();
            return;
        }
        hidePopMenu();
        loadData();
        // The labels are refreshed after loadData is started, so they show the new filter while
        // the load task runs.
        refreshData();
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a finished activity in memory.
     */
    private static class ChartHandler extends Handler
    {
        private WeakReference<VisitRankChartActivity> activityRef;

        public ChartHandler(VisitRankChartActivity activity)
        {
            activityRef = new WeakReference<VisitRankChartActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            VisitRankChartActivity activity = activityRef.get();
            // The weak reference lets a finished activity be collected. Messages that arrive after
            // it finishes are dropped.
            if (activity != null && !activity.isFinishing())
            {
                switch (msg.what)
                {
                    case 1048592:
                        // 重新加载数据
                        activity.loadData();
                        break;
                    // Message 0 only re-runs switchFragment and loads nothing.
                    case 0:
                        activity.switchFragment();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected String getEntityCode()
    {
        return "F_VISIT_RANKINGS";
    }

    @Override
    protected BaseTask createLoadTask()
    {
        return new VisitRankLoadTask();
    }

    /**
     * Inner and non-static, because it reads reportParams, the fragments and the progress helpers
     * of the enclosing activity.
     */
    private class VisitRankLoadTask extends BaseTask
    {
        @Override
        protected Object doInBackground(Object[] params)
        {
            return loadAll((Void[])params);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            // The result is null when the task was cancelled before loading. showResult treats
            // that like a failure and hides the current fragment.
            showResult((HashMap<String, Object>)result);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Checked first so that a reload started while the progress indicator is up does not
            // open a second one.
            if (!isLoadingProgressShowing())
            {
                VisitRankChartActivity.this.showLoadingProgress(StringResources.getString(R.string.zhengzaishuaxinshuju___));
            }
        }

        protected HashMap<String, Object> loadAll(Void... params)
        {
            // Stays null only when the task is already cancelled. Otherwise a map is always
            // returned, even if both loads fail and it is left empty.
            HashMap<String, Object> map = null;
            if (!isCancelled())
            {
                prepareParams();
                if(reportParams.departmentMenuItem == null)
                {
                    reportParams.departmentMenuItem = DepartmentMenuManager.getInstance().getFunctionItem("F_VISIT_RANKINGS");
                }
                map = new HashMap<String, Object>();
                // 构建请求参数对象
                JSONObject params1 = null;
                // Each stage has its own try. A failed pie request still lets the ranking load, so
                // the fragments may get a map holding only some of the three keys.
                try
                {
                    params1 = buildRequestParams();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // 加载饼图数据
                try
                {
                    loadPieData(params1, map);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // 加载排行榜数据
                try
                {
                    loadRankData(params1, map);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
            return map;
        }

        private void loadRankData(JSONObject requestParams, HashMap<String, Object> map) throws IOException, JSONException
        {
            List<VisitRankRecord> ranges;
            // Copies the three filter values with opt, which yields null for keys
            // buildRequestParams did not set. For example, historyMonth is absent unless history
            // was chosen, and deptCode is absent unless isDept is set.
            String rankUrl = AsyncHttpClient.getUrlWithQueryString(true, UrlConfig.getReportUrl("visitRank"),
                    RequestParamBuilder.create().put("type", (Object) "visitRank")
                            .put("dateType", requestParams.opt("dateType"))
                            .put("historyMonth", requestParams.opt("historyMonth"))
                            .put("deptCode", requestParams.opt("deptCode"))
                            .build("userStr")
            );
            ranges = SyncLoader.getList(rankUrl,"report_visit", VisitRankRecord.class);
            Logger.debug("VisitRankChartActivity", ranges  + "<<<<<<");
            // A null or empty list leaves RANKDATA and LISTDATA out of the map entirely.
            if (ranges != null && ranges.size() > 0)
            {
                List<RankBarItem> rankItems = new ArrayList<RankBarItem>();
                List<RankItem> listItems = new ArrayList<RankItem>();
                RankItem rankListFeet = new RankItem();
                int totalCount = 0;
                int personCount = 0;
                // Bar ratios are measured against the first record's count, so they stay within
                // 0..1 only if the server lists the highest count first. For example, if the first
                // count is 40, a record with 20 gets ratio 0.5. A zero maximum gives every bar
                // ratio 0 rather than dividing by zero.
                int maxCount = ReportDataUtil.parseInt(ranges.get(0).getCount());
                int size = ranges.size();
                for (int i = 0; i < size; i++)
                {
                    VisitRankRecord item = ranges.get(i);
                    RankItem itemData = new RankItem();
                    String name = item.getName();
                    String count = item.getCount();
                    RankBarItem rankItem = new RankBarItem();
                    String status = item.getStatus();
                    // A record with status "0" adds its member count, and any other record counts
                    // as one person. For example, one status-0 row with memberCount 5 and two
                    // other rows give personCount 7.
                    if ("0".equals(status))
                    {
                        personCount += ReportDataUtil.parseInt(item.getMemberCount());
                    }
                    else
                    {
                        personCount++;
                    }
                    itemData.setName(name);
                    itemData.setCount(count);
                    itemData.setCode(item.getCode());
                    itemData.setStatus(item.getStatus());
                    listItems.add(itemData);

                    // 合计行不加入排行图
                    if(StringResources.getString(R.string.heji).equals(item.getName()))
                    {
                        continue;
                    }
                    // The rank number is the position in the full list, so a skipped total row
                    // still uses up a number.
                    rankItem.setLabel((i + 1) + " " + name);
                    rankItem.setValueText(count);
                    int realCount = ReportDataUtil.parseInt(count);
                    float currRatio = maxCount > 0 ? (float)realCount/maxCount : 0f;
                    rankItem.setRatio(currRatio);
                    rankItem.setChecked(false);
                    int mark = ReportDataUtil.parseInt(item.getMark());
                    rankItem.setMark(mark);
                    rankItem.setTextColor(chartColorPrimary);
                    rankItem.setBarColor(chartColorPrimary);
                    rankItem.setBarBgColor(chartColorSecondary);
                    rankItems.add(rankItem);
                    totalCount += realCount;
                }

                // The summary row combines a resource string with the person count, and its count
                // is the sum over the bars.
                rankListFeet.setName(StringResources.getString(R.string.heji_1) + personCount + ")");
                rankListFeet.setCount(String.valueOf(totalCount));
                // 合计行放在列表首位
                listItems.add(0, rankListFeet);
                map.put("RANKDATA", rankItems);
                map.put("LISTDATA", listItems);
            }
        }

        @NonNull
        private void loadPieData(JSONObject params, HashMap<String, Object> map) throws IOException, JSONException
        {
            List<VisitPieRecord> ranges;
            String pieUrl = AsyncHttpClient.getUrlWithQueryString(true, UrlConfig.getReportUrl("visitCountPie"),
                    RequestParamBuilder.create().put("type", (Object) "visitCountPie")
                        .put("dateType", params.opt("dateType"))
                        .put("historyMonth", params.opt("historyMonth"))
                        .put("deptCode", params.opt("deptCode"))
                        .build("userStr")
            );
            ranges = SyncLoader.getList(pieUrl,"report_visit",VisitPieRecord.class);
            Logger.debug("VisitRankChartActivity--ranges",ranges + "<<<<<<");
            if (ranges != null && ranges.size() > 0)
            {
                // Asks for exactly one color per record. Index i links each legend item to its
                // slice.
                int color[] = ReportDataUtil.pieColors(ranges.size());
                List<PieItem> pieToBean = new ArrayList<PieItem>();
                List<PieChartEntry> items = new ArrayList<PieChartEntry>();
                for (int i = 0, size = ranges.size(); i < size; i++)
                {
                    VisitPieRecord item = ranges.get(i);
                    PieItem pieItem = new PieItem();
                    pieItem.setName(item.getName());
                    // The count is parsed as an integer and then widened, while the percent is
                    // parsed as a float.
                    pieItem.setNum((float) ReportDataUtil.parseInt(item.getCount()));
                    pieItem.setPercent(ReportDataUtil.parseFloat(item.getPercent()));
                    pieItem.setColor(color[i]);
                    pieToBean.add(pieItem);
                    // Only slices with a positive percent are drawn, but the legend keeps every
                    // record. For example, percents 60, 0 and 40 give three legend items and two
                    // slices, colored with color[0] and color[2].
                    if (pieItem.getPercent() > 0.0F)
                    {
                        PieChartEntry entry = new PieChartEntry(pieItem.getPercent(), color[i]);
                        items.add(entry);
                    }
                }
                // The order is fixed: index 0 holds the full legend list and index 1 the drawable
                // slices. Readers of PIEDATA depend on these positions.
                List<Object> pieData = new ArrayList<Object>();
                pieData.add(pieToBean);
                pieData.add(items);
                map.put("PIEDATA", pieData);
            }
        }

        private JSONObject buildRequestParams() throws JSONException
        {
            JSONObject requestParams = new JSONObject();

            // Each time label maps to a dateType value the server understands. A label that
            // matches none of the five checks leaves dateType unset.
            if (ReportQueryParams.getYesterdayLabel().equals(reportParams.time))
            {
                // 昨天
                requestParams.put("dateType", "yesterday");
            }
            else if (ReportQueryParams.getWeekLabel().equals(reportParams.time))
            {
                // 本周
                requestParams.put("dateType", "week");
            }
            else if (ReportQueryParams.getMonthLabel().equals(reportParams.time))
            {
                // 本月
                requestParams.put("dateType", "month");
            }
            else if (ReportQueryParams.getLastMonthLabel().equals(reportParams.time))
            {
                // 上月
                requestParams.put("dateType", "lastMonth");
            }
            else if (ReportQueryParams.getHistoryLabel().equals(reportParams.time))
            {
                // 历史月份
                requestParams.put("dateType", "historyMonth");

                // historyMonth is sent only together with the historyMonth dateType.
                requestParams.put("historyMonth", reportParams.history_month);
            }

            // Whether deptCode is added depends only on isDept, which initViews and the department
            // menu set.
            if (reportParams.isDept)
            {
                // 按部门筛选
                requestParams.put("deptCode", reportParams.code);
            }

            return requestParams;
        }

        /**
         * This is reached only through onPostExecute. It first runs BaseTask's own post-execute
         * step, then updates each fragment that is not detached, with the same map and params.
         */
        protected void showResult(HashMap<String, Object> result)
        {
            super.onPostExecute(result);
            if (result != null)
            {
                // 更新图表
                if (barFragment != null && !barFragment.isDetached())
                {
                    barFragment.updateData(result, reportParams);
                }

                // 更新统计列表
                if (formFragment != null && !formFragment.isDetached())
                {
                    formFragment.updateData(result, reportParams);
                }
                // Runs after both fragments have their data, so whichever one is shown is already
                // filled.
                switchFragment();
            }
            else
            {
                hideCurrentFragment();
            }
            // Runs on both paths, so the indicator from onPreExecute is always hidden once a
            // result or null arrives.
            hideLoadingProgress();
        }
    }
}
