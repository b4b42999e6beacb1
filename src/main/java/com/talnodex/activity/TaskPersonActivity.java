/*
 * Lists the people on a task, looked up by the login ids in the intent extras: the creator first,
 * then each executor, with a footer showing the count. Typing in the search box filters the list
 * by name, full pinyin or pinyin initials, and tapping a row opens that person's contact page.
 * personList holds the full set, built once in initViews. The adapter is given either that list or
 * a filtered copy of it.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.adapter.ContactListAdapter;
import com.talnodex.adapter.ContactListAdapter.ContactItem;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.mgm.R;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.PinyinConverter;
import com.talnodex.widget.ClearEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 指定人员-查看
 */

public class TaskPersonActivity extends BaseActivity implements TextWatcher {

	private ClearEditText searchEdit;
	private TextView noResultText, totalNumberText;
	private PinyinConverter pinyinHelper;
	/**
	 * The full, unfiltered list. filterPersons only reads it.
	 */
	private List<ContactItem> personList = new ArrayList<ContactItem>();
	private ListView listView;
	private ContactListAdapter personAdapter;
	private View footerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pinyinHelper = PinyinConverter.getInstance();
		// Requires initViews to have run, because listView is only assigned there.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				VdsAgent.onItemClick(this, arg0, view, position, arg3);
				// Positions at or past the adapter count belong to the footer view added in
				// initViews, so taps on the footer are ignored.
				if (position >= personAdapter.getCount()) {
					return;
				}
				Intent intent = new Intent(TaskPersonActivity.this, ContactInfoActivity.class);
				intent.putExtra("im_contact_id", ((ContactItem) personAdapter.getItem(position)).getAvatarId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void initViews() {
		initTitleBar();
		LayoutInflater mInflater = LayoutInflater.from(this);
		searchEdit = (ClearEditText) this.findViewById(R.id.search_group_name);
		listView = (ListView) this.findViewById(R.id.listview_select_group);

		personAdapter = new ContactListAdapter(this);
		listView.setAdapter(personAdapter);

		String createLoginId = getIntent().getStringExtra("createLoginId");
		String executeLoginId = getIntent().getStringExtra("executeLoginId");

		if (!TextUtils.isEmpty(createLoginId)) {
			// The creator row is added only when an employee is found. A login id with no match
			// adds no row.
			Employee e = ContactManager.getInstance().getEmployee(EmployeeIdType.LOGIN_ID, createLoginId);
			if (e != null) {
				ContactItem item = new ContactItem();
				item.setAvatarId(createLoginId);
				item.setSectionLetter(StringResources.getString(R.string.chuangjianzhe));
				item.setName(e.getName());
				item.setPhone(e.getPhone());
				item.setDepartment(e.getDepartmentName());
				item.setAvatarUrl(e.getAvatarUrl());

				personList.add(item);
			}
		}

		if (!TextUtils.isEmpty(executeLoginId)) {
			// Executor ids arrive comma-separated, so "a,b" gives two ids.
			String[] executeLoginIdArray = executeLoginId.split("\\,");
			// When the only executor is the creator, the executor section is skipped so the same
			// person is not listed twice. For example, creator "a" with executors "a" gives one
			// row. With more than one id, the creator can still appear in both sections.
			if (!isOnlyCreator(createLoginId, executeLoginIdArray)) {
				List<Employee> persons = DepartmentMenuManager.getInstance().getEmployeesByLoginIds(Arrays.asList(executeLoginIdArray));
				for (Employee p : persons) {
					// Null entries returned by the lookup are skipped.
					if (p != null) {
						ContactItem item = new ContactItem();
						item.setAvatarId(p.getLoginId());
						item.setSectionLetter(StringResources.getString(R.string.zhixingren));
						item.setName(p.getName());
						item.setPhone(p.getPhone());
						item.setDepartment(p.getDepartmentName());
						item.setAvatarUrl(p.getAvatarUrl());

						personList.add(item);
					}
				}
			}
		}

		personAdapter.setItems(personList);

		footerView = mInflater.inflate(R.layout.taskperson_listview_footer, listView, false);
		listView.addFooterView(footerView);

		totalNumberText = (TextView) footerView.findViewById(R.id.total_number);
		// The footer starts with the full count, that is, creator plus executors.
		totalNumberText.setText(String.format(context.getString(R.string.total_taskperson), personList.size() + ""));

		searchEdit.addTextChangedListener(this);
		searchEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
			}
		});
	}

	/**
	 * True only when there is exactly one executor id and it equals the creator id.
	 */
	private boolean isOnlyCreator(final String createLoginId, String[] executeLoginId) {
		return (executeLoginId != null && executeLoginId.length == 1 && executeLoginId[0].equals(createLoginId));
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_task_assign_person;
	}

	@Override
	public void initData() {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Filtering runs on every text change and uses the whole current text.
		String string = s.toString();
		filterPersons(string);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	private void initTitleBar() {
		TextView tvLeft = (TextView) findViewById(R.id.top_left_text);
		TextView tvMidle = (TextView) findViewById(R.id.top_activity_name);
		TextView tvRigth = (TextView) findViewById(R.id.top_right_text);
		noResultText = (TextView) findViewById(R.id.no_result_text);

		tvLeft.setText(StringResources.getString(R.string.fanhui));
		tvMidle.setText(StringResources.getString(R.string.renyuan));
		tvRigth.setVisibility(View.GONE);

		tvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
			}
		});
	}

	private void filterPersons(String filterStr) {
		List<ContactItem> filterData = new ArrayList<ContactItem>();

		// Empty text hands the full list itself to the adapter rather than a copy.
		if (TextUtils.isEmpty(filterStr)) {
			filterData = personList;
		} else {
			filterData.clear();
			// Only the query is lowercased, and names are matched as stored. For example, the
			// query "zs" matches a name whose pinyin initials begin with zs.
			filterStr = filterStr.toLowerCase();
			for (ContactItem item : personList) {
				String name = item.getName();
				if (name.contains(filterStr) || pinyinHelper.toPinyin(name).startsWith(filterStr) || pinyinHelper.toInitials(name).startsWith(filterStr)) {
					filterData.add(item);
				}
			}
		}

		if (filterData != null) {
			// An empty result shows the no-result text and hides the footer. Otherwise the footer
			// shows the number of matches, and the adapter receives the result in both cases.
			if (filterData.size() == 0) {
				noResultText.setVisibility(View.VISIBLE);
				footerView.setVisibility(View.GONE);
			} else {
				noResultText.setVisibility(View.GONE);
				footerView.setVisibility(View.VISIBLE);
				totalNumberText.setText(String.format(context.getString(R.string.total_taskperson), filterData.size() + ""));
			}

			personAdapter.replaceItems(filterData);
		}
	}
}
