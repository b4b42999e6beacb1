/*
 * Shows a ranking of newly added customers as a chart or a table, filtered by time, department and
 * display type. initParams builds the shared reportParams from the launching intent or from the
 * user's permissions, and initViews and refreshData shape the filter bar from it. Filter clicks
 * open pop menus whose choices come back through onSelectionChangedWithName, which edits
 * reportParams and usually calls loadData. ReportLoadTask then requests the report, turns it into
 * a map of pie, bar and list data, and hands that map to the bar and form fragments.
 */
package com.talnodex.report;

import android.os.Handler;
import android.os.Message;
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
import com.talnodex.deprecated._customer.bean.PieItem;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.lib.authority.annotation.AuthorityPage;
import com.talnodex.mgm.R;
import com.talnodex.report.model.CustomerRankItem;
import com.talnodex.report.model.RankItem;
import com.talnodex.report.model.RankResponse;
import com.talnodex.report.model.ReportPieItem;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.module.visit.VisitRankBarFragment;
import com.talnodex.report.module.visit.VisitRankFormFragment;
import com.talnodex.report.module.work.WorkExecuteItem;
import com.talnodex.report.permission.PermissionChecks;
import com.talnodex.report.view.PieChartEntry;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.FormatUtils;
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

/**
 * reportParams, barFragment, formFragment, currentFragment and popMenuContainer are inherited from
 * BaseReportActivity, and every filter and loading path here reads or writes that shared
 * reportParams.
 */
public class NewCustomerRankChartActivity extends BaseReportActivity implements View.OnClickListener {

	private TextView backButton;
	private TextView titleText;
	private TextView refreshText;
	private TextView siftTimeText;
	private TextView siftDeptText;
	private TextView siftTypeText;
	private RelativeLayout siftTimeLayout;
	private RelativeLayout siftDeptLayout;
	private RelativeLayout siftTypeLayout;
	
	@AuthorityPage("com.talnodex.im.view.ChatActivity")
	ImageView iv_menu_pop;
	

	/**
	 * Resolved once when the activity is constructed; they colour the marker and the two segments
	 * of each ranking bar built in loadReportData.
	 */
	private int textColorNormal = StringResources.getColor(R.color._1db299);
	private int textColorSelected = StringResources.getColor(R.color._24d08a);
	
	@Override
	protected void initParams() {
		// Params passed in the "LocationSift" extra win outright, and the permission-based
		// defaults below are then skipped.
		reportParams = (ReportQueryParams)getIntent().getParcelableExtra("LocationSift");
        if(reportParams != null){
			return;
		}
        // Three defaults differ only in the department label and the first boolean: the enterprise
        // name, or the chakanfanwei string, with true, otherwise an empty label with false.
        if(AuthorityManager.getInstance().hasFunctionAuth("F_NEW_CUSTOMER_RANKINGS")){
			reportParams = new ReportQueryParams(ReportQueryParams.getChartLabel(), ReportQueryParams.getMonthLabel(), UserInfo.getUserInfo().getEntName(), "", true, false);
		} else {
			if(PermissionChecks.canViewNewCustomerRankings()) {
				reportParams = new ReportQueryParams(ReportQueryParams.getChartLabel(), ReportQueryParams.getMonthLabel(),
						StringResources.getString(R.string.chakanfanwei), "", true, false);
			}else {
				reportParams = new ReportQueryParams(ReportQueryParams.getChartLabel(), ReportQueryParams.getMonthLabel(),
						"", "", false, false);
			}
		}
	}

