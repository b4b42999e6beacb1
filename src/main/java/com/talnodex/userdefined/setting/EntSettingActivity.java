/*
 * Builds the enterprise settings menu as a scrolling list of titled groups of tappable rows, each
 * row opening a plugin URL, another activity or a routed page. buildGroups describes every group
 * and row as plain SettingGroup and SettingItem objects, including each row's click action and
 * whether it is visible. addGroups then inflates views only for the visible rows. Visibility and
 * the CRM-only groups are decided once, when onCreate runs, so a change to module or admin state
 * shows up only after the activity is created again.
 */
package com.talnodex.userdefined.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.pageroute.PageRouter;
import com.talnodex.location.attendance.config.AttendanceConfigRepository;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.product.activity.ProductServeActivity;
import com.talnodex.util.DateUtil;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.util.StringUtils;
import com.talnodex.visit.activity.ScheduleManageSettingActivity;
import com.talnodex.work.filter.WorkPermissionUtils;
import com.talnodex.work.ui.activity.WorkCustomerManageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业设置 菜单界面
 */
public class EntSettingActivity extends UserTrackActivity {

	/**
	 * The layout must be set before initViews runs, because initViews looks up the container and
	 * header views in it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entsetting_layout);
		initViews();
	}

	/**
	 * Returns the groups in the order they appear on screen. Rows whose visible flag is false are
	 * kept in the list and filtered out later by addGroups, so their position in a group still
	 * counts when dividers are placed.
	 */
	private List<SettingGroup> buildGroups() {
		List<SettingGroup> groups = new ArrayList<>();
		{
			SettingGroup group = new SettingGroup();
			group.titleRes = R.string.yuangongguanli;
			group.items = new ArrayList<>();
			// One variable is shared across the blocks, but each block assigns a fresh SettingItem
			// before adding it, so each row keeps its own fields and listener.
			SettingItem item;
			{
				item = new SettingItem();
				item.iconRes = R.drawable.entsetting_01;
				item.titleRes = R.string.bumenguanli;
				item.summaryRes = R.string.tiaozhengbumenheyuangong;
				item.clickListener = new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						// Enterprise admins open the full department page. Department admins get
						// the same page scoped to their own org, and everyone else only gets a
						// toast.
						if (ApiUrls.isEntAdmin()) {
							PluginLauncher.launch(EntSettingActivity.this, ApiUrls.getDepartmentManageUrl());
						} else if (ApiUrls.isDeptAdmin()) {
							// The current user's org code is appended as a query parameter. For
							// example, org code D01 gives the department manage URL followed by
							// ?parentCode=D01.
							String url = ApiUrls.getDepartmentManageUrl() + "?parentCode=" + UserInfo.getUserInfo().getOrgCode();
							PluginLauncher.launch(EntSettingActivity.this, url);
						} else {
							Toast toast = Toast.makeText(EntSettingActivity.this, StringResources.getString(R.string.jinqiyeguanliyuankeyichakan), Toast.LENGTH_SHORT);
							if (!(toast instanceof Toast)) {
								toast.show();
							} else {
								VdsAgent.showToast(toast);
							}
						}
					}
				};
				group.items.add(item);
			}
			{
				item = new SettingItem();
				item.iconRes = R.drawable.entsetting_02;
				item.titleRes = R.string.kaoqinguanli;
				item.summaryRes = R.string.shezhiyuangongshangbanshijian;
				item.clickListener = new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						// The attendance config repository decides which of the two attendance
						// setting pages to open.
						if (AttendanceConfigRepository.isNewVersion()) {
							PluginLauncher.launch(EntSettingActivity.this, ApiUrls.getNewAttendanceSettingUrl());
						} else {
							PluginLauncher.launch(EntSettingActivity.this, ApiUrls.getAttendanceSettingUrl());
						}
					}
				};
				// Unlike the row above, this row is hidden when the module switch is off. Rows
				// without such a line keep the default of visible.
				item.visible = WorkPermissionUtils.isModuleEnabled("M_ATTENDANCE");
				group.items.add(item);
			}
			{
				item = new SettingItem();
				item.iconRes = R.drawable.entsetting_03;
				item.titleRes = R.string.yuangongdingweiguanli;
				item.summaryRes = R.string.shezhiyuangongdingweiguijihedianziweilan;
				item.clickListener = new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						PluginLauncher.launch(EntSettingActivity.this, ApiUrls.getLocationManageUrl());
					}
				};
				item.visible = WorkPermissionUtils.isModuleEnabled("M_EMPLOYEE_LOCATION");
				group.items.add(item);
			}
			groups.add(group);
		}
		{
			//业务管理
			SettingGroup group = new SettingGroup();
			group.titleRes = R.string.yewuguanli;
			group.items = new ArrayList<>();
			SettingItem item ;
			{
				//模板管理
				item = new SettingItem();
				item.iconRes = R.drawable.entsetting_04;
				item.titleRes = R.string.mobanguanli;
				// The summary is built from the names of the enabled modules, in a fixed order,
				// rather than taken from a resource. With M_SCHEDULE and M_APPROVAL on and
				// M_JOURNEL off, two labels are collected.
				List<String> labels = new ArrayList<>();
				if (WorkPermissionUtils.isModuleEnabled("M_SCHEDULE")) {
					labels.add(StringResources.getString(R.string.richenghuibao));
				}
				if (WorkPermissionUtils.isModuleEnabled("M_JOURNEL")) {
					labels.add(StringResources.getString(R.string.rizhi));
				}
				if (WorkPermissionUtils.isModuleEnabled("M_APPROVAL")) {
					labels.add(StringResources.getString(R.string.shenpi));
				}
				// The labels are joined with a full-width comma, so the two labels above become
				// first，second. With no module enabled, whatever StringUtils.join returns for an
				// empty list is what gets formatted.
				String modules = StringUtils.join(labels, "，");
				// The joined text fills the placeholder of the format resource. Because summary is
				// set and summaryRes is left at 0, addGroups shows this string.
				item.summary = String.format(StringResources.getString(R.string.richenghuibao_rizhi), modules);
				item.clickListener = new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						String url = ApiUrls.getTemplateManageUrl();
						PluginLauncher.launch(EntSettingActivity.this, url);
					}
				};
				group.items.add(item);
			}
			{
				//客户管理
				item = new SettingItem();
				item.iconRes = R.drawable.entsetting_05;
				item.titleRes = R.string.kehuguanli;
				item.summaryRes = R.string.lanweifenpeichakanquanxian;
				item.clickListener = new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						Intent intent = new Intent(EntSettingActivity.this, WorkCustomerManageActivity.class);
						EntSettingActivity.this.startActivity(intent);
					}
				};
				group.items.add(item);
			}

			{    // 日程管理
				item = new SettingItem();
				item.iconRes = R.drawable.schedule_manage;
				item.titleRes = R.string.richengguanli;
				item.summaryRes = R.string.zidingyirichengleixingrurenwu;
				item.clickListener = new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						Intent intent = new Intent(EntSettingActivity.this, ScheduleManageSettingActivity.class);
						EntSettingActivity.this.startActivity(intent);
					}
				};
				group.items.add(item);
			}

			{
				// 项目管理
				item = new SettingItem();
				item.iconRes = R.drawable.entsetting_07;
				// The CRM build switches both the title and the summary of this row. The click
				// target is the same in both builds.
				if (FeatureSwitch.isCrmVersion()) {
					item.titleRes = R.string.neibuxiangmuguanli;
					item.summaryRes = R.string.neibuxiangmudezidingyilanwei;
				} else {
					item.titleRes = R.string.xiangmuguanli;
					item.summaryRes = R.string.xiangmudezidingyilanwei;
				}
				item.clickListener = new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						PluginLauncher.launch(EntSettingActivity.this, ApiUrls.getProjectManageUrl());
					}
				};
				item.visible = WorkPermissionUtils.isModuleEnabled("M_PROJECT");
				group.items.add(item);
			}
			{
				//产品管理
				item = new SettingItem();
				item.iconRes = R.drawable.entsetting_08;
				item.titleRes = R.string.chanpinguanli;
				item.summaryRes = R.string.chanpindefenleiguanli;
				item.clickListener = new View.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						Intent intent = new Intent();
						intent.setClass(EntSettingActivity.this, ProductServeActivity.class);
						EntSettingActivity.this.startActivity(intent);
					}
				};
				item.visible = WorkPermissionUtils.isModuleEnabled("M_PRODUCT");
				group.items.add(item);
			}

			{
				//企业应用管理
				item = new SettingItem();
				item.iconRes = R.drawable.entsetting_12;
				item.titleRes = R.string.qiyeyingyong;
				item.summaryRes = R.string.zaiwodeyemiantianjiah5;
				item.clickListener = new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						// The page path is appended straight to the base URL, so this relies on
						// getBaseUrl ending in the path separator.
						String url = ApiUrls.getBaseUrl() + "enterprise/enterpriseApp/enterpriseApp.html";
						PluginLauncher.launch(EntSettingActivity.this, url);
					}
				};
				item.visible = WorkPermissionUtils.isModuleEnabled("M_ENTERPRISE_APPLICATION");
				group.items.add(item);
			}
			groups.add(group);
		}

		// This group is added only in the CRM build. It is placed after the business group and
		// before the phone group.
		if(FeatureSwitch.isCrmVersion()) {
			// CRM业务管理
			SettingGroup group = new SettingGroup();
			group.titleRes = R.string.crm_manage;
			group.items = new ArrayList<>();
			SettingItem item;
			{
				// CRM设置
				item = new SettingItem();
				item.iconRes = R.drawable.entsetting_09;
				item.titleRes = R.string.crmshezhi;
				item.summaryRes = R.string.crm_manage_message;
				item.clickListener = new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						startActivity(PageRouter.getInstance().createIntent(EntSettingActivity.this, "PAGE_CRMENTSETTINGS"));
					}
				};
				group.items.add(item);
			}
			{   // 项目模板
				item = new SettingItem();
				item.iconRes = R.drawable.entsetting_10;
				item.titleRes = R.string.project_template;
				item.summaryRes = R.string.lanweifenpeichakanquanxian;
				item.clickListener = new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						// The template edit URL can come back empty, and then the tap does nothing
						// at all, with no toast shown.
						String url = ApiUrls.getTemplateEditUrl("edit", "crm-project");
						if (!TextUtils.isEmpty(url)) {
							PluginLauncher.launch(EntSettingActivity.this, url);
						}
					}
				};
				group.items.add(item);
			}
			{
				// 合同模板
				item = new SettingItem();
				item.iconRes = R.drawable.entsetting_11;
				item.titleRes = R.string.project_contract_template;
				item.summaryRes = R.string.lanweifenpeichakanquanxian;
				item.clickListener = new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						// The same empty-URL guard as the project template row, using the contract
						// template type.
						String contracturl = ApiUrls.getTemplateEditUrl("edit", "crm-contract");
						if (!TextUtils.isEmpty(contracturl)) {
							PluginLauncher.launch(EntSettingActivity.this, contracturl);
						}
					}
				};
				group.items.add(item);
			}
			{
				// 费用模板
				item=new SettingItem();
				item.iconRes=R.drawable.entsetting_11;
				item.titleRes=R.string.item_cost_template;
				item.summaryRes=R.string.lanweifenpeichakanquanxian;
				item.clickListener=new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
							VdsAgent.onClick(this, v);
							// The expense template reuses the icon of the contract row. Only the
							// template type passed to getTemplateEditUrl differs.
							String expenseurl = ApiUrls.getTemplateEditUrl("edit", "crm-expense");
							if (!TextUtils.isEmpty(expenseurl)) {
								PluginLauncher.launch(EntSettingActivity.this, expenseurl);
							}
					}
				};
				group.items.add(item);
			}
			{
				// 回款模板
				item=new SettingItem();
				item.iconRes=R.drawable.entsetting_11;
				item.titleRes=R.string.declare_payment_template;
				item.summaryRes=R.string.lanweifenpeichakanquanxian;
				item.clickListener=new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						// The receipts template follows the same pattern, so an empty URL again
						// makes the tap do nothing.
						String receiptsurl = ApiUrls.getTemplateEditUrl("edit", "crm-receipts");
						if (!TextUtils.isEmpty(receiptsurl)) {
							PluginLauncher.launch(EntSettingActivity.this, receiptsurl);
						}
					}
				};
				group.items.add(item);
			}


			groups.add(group);

		}

		/** ---------------------- 商务电话 ------------------------*/
		if(FeatureSwitch.isCrmVersion()) {
			// This is a second, separate CRM check. Its group is added only in the CRM build and
			// holds one row.
			SettingGroup group = new SettingGroup();
			group.titleRes = R.string.shangwudianhua;
			group.items = new ArrayList<>();

			{
				// 商务电话设置
				SettingItem item = new SettingItem();
				item.iconRes = R.drawable.entsetting_09;
				item.titleRes = R.string.luyinshezhishengyufenzhong;
				item.summaryRes = R.string.shangwudianhuashezhi;
				item.clickListener = new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						// The page is reached through PageRouter using a class-name string rather
						// than a direct class reference.
						startActivity(PageRouter.getInstance().createIntent(EntSettingActivity.this, "com.talnodex.bizphone.ui.SettingsUI"));
					}
				};
				group.items.add(item);
			}

			groups.add(group);
		}


		{
			// This last group is always added. Each of its rows is limited to enterprise admins
			// when tapped, not by visibility, so non-admins still see the rows but get a toast
			// instead.
			SettingGroup group = new SettingGroup();
			group.titleRes = R.string.gaojigongneng;
			group.items = new ArrayList<>();
			SettingItem item;
			{
				item = new SettingItem();
				item.iconRes = R.drawable.entsetting_11;
				item.titleRes = R.string.wodeqiye;
				item.summaryRes = R.string.xiugaiqiyemingchengjiesanqiye;
				item.clickListener = new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						if (ApiUrls.isEntAdmin()) {
							PluginLauncher.launch(EntSettingActivity.this, ApiUrls.getMyEnterpriseUrl());
						} else {
							Toast toast = Toast.makeText(EntSettingActivity.this, StringResources.getString(R.string.jinqiyeguanliyuankeyichakan), Toast.LENGTH_SHORT);
							if (!(toast instanceof Toast)) {
								toast.show();
							} else {
								VdsAgent.showToast(toast);
							}
						}
					}
				};
				group.items.add(item);
			}
			{
					item=new SettingItem();
					item.iconRes=R.drawable.entsetting_09;
					item.titleRes=R.string.shujuhuishouzhan;
					item.summaryRes=R.string.yishanchukehumobanhelizhiyuangong;
					item.clickListener=new View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							// The recycle bin follows the same rule as the my-enterprise row:
							// admins open the page, others see the toast.
							if (ApiUrls.isEntAdmin()) {
								PluginLauncher.launch(EntSettingActivity.this, ApiUrls.getRecycleBinUrl());
							} else {
								Toast toast = Toast.makeText(EntSettingActivity.this, StringResources.getString(R.string.jinqiyeguanliyuankeyichakan), Toast.LENGTH_SHORT);
								if (!(toast instanceof Toast)) {
									toast.show();
								} else {
									VdsAgent.showToast(toast);
								}
							}

						}
					};
					group.items.add(item);
			}
			{
					item=new SettingItem();
					item.iconRes=R.drawable.entsetting_10;
					item.titleRes=R.string.tongyongshezhi;
					item.summaryRes=R.string.xianshishuiyinfangjietu;
					item.clickListener = new View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							if (ApiUrls.isEntAdmin()) {
								PluginLauncher.launch(EntSettingActivity.this, ApiUrls.getGeneralSettingUrl());
							} else {
								Toast toast = Toast.makeText(EntSettingActivity.this, StringResources.getString(R.string.jinqiyeguanliyuankeyichakan), Toast.LENGTH_SHORT);
								if (!(toast instanceof Toast)) {
									toast.show();
								} else {
									VdsAgent.showToast(toast);
								}
							}
						}
					};
					group.items.add(item);


			}

			groups.add(group);
		}
		// The caller receives the groups with every row built, including hidden rows, because
		// addGroups needs their positions.
		return groups;
	}


	/**
	 * Inflates one group view per group that has at least one visible row and appends the groups
	 * to parent in list order. Inside each group, rows are added in index order with a divider
	 * between visible rows.
	 */
	private void addGroups(List<SettingGroup> groups, LinearLayout parent) {
		for (SettingGroup group : groups) {
			// A group whose rows are all hidden, or which has no rows at all, is skipped, so no
			// empty titled block is shown.
			if(!group.hasVisibleItem()) continue;
			// Group and row views are inflated on every call. Calling this twice would add the
			// whole menu again.
			LinearLayout groupView = (LinearLayout)getLayoutInflater().inflate(R.layout.activity_entsetting_group, null);
			LinearLayout layout = (LinearLayout)groupView.findViewById(R.id.group_layout);
			((TextView)groupView.findViewById(R.id.title)).setText(group.titleRes);
			for (int i = 0; i < group.items.size(); i++) {
				SettingItem item = group.items.get(i);
				if(!item.visible) continue;
				RelativeLayout itemView = (RelativeLayout)getLayoutInflater().inflate(R.layout.activity_entsetting_item, null);
				((ImageView)itemView.findViewById(R.id.icon)).setImageResource(item.iconRes);
				TextView title = (TextView)itemView.findViewById(R.id.main_title);
				// A non-empty title string takes priority over titleRes. The summary is handled
				// the same way below, which is how the template row shows its generated text.
				if (!TextUtils.isEmpty(item.title)) {
					title.setText(item.title);
				} else {
					title.setText(item.titleRes);
				}
				TextView summary = (TextView)itemView.findViewById(R.id.sub_title);
				if (!TextUtils.isEmpty(item.summary)) {
					summary.setText(item.summary);
				} else {
					summary.setText(item.summaryRes);
				}
				// Rows without a listener stay without one, while every row built in buildGroups
				// sets a listener.
				if (item.clickListener != null) {
					itemView.setOnClickListener(item.clickListener);
				}
				layout.addView(itemView);
				// no divider after the last visible item
				if (i != group.lastVisibleIndex()) {
					// A divider follows every visible row except the last visible one. For rows
					// [visible, hidden, visible, hidden], lastVisibleIndex is 2, so row 0 gets a
					// divider and row 2 does not.
					addDivider(layout);
				}
			}
			// The group view is attached only after all of its rows are added.
			parent.addView(groupView);
		}
	}

	/**
	 * Adds a thin line spanning the width of parent, indented from the left edge.
	 */
	private void addDivider(LinearLayout parent) {
		View div = new View(this);
		div.setBackgroundResource(R.color.main_tab_bar_line);
		// The height of 0.5 dp and the margin of 15 dp are converted to pixels for this screen.
		// The result of dpToPx for 0.5 dp depends on its rounding.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DateUtil.dpToPx(this, 0.5f));
		lp.leftMargin = DateUtil.dpToPx(this, 15);
		parent.addView(div, lp);
	}

	/**
	 * Fills the container, wires the back button to finish, hides the right header action and sets
	 * the screen title.
	 */
	private void initViews() {
		addGroups(buildGroups(), (LinearLayout)findViewById(R.id.container));
		findViewById(R.id.top_left_text).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Closing the activity is all the back button does; nothing is saved.
				finish();
			}
		});
		findViewById(R.id.top_right_text).setVisibility(View.GONE);
		((TextView)findViewById(R.id.top_activity_name)).setText(StringResources.getString(R.string.qiyeshezhi));
	}

	/**
	 * Holds one row's display data and action. A string title or summary, when non-empty,
	 * overrides the matching resource id.
	 */
	public static class SettingItem {
		public int iconRes;
		public int titleRes;
		public int summaryRes;
		public String title;
		public String summary;
		public View.OnClickListener clickListener;
		/**
		 * Rows are shown unless a module check sets this to false.
		 */
		public boolean visible = true;
	}

	/**
	 * A titled list of rows. Both helpers assume items is not null, which every group built in
	 * buildGroups guarantees.
	 */
	static class SettingGroup {
		public int titleRes;
		public List<SettingItem> items;

		/**
		 * Returns on the first visible row. An empty list gives false, so addGroups skips that
		 * group.
		 */
		public boolean hasVisibleItem() {
			for (SettingItem item: items) {
				if(item.visible) return true;
			}
			return false;
		}

		/**
		 * Scans from the end and returns the index of the last visible row, or -1 when there is
		 * none. addGroups calls it only for groups that passed hasVisibleItem.
		 */
		public int lastVisibleIndex() {
			for (int i = items.size() - 1; i >= 0; i--) {
				if(items.get(i).visible) return i;
			}
			return -1;
		}
	}
}
