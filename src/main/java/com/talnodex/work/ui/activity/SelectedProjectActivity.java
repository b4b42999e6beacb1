/*
 * Shows the projects held in SelectProjectAdapter.selectedItems as a list sorted by pinyin
 * initial, filters it by name, full pinyin or initials, and lets the user remove entries.
 * loadProjects copies the shared id-to-name map into projectList once, during onCreate.
 * filterProjects points shownList either at projectList itself or at a new filtered list. onDelete
 * removes the project from the shared map, from projectList and, when it is a separate list, from
 * shownList, so all three stay in step. initViews must run before loadProjects because it creates
 * projectList and the adapter.
 */
package com.talnodex.work.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.util.PinyinConverter;
import com.talnodex.util.SortKeyComparator;
import com.talnodex.widget.ClearEditText;
import com.talnodex.work.ui.activity.SelectProjectActivity.ProjectItem;
import com.talnodex.work.ui.adapter.SelectedProjectAdapter;
import com.talnodex.work.ui.adapter.SelectProjectAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 类描述：已选择项目页面
 */
public class SelectedProjectActivity extends UserTrackActivity implements
		View.OnClickListener, SelectedProjectAdapter.OnDeleteListener {
	/** 项目信息 **/
	private List<ProjectItem> projectList;
	private SelectedProjectAdapter projectAdapter;
	private ListView projectListView;

	/** 返回按钮 **/
	private TextView leftText;
	private TextView titleText;
	private TextView rightText;

	/**
	 * Sorts both the list built at load time and each filtered result.
	 */
	private SortKeyComparator pinyinComparator;
	/** 已选项目的数量 **/
	private TextView selectedCountText;
	/** 底部布局 **/
	private LinearLayout bottomLayout;

	/** 显示无数据时的布局 **/
	private RelativeLayout noDataLayout;

	/** 显示数据时的布局 **/
	private LinearLayout dataLayout;
	/**
	 * Shared converter, used both to build the initials and to match filter text.
	 */
	private PinyinConverter singletonHelper;
	/** 当前显示的项目列表 **/
	private List<ProjectItem> shownList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selected_project);
		initViews();
		loadProjects();

	}

	/** 初始化view **/
	private void initViews() {
		leftText = (TextView) findViewById(R.id.top_left_text);
		leftText.setText(StringResources.get(R.string.fanhui));
		leftText.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.top_activity_name);
		titleText.setText(StringResources.get(R.string.yixuanxiangmu));
		rightText = (TextView) findViewById(R.id.top_right_text);
		rightText.setText("");
		selectedCountText = (TextView) findViewById(R.id.tv_select_project_count);
		bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);

		noDataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);
		dataLayout = (LinearLayout)  findViewById(R.id.layout_data);
		
		singletonHelper = PinyinConverter.getInstance();

		pinyinComparator = new SortKeyComparator();

		projectList = new ArrayList<>();
		// shownList starts as the same object as projectList, so onDelete's identity check treats
		// the unfiltered state as one list.
		shownList = projectList;
		projectAdapter = new SelectedProjectAdapter(this);
		projectAdapter.setDeleteListener(this);
		projectListView = (ListView) findViewById(R.id.listview_selected_project);
		projectListView.setAdapter(projectAdapter);

		// 过滤项目名称
		ClearEditText mClearEditText = (ClearEditText) findViewById(
						R.id.search_group_name);
		// Each keystroke reruns filterProjects over the full projectList, so a filter never
		// narrows a previous result.
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterProjects(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		if (v.getId() == R.id.top_left_text) {
			finish();
		}
	}

	/** 加载项目信息 **/
	private void loadProjects() {
		// Static selection map shared with SelectProjectAdapter, keyed by project id with the name
		// as value; its iteration order does not matter because the list is sorted afterwards.
		Map<Long, String> map = SelectProjectAdapter.selectedItems;
		List<ProjectItem> list = new ArrayList<ProjectItem>();
		if (map != null) {
			for (Map.Entry<Long, String> entry : map.entrySet()) {
				ProjectItem info = new ProjectItem();
				info.setId(entry.getKey());
				info.setName(entry.getValue());
				list.add(info);
			}

			// buildPinyinIndex drops projects with empty names, so three map entries with one
			// empty name give two rows while the map still holds all three.
			projectList.addAll(buildPinyinIndex(list));
			Collections.sort(projectList, pinyinComparator);
		}

		// Runs even when the map is null, so the adapter gets the empty list and
		// refreshSelectedCount hides the bottom bar.
		projectAdapter.setItems(projectList);
		refreshSelectedCount(projectList.size());

	}

	/** 点击项目删除按钮后回调 **/
	@Override
	public void onDelete(int position) {
		Logger.d("SelectedProjectActivity",
				"zhubo---> onItemDeleteClick position = " + position);
		// The id is read before the row is removed, so the shared map loses the same project. The
		// position is used as an index into the list currently shown.
		ProjectItem item = shownList.get(position);
		SelectProjectAdapter.selectedItems.remove(item.getId());
		projectList.remove(item);
		// When a filter is active, shownList is a separate list and the item must leave it too;
		// when unfiltered, the first remove already changed the shown list.
		if (shownList != projectList) {
			shownList.remove(item);
		}
		projectAdapter.setItems(shownList);
		// The count passed is the size of the visible list, not of all selections.
		refreshSelectedCount(shownList.size());

	}

	/** 刷新已选项目数量 **/
	private void refreshSelectedCount(int selectedCount) {
		// Bar visibility follows projectList, while the number shown is whatever the caller
		// passes: with 5 selected and a filter matching 2, the bar stays visible and shows 2;
		// matching 0, it shows 0.
		if (projectList.size() != 0) {
			selectedCountText
					.setText(String.format(
							StringResources.get(R.string.gong_dgexiangmu),
							selectedCount));
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 创建拼音分类索引：为每个项目设置拼音首字母，名称为空的项目不返回
	 * @param list 项目数据
	 * @return 带拼音索引的项目数据
	 */
	private List<ProjectItem> buildPinyinIndex(List<ProjectItem> list) {

		List<ProjectItem> items = new ArrayList<>();

		if (list != null) {

			for (ProjectItem info : list) {
				// 汉字转换成拼音
				if (!TextUtils.isEmpty(info.getName())) {
					// Only the first pinyin character is kept and uppercased; a name whose pinyin
					// starts with "zhang" gets "Z", and any first character outside A–Z is filed
					// under "#".
					String pinyin = singletonHelper.toPinyin(info.getName())
							.substring(0, 1).toUpperCase();// 获取拼音首字母并转成大写
					if (pinyin.matches("[A-Z]")) { // 如果字母在A-Z内
						info.setInitial(pinyin.toUpperCase());
					} else {
						info.setInitial("#");
					}
					items.add(info);
				} else {
					// An empty-named item gets "#" but is not added to the result, so it never
					// appears in the list.
					info.setInitial("#");
				}
			}
		}
		return items;
	}

	/**
	 * 描述：过滤项目名称
	 * @param filterStr 过滤的字符串
	 */
	private void filterProjects(String filterStr) {
		List<ProjectItem> filterDateList = new ArrayList<>();
		// Empty text restores projectList itself rather than a copy, so the later sort and any
		// delete act on the master list.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = projectList;
		} else {
			filterStr = filterStr.toLowerCase();
			filterDateList.clear();
			for (ProjectItem sortModel : projectList) {
				String name = sortModel.getName();
				// The filter text is lowercased but the pinyin strings are not, so the two prefix
				// tests match only where the converter's output is lowercase; typing "zs" matches
				// a name whose initials start with "zs".
				if (name.toLowerCase().contains(filterStr)
						|| singletonHelper.toPinyin(name).startsWith(filterStr)
						|| singletonHelper.toInitials(name)
								.startsWith(filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// Must be updated so that onDelete's position indexes the same list the adapter displays.
		shownList = filterDateList;
		projectAdapter.setItems(filterDateList);
		refreshSelectedCount(filterDateList.size());

		// An empty result swaps in the no-data layout in place of the list.
		if (filterDateList.size() == 0) {
			noDataLayout.setVisibility(View.VISIBLE);
			dataLayout.setVisibility(View.GONE);
		} else {
			noDataLayout.setVisibility(View.GONE);
			dataLayout.setVisibility(View.VISIBLE);
		}
	}
}