	@Override
	protected Handler createHandler() {
		return new ActivityHandler(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.report_visit_rank;
	}

	@Override
	protected void initListeners() {
		backButton = (TextView) findViewById(R.id.top_left_imgBtn);
		titleText = (TextView) findViewById(R.id.top_activity_name);
		siftTimeLayout = (RelativeLayout) findViewById(R.id.rl_sift_time);
		siftDeptLayout = (RelativeLayout) findViewById(R.id.rl_sift_dep);
		siftTypeLayout = (RelativeLayout) findViewById(R.id.rl_sift_type);
		siftTimeText = (TextView) findViewById(R.id.tv_sift_time);
		siftDeptText = (TextView) findViewById(R.id.tv_sift_dep);
		refreshText = (TextView) findViewById(R.id.tv_click_refresh);
		siftTypeText = (TextView) findViewById(R.id.tv_sift_type);

		iv_menu_pop = (ImageView) findViewById(R.id.iv_menu_pop);
		popMenuContainer = findViewById(R.id.sift_zhezhao);
		
		titleText.setText(StringResources.getString(R.string.xinzengkehupaixingbang));
		backButton.setOnClickListener(this);
		siftTimeLayout.setOnClickListener(this);
		siftDeptLayout.setOnClickListener(this);
		siftTypeLayout.setOnClickListener(this);
		iv_menu_pop.setOnClickListener(this);
		popMenuContainer.setOnClickListener(this);
		refreshText.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		// isDept follows isOwner, so the request carries deptCode only when the department filter
		// is shown, until a department pick sets isDept to true.
		if(reportParams.isOwner){
			siftDeptLayout.setVisibility(View.VISIBLE);
			reportParams.isDept = true;
		}else{
			siftDeptLayout.setVisibility(View.GONE);
			reportParams.isDept = false;
		}
	}

	@Override
	protected void refreshData() {
       // A history period shows the formatted history_month instead of the period label.
       if(ReportQueryParams.getHistoryLabel().equals(reportParams.time)){
			siftTimeText.setText(DensityUtil.formatMonth(reportParams.history_month));
		}else{
			siftTimeText.setText(reportParams.time);
		}
		if(reportParams.isOwner){
			siftDeptText.setText(reportParams.department);
		}
		siftTypeText.setText(reportParams.type);
	}

	@Override
	protected BaseReportFragment createBarFragment() {
		// The bar and form fragments are both created with the argument 1.
		return VisitRankBarFragment.newInstance(1);
	}

	@Override
	protected BaseReportFragment createFormFragment() {
		return VisitRankFormFragment.newInstance(1);
	}

	/**
	 * 点击事件的监听方法
	 * 
	 * @param v
	 */
	@Override
	@Instrumented
	public void onClick(View v) {
		// The click is reported to the GrowingIO agent before it is dispatched by view id.
		VdsAgent.onClick(this, v);
		int id = v.getId();
		if (id == R.id.top_left_imgBtn) {
			exitReport();
		}

		else if (id == R.id.tv_click_refresh) {
			loadData();
		}

		else if (id == R.id.iv_menu_pop) {
			ReportDuangHelper.initActivity(v, this, reportParams);

		}

		else if (id == R.id.rl_sift_time) {
			// The menu order must match the index mapping below: yesterday 0, week 1, month 2,
			// last month 3, history 4. Any unmatched time also falls back to index 0.
			ArrayList<MenuItem> times = new ArrayList<MenuItem>();
			times.add(new MenuItem(false,StringResources.getString(R.string.zuori), null));
			times.add(new MenuItem(false,StringResources.getString(R.string.benzhou), null));
			times.add(new MenuItem(false,StringResources.getString(R.string.benyue), null));
			times.add(new MenuItem(false,StringResources.getString(R.string.shangyue), null));
	        times.add(new MenuItem(false,StringResources.getString(R.string.lishishuju),reportParams.time, null));
			ArrayList<Integer> indics = new ArrayList<Integer>(1);
			int index = 0;
			if(ReportQueryParams.getWeekLabel().equals(reportParams.time)){
				index = 1;
			}else if(ReportQueryParams.getMonthLabel().equals(reportParams.time)){
				index = 2;
			}else if(ReportQueryParams.getLastMonthLabel().equals(reportParams.time)){
				index = 3;
			}
            else if(ReportQueryParams.getHistoryLabel().equals(reportParams.time)){
				index = 4;
			}
			indics.add(index);
			// The selection comes back to onSelectionChangedWithName with action type 1.
			showPopMenu(siftTimeText, times, 1, null, StringResources.getString(R.string.shijian),indics, 1);

		} else if (id == R.id.rl_sift_dep) {
			// The department tree is fetched once and cached on reportParams; loadReportData fills
			// the same field when it is still null.
			if (reportParams.departmentMenuItem == null) {
				reportParams.departmentMenuItem = DepartmentMenuManager.getInstance().getFunctionItem("F_NEW_CUSTOMER_RANKINGS");
			}
			ArrayList<MenuItem> items = new ArrayList<MenuItem>();
			items.add(reportParams.departmentMenuItem);
			// findIndexPath gives the menu the path to the currently selected department code so
			// that entry is highlighted.
			ArrayList<Integer> indexes = reportParams.findIndexPath(reportParams.code, reportParams.departmentMenuItem);
			showPopMenu(siftDeptText, items, 11, null, StringResources.getString(R.string.bumen), indexes, 2);

		} else if (id == R.id.rl_sift_type) {
			// The type menu passes no items and is highlighted at 1 for chart, 2 for table, or 0
			// otherwise.
			ArrayList<Integer> indics = new ArrayList<Integer>();
			int index = 0;
			if(ReportQueryParams.getChartLabel().equals(reportParams.type)){
				index = 1;
			}else if(ReportQueryParams.getTableLabel().equals(reportParams.type)){
				index = 2;
			}
			indics.add(index);
			showPopMenu(siftTypeText, null, 12, null, StringResources.getString(R.string.tubiao), indics, 3);

		} else if (id == R.id.sift_zhezhao) {
			hidePopMenu();
		}
	}

	@Override
	public void onSelectionChangedWithName(List names, String displayNames, int actionType) {
		// Action types match the menus opened in onClick: 1 time, 2 department, 3 display type.
		// Picking history opens dialog 0 and returns without changing the time or reloading.
		if (actionType == 1) {
			String date = (String) names.get(0);
			if (ReportQueryParams.getHistoryLabel().equals(date)) {
				showDialog(0);
				return;
			} else {
				reportParams.time = date;
			}
		} else if (actionType == 2) {
			// An empty department selection leaves the params unchanged but still falls through to
			// hide the menu and reload.
			if (names != null && names.size() > 0) {
				reportParams.isDept = true;
				MenuItem item = (MenuItem) names.get(0);
				reportParams.department = item.getName();
				reportParams.code = item.getCode();
			}
		} else if (actionType == 3) {
			// A type change only swaps the visible fragment and relabels the bar; no new request
			// is made.
			reportParams.type = (String) names.get(0);
			hidePopMenu();
			if (currentFragment != null && currentFragment.isVisible()) {
				switchFragment();
			}
			refreshData();
			return;
		}
		// The menu is hidden first, then a load starts with the updated params, then the labels
		// are refreshed.
		hidePopMenu();
		loadData();
		refreshData();
	}

	@Override
	protected String getEntityCode() {
		return "F_NEW_CUSTOMER_RANKINGS";
	}

	@Override
	protected BaseAsyncTask createLoadTask() {
		return new ReportLoadTask();
	}

	/**
	 * Holding the activity weakly means a queued message does not keep a closed screen alive;
	 * messages arriving after finishing are dropped.
	 */
	private static class ActivityHandler extends Handler {
		private WeakReference<NewCustomerRankChartActivity> activityRef;

		public ActivityHandler(NewCustomerRankChartActivity activity) {
			activityRef = new WeakReference<NewCustomerRankChartActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			NewCustomerRankChartActivity activity = activityRef.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}

			switch (msg.what) {
			case 0:
				activity.switchFragment();
				break;
			// Message 1048592 triggers a reload, and message 0 only switches the visible fragment.
			case 1048592:
				activity.loadData();
				break;
			default:
				break;
			}
		}
	}

