/*
 * Lets the user multi-select employees from a per-type recent list kept in preferences, or pick
 * them through the organization data picker. The "codes" extra seeds pendingCodes. Codes that
 * match a recent row preselect it, and the rest stay pending and are still counted, passed to the
 * picker and returned. Confirm turns every collected code into an employee MenuItem through the
 * repository. Whichever route produced the result, returnResult hands back the list under
 * ORG_TREE_SIFT_PARAMS_RESULT, merges it into the recents and finishes. When the recent list is
 * empty, the picker opens by itself, and cancelling it closes this screen.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.employee.sync.OrgMenuBuilder;
import com.talnodex.employee.sync.EmployeeRepository;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.lib.common.utils.StringHelper;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.StringUtils;
import com.talnodex.util.CollectionUtils;
import com.talnodex.visit.adapter.RecentFilterAdapter;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.widget.recyclerView.RecyclerDividerBuilder;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 从最近选择过的人员中多选，没有最近记录时直接打开人员选择器
 */

public class CommonRecentEmpActivity extends UserTrackActivity implements
		BaseRecyclerAdapter.OnItemClickListener<MenuItem> {
	private TextView backButton;
	private TextView titleView;
	private RelativeLayout selectEmpLayout;
	private RecyclerView recentList;
	protected EmployeeRepository employeeDao;
	/**
	 * Rows of the recent list; the load task replaces this list with its result.
	 */
	private List<MenuItem> recentEmps = new ArrayList<MenuItem>();
	private List<MenuItem> pendingSelected = new ArrayList<MenuItem>();
	private RecentFilterAdapter recentAdapter;
	/**
	 * Backing list of the horizontal strip of chosen people. updateSelection changes it through
	 * selectedAdapter.getItems().
	 */
	private List<MenuItem> selectedForSift = new ArrayList<MenuItem>();
	private com.talnodex.treesift.ui.SelectedEmpAdapter selectedAdapter;
	private RecyclerView selectedList;
	private OrgMenuBuilder converter;
	private Button confirmButton;
	private RecentLoadTask loadTask;

	private String title;
	private String parentCode;
	private boolean hasDataAuth;
	private boolean isInContactScope;
	private boolean finishOnCancel;
	private String  type;   //用于标识，页面来源，saveRecent的时候要用
	/**
	 * Upper bound passed to saveRecentItems; it defaults to 30.
	 */
	private int count=30;
	private boolean hasMe = false; //是否显示自己

	private ArrayList<String> codes=new ArrayList<String>();
	/**
	 * Incoming codes that have not yet been matched to a recent row. They are counted alongside
	 * the strip in collectCodes.
	 */
	private ArrayList<String> pendingCodes=new ArrayList<String>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_scheduleemps);

		type = getIntent().getStringExtra("type");
		if(TextUtils.isEmpty(type)){
            // The type is required because it keys the stored recent list for both loading and
            // saving.
            throw new RuntimeException(StringResources.getString(R.string.xuanqurenyemianleixingcanshu_));
        }
		count = getIntent().getIntExtra("count",30);
		// The caller must supply "codes"; addAll on a null list throws.
		codes=(ArrayList<String>)getIntent().getSerializableExtra("codes");
		pendingCodes.addAll(codes);
		// The current user is offered by default unless the caller passes false.
		hasMe = getIntent().getBooleanExtra("hasMe", true);

		title = getIntent().getStringExtra("title");
		hasDataAuth = getIntent().getBooleanExtra("hasDataAuth", false);
		isInContactScope = getIntent().getBooleanExtra("isInContactScope", false);
		parentCode = getIntent().getStringExtra("parentCode");

		converter = DepartmentMenuManager.getOrgMenuBuilder();
		employeeDao = DepartmentMenuManager.getEmployeeRepository();
		initViews();
		setListeners();
		setupLists();
	}

	private void initViews() {
		backButton = (TextView) findViewById(R.id.top_left_imgBtn);
		titleView = (TextView) findViewById(R.id.top_activity_name);
		selectEmpLayout = (RelativeLayout) findViewById(R.id.rl_select_emp);
		recentList = (RecyclerView) findViewById(R.id.rv_recent_receivers);
		confirmButton = (Button) findViewById(R.id.btn_sift_confirm);
		selectedList = (RecyclerView) findViewById(R.id.rv_choosed);
	}


	/**
	 * description 处理回调事件
	 *
	 */
	private void setListeners() {
		// 选择员工
		selectEmpLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPicker();
			}
		});
		// 返回
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		// 确定
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm rebuilds items from the collected codes rather than returning the row
				// objects, so pending codes are included too.
				List<MenuItem> buildSelected = buildSelected();
				returnResult((ArrayList<MenuItem>) buildSelected);
			}
		});
	}

	/**
	 * Appends each result item that is not already stored (by equals) to the history for this
	 * type, then saves it with the count limit. Loading reverses the list, so newly added people
	 * appear first.
	 */
	private void saveRecent(ArrayList<MenuItem> result) {
		List<MenuItem> history = PreferenceUtil.getRecentItems(type);
		List<MenuItem> saved = history;
		for (MenuItem next : result) {
			if (saved.contains(next)) {
				continue;
			}
			saved.add(next);
		}
		PreferenceUtil.saveRecentItems(type,count, saved);
	}

	private void goBack() {
		finish();
	}

	private void setupLists() {
		recentAdapter = new RecentFilterAdapter(recentEmps);
		recentAdapter.setOnItemClickListener(this);
		LinearLayoutManager recentLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

		recentList.setLayoutManager(recentLayoutManager);
		recentList.addItemDecoration(new RecyclerDividerBuilder.Builder(this).setColor(R.color.divider_line).setHeight(R.dimen.list_divider_small).build());
		recentList.setAdapter(recentAdapter);

		LinearLayoutManager selectedLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		selectedList.setLayoutManager(selectedLayoutManager);
		selectedAdapter = new com.talnodex.treesift.ui.SelectedEmpAdapter(selectedForSift);
		selectedList.setAdapter(selectedAdapter);

		selectedAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<MenuItem>() {
			@Override
			public void onItemClick(View v, int position, MenuItem item) {
				item.setChecked(false);
				item.setSelected(false);
				// The returned index is where the item was removed, so the strip scrolls to that
				// spot.
				final int itemIndex = updateSelection(item, false);
				refreshSelected(item);
				selectedAdapter.notifyDataSetChanged();
				// Posting defers the scroll and the button label until the strip has applied the
				// change.
				selectedList.post(new Runnable() {
					@Override
					public void run() {
						selectedList.scrollToPosition(itemIndex);
						updateConfirmButton();
					}
				});
			}
		});

		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		loadRecent();
	}

	/**
	 * Copies the flags of the item removed from the strip onto the recent row with the same code,
	 * so the row is unticked too.
	 */
	private void refreshSelected(MenuItem item) {
		int size = recentEmps.size();
		for (int i = 0; i < size; i++) {
			MenuItem temp = recentEmps.get(i);
			if (temp.getCode().equals(
					item.getCode())) {
				temp.setSelected(item.isSelected());
				temp.setChecked(item.isChecked());
				break;
			}
		}
		recentAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelLoadTask();
	}

	/**
	 * Without data authority the picker is limited to the whole enterprise including
	 * sub-departments. With it, the F_CONTACT function code is sent instead. Unless the caller is
	 * in contact scope, the parent becomes the enterprise. The current codes are passed so the
	 * picker opens with them preselected.
	 */
	private void openPicker() {

		List<DataScope> scopeList = new ArrayList<DataScope>();
		DataScope item = new DataScope();
		item.setDeptCode(UserInfo.getUserInfo().getEntCode());
		item.setIncludeSub(true);
		scopeList.add(item);
		if (!isInContactScope) {
			parentCode = UserInfo.getUserInfo().getEntCode();
		}
		List<String> functionCodeList = new ArrayList<String>();
		functionCodeList.add("F_CONTACT");
		DataPickerBuilder builder = DataPickerBuilder.newBuilder()
				.setTitle(TextUtils.isEmpty(title) ? StringResources.getString(
						R.string.xuanzerenyuan) : title)
				.setCodes(StringUtils.join(collectCodes()))
				.setParentCode(parentCode).setHasSelf(hasMe)
				.setPickerStyle(0)
				.setHasDataAuth(hasDataAuth)
				.setBizCode(3);
		if (hasDataAuth) {
			builder.setFunctionCodeList(functionCodeList);
		} else {
			builder.setScopeList(scopeList);
		}

		DataPickerLauncher.startPicker(this, 10000,
				builder.build());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker result is returned directly and skips the recent list.
		if (resultCode == RESULT_OK && null != data) {
			ArrayList<MenuItem> result = (ArrayList<MenuItem>) data
					.getSerializableExtra("ORG_TREE_SIFT_PARAMS_RESULT");
			returnResult(result);
		} else if (resultCode == RESULT_CANCELED && finishOnCancel) {
			finishOnCancel = false;
			finish();
		}
	}

	private void returnResult(ArrayList<MenuItem> result) {
		Intent data = new Intent();
        data.putExtra("ORG_TREE_SIFT_PARAMS_RESULT",result);
		setResult(RESULT_OK, data);
		saveRecent(result);
		finish();
	}

	@Override
	public void onItemClick(View v, int position, MenuItem item) {
		// Toggles both flags on the tapped row, then adds it to or removes it from the strip to
		// match.
		MenuItem menuItem = recentEmps.get(position);
		menuItem.setSelected(!menuItem.isSelected());
		menuItem.setChecked(!menuItem.isChecked());
		recentAdapter.setItems(recentEmps);
		final int itemIndex = updateSelection(menuItem, menuItem.isSelected());
		selectedAdapter.notifyDataSetChanged();
		selectedList.post(new Runnable() {
			@Override
			public void run() {
				selectedList.scrollToPosition(itemIndex);
				updateConfirmButton();
			}
		});
	}

	/**
	 * Adding appends only when the item is absent and returns its new last index; with three
	 * chosen, a fourth returns 3. Removing returns the index the item had. Every other case
	 * returns 0.
	 */
	private int updateSelection(MenuItem menuItem, boolean selected) {
		List<MenuItem> selectedItems = selectedAdapter.getItems();
		int selectedItemIndex = 0;
		if (selected) {
			int indexOf = selectedItems.indexOf(menuItem);
			if (indexOf == -1) {
				selectedItems.add(menuItem);
				selectedItemIndex = selectedItems.size() - 1;
			}
		} else {
			int indexOf = selectedItems.indexOf(menuItem);
			if (indexOf != -1) {
				selectedItems.remove(indexOf);
				selectedItemIndex = indexOf;
			}
		}
		return selectedItemIndex;
	}

	private void updateConfirmButton() {
		// The count includes pending codes as well as the people in the strip.
		confirmButton.setText(StringResources.getString(R.string.queding_)
				+ collectCodes().size() + ")");

	}

	private void loadRecent() {
		// Any earlier load is cancelled first so only one result populates the list.
		cancelLoadTask();
		loadTask = new RecentLoadTask();
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void cancelLoadTask() {
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
		}
		loadTask = null;
	}

	private class RecentLoadTask extends AsyncTask<Void, Void, List<MenuItem>> {
		/**
		 * Pending codes still unmatched after scanning the recent rows. It is built off the UI
		 * thread and applied in onPostExecute.
		 */
		private ArrayList<String> remainingCodes;

		@Override
		protected List<MenuItem> doInBackground(Void... params) {
			return queryRecentEmps(params);
		}

		protected List<MenuItem> queryRecentEmps(Void... params) {
			List<MenuItem> olds =PreferenceUtil.getRecentItems(type);

			// Stored order is oldest first, so reversing it puts the most recently saved people at
			// the top.
			Collections.reverse(olds);

			if (!CollectionUtils.isEmpty(olds)) {
				// 创建一个自己的对象

				MenuItem self = new MenuItem();
				// Builds an item for the current user. It is removed wherever equality finds it
				// and put back at the top only when hasMe is set.
				self.setCode(UserInfo.getUserInfo().getEmpCode());
				self.setName(UserInfo.getUserInfo().getName());
				self.setUid(UserInfo.getUserInfo().getUid());
				self.setType(1);

				int indexOf = olds.indexOf(self);
				if (indexOf >= 0) {
					olds.remove(indexOf);
				}
				if (hasMe) {
					olds.add(0, self);
				}

				for (MenuItem recentPerson : olds) {
					recentPerson.setSelected(false);
					// With no incoming codes, the current user's row is preselected.
					if(CollectionUtils.isEmpty(pendingCodes)){
						if(recentPerson.getCode().equals(UserInfo.getUserInfo().getEmpCode())){
							recentPerson.setSelected(true);
						}
					}
				}
				// Each matching code marks its row selected and leaves remainingCodes. With
				// pending [A, B] and a recent row A, row A is selected and [B] remains.
				if(!CollectionUtils.isEmpty(pendingCodes)){
					remainingCodes = new ArrayList<String>(pendingCodes);
					for (MenuItem recentPerson : olds) {
						Iterator<String> iterator = remainingCodes.iterator();
						while (iterator.hasNext()) {
							String item = iterator.next();
							if(StringHelper.isEqual(item, recentPerson.getCode())){
								recentPerson.setSelected(true);
								iterator.remove();
							}
						}
					}
				}
			}
			return olds;
		}

		@Override
		protected void onPostExecute(List<MenuItem> result) {
			// Applied on the main thread, so matched codes are counted once, through the strip,
			// instead of twice.
			if (remainingCodes != null) {
				pendingCodes = remainingCodes;
			}
			showRecentEmps(result);
		}

		protected void showRecentEmps(List<MenuItem> recentEmps) {
			// A non-empty list fills the strip with the preselected rows and refreshes the confirm
			// label.
			if (!CollectionUtils.isEmpty(recentEmps)) {
				CommonRecentEmpActivity.this.recentEmps = recentEmps;
				recentAdapter.setItems(CommonRecentEmpActivity.this.recentEmps);
				Iterator<MenuItem> iterator = CommonRecentEmpActivity.this.recentEmps.iterator();
				while (iterator.hasNext()) {
					MenuItem item = iterator.next();
					if (item.isSelected()) {
						updateSelection(item, true);
					}
				}
				selectedAdapter.notifyDataSetChanged();
				updateConfirmButton();
				finishOnCancel = false;
			} else {
				// No recents: the picker opens at once and its cancel will finish this screen.
				finishOnCancel = true;
				openPicker();
			}
		}
	}

	/**
	 * Strip codes come first and pending codes follow; duplicates are not removed.
	 */
	private List<String> collectCodes() {
		List<String> codes = new ArrayList<String>();
		List<MenuItem> selected =selectedAdapter.getItems();
		for (MenuItem item : selected) {
			codes.add(item.getCode());
		}
		for (String pending : pendingCodes) {
			codes.add(pending);
		}
		return codes;
	}
	private List<MenuItem> buildSelected() {
		List<MenuItem> result = new ArrayList<MenuItem>();
		List<String> codes = collectCodes();
		for (String code : codes) {
			// Codes the repository cannot find, or that fail conversion, are left out of the
			// result.
			Employee employ = employeeDao.findByCode(code);
			if (employ == null) {
				continue;
			}
			MenuItem item = converter.toEmployeeItem(employ);
			if (item != null) {
				result.add(item);
			}
		}
		return result;
	}
}
