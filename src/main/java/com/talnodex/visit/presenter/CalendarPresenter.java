/*
 * Drives a calendar screen of schedules, keeping two VisitFilter objects, one for the user's own
 * schedules and one for subordinates, chosen by a type string in which "1" selects the subordinate
 * side, along with panel data for each filter that is built on a pool thread. loadMonth shows
 * per-day counts from CalendarDayCountCache or fetches them through ScheduleRepositoryRouter, then
 * hands off to loadDayWithFilter, and every outcome of a day load ends in startCountTask, which
 * builds the summary text off the calling thread. Results from the filter panel come back through
 * onActivityResult and onFilterResult, which swap in the edited filter and reload. refresh runs a
 * full sync, then checks for upcoming visits and reloads the month, and all view updates from
 * callbacks and tasks are handed to post2.
 */
package com.talnodex.visit.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.commonfilters.filter.FilterData;
import com.talnodex.commonfilters.filter.ListFilterData;
import com.talnodex.commonfilters.filter.ScheduleFilterData;
import com.talnodex.commonfilters.filter.ScheduleOrganizationIntentFilterData;
import com.talnodex.commonfilters.launcher.CommonFilterLauncher;
import com.talnodex.commonfilters.ui.FilterResultListener;
import com.talnodex.data.UserInfo;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.util.AlarmTools;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtil;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.visit.ScheduleSyncManager;
import com.talnodex.visit.VisitFilter;
import com.talnodex.visit.cache.CalendarCountSource;
import com.talnodex.visit.cache.CalendarDayCountCache;
import com.talnodex.visit.entity.CalendarDayScheduleList;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.SimpleTimedCount;
import com.talnodex.visit.entity.TimedCount;
import com.talnodex.visit.helper.ScheduleAuthority;
import com.talnodex.visit.remote.FilterSettingsManager;
import com.talnodex.visit.remote.ScheduleApi;
import com.talnodex.visit.remote.ScheduleRepositoryRouter;
import com.talnodex.visit.schedule.ScheduleDataManager;
import com.talnodex.visit.schedule.ScheduleFilterFactory;
import com.talnodex.widget.popMenu.item.MenuItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarPresenter extends BasePresenter<CalendarPresenter.CalendarView> implements
		FilterResultListener {

	/**
	 * The presenter reads getFilterType to decide the side: "1" picks subFilter and subFilterData
	 * and passes true as the subordinate flag to the repository, and any other value picks the
	 * self side.
	 */
	public interface CalendarView {
		String setCountText(String countText);

		void updateFilter(VisitFilter filter);

		void hideLoading();

		boolean isCalendarMode();

		void showCalendarSchedules(List<ScheduleEntity> list);

		Fragment getFragment();

		void setFilterLabel(String filterLabel);

		void resetTimeline();

		void hideSiftMask();

		void showError(String message);

		void showSchedules(List<ScheduleEntity> items);

		void showDayCounts(List<TimedCount> counts);

		void clearDayCounts();

		void showLoading();

		void setHasSchedule(boolean hasSchedule);

		VisitFilter getCurrentFilter();

		String getFilterType();

		long getCurrentTime();

		void showDayHeader(long time, int total);

		void updateFilterButton(boolean active);

		int getSelectedDayIndex();

		void reloadList();
	}

	/**
	 * Holds one request's type, time and filter. It serves as pendingQuery, the last day request,
	 * which reloadPending replays, and as lastQuery, the last month request, which isStale checks
	 * to drop late count responses.
	 */
	public static class QueryState {
		public String type;
		public long time;
		public VisitFilter filter;

		public void set(String type, long time, VisitFilter filter) {
			this.type = type;
			this.time = time;
			this.filter = filter;
		}

		/**
		 * Filters are compared by toString, so two distinct filter objects with the same string
		 * form count as one query. The method returns false while the state is unset. Example:
		 * after set("1", t, f), matches("1", t, f) is true and matches("0", t, f) is false.
		 */
		public boolean matches(String type, long time, VisitFilter filter) {
			return this.filter != null && this.filter.toString().equals(filter.toString())
					&& this.type != null && this.type.equals(type)
					&& this.time == time;
		}
	}

	private ScheduleRepositoryRouter repository;
	/**
	 * Holds the latest count-text task; startCountTask cancels it before replacing it, so only the
	 * newest text is meant to reach the view.
	 */
	private ScheduleCountTask countTask = null;
	/**
	 * Decides which filter onFilterResult replaces. It starts true, and onActivityResult sets it
	 * from the request code, true for 4401 and false for 4402.
	 */
	private boolean subordinateMode = true;
	/**
	 * Static, so it is shared by every presenter instance. Each SyncTask stamps its start time
	 * here, and only the task whose stamp still matches reloads the calendar.
	 */
	private static long lastSyncTime = 0L;
	private SyncTask syncTask;
	private ScheduleCheckTask checkTask;

	private CommonFilterLauncher subFilterLauncher;
	private CommonFilterLauncher selfFilterLauncher;

	/**
	 * Per-day counts, stored and looked up by subordinate flag and time through loadDayCounts and
	 * saveDayCounts.
	 */
	private CalendarCountSource countSource;

	/**
	 * The live query filters. onFilterResult replaces them whole, and resetFilters clears their
	 * criteria in place while keeping the dates and the subordinate flag.
	 */
	private VisitFilter subFilter;
	private VisitFilter selfFilter;

	/**
	 * Only savePendingQuery writes this; the one object is created once and then overwritten in
	 * place on each day load.
	 */
	private QueryState pendingQuery = null; // 执行过后等待同步的当日查询
	/**
	 * Created on demand by getLastQuery and overwritten at the start of every month load.
	 */
	private QueryState lastQuery = null;

	private ScheduleFilterFactory filterFactory;
	/**
	 * Panel models: group 0 and group 1 (status) are cast to ListFilterData, and an optional group
	 * 2 is a ScheduleFilterData. They are null until loadFilterData finishes, and onActivityResult
	 * replaces them with the launcher's data.
	 */
	private List<FilterData> subFilterData;
	private List<FilterData> selfFilterData;

	/**
	 * The view is attached first because initFilters reads getView().getCurrentFilter() for the
	 * date range. The panel data is not built here; onAfterAttach starts that.
	 */
	public CalendarPresenter(Context context, CalendarView view) {
		attachView(view);

		this.repository = new ScheduleRepositoryRouter(context);
		this.countSource = CalendarDayCountCache.getInstance();

		this.subFilterLauncher = new CommonFilterLauncher();
		this.selfFilterLauncher = new CommonFilterLauncher();
		filterFactory = new ScheduleFilterFactory();
		initMenuItems();
		initFilters();
	}

	/**
	 * Registers the fragment, this listener, the current data list and a distinct tag with each
	 * launcher; loadFilterData calls this on its pool thread once both lists exist.
	 */
	public void prepareFilters() {
		subFilterLauncher.prepare(getView().getFragment(),
				this, subFilterData, "schedule-sub-filter");
		selfFilterLauncher.prepare(getView().getFragment(),
				this, selfFilterData, "schedule-self-filter");
	}

	/**
	 * Both filters copy the start and end times from the view's current filter. The self filter
	 * gets subordinate "0" and a code list holding only the current user's emp code. The sub
	 * filter gets subordinate "1" plus any org and emp codes from the default filter group.
	 */
	private void initFilters() {
		VisitFilter tempFilter = getView().getCurrentFilter();
		// self
		selfFilter = new VisitFilter();
		selfFilter.setSubordinate("0");
		selfFilter.setStartTime(tempFilter.getStartTime());
		selfFilter.setEndTime(tempFilter.getEndTime());
		List<String> tempSingleFilter = new ArrayList<>();
		tempSingleFilter.add(UserInfo.getUserInfo().getEmpCode());
		selfFilter.setCodeList(tempSingleFilter);
		// sub
		subFilter = new VisitFilter();
		subFilter.setSubordinate("1");
		subFilter.setStartTime(tempFilter.getStartTime());
		subFilter.setEndTime(tempFilter.getEndTime());
		applyDefaultFilterGroup();
	}

	/**
	 * Status popup entries; updateMenuItems matches each entry's code against the codes of the
	 * status items in the panel data.
	 */
	private ArrayList<MenuItem> menuItems;

	/**
	 * Entries are added in display order, and the one with code "12" is added only when
	 * FeatureSwitch.isEnabled() returns false, which shifts every later index. Example: with the
	 * switch on there are seven entries and code "6" is at index 2; with it off there are eight
	 * and "6" is at index 3. The first entry starts checked.
	 */
	private void initMenuItems() {
		ArrayList<MenuItem> tempListRes = new ArrayList<>();
		MenuItem item = new MenuItem(false, StringResources
				.getString(R.string.quanbuzhuangtai), "14", null);
		tempListRes.add(item);
		item = new MenuItem(false, StringResources
				.getString(R.string.wuhuibao), "11", null);
		tempListRes.add(item);
		// 含有功能开关
		if (!FeatureSwitch.isEnabled()) {
			item = new MenuItem(false, StringResources
					.getString(R.string.youhuibao), "12", null);
			tempListRes.add(item);
		}
		item = new MenuItem(false, StringResources
				.getString(R.string.baifangzhong), "6", null);
		tempListRes.add(item);
		item = new MenuItem(false, StringResources
				.getString(R.string.yibaifang), "7", null);
		tempListRes.add(item);
		item = new MenuItem(false, StringResources
				.getString(R.string.weiwancheng), "2", null);
		tempListRes.add(item);
		item = new MenuItem(false, StringResources
				.getString(R.string.schedule_complete),
				"3", null);
		tempListRes.add(item);
		item = new MenuItem(false, StringResources
				.getString(R.string.yichexiao), "1", null);
		tempListRes.add(item);
		tempListRes.get(0).setHasChecked(true);
		menuItems = tempListRes;
	}

	public void cancelDayLoading() {
		repository.cancelCalendarDay();
	}

	/**
	 * Stops the sync, the count text task and the count request. Day loads are cancelled
	 * separately by cancelDayLoading.
	 */
	public void cancelPending() {
		if (syncTask != null && !syncTask.isCancelled()) {
			syncTask.cancel(true);
		}
		if (countTask != null && !countTask.isCancelled()) {
			countTask.cancel(true);
		}
		repository.cancelScheduleCount();
	}

	/**
	 * Cancels a running sync before starting a new one. The new task's constructor stamps
	 * lastSyncTime, so only this newest task passes the check in onPostExecute.
	 */
	public void refresh() {
		if (syncTask != null && !syncTask.isCancelled()) {
			syncTask.cancel(true);
		}
		getView().showLoading();
		syncTask = new SyncTask();
		syncTask.executeOnExecutor(
				ThreadPools.getCachedPool(), new Void[0]);
	}

	@Override
	public void onFilterResult(Map filters) {
		final VisitFilter filter = ScheduleFilterFactory
				.parseFilterParams(filters);
		if (filter == null) {
			return;
		}

		if (subordinateMode) {
			if (subFilter == null || !subFilter.equals(filter)) {
				// sub filter

				filter.setStartTime(subFilter.getStartTime());
				filter.setEndTime(subFilter.getEndTime());
				filter.setSubordinate(subFilter.getSubordinate());
				subFilter = filter;

				post2(new Runnable() {
					@Override
					public void run() {
						if (getView().isCalendarMode()) {
							getView().updateFilter(subFilter);
						} else {
							loadMonthWithFilter(getView()
									.getFilterType(), getView()
									.getCurrentTime(), subFilter);
						}
					}
				});
			}
		} else {
			if (selfFilter == null || !selfFilter.equals(filter)) {
				// self filter
				filter.setStartTime(selfFilter.getStartTime());
				filter.setEndTime(selfFilter.getEndTime());
				filter.setSubordinate(selfFilter.getSubordinate());
				selfFilter = filter;

				post2(new Runnable() {
					@Override
					public void run() {
						if (getView().isCalendarMode()) {
							getView().updateFilter(selfFilter);
						} else {
							loadMonthWithFilter(getView()
									.getFilterType(), getView()
									.getCurrentTime(), selfFilter);
						}
					}
				});
			}
		}
	}

	/**
	 * In the first group with index 1 of the current side's list, checks the status item whose
	 * code equals statusCode and unchecks all the others; a code that matches nothing leaves the
	 * whole group unchecked. An empty code returns before anything changes, and refreshFilterState
	 * then updates the filter button.
	 */
	public void selectByCode(String statusCode) {
		if (TextUtils.isEmpty(statusCode)) {
			return;
		}
		List<FilterData> list;
		if ("1".equals(getView().getFilterType())) { // 下属
			list = subFilterData;
		} else { // 自己
			list = selfFilterData;
		}

		if (list != null) {
			// status
			for (FilterData f : list) {
				if (f.getIndex() == 1 && f instanceof ListFilterData) {
					for (ListFilterData.Item item : ((ListFilterData) f)
							.getItems()) {
						if (statusCode.equals(item.code)) {
							item.isChecked = true;
						} else {
							item.isChecked = false;
						}
					}
					break;
				}
			}
		}

		refreshFilterState();
	}

	/**
	 * Unchecks the status group on both sides. It leaves the VisitFilters and the filter button as
	 * they are.
	 */
	public void uncheckAll() {
		List<List<FilterData>> dataList = new ArrayList<>();
		if (selfFilterData != null) {
			dataList.add(selfFilterData);
		}
		if (subFilterData != null) {
			dataList.add(subFilterData);
		}

		for (List<FilterData> list : dataList) {
			// status
			for (FilterData f : list) {
				if (f.getIndex() == 1 && f instanceof ListFilterData) {
					for (ListFilterData.Item item : ((ListFilterData) f)
							.getItems()) {
						item.isChecked = false;
					}
					break;
				}
			}
		}
	}

	public VisitFilter getFilter(boolean subordinate) {
		if (subordinate) {
			return subFilter;
		} else {
			return selfFilter;
		}
	}

	/**
	 * On each side that has data, groups 0 and 1 are fully unchecked. In group 2 the org/emp
	 * selections are cleared, its value is set to "", and each settings item goes back to its
	 * isDefault state. Both VisitFilters then lose status, types and all code lists, including the
	 * self filter's own emp code from initFilters, while their dates and subordinate flag stay.
	 */
	public void resetFilters() {
		List<List<FilterData>> dataList = new ArrayList<>();
		if (selfFilterData != null) {
			dataList.add(selfFilterData);
		}
		if (subFilterData != null) {
			dataList.add(subFilterData);
		}

		for (List<FilterData> list : dataList) {
			for (ListFilterData.Item item : ((ListFilterData) list
					.get(0)).getItems()) {
				item.isChecked = false;
			}

			// status
			for (ListFilterData.Item item : ((ListFilterData) list
					.get(1)).getItems()) {
				item.isChecked = false;
			}

			// other
			if (list.size() > 2) {
				ScheduleFilterData f = (ScheduleFilterData) list
						.get(2);
				if (f != null) {

					ScheduleOrganizationIntentFilterData scheduleOrganizationIntentFilterData = f
							.getScheduleOrganizationIntentFilterData();
					if (scheduleOrganizationIntentFilterData != null) {
						if (scheduleOrganizationIntentFilterData
								.getSelectedOrgEmp() != null) {
							scheduleOrganizationIntentFilterData
									.getSelectedOrgEmp().clear();
						}
						if (scheduleOrganizationIntentFilterData
								.getSelected() != null) {
							scheduleOrganizationIntentFilterData
									.getSelected().clear();
						}
						scheduleOrganizationIntentFilterData
								.setValue("");
					}
					for (ListFilterData.Item item : f
							.getWithSettingListFilterData().getItems()) {
						item.isChecked = item.isDefault;
					}
				}
			}
		}

		List<VisitFilter> filterList = new ArrayList<>();
		filterList.add(selfFilter);
		filterList.add(subFilter);
		for (VisitFilter filter : filterList) {
			filter.setStatus((String) null);
			filter.setTypes((List<String>) null);

			filter.setCodeList((List<String>) null);
			filter.setEmpCodeList((List<String>) null);
			filter.setOrgCodeList((List<String>) null);
		}

		// When ScheduleAuthority.isScheduleFunctionDisabled() is true, subFilter gets the default
		// group's org and emp codes back after the clear above.
		if (ScheduleAuthority.isScheduleFunctionDisabled()) {
			applyDefaultFilterGroup();
		}
	}

	/**
	 * The reset runs on the cached pool, so this returns before subFilterData has been reset.
	 */
	public void resetNested() {
		ThreadPools.getCachedPool().execute(
				new Runnable() {
					@Override
					public void run() {
						ScheduleFilterFactory
								.resetNestedFilter(subFilterData);
					}
				});
	}

	/**
	 * Returns the name of the first checked settings item in group 2, or null when there are fewer
	 * than three groups or nothing is checked. ScheduleCountTask uses it as the left part of the
	 * subordinate text.
	 */
	private String getCheckedLabel(List<FilterData> dataList) {
		String status = null;
		if (dataList != null && dataList.size() >= 3) {
			ScheduleFilterData f = (ScheduleFilterData) dataList
					.get(2);
			if (f != null) {
				for (ListFilterData.Item item : f
						.getWithSettingListFilterData().getItems()) {
					if (item.isChecked) {
						status = item.name;
						break;
					}
				}
			}
		}
		return status;
	}

	/**
	 * True when any item in group 0 or group 1 is checked; group 2 is not looked at.
	 */
	private boolean hasCheckedItem(List<FilterData> dataList) {
		if (dataList == null) {
			return false;
		}
		for (ListFilterData.Item item : ((ListFilterData) dataList
				.get(0)).getItems()) {
			if (item.isChecked) {
				return true;
			}
		}
		for (ListFilterData.Item item : ((ListFilterData) dataList
				.get(1)).getItems()) {
			if (item.isChecked) {
				return true;
			}
		}
		return false;
	}

	private boolean hasOrgEmpSelected(List<FilterData> dataList) {
		if (dataList != null && dataList.size() >= 3) {
			ScheduleFilterData f = (ScheduleFilterData) dataList
					.get(2);
			if (f != null) {
				ScheduleOrganizationIntentFilterData scheduleOrganizationIntentFilterData = f
						.getScheduleOrganizationIntentFilterData();
				if (scheduleOrganizationIntentFilterData != null
						&& scheduleOrganizationIntentFilterData
						.getSelectedOrgEmp() != null
						&& scheduleOrganizationIntentFilterData
						.getSelectedOrgEmp().size() > 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns getSelectedOrgEmp() only when it has at least one entry, so a non-null result is
	 * never empty.
	 */
	private List<com.talnodex.widget.popMenu.item.MenuItem> getOrgEmpSelection(
			List<FilterData> dataList) {
		List<com.talnodex.widget.popMenu.item.MenuItem> list = null;
		if (dataList != null && dataList.size() >= 3) {
			ScheduleFilterData f = (ScheduleFilterData) dataList
					.get(2);
			if (f != null) {
				ScheduleOrganizationIntentFilterData scheduleOrganizationIntentFilterData = f
						.getScheduleOrganizationIntentFilterData();
				if (scheduleOrganizationIntentFilterData != null
						&& scheduleOrganizationIntentFilterData
						.getSelectedOrgEmp() != null
						&& scheduleOrganizationIntentFilterData
						.getSelectedOrgEmp().size() > 0) {
					list = scheduleOrganizationIntentFilterData
							.getSelectedOrgEmp();
				}
			}
		}
		return list;
	}

	/**
	 * Each code in the "items" array of default group 1 is added to subFilter as an org code if
	 * the org manager finds it, as an emp code if only the emp manager finds it, and otherwise it
	 * is dropped. Codes are added to those already present. A JSONException stops the loop, and
	 * codes added before it stay.
	 */
	private void applyDefaultFilterGroup() {
		try {
			JSONObject defaultFilterGroup = FilterSettingsManager
					.getDefaultFilterGroup(1);
			if (defaultFilterGroup != null) {
				JSONArray orgEmpArray = defaultFilterGroup
						.optJSONArray("items");
				if (orgEmpArray != null) {
					for (int i = 0; i < orgEmpArray.length(); i++) {
						String code = orgEmpArray.getString(i);
						if (DepartmentMenuManager.getOrgManager()
								.findOrg(code) != null) {
							subFilter.addOrgCode(code);
						} else if (DepartmentMenuManager.getEmpManager()
								.findEmployee(code) != null) {
							subFilter.addEmpCode(code);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the positions of checked entries after updateMenuItems. That method checks at most
	 * one entry, so the list holds zero or one index. Example: with the switch on and status "7"
	 * checked, the result is [3].
	 */
	public ArrayList<Integer> getCheckedMenuIndexes() {
		ArrayList<MenuItem> menuItemsList = updateMenuItems();
		ArrayList<Integer> listRes = new ArrayList<>();
		for (int i = 0; i < menuItemsList.size(); i++) {
			if (menuItemsList.get(i).isHasChecked()) {
				listRes.add(new Integer(i));
			}
		}
		return listRes;
	}

	/**
	 * Changes and returns the shared menuItems list. All entries are unchecked first, then only
	 * the entry whose code matches the first checked status item is checked again, so the initial
	 * check on entry 0 does not survive a call when nothing is checked.
	 */
	public ArrayList<MenuItem> updateMenuItems() {
		List<FilterData> list;
		if ("1".equals(getView().getFilterType())) {
			list = subFilterData;
		} else {
			list = selfFilterData;
		}

		// 所有选中取消
		for (MenuItem item : menuItems) {
			item.setHasChecked(false);
		}
		if (list != null) {
			// check current state
			for (FilterData f : list) {
				if (f.getIndex() == 1 && f instanceof ListFilterData) { // 状态检测
					for (ListFilterData.Item item : ((ListFilterData) f)
							.getItems()) {
						if (item.isChecked) {
							// 遍历对应的N个itemlist 改变按钮状态
							for (MenuItem popMenuItem : menuItems) {
								if (item.code.equals(popMenuItem
										.getCode())) {
									popMenuItem.setHasChecked(true);
									break;
								}
							}
							break;
						}
					}
					break;
				}
			}
		}
		return menuItems;
	}

	/**
	 * Prepares the launcher again with the current data list before starting it, since
	 * onActivityResult may have swapped the list. The request codes 4401 and 4402 lead back to the
	 * matching branch in onActivityResult.
	 */
	public void showFilter() {
		if ("1".equals(getView().getFilterType())) { // 下属
			subFilterLauncher.prepare(getView().getFragment(), this,
					subFilterData, "schedule-sub-filter");
			subFilterLauncher.startForResult(4401);
		} else { // 自己
			selfFilterLauncher.prepare(getView().getFragment(), this,
					selfFilterData, "schedule-self-filter");
			selfFilterLauncher.startForResult(4402);
		}
	}

	/**
	 * 4401 and 4402 are the request codes that showFilter passes to startForResult, for
	 * subordinates and self respectively.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (4401 == requestCode
				|| 4402 == requestCode) {
			// The side recorded here steers the onFilterResult calls that follow. The data list is
			// replaced only when the launcher has a filter entity.
			if (4401 == requestCode) {
				subordinateMode = true;
				subFilterLauncher.onResult(requestCode, resultCode, data);
				if (subFilterLauncher.getFilterEntity() != null) {
					subFilterData = subFilterLauncher.getFilterEntity().getData();
				}
			} else if (4402 == requestCode) {
				subordinateMode = false;
				selfFilterLauncher.onResult(requestCode, resultCode, data);
				if (selfFilterLauncher.getFilterEntity() != null) {
					selfFilterData = selfFilterLauncher.getFilterEntity().getData();
				}
			}

			refreshFilterState();
			post2(new Runnable() {
				@Override
				public void run() {
					// The label is the name of the last checked item in the status group, because
					// the loop does not break, and it falls back to quanbuzhuangtai. The side is
					// taken from getFilterType, not from subordinateMode.
					String status = null;
					getView().hideSiftMask();
					FilterData statusFilter = null;
					if (getView().getFilterType().equals("1")) {
						if (subFilterData != null
								&& subFilterData.size() >= 2) {
							statusFilter = subFilterData
									.get(1);
						}
					} else {
						if (selfFilterData != null
								&& selfFilterData.size() >= 2) {
							statusFilter = selfFilterData
									.get(1);
						}
					}
					if (statusFilter != null
							&& statusFilter.getIndex() == 1
							&& statusFilter instanceof ListFilterData) {
						List<ListFilterData.Item> items = ((ListFilterData) statusFilter)
								.getItems();

						if (items != null && items.size() > 0) {
							for (ListFilterData.Item item : items) {
								if (item.isChecked) {
									status = item.name;
								}
							}
						}
					}
					if (TextUtils.isEmpty(status)) {
						status = StringResources
								.getString(R.string.quanbuzhuangtai);
					}
					getView().setFilterLabel(status);
				}
			});
		}
	}

	/**
	 * The button is active if any item in group 0 or 1 is checked, any org or emp is selected, or
	 * any settings item in group 2 is checked. Settings items that resetFilters restored to their
	 * defaults count as checked here. Any exception is logged and ends as inactive. A null list
	 * leaves the button as it is.
	 */
	private void refreshFilterState() {
		List<FilterData> list;
		if ("1".equals(getView().getFilterType())) { // 下属
			list = subFilterData;
		} else { // 自己
			list = selfFilterData;
		}

		if (list != null) {
			try {
				for (ListFilterData.Item item : ((ListFilterData) list
						.get(0)).getItems()) {
					if (item.isChecked) {
						notifyFilterActive(true);
						return;
					}
				}
				for (ListFilterData.Item item : ((ListFilterData) list
						.get(1)).getItems()) {
					if (item.isChecked) {
						notifyFilterActive(true);
						return;
					}
				}
				if (list.size() > 2) {
					ScheduleFilterData f = (ScheduleFilterData) list
							.get(2);
					if (f != null) {
						ScheduleOrganizationIntentFilterData scheduleOrganizationIntentFilterData = f
								.getScheduleOrganizationIntentFilterData();
						if (scheduleOrganizationIntentFilterData != null
								&& scheduleOrganizationIntentFilterData
								.getSelectedOrgEmp() != null
								&& scheduleOrganizationIntentFilterData
								.getSelectedOrgEmp().size() > 0) {
							notifyFilterActive(true);
							return;
						}
						for (ListFilterData.Item item : f
								.getWithSettingListFilterData()
								.getItems()) {
							if (item.isChecked) {
								notifyFilterActive(true);
								return;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			notifyFilterActive(false);
		}
	}

	private void notifyFilterActive(final boolean active) {
		post2(new Runnable() {
			@Override
			public void run() {
				getView().updateFilterButton(active);
			}
		});
	}

	/**
	 * The constructor runs on the thread that creates the task and stamps the shared lastSyncTime,
	 * which becomes this task's startedAt.
	 */
	private class SyncTask extends AsyncTask<Void, Void, Void> {
		private long startedAt = 0L;

		public SyncTask() {
			CalendarPresenter.lastSyncTime = System.currentTimeMillis();
			startedAt = CalendarPresenter.lastSyncTime;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Syncs everything, then restarts alarms with the application context, both off the
			// calling thread.
			ScheduleSyncManager.getInst().syncAll();

			AlarmTools.restartAlarms(SOSApplication
					.getAppContext());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (isCancelled()) {
				return;
			}
			// The upcoming-visit check runs for every sync that was not cancelled, before the
			// staleness test below. It uses execute, not the cached pool.
			checkTask = new ScheduleCheckTask();
			checkTask.execute(new Void[0]);
			// Only the most recently started sync reloads the calendar.
			if (startedAt != CalendarPresenter.lastSyncTime) {
				return;
			}
			post2(new Runnable() {
				@Override
				public void run() {
					getView().reloadList();
					loadMonth(getView().getFilterType(),
							getView().getCurrentTime());
				}
			});
		}
	}

	/**
	 * Repeats the last day query without clearing the repository cache or saving the query again,
	 * and shows results through showCalendarSchedules. The callbacks read type and time from the
	 * shared pendingQuery object when they run, so a savePendingQuery in between changes the
	 * values they use.
	 */
	public void reloadPending() {
		if (hasPendingQuery()) {
			final QueryState pendingQuery = getPendingQuery();
			// Only the subordinate type checks the network, and when offline it shows an empty day
			// and a count of 0 without a request.
			if("1".equals(pendingQuery.type) && !DateUtil.isNetworkAvailable(this.getActivity2())){
				post2(new Runnable(){
					@Override
					public void run() {
						getView().hideLoading();
						getView().showSchedules(new ArrayList<ScheduleEntity>());
						getView().showDayHeader(pendingQuery.time, 0);
						getView().resetTimeline();
						startCountTask("1".equals(pendingQuery.type), 0);
					}
					
				});
				return;
			}
			repository.loadCalendarDay("1".equals(pendingQuery.type),
					pendingQuery.time, pendingQuery.filter,
					new ScheduleApi.CalendarDayCallback() {

						@Override
						public void onSuccess(
								final CalendarDayScheduleList list) {

							post2(new Runnable() {
								@Override
								public void run() {
									getView().hideLoading();
									// A null list shows an empty result and returns before the day
									// header and the count task.
									if (list == null) {
										getView()
												.showCalendarSchedules(
														new ArrayList<com.talnodex.visit.entity.ScheduleEntity>());
										return;
									}
									getView().showCalendarSchedules(
											list.getItem());
									getView().showDayHeader(pendingQuery.time,
											list.getTotal());
									startCountTask(
											"1"
													.equals(pendingQuery.type),
											list.getTotal());
								}
							});
						}

						@Override
						public void onError() {

							post2(new Runnable() {
								@Override
								public void run() {
									getView().hideLoading();
									getView()
											.showCalendarSchedules(
													new ArrayList<com.talnodex.visit.entity.ScheduleEntity>());
									startCountTask(
											"1".equals(pendingQuery.type),
											0);
								}
							});
						}

						@Override
						public void onFailure(final String error) {

							post2(new Runnable() {
								@Override
								public void run() {
									getView().hideLoading();
									getView()
											.showCalendarSchedules(
													new ArrayList<com.talnodex.visit.entity.ScheduleEntity>());
									getView().showError(error);
									startCountTask(
											"1".equals(pendingQuery.type),
											0);
								}
							});
						}
					});
		}
	}

	/**
	 * Uses subFilter for type "1" and selfFilter for any other type.
	 */
	public void loadDay(String type, final long time) {
		loadDayWithFilter(type, time,
				"1".equals(type) ? subFilter : selfFilter);
	}

	/**
	 * Every outcome hides loading, shows a list (empty on failure), sets the day header to the
	 * total or 0, and starts the count task with that number. Example: success with total 5 shows
	 * the items, header (time, 5) and a count task for 5. onError shows the net_error string, and
	 * onFailure shows the error text it received.
	 */
	private void loadDayWithFilter(final String type, final long time,
			final VisitFilter filter) {

		getView().showLoading();
		// An offline subordinate request returns before savePendingQuery, so reloadPending would
		// still repeat the previous query.
		if("1".equals(type) && !DateUtil.isNetworkAvailable(this.getActivity2())){
			post2(new Runnable(){

				@Override
				public void run() {
					getView().hideLoading();
					getView().showSchedules(new ArrayList<ScheduleEntity>());
					getView().showDayHeader(time, 0);
					getView().resetTimeline();
					startCountTask("1".equals(type), 0);
				}
				
			});
			return;
		}
		// Saved before the request so reloadPending can repeat it even if this attempt fails; the
		// repository cache is cleared so the day is fetched again.
		savePendingQuery(type, time, filter);
		repository.clearCache();
		repository.loadCalendarDay("1".equals(type), time, filter,
				new ScheduleApi.CalendarDayCallback() {

					@Override
					public void onSuccess(final CalendarDayScheduleList list) {
						post2(new Runnable() {
							@Override
							public void run() {
								getView().hideLoading();
								if (list == null) {
									getView().showSchedules(
											new ArrayList<ScheduleEntity>());
									getView().showDayHeader(time, 0);
									startCountTask(
											"1".equals(type), 0);
									return;
								}
								getView().showSchedules(list.getItem());
								getView().showDayHeader(time,
										list.getTotal());
								startCountTask(
										"1".equals(type),
										list.getTotal());
							}
						});
					}

					@Override
					public void onError() {
						post2(new Runnable() {
							@Override
							public void run() {
								getView().hideLoading();
								getView().showSchedules(
										new ArrayList<ScheduleEntity>());
								getView().showDayHeader(time, 0);
								getView()
										.showError(
												StringResources
														.getString(R.string.net_error));
								startCountTask("1".equals(type),
										0);
							}
						});
					}

					@Override
					public void onFailure(final String error) {
						post2(new Runnable() {
							@Override
							public void run() {
								getView().hideLoading();
								getView().showSchedules(
										new ArrayList<ScheduleEntity>());
								getView().showDayHeader(time, 0);
								getView().showError(error);
								startCountTask("1".equals(type),
										0);

							}
						});
					}
				});
	}

	/**
	 * Cancels the previous text task, runs a new one on the cached pool with the day count, then
	 * refreshes the filter button state.
	 */
	private void startCountTask(boolean subordinate, int count) {
		if (countTask != null) {
			countTask.cancel(true);
		}
		countTask = new ScheduleCountTask(subordinate);
		countTask.executeOnExecutor(
				ThreadPools.getCachedPool(), count);
		refreshFilterState();
	}

	public void loadMonth(final String type, final long time) {
		loadMonthWithFilter(type, time,
				"1".equals(type) ? subFilter : selfFilter);
	}

	/**
	 * Recording lastQuery first makes callbacks of any earlier month request fail isStale and
	 * drop. The cache lookup takes no filter, so counts saved under one filter come back for any
	 * filter with the same type and time. A non-empty cache hit is shown at once and skips the
	 * count request; otherwise the counts are fetched, and the day load follows in every outcome
	 * that is not stale.
	 */
	private void loadMonthWithFilter(final String type, final long time,
			final VisitFilter filter) {
		getLastQuery().set(type, time, filter);
		List<TimedCount> counts = countSource.loadDayCounts(type.equals("1"),
				time);
		if (counts != null && counts.size() > 0) {
			getView().showDayCounts(counts);
			loadDayWithFilter(type, time, filter);
		} else {
			if("1".equals(type) && !DateUtil.isNetworkAvailable(this.getActivity2())){
				post2(new Runnable(){

					@Override
					public void run() {
						getView().showDayCounts(new ArrayList<TimedCount>());
						getView().hideLoading();
						getView().showSchedules(new ArrayList<ScheduleEntity>());
						getView().showDayHeader(time, 0);
						getView().resetTimeline();
						startCountTask("1".equals(type), 0);
					}
					
				});
				return;
			}
			getView().showLoading();
			getView().clearDayCounts();
			repository.loadScheduleCount("1".equals(type),
					time, filter, new ScheduleApi.ScheduleCountCallback() {

						@Override
						public void onSuccess(final List<SimpleTimedCount> list3) {
							// Checked when the response arrives, before posting. A response for an
							// older type, time or filter changes nothing, including the day load.
							if (isStale(type, time, filter)) {
								return;
							}

							if (list3 == null) {
								post2(new Runnable() {
									@Override
									public void run() {
										getView().showDayCounts(
												new ArrayList<TimedCount>());
										loadDayWithFilter(type, time, filter);
									}
								});
							} else {
								post2(new Runnable() {
									@Override
									public void run() {
										// The SimpleTimedCount results are copied into a
										// List<TimedCount>, saved to the cache for this type and
										// time, and shown before the day load.
										List<TimedCount> list = new ArrayList<>();
										list.addAll(list3);
										countSource.saveDayCounts(
												type.equals("1"), time, list);
										getView().showDayCounts(list);
										loadDayWithFilter(type, time, filter);
									}
								});
							}
						}

						@Override
						public void onError() {
							if (isStale(type, time, filter)) {
								return;
							}
							post2(new Runnable() {
								@Override
								public void run() {
									getView().showDayCounts(
											new ArrayList<TimedCount>());
									loadDayWithFilter(type, time, filter);
								}
							});
						}

						@Override
						public void onFailure(final String error) {

							if (isStale(type, time, filter)) {
								return;
							}

							post2(new Runnable() {
								@Override
								public void run() {
									getView().showDayCounts(
											new ArrayList<TimedCount>());
									getView().showError(error);
									loadDayWithFilter(type, time, filter);
								}
							});
						}
					});
		}
	}

	private boolean isStale(String type, long time, VisitFilter filter) {
		return !getLastQuery().matches(type, time, filter);
	}

	@Override
	public void onAfterAttach() {
		super.onAfterAttach();
		loadFilterData();
	}

	@Override
	public void refresh2() {
		super.refresh2();
	}

	/**
	 * Builds both lists on a pool thread and calls prepareFilters from that same thread. Until the
	 * job finishes, the data fields are null, and the null checks in the readers treat that as no
	 * selection.
	 */
	private void loadFilterData() {
		ThreadPools.getCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				subFilterData = ScheduleFilterFactory.createFilterList(true);
				selfFilterData = ScheduleFilterFactory.createFilterList(false);
				prepareFilters();
			}
		});
	}

	private boolean hasPendingQuery() {
		return pendingQuery != null;
	}

	private QueryState getLastQuery() {
		if (lastQuery == null) {
			lastQuery = new QueryState();
		}
		return lastQuery;
	}

	private QueryState getPendingQuery() {
		return pendingQuery;
	}

	/**
	 * Creates the state object once and then overwrites its fields on every day load.
	 */
	private void savePendingQuery(String type, long time, VisitFilter filter) {
		if (pendingQuery == null) {
			pendingQuery = new QueryState();
		}
		pendingQuery.set(type, time, filter);
	}

	/**
	 * Takes the first of ScheduleDataManager.getUpcomingVisits() in the background, or null when
	 * the list is empty. It then posts setHasSchedule and an EventBusObject of type 1023 whose
	 * strInfo is "1" when a visit exists and null otherwise.
	 */
	private class ScheduleCheckTask extends AsyncTask<Void, Void, ScheduleEntity> {
		@Override
		protected ScheduleEntity doInBackground(Void... params) {
			return findUpcoming();
		}

		@Override
		protected void onPostExecute(ScheduleEntity result) {
			onResult(result);
		}

		protected ScheduleEntity findUpcoming() {
			ScheduleDataManager.getInstance();
			List<ScheduleEntity> upComingEntities = ScheduleDataManager
					.getUpcomingVisits();
			if (CollectionUtils.isEmpty(upComingEntities)) {
				return null;
			} else {
				return upComingEntities.get(0);
			}
		}

		protected void onResult(ScheduleEntity upcomingVisit) {
			super.onPostExecute(upcomingVisit);

			if (upcomingVisit == null) {
				post2(new Runnable() {
					@Override
					public void run() {
						getView().setHasSchedule(false);
						EventBusObject eventBusObject = new EventBusObject();
						eventBusObject.setType(1023);
						eventBusObject.setStrInfo(null);
						EventBus.getDefault().post(eventBusObject);
					}
				});
			} else {
				post2(new Runnable() {
					@Override
					public void run() {
						getView().setHasSchedule(true);
						EventBusObject eventBusObject = new EventBusObject();
						eventBusObject.setType(1023);
						eventBusObject.setStrInfo("1");
						EventBus.getDefault().post(eventBusObject);
					}
				});
			}
		}
	}

	/**
	 * The subordinate flag is fixed at construction and decides whether the text describes the
	 * self data or the sub data.
	 */
	private class ScheduleCountTask extends AsyncTask<Integer, Void, String> {
		private boolean subordinate = false;

		public ScheduleCountTask(boolean subordinate) {
			super();
			this.subordinate = subordinate;
		}

		@Override
		protected String doInBackground(Integer... params) {
			return buildText(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showText(result);
		}

		/**
		 * Returns left text followed by right text, or null if the task was cancelled. The right
		 * part is shaixuanchu or richeng, then dayCount, then xiang, with shaixuanchu chosen when
		 * hasCheckedItem is true for that side. The left part is wode_ for self; for subordinates
		 * it is the checked settings label, else the selected org/emp names, else quanbu_1.
		 */
		protected String buildText(Integer... params) {
			if (isCancelled()) {
				return null;
			}
			int dayCount = params[0];

			StringBuilder leftBuilder = new StringBuilder();
			StringBuilder rightBuilder = new StringBuilder();
			// A negative count leaves both builders empty, so the result is an empty string.
			if (dayCount >= 0) {
				if (!subordinate) {
					leftBuilder.append(StringResources
							.getString(R.string.wode_))
							.append(StringResources
									.getString(
											R.string.kongge));

					if (hasCheckedItem(selfFilterData)) {
						rightBuilder.append(StringResources
								.getString(
										R.string.shaixuanchu))
								.append(dayCount)
								.append(StringResources
										.getString(R.string.xiang));
					} else {
						rightBuilder.append(StringResources
								.getString(
										R.string.richeng))
								.append(dayCount)
								.append(StringResources
										.getString(R.string.xiang));
					}
				} else {
					String item = getCheckedLabel(subFilterData);
					if (!TextUtils.isEmpty(item)) {
						leftBuilder.append(item);
						leftBuilder.append(StringResources
								.getString(R.string.kongge));

						if (hasCheckedItem(subFilterData)) {
							rightBuilder.append(StringResources
									.getString(
											R.string.shaixuanchu));
						} else {
							rightBuilder
									.append(StringResources
											.getString(
													R.string.richeng));
						}
						rightBuilder.append(dayCount)
								.append(StringResources
										.getString(R.string.xiang));
					} else if (hasOrgEmpSelected(subFilterData)) {
						// Stays true only when no selected entry reports isHasChild(); only then
						// does the count of people follow deng.
						boolean checkIfAllEmp = true;
						java.util.List<com.talnodex.widget.popMenu.item.MenuItem> orgEmpSelection = getOrgEmpSelection(subFilterData);
						// Non-null here because hasOrgEmpSelected just passed on the same list.
						int orgEmpCount = orgEmpSelection.size();
						for (int i = 0; i < orgEmpCount; i++) {
							if (isCancelled()) {
								return null;
							}
							if (getOrgEmpSelection(subFilterData).get(i).isHasChild()) {
								checkIfAllEmp = false;
								break;
							}
						}

						// Index of the last name shown, so at most three names appear, joined by
						// dot. Example: five selections give toLength 2 and names 0, 1 and 2, then
						// deng + 5 + ren when all are leaves, or just deng otherwise. With two
						// selections there are two names and no suffix, and exactly three also get
						// no suffix.
						int toLength;
						if (orgEmpCount >= 3) {
							toLength = 2;
						} else {
							toLength = orgEmpCount - 1;
						}

						for (int i = 0; i <= toLength; i++) {
							if (isCancelled()) {
								return null;
							}
							leftBuilder
									.append(getOrgEmpSelection(subFilterData)
											.get(i).getName());
							if (i != toLength) {
								leftBuilder
										.append(StringResources
												.getString(
														R.string.dot));
							}
						}
						if (checkIfAllEmp) {
							if (orgEmpCount > 3) {
								leftBuilder
										.append(StringResources
												.getString(
														R.string.deng))
										.append(orgEmpCount)
										.append(StringResources
												.getString(
														R.string.ren));
							}
						} else {
							if (orgEmpCount > 3) {
								leftBuilder
										.append(StringResources
												.getString(
														R.string.deng));
							}
						}

						leftBuilder.append(StringResources
								.getString(R.string.kongge));

						if (hasCheckedItem(subFilterData)) {
							rightBuilder
									.append(StringResources
											.getString(
													R.string.shaixuanchu))
									.append(dayCount)
									.append(StringResources
											.getString(
													R.string.xiang));
						} else {
							rightBuilder
									.append(StringResources
											.getString(
													R.string.richeng))
									.append(dayCount)
									.append(StringResources
											.getString(
													R.string.xiang));
						}
					} else {
						leftBuilder.append(StringResources
								.getString(R.string.quanbu_1))
								.append(" ");
						if (hasCheckedItem(subFilterData)) {
							rightBuilder
									.append(StringResources
											.getString(
													R.string.shaixuanchu))
									.append(dayCount)
									.append(StringResources
											.getString(
													R.string.xiang));
						} else {
							rightBuilder
									.append(StringResources
											.getString(
													R.string.richeng))
									.append(dayCount)
									.append(StringResources
											.getString(R.string.xiang));
						}
					}
				}
			}
			return leftBuilder.toString() + rightBuilder.toString();
		}

		/**
		 * Drops the text if the task was cancelled; otherwise the text is handed to the view
		 * through post2, and setCountText's return value is not used.
		 */
		protected void showText(String result) {
			if (isCancelled()) {
				return;
			}
			final String text = result;
			post2(new Runnable() {

				@Override
				public void run() {
					getView().setCountText(text);
				}
			});
		}
	}

}