	private class ReportLoadTask extends BaseAsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			return loadReportData((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			applyResult((HashMap<String, Object>)result);
		}

		//更新界面之前
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The check keeps a second progress indicator from stacking on one already shown.
			if (!isLoadingProgressShowing()) {
				showLoadingProgress(StringResources.getString(R.string.zhengzaishuaxinshuju___));
			}
		}

		protected HashMap<String, Object> loadReportData(Void[] params) {
			// A cancelled task returns null, which applyResult treats like a failed load.
			if (isCancelled()) {
				return null;
			}
			prepareParams();
			if(reportParams.departmentMenuItem == null){
				reportParams.departmentMenuItem = DepartmentMenuManager.getInstance().getFunctionItem("F_NEW_CUSTOMER_RANKINGS");
			}
			try {
				//请求网络返回pie和bar
				org.json.JSONObject jsonObject = new org.json.JSONObject();
				// The request JSON gets deptCode only when isDept is set. dateType is mapped from
				// the time label, and history also adds historyMonth. An unmatched label sends no
				// dateType at all.
				jsonObject.put("type", "v43CustomerAddRankReport");
				if (reportParams.isDept) {
					jsonObject.put("deptCode", reportParams.code);
				}
				if(ReportQueryParams.getYesterdayLabel().equals(reportParams.time)) {
					jsonObject.put("dateType", "yesterday");
				} else if (ReportQueryParams.getWeekLabel().equals(reportParams.time)) {
					jsonObject.put("dateType", "week");
				} else if (ReportQueryParams.getMonthLabel().equals(reportParams.time)) {
					jsonObject.put("dateType", "month");
				} else if (ReportQueryParams.getLastMonthLabel().equals(reportParams.time)){
					jsonObject.put("dateType", "lastMonth");
				} else if(ReportQueryParams.getHistoryLabel().equals(reportParams.time)){
					jsonObject.put("dateType", "historyMonth");
					jsonObject.put("historyMonth", reportParams.history_month);
				}
				String url = ApiUrls.getUrl("customerAddRankReport");
				RequestParams requestParams = new RequestParams();
				requestParams.put("userStr", jsonObject.toString());
				// The whole JSON goes as one query parameter, userStr, on the URL.
				url = AsyncHttpClient.getUrlWithQueryString(true, url, requestParams);
				RankResponse response = HttpHelper.request(this,url ,"report_visit",RankResponse.class,true);
				// A null response returns null, so applyResult hides the current fragment.
				if (response == null) {
					return null;
				}
				HashMap<String, Object> object = new HashMap<String, Object>();
				List<ReportPieItem> apiPies = response.getPieItems();
				if (apiPies != null && apiPies.size() > 0) {
					// One colour per slice; colors[i] is shared by the legend item and its chart
					// entry so they match.
					int[] colors = FormatUtils.buildColorPalette(apiPies.size());
					List<PieItem> pies = new ArrayList<PieItem>();
					List<PieChartEntry> pieItems = new ArrayList<PieChartEntry>();
					for (int i = 0, len = apiPies.size(); i < len; i++) {
						ReportPieItem apiPieItem = apiPies.get(i);
						PieItem pieItem = new PieItem();
						pieItem.setName(apiPieItem.getName());
						pieItem.setNum((float) FormatUtils.parseIntSafe(apiPieItem.getNum()));
						pieItem.setPercent(FormatUtils.parseIntSafe(apiPieItem.getPercent()));
						pieItem.setColor(colors[i]);
						pies.add(pieItem);
						float effectPercent = pieItem.getPercent();
						// Slices with a percent of 0 or less stay in the legend list but are left
						// out of the chart. With percents 60, 40 and 0, pies holds 3 items and
						// pieItems holds 2.
						if(effectPercent > 0){//无效的百分比数据，界面上不显示
							PieChartEntry entry = new PieChartEntry(effectPercent * 1.0f ,colors[i]);
							pieItems.add(entry);
						}
					}
					ArrayList<Object> entries = new ArrayList<Object>();
					entries.add(pies);
					entries.add(pieItems);
					// PIEDATA is a two-element list: the legend items first, then the chart
					// entries.
					object.put("PIEDATA", entries);
				}
				List<CustomerRankItem> apiBars = response.getRankItems();
				if (apiBars != null && apiBars.size() > 0) {
					List<WorkExecuteItem> items = new ArrayList<WorkExecuteItem>();
					List<RankItem> sublistItems = new ArrayList<RankItem>();
					int total = 0;
					CustomerRankItem firstItem = apiBars.get(0);
					String name = firstItem.getName();
					RankItem totalListItem = null;
					//总计项需要单独显示在列表项的第一个
					if (StringResources.getString(R.string.heji).equals(name)) {
						// A name of four or more characters is cut to four plus an ellipsis:
						// "abcdef" becomes "abcd…", and even a four-character name gains the
						// ellipsis.
						if(name.length() >= 4){//保留前4个字，末尾加…
							name = name.substring(0,4) + "…";
						}
						//拼接成一个新的名称
						if("0".equals(firstItem.getTypeCode())){
							name = name + "(" + firstItem.getCount() + ")";
						}
						totalListItem = new RankItem();
						totalListItem.setName(name);
						totalListItem.setValue(firstItem.getValue());
						totalListItem.setTypeCode(firstItem.getTypeCode());//列表项设置分类
						// The next row's value becomes the denominator for the bar ratios. If the
						// heji row is the only row, total stays 0 and every ratio is 0.
						CustomerRankItem barAccumlate = apiBars.size() > 1 ? apiBars.get(1) : null;
						if (barAccumlate != null) {
							total = FormatUtils.parseIntSafe(barAccumlate.getValue());
						}
						// Removing the heji row, which also changes the response's list, makes the
						// loop start at the first ranked row.
						apiBars.remove(0);
					} else {
						// Without a heji row, the first row's value is the denominator, so the
						// first bar is full. Values 50 and 30 give ratios 1.0 and 0.6.
						total = FormatUtils.parseIntSafe(firstItem.getValue());
					}
					for (int i = 0, len = apiBars.size(); i < len; i++) {
						CustomerRankItem apiBarItem = apiBars.get(i);
						String barName = apiBarItem.getName();
						//跳过合计项
						if(StringResources.getString(R.string.heji).equals(barName)){
							continue;
						}
						String barValue = apiBarItem.getValue();
						RankItem listItem = new RankItem();
						WorkExecuteItem barItem = new WorkExecuteItem();
						listItem.setName(barName);
						listItem.setValue(barValue);
						listItem.setCode(apiBarItem.getCode());
						listItem.setTypeCode(apiBarItem.getTypeCode());//列表项设置分类
						sublistItems.add(listItem);
						//排行条的标题和数值
						barItem.setFirstLabel((i + 1) + " " + barName);
						barItem.setSecondLabel(barValue);
						//排行条的占比
						float firstValue = total != 0 ? FormatUtils.parseIntSafe(barValue) * 1.0f / total : 0f;
						barItem.setFirstValue(firstValue);
						barItem.setHasSecondValue(false);
						barItem.setScale(FormatUtils.parseIntSafe(apiBarItem.getScale()));
						barItem.setMarkerPosition(textColorNormal);
						barItem.setFirstColor(textColorNormal);
						barItem.setSecondColor(textColorSelected);
						items.add(barItem);
					}
					//总的结果项，设置到结果列表的前面
					if (totalListItem != null) {
						// The heji row is inserted after the loop, so the list shows it first
						// while the bars never include it.
						sublistItems.add(0, totalListItem);
					}
					// RANKDATA and LISTDATA are set only when rows exist. An empty response still
					// returns a non-null map, so the fragments are updated and shown.
					object.put("RANKDATA", items);
					object.put("LISTDATA", sublistItems);
				}
				return object;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void applyResult(HashMap<String, Object> result) {
			super.onPostExecute(result);
			if (result != null) {
				// Each fragment that is not detached gets the same result map and params.
				if (barFragment != null && !barFragment.isDetached()) {
					barFragment.updateData(result, reportParams);
				}
				if (formFragment != null && !formFragment.isDetached()) {
					formFragment.updateData(result, reportParams);
				}
				switchFragment();
			} else {
				// A null result hides the current fragment instead of showing stale data.
				hideCurrentFragment();
			}
			// The progress indicator is hidden on both the success and the failure path.
			hideLoadingProgress();
		}
	}

}
