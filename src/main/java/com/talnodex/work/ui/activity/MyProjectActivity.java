/*
 * Shows a paged, pull-to-refresh list of projects and lets the user filter, search, create, open
 * and act on them. The projects are either the signed-in user's or another employee's, whose code
 * comes in the intent extra. Requests go to a ProjectLogicManager built on uiHandler, and replies
 * return to handleMessage as Messages: the what code picks the rendering or alert, and obj carries
 * a list of ProjectInfo. isSelfView decides whether refresh, load-more and resume call the
 * presenter with empCode or page through filterParams. hasFilter decides which operation menu
 * onSelected reads. Pages are requested with a size of 10, the same threshold updateHasMore uses.
 */
package com.talnodex.work.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.commonfilters.launcher.CommonFilterLauncher;
import com.talnodex.commonfilters.ui.FilterResultListener;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.usercenter.accountmode.DemoModeSwitcher;
import com.talnodex.util.DateUtil;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;
import com.talnodex.work.filter.WorkFilterFactory;
import com.talnodex.work.filter.WorkPermissionUtils;
import com.talnodex.work.logic.ProjectLogicManager;
import com.talnodex.work.model.ProjectQuery;
import com.talnodex.work.mvp.view.impl.ProjectSearchActivity;
import com.talnodex.work.ui.adapter.MyProjectAdapter;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MyProjectActivity extends BaseActivity implements View.OnClickListener,
		FilterResultListener, LoadingDialog.DialogCallback, LoadMoreListView.OnMoreRefreshListener,
		PtrFrameLayout.OnRefreshListener {
	private TextView topLeftText;// 左上角的返回按钮
	private TextView topTitleText;// 中间的标题
	private TextView topRightText;// 右上角的按钮

	private FrameLayout noDataLayout; //无数据时 显示的布局
	private RelativeLayout newProjectLayout;
	private LinearLayout searchLayout;
	private PtrClassicDefaultFrameLayout ptrFrame;
	private ClassicLoadMoreListView projectListView;

	private MyProjectAdapter projectAdapter;
	private ProjectLogicManager projectPresenter;

	/**
	 * Prepared in initData with the filters from WorkFilterFactory; the top-right button starts
	 * it, and results arrive through onFilterResult.
	 */
	private CommonFilterLauncher filterHelper;
	/**
	 * Query built for another employee's list or for the last filter. It stays null until one of
	 * those paths sets it, and it is reused for paging whenever isSelfView is false.
	 */
	private ProjectQuery filterParams;

	/**
	 * Both menus are loaded in onCreate; onSelected indexes one of them with the clicked position
	 * and then compares the label text, not the index, to pick the action.
	 */
	private List<String> operateItems;
	private List<String> archiveOperateItems;
	/**
	 * Set when a list row is clicked. It is the target of the menu actions, and cases 8, 9 and 19
	 * of handleMessage change its status locally before reloading.
	 */
	private ProjectInfo selectedProject;

	// true 时使用普通项目的操作项，否则使用归档项目的操作项
	private boolean hasFilter = true;
	/**
	 * True when the intent's employee code is not the current user, per
	 * WorkPermissionUtils.isOtherEmployee; it hides search, new-project and filter entry points.
	 */
	private boolean isOtherEmp = false;
	private boolean isSelfView = true; // 查看的是否是自己，主要用来区分各种数据的展示形式
	/**
	 * 标志第一次加载页面的时候 动态打开第一次下拉刷新列表的动画
	 */
	private boolean initialLoaded;
	/**
	 * Null when the intent carries no such extra; it is passed unchanged to every presenter call
	 * that lists this user's projects.
	 */
	private String empCode;
	/**
	 * Created at the end of initData, so markDemoProject, reached only from a row click, finds it
	 * set.
	 */
	private DemoModeSwitcher userRightsChecker;

	private ServerUpdatingView serverUpdatingView;

	/**
	 * Holds the text from formatCount; it is updated from the count reply, the filter total, or
	 * set to zero while the module is updating.
	 */
	private TextView countText;

	/**
	 * Central dispatcher for presenter replies on the UI thread; each what code maps to rendering,
	 * a reload, or a one-button alert that stays open (flag false).
	 */
	@Override
	public void handleMessage(Message msg) {
		// Runs before the switch so any reply closes the loading dialog opened by showProgress,
		// including error replies.
		dismissProgress();
		switch (msg.what) {
			//获取项目成功
			case 0: {
				showProjects(msg);
			}
			break;
			//网络未连接
			case 2: {
				showAlert(StringResources.getString(R.string.tishi), StringResources.getString(R.string.wangluoweilianjie_qingjianchawang),
						StringResources.getString(R.string.queding), false);
			}
			break;
			//加载更多成功
			case 3:
				appendProjects(msg);
				break;
			// These six codes all share the same alert text.
			case 7:
			case 10:
			case 20:
			case 32:
			case 20001:
			case 20002:
				showAlert(StringResources.getString(R.string.tishi), StringResources.getString(R.string.wangluoxinhaocha_qingshaohouzai),
						StringResources.getString(R.string.queding), false);
				break;
			// The local status is changed first so the selected row reflects the result even
			// before the reload returns.
			case 8://删除项目成功
				selectedProject.setStatus(3);
				projectPresenter.searchProjects(empCode, hasFilter);
				showAlert(StringResources.getString(R.string.tishi), StringResources.getString(R.string.shanchuchenggong),
						StringResources.getString(R.string.queding), false);
				break;
			case 9://项目操作成功
				selectedProject.setStatus(2);
				projectPresenter.searchProjects(empCode, hasFilter);
				break;
			case 19://恢复
				selectedProject.setStatus(1);
				projectPresenter.searchProjects(empCode, hasFilter);
				break;
			case 21://删除项目失败
				showAlert(StringResources.getString(R.string.tishi), StringResources.getString(R.string.shanchushibai),
						StringResources.getString(R.string.queding), false);
				break;
			case 24://恢复失败
				showAlert(StringResources.getString(R.string.tishi), StringResources.getString(R.string.huifushibai),
						StringResources.getString(R.string.queding), false);
				break;
			// Restarts paging at the first page before searching again, so the reload replaces the
			// list instead of continuing from the current page.
			case 30:
				projectPresenter.resetPageIndex();
				projectPresenter.searchProjects(empCode, hasFilter);
				break;
			case 31: //项目操作失败
				showAlert(StringResources.getString(R.string.tishi), StringResources.getString(R.string.caozuoshibai),
						StringResources.getString(R.string.queding), false);
				break;
			case 200:
				// Pull-to-refresh is re-enabled and its indicator stopped before the list is
				// reloaded from the first page, with the project count.
				ptrFrame.setPullRefreshEnable(true);
				ptrFrame.refreshComplete();
				projectPresenter.resetPageIndex();
				projectPresenter.searchProjects(empCode, hasFilter);
				projectPresenter.loadProjectCount(UserInfo.getUserInfo().getEmpCode());
				break;
			// These codes also stop the pull indicator. While the "M_PROJECT" module is updating,
			// the list and empty view are hidden in favour of the server-updating view, and the
			// count shows zero.
			case 201:
			case 202:
			case 203:
				ptrFrame.setPullRefreshEnable(true);
				ptrFrame.refreshComplete();
				if(WorkPermissionUtils.isModuleUpdating("M_PROJECT")){
					ptrFrame.setVisibility(View.GONE);
					serverUpdatingView.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.GONE);
					countText.setText(formatCount(0));
				}
				break;
			// The count is the size of the returned list, not a field of the message; a null list
			// leaves the previous text unchanged.
			case 2001://项目数量
				List<ProjectInfo> projectList = (List<ProjectInfo>) msg.obj;
				if (projectList != null) {
					countText.setText(formatCount(projectList.size()));
				}
				break;
			case 20000: { // 筛选结果成功
				showFilterResult(msg);
			}
			break;
			case 30000:
				appendFilterProjects(msg);
				break;
			default:
				break;
		}
	}

	/**
	 * The has-more flag is computed from this page's size before appending; a null list counts as
	 * 0 and turns load-more off.
	 */
	private void appendProjects(Message msg) {
		List<ProjectInfo> projects = (List<ProjectInfo>) msg.obj;
		int dataSize = projects != null ? projects.size() : 0;
		updateHasMore(dataSize);

		projectAdapter.appendItems(projects);
	}

	/**
	 * A normal reply resets hasFilter to true, so later menu clicks read operateItems.
	 */
	private void showProjects(Message msg) {
		hasFilter = true;
		List<ProjectInfo> projects = (List<ProjectInfo>) msg.obj;
		projectAdapter.setItemsHighlighted(projects,isSelfView);
		updateEmptyView(projects);
		int dataSize = projects != null ? projects.size() : 0;
		updateHasMore(dataSize);

		// Only the first list reply triggers autoRefresh; initialLoaded keeps later replies from
		// starting the pull animation again.
		if (!initialLoaded) {
			initialLoaded = true;
			ptrFrame.autoRefresh();
		}
	}

	/**
	 * Null and empty lists are treated alike and show noDataLayout in place of the list.
	 */
	private void updateEmptyView(List<ProjectInfo> projects) {
		if(projects == null || projects.isEmpty()){
			projectListView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		}else{
			projectListView.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initData();
		// The project menus are loaded after initData has run.
		operateItems = Arrays.asList(getResources().getStringArray(R.array.myproject_operate_items));
		archiveOperateItems = Arrays.asList(getResources().getStringArray(R.array.myproject_operate_archive_items));
	}

	/**
	 * Sets visibility on searchLayout, newProjectLayout and topRightText, so initViews must
	 * already have bound them.
	 */
	@Override
	public void initData() {
    	empCode = getIntent().getStringExtra("myproject_intent_empcode");
        isOtherEmp = WorkPermissionUtils.isOtherEmployee(empCode);
    	if(isOtherEmp){
			isSelfView = false;
			searchLayout.setVisibility(View.GONE);
			newProjectLayout.setVisibility(View.GONE);
			topRightText.setVisibility(View.GONE);
		}

		projectAdapter = new MyProjectAdapter(this);
		projectListView.setAdapter(projectAdapter);
		projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// The row position indexes the adapter's entries; the chosen project is kept for
				// the menu actions and for the detail screen.
				selectedProject = projectAdapter.getEntry(position);
				markDemoProject(selectedProject);
				Intent intent = new Intent(MyProjectActivity.this, ProjectInfoDetailActivity.class);
				intent.putExtra("myproject_intent_project", selectedProject);
				// Request code 5 is handled in onActivityResult, which only logs when the result
				// code is 1.
				startActivityForResult(intent, 5);
			}
		});
		hasFilter = WorkPermissionUtils.hasFilter(filterParams);

		// Replies from the presenter are posted to uiHandler and end up in handleMessage.
		projectPresenter = new ProjectLogicManager(uiHandler);
		filterHelper = new CommonFilterLauncher();
		filterHelper.prepare(this, WorkFilterFactory.buildFilters(), "project_filter");

		// Another employee's list is fetched straight away with a query of page size 10 starting
		// at page 1. Later refresh and paging reuse this filterParams because isSelfView is now
		// false.
		if(isOtherEmp){ 	// 查看它人的项目
			filterParams = new ProjectQuery();
			filterParams.setIsSub("2");
			filterParams.setPageSize("10");
			filterParams.setPageIndex("1");
			filterParams.setStatusStr("1");
			filterParams.setEmpCode(empCode);
			projectPresenter.listProjects(filterParams, false);
		}
		checkNewProjectPermission();

		//项目数量
		projectPresenter.loadProjectCount(UserInfo.getUserInfo().getEmpCode());
		userRightsChecker = new DemoModeSwitcher();
    }

    //为部分账号添加演示场景
	private void markDemoProject(ProjectInfo projectinfo) {
		if(projectinfo != null){
			String name = projectinfo.getName();
			if(userRightsChecker.isDemoMode()) {
				if("企业文化宣传第二期".equals(name) || "第五届科技会展活动".equals(name)){
					projectinfo.setIsNotOperation(true);
				}
			}
		}
	}

	//没有新建项目的权限时隐藏新建入口
	private void checkNewProjectPermission() {
		if(!WorkPermissionUtils.hasFunction("F_PROJECT")){
			newProjectLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds the header, list, pull-to-refresh frame and search area, and registers this activity
	 * as click, refresh and load-more listener.
	 */
	@Override
	public void initViews() {
		topLeftText = (TextView) findViewById(R.id.top_left_text);
		topLeftText.setText(R.string.back);
		topLeftText.setOnClickListener(this);
		topTitleText = (TextView) findViewById(R.id.top_activity_name);
		topTitleText.setText(R.string.my_project);
		topTitleText.setOnClickListener(this);
		topRightText = (TextView) findViewById(R.id.top_right_text);
		topRightText.setOnClickListener(this);
		noDataLayout = (FrameLayout) findViewById(R.id.layout_no_data);
		noDataLayout.setVisibility(View.GONE);
		newProjectLayout = (RelativeLayout)findViewById(R.id.new_project);
		newProjectLayout.setOnClickListener(this);
		ptrFrame = (PtrClassicDefaultFrameLayout) findViewById(R.id.listview_ptr);
		ptrFrame.setOnRefreshListener(this);

		projectListView = (ClassicLoadMoreListView) findViewById(R.id.myproject_listview);
		projectListView.setOnMoreRefreshListener(this);
		searchLayout = (LinearLayout) findViewById(R.id.search_layout);
		searchLayout.setOnClickListener(this);
		countText = (TextView) findViewById(R.id.search_tv);
		serverUpdatingView = (ServerUpdatingView) findViewById(R.id.no_service_view);
		// The server-updating view is shown without its own refresh; handleMessage toggles its
		// visibility.
		serverUpdatingView.setRefreshEnable(false);
	}

	/**
	 * Replaces filterParams with a new query built from the filter selections, starting at page 1
	 * with size 10, and requests a non-appending list. The result arrives as code 20000 via
	 * showFilterResult.
	 */
	@Override
	public void onFilterResult(Map selectedValues) {
		filterParams = new ProjectQuery();

		// The integer argument picks which filter slot is read: 0 status, 1 customer names, 2
		// organisation and user selections, 3 the time range.
		String  status =  WorkFilterFactory.getArchiveStatus(selectedValues, 0);

		filterParams.setStatusStr(status);
		filterParams.setDirectOrgList(WorkFilterFactory.getSelectedCustomerCodes(selectedValues, 2));
		filterParams.setCustomerList(WorkFilterFactory.getItemNames(selectedValues, 1));

		filterParams.setStartTime(WorkFilterFactory.getStartTimestamp(selectedValues, 3));
		filterParams.setEndTime(WorkFilterFactory.getEndTimestamp(selectedValues, 3));

		filterParams.setIsSub("2");
		filterParams.setPageSize("10");
		filterParams.setPageIndex("1");
		filterParams.setEmpCode(WorkFilterFactory.getSelectedUserCodes(selectedValues,2));

		// Closed again by dismissProgress at the start of handleMessage when the reply arrives.
		showProgress("请稍候...");
		projectPresenter.listProjects(filterParams, false);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_my_project;
	}

	/**
	 * Back finishes the screen. The filter button and the new-project entry are blocked by a
	 * server-state dialog while the "M_PROJECT" module is updating.
	 */
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		int viewId = v.getId();
		if (viewId == R.id.top_left_text) {
			finish();
		} else if (viewId == R.id.top_right_text) {
			if(WorkPermissionUtils.isModuleUpdating("M_PROJECT")){
				WorkPermissionUtils.showServerStateDialog(this);
			}else{
				filterHelper.start();
			}
		} else if (viewId == R.id.top_activity_name) {
			// 点击标题不做处理
		} else if(viewId == R.id.search_layout){
			openSearch();
		}else if (viewId == R.id.new_project) {
			if(WorkPermissionUtils.isModuleUpdating("M_PROJECT")){
				WorkPermissionUtils.showServerStateDialog(this);
			}else{
				Intent intent = new Intent(this, NewProjectActivity.class);
				// Request code 0 makes onActivityResult reload from the first page and refresh the
				// count.
				startActivityForResult(intent, 0);
			}
		}
	}

	private void openSearch(){
		Intent intent = new Intent();
		intent.setClass(this, ProjectSearchActivity.class);
		startActivity(intent);
	}

	/**
	 * For the user's own list it stamps the refresh time and restarts paging through the
	 * presenter. Otherwise it reruns filterParams from page 1, replacing the list because the
	 * append flag is false.
	 */
	@Override
	public void onRefresh(PtrFrameLayout frame) {
		if (isSelfView) {
			ptrFrame.setRefreshTime(DateUtil.formatTime(new Date().getTime(),
					"yyyy-MM-dd HH:mm:ss"));
			projectPresenter.resetPageIndex();
			projectPresenter.dispatchMessage(empCode);
		}else{
			filterParams.setPageIndex("1");
			projectPresenter.listProjects(filterParams, false);
		}
	}

	/**
	 * Reads the label from operateItems when hasFilter is true, otherwise from
	 * archiveOperateItems, then matches it against string resources. Revoke, archive and recover
	 * ask for confirmation first; top and cancel-top run at once, and the "not now" callbacks do
	 * nothing.
	 */
	@Override
	public void onSelected(int clickPosition) {
		if(hasFilter){
			String clickString = operateItems.get(clickPosition);// 取弹框点击值
			if(getString(R.string.operate_revoke).equals(clickString)){ // 撤销
				LoadingDialog.getInstance(this).showConfirm(
						getResources().getString(
								R.string.project_revoke),
						getResources().getString(
								R.string.project_revoke_msg),
						getResources().getString(
								R.string.common_confirm),
						new LoadingDialog.DialogCallback2() {
							@Override
							public void onClick() {
								showProgress(StringResources.getString(R.string.zhengzaishanchuxiangmu));
								projectPresenter.revokeProject(selectedProject);
							}
						},
						getResources().getString(
								R.string.temporary_not),
						new LoadingDialog.DialogCallback2() {
							@Override
							public void onClick() {
								// 不执行任何操作
							}
						});

			}else if(getString(R.string.operate_arvhive).equals(clickString)){ // 归档
				LoadingDialog.getInstance(this)
						.showConfirm(getResources().getString(R.string.project_archive),
								getResources().getString(R.string.project_archive_msg),
								getResources().getString(R.string.common_confirm),
								new LoadingDialog.DialogCallback2() {
									@Override
									public void onClick() {
										showProgress(StringResources.getString(R.string.zhengzaiguidangxiangmu));
										projectPresenter.archiveProject(selectedProject);
									}
								},
								getResources().getString(R.string.temporary_not),
								new LoadingDialog.DialogCallback2() {
									@Override
									public void onClick() {
										// 不执行任何操作
									}
								});
			}else if(getString(R.string.operate_top).equals(clickString)){ // 置顶
				showProgress(StringResources.getString(R.string.zhengzaizhidingxiangmu));
				projectPresenter.updateIsTop(selectedProject, "add");
			}else if(getString(R.string.operate_cancel_top).equals(clickString)){ // 取消置顶
				showProgress(StringResources.getString(R.string.zhengzaiquxiaozhiding));
				projectPresenter.updateIsTop(selectedProject, "cancel");
			}
		}else{
			// The archive menu offers only revoke and recover; a label matching neither does
			// nothing.
			String clickString = archiveOperateItems.get(clickPosition);
			if(getString(R.string.operate_revoke).equals(clickString)){
				LoadingDialog.getInstance(this).showConfirm(
						getResources().getString(
								R.string.project_revoke),
						getResources().getString(
								R.string.project_revoke_msg),
						getResources().getString(
								R.string.common_confirm),
						new LoadingDialog.DialogCallback2() {
							@Override
							public void onClick() {
								showProgress(StringResources.getString(R.string.zhengzaishanchuxiangmu));
								projectPresenter.revokeProject(selectedProject);
							}
						},
						getResources().getString(
								R.string.temporary_not),
						new LoadingDialog.DialogCallback2() {
							@Override
							public void onClick() {
								// 不执行任何操作
							}
						});

			}else if(getString(R.string.operate_recover).equals(clickString)){
				LoadingDialog.getInstance(this).showConfirm(
						getResources().getString(
								R.string.project_recover),
						getResources().getString(
								R.string.project_recover_msg),
						getResources().getString(
								R.string.common_confirm),
						new LoadingDialog.DialogCallback2() {
							@Override
							public void onClick() {
								showProgress(StringResources.getString(R.string.zhengzaihuifuxiangmu));
								projectPresenter.recoverProject(selectedProject);
							}
						},
						getResources().getString(
								R.string.temporary_not),
						new LoadingDialog.DialogCallback2() {
							@Override
							public void onClick() {
								// 不执行任何操作
							}
						});

			}
		}
	}

	/**
	 * Ten is the requested page size, so a short page means the end. For example 7 items turn
	 * load-more off, while exactly 10 keep it on until a later page returns fewer.
	 */
	private void updateHasMore(int dataSize) {
		if(dataSize < 10){
			projectListView.setHasMore(false);
		}else{
			projectListView.setHasMore(true);
		}
	}

	/**
	 * For the user's own list the presenter tracks the page. Otherwise the page index stored as a
	 * string is bumped, for example "1" to "2", and requested with append set to true.
	 */
	@Override
	public void onLoadMore() {
		/**
		 * 加载更多功能的代码
		 */
		if (isSelfView) {
			projectPresenter.loadMoreProjects(empCode, hasFilter);
		} else {
			String pageIndex = filterParams.getPageIndex();
			int index = Integer.valueOf(pageIndex)+1;
			filterParams.setPageIndex(String.valueOf(index));
			projectPresenter.listProjects(filterParams, true);
		}

	}

	@Override
	public void onScrollStarted() {
	}

	@Override
	public void onScrollIdle() {
	}

	@Override
	public void onConfirm() {
	}

	@Override
	public void onCancel() {

	}

	/**
	 * Code 0 follows the new-project screen, code 1 is handed to the filter launcher, and code 5
	 * follows the detail screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 0:
				projectPresenter.resetPageIndex();
				projectPresenter.searchProjects(empCode, hasFilter);
				projectPresenter.loadProjectCount(UserInfo.getUserInfo().getEmpCode());// 项目数量
				break;
			case 1:
				// 筛选结果
				filterHelper.onResult(requestCode, resultCode, data);
				break;
			case 5:
				if(resultCode == 1) {
					Logger.info("MyProjectActivity","resultCode == MyProjectDetailMoreActivity.RESULTCODE_PROJECT_REVOKE");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * When this activity is hosted inside a parent activity, the dialog is fetched for the parent,
	 * so show, check and dismiss all act on the same LoadingDialog instance.
	 */
	public void showProgress(String message) {
		Activity activity = MyProjectActivity.this;
		if (getParent() != null) {
			activity = getParent();
		}

		LoadingDialog.getInstance(activity).showLoading(
				StringResources.getString(R.string.qingshaohou___), message,
				null);
		// Lets the user back out of the loading dialog while the request continues.
		LoadingDialog.getInstance(activity).setCancelable(true);
	}

	/**
	 * Resolves the same host activity as showProgress and dismisses only when the dialog is
	 * showing.
	 */
	@Override
	public void dismissProgress() {
		Activity activity = MyProjectActivity.this;
		if (isProgressShowing()) {
			if (getParent() != null) {
				activity = getParent();
			}
			LoadingDialog.getInstance(activity).dismiss();
		}
	}

	public boolean isProgressShowing() {
		Activity activity = MyProjectActivity.this;
		if (getParent() != null) {
			activity = getParent();
		}

		return LoadingDialog.getInstance(activity).isShowing();
	}

    /**
     * When flag is true, pressing the dialog button also finishes the activity; every call in this
     * class passes false.
     */
    public void showAlert(String btnName, String msg,
                  String actionName, final boolean flag) {

        LoadingDialog.getInstance(this).showAlert(btnName,
                msg, actionName, new LoadingDialog.DialogCallback2() {
					@Override
					public void onClick() {
						if(flag){
							finish();
						}
					}

				});

    }

	/**
	 * 解析筛选结果 展示结果
	 * @param msg
     */
	private void showFilterResult(Message msg) {
		// Switches the screen into filter mode. isSelfView becomes false so refresh, load-more and
		// resume page through filterParams, and the list is cleared before the new items are set.
		// For another employee, the title becomes their name plus a suffix.
		hasFilter = WorkPermissionUtils.hasFilter(filterParams);
		isSelfView = false;
		topTitleText.setText(StringResources.getString(R.string.shaixuanjieguo));
		projectAdapter.clear();
		List<ProjectInfo> projects = (List<ProjectInfo>) msg.obj;
		updateEmptyView(projects);
		projectAdapter.setItemsHighlighted(projects,isSelfView);
		if(isOtherEmp){
			topTitleText.setText(WorkPermissionUtils.getEmpName(empCode)+StringResources.getString(R.string.dexiangmu));
		}

		int dataSize = projects != null ? projects.size() : 0;
		updateHasMore(dataSize);
		ptrFrame.setPullRefreshEnable(true);
		ptrFrame.refreshComplete();
		// The total comes from msg.arg2 rather than the list size, so it can exceed the 10 items
		// of the first page.
		countText.setText(formatCount(msg.arg2));
	}

	/**
	 * Wraps the number between two string resources; for example 5 gives the gong text, then "5",
	 * then the ge text.
	 */
	private String formatCount(int number) {
		return String.valueOf(getString(R.string.gong)+number+getString(R.string.ge));
	}

	/**
	 * Appends a further page of filter results, and re-enables and stops pull-to-refresh in case a
	 * pull was in progress.
	 */
	private void appendFilterProjects(Message msg) {
		List<ProjectInfo> projects = (List<ProjectInfo>) msg.obj;
		projectAdapter.appendItems(projects);
		int dataSize = projects != null ? projects.size() : 0;
		updateHasMore(dataSize);
		ptrFrame.setPullRefreshEnable(true);
		ptrFrame.refreshComplete();
	}

	/**
	 * Reloads the first page every time the screen returns to the foreground, through the
	 * presenter for the user's own list or through filterParams otherwise.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isSelfView) {
			projectPresenter.resetPageIndex();
			projectPresenter.searchProjects(empCode, hasFilter);
		}else {
			filterParams.setPageIndex("1");
			projectPresenter.listProjects(filterParams, false);
		}
	}
}
