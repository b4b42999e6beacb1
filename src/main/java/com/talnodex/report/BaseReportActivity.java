/*
 * Runs a report screen that stacks a chart fragment and a table fragment in one container and
 * swaps between them, with pop-up filter menus over tabs and a month picker for history queries.
 * onCreate calls the subclass hooks in a fixed order, and the first data load waits until onResume
 * through needRefresh. reportParams is the shared query state: initParams fills it, the month
 * picker edits it, and switchFragment and onCreateDialog read it. Only one load task is kept,
 * because loadData cancels the running one before starting the next.
 */
package com.talnodex.report;

import com.talnodex.lib.authority.AuthorityCodes;
import com.talnodex.lib.authority.check.AuthorityProvider;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.data.UserInfo;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.mgm.R;
import com.talnodex.report.module.ReportQueryParams;
import com.talnodex.report.permission.PermissionChecks;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.FormatUtils;
import com.talnodex.util.ToastUtils;
import com.talnodex.util.task.BaseAsyncTask;
import com.talnodex.widget.DatePickerDialog2;
import com.talnodex.widget.popMenu.PopMenuFragment;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.widget.popMenu.listener.SelectionListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Implements SelectionListener so each pop menu opened by showPopMenu reports back to
 * onSelectionChanged.
 */
public abstract class BaseReportActivity extends UserTrackActivity implements SelectionListener, AuthorityProvider {
    private static final String TAG = BaseReportActivity.class.getSimpleName();

    /**
     * 初始化handler
     */
    protected abstract Handler createHandler();

    /**
     * 加载数据的异步任务
     */
    protected abstract BaseAsyncTask createLoadTask();

    /**
     * 获取实体CODE
     */
    protected abstract String getEntityCode();

    /**
     * 获取当前布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化界面
     */
    protected abstract void initViews();

    /**
     * 初始化界面的点击事件
     */
    protected abstract void initListeners();

    /**
     * 刷新数据
     */
    protected abstract void refreshData();

    /**
     * 构建图表Fragment
     */
    protected abstract BaseReportFragment createBarFragment();

    /**
     * 构建表格Fragment
     */
    protected abstract BaseReportFragment createFormFragment();

    /**
     * Query state for the report. initParams builds it, prepareParams completes it and the month
     * picker rewrites it. It must be non-null before switchFragment or onCreateDialog read its
     * type, time and history_month.
     */
    protected ReportQueryParams reportParams;
    // 图表和表格对应的Fragment
    protected Fragment currentFragment;
    /**
     * Found by the tags "bar" and "form" in initFragments, so fragments the manager already holds
     * after a re-creation are reused instead of added again. Both are removed and set to null in
     * onDestroy.
     */
    protected BaseReportFragment barFragment;
    protected BaseReportFragment formFragment;

    // 加载数据任务
    protected BaseAsyncTask loadTask;
    // 当前弹出菜单对应的选中Tab
    protected TextView selectedTab;
    // PopMenu的容器
    protected View popMenuContainer;
    protected boolean needsReload = false;

    /**
     * 是否刷新数据
     */
    protected boolean needRefresh = true;

    // 当前弹出的PopMenu的Fragment
    protected PopMenuFragment popMenuFragment = null;
    // Fragment事务
    protected FragmentTransaction fragmentTransaction;
    /**
     * Built by the subclass in onCreate. Its pending callbacks and messages are dropped in onPause
     * and onDestroy, so work queued before a pause does not run after it.
     */
    protected Handler handler;
    // 当前弹出PopMenu的标志位
    protected int popMenuType;

    /**
     * Handed to the loading dialog in showLoadingProgress. Its cancel action goes through
     * cancelLoad, which also clears loadTask.
     */
    private final LoadingDialog.ActionListener cancelCallback = new LoadingDialog.ActionListener() {
        @Override
        public void onCancel() {
            // 取消数据加载
            cancelLoad();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers so that onEventMainThread can receive ServerStateEvent; onDestroy unregisters
        // only if the activity is still registered.
        EventBus.getDefault().register(this);
        handler = createHandler();
        setContentView(getLayoutId());

        // initParams runs before the other hooks so reportParams exists when listeners, fragments
        // and views are set up. initExtras, empty here, gives subclasses a slot right after it.
        initParams();
        initExtras();
        initListeners();
        initFragments();
        initViews();
        // No load task starts here. The first load comes in onResume, because needRefresh starts
        // true.
        refreshData();
        onInitFinished();
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        // Reruns the setup hooks for the new intent, except initExtras and onInitFinished, and
        // starts no load. initFragments reuses the fragments that are already added.
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        initParams();
        initListeners();
        initFragments();
        initViews();
        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            // Cleared before loading so the load runs once per true value. Later resumes do not
            // reload unless a subclass sets needRefresh again.
            needRefresh = false;
            startLoad();
        }
    }

    @Override
    protected void onPause() {
        // Closing the pop menu here means the tab arrow and the menu container are reset if the
        // screen comes back.
        hidePopMenu();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // 注销EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // 停止数据加载的任务
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        loadTask = null;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (barFragment != null) {
            // commitAllowingStateLoss is used because state may already be saved when onDestroy
            // runs, and a plain commit would then throw.
            getSupportFragmentManager().beginTransaction().remove(barFragment)
                    .commitAllowingStateLoss();
            barFragment = null;
        }
        if (formFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(formFragment)
                    .commitAllowingStateLoss();
            formFragment = null;
        }
        super.onDestroy();
    }

    /**
     * 接收EventBus事件的基类方法
     */
    public void onEventMainThread(ServerStateEvent event) {

    }

    /**
     * 初始化相关参数
     */
    protected void initParams() {
        // Parameters passed by the caller under the extra "LocationSift" are used as they are.
        // Only when they are absent are defaults built, with the chart type and yesterday as the
        // time. Full function authority for getEntityCode() then uses the company name and code.
        // View-only access uses the view-scope label and authority text. No access leaves both
        // empty with the fifth flag false.
        reportParams = getIntent().getParcelableExtra("LocationSift");
        if (reportParams == null) {
            if (AuthorityManager.getInstance().hasFunctionAuth(getEntityCode())) {
                reportParams = new ReportQueryParams(ReportQueryParams.getChartLabel(), ReportQueryParams.getYesterdayLabel(),
                        UserInfo.getUserInfo().getEntName(), UserInfo.getUserInfo().getEntCode(), true, false);
            } else if (PermissionChecks.isViewOnly(getEntityCode())) {
                reportParams = new ReportQueryParams(ReportQueryParams.getChartLabel(), ReportQueryParams.getYesterdayLabel(),
                        StringResources.get(R.string.chakanfanwei), PermissionChecks.getAuthorityText(getEntityCode()), true, false);
            } else {
                reportParams = new ReportQueryParams(ReportQueryParams.getChartLabel(), ReportQueryParams.getYesterdayLabel(),
                        "", "", false, false);
            }

            // For defaults only, isDept is set to match isOwner. A true isOwner later makes
            // prepareParams fill in code.
            if (reportParams.isOwner) {
                reportParams.isDept = true;
                reportParams.isOwner = true;
            } else {
                reportParams.isDept = false;
                reportParams.isOwner = false;
            }
        }
    }

    /**
     * 初始化一些其他参数
     */
    protected void initExtras() {

    }

    /**
     * 初始化图表和表格
     */
    protected void initFragments() {
        // After a re-creation the manager already holds the tagged fragments, so they are looked
        // up first. Only missing ones come from the subclass factories.
        FragmentManager manager = getSupportFragmentManager();
        barFragment = (BaseReportFragment) manager.findFragmentByTag(
                "bar");
        formFragment = (BaseReportFragment) manager
                .findFragmentByTag("form");
        if (barFragment == null) {
            barFragment = createBarFragment();
        }
        if (formFragment == null) {
            formFragment = createFormFragment();
        }

        // If either factory returns null, nothing is added, though currentFragment is still set to
        // barFragment below.
        if (null != barFragment && null != formFragment) {
            // 先添加表格Fragment并隐藏，再添加图表Fragment
            FragmentTransaction transaction = manager.beginTransaction();
            if (!formFragment.isAdded()) {
                // The table is added first and hidden, then the chart is added, so the chart is
                // what shows. The isAdded checks keep onNewIntent from adding a fragment twice.
                transaction.add(R.id.report_charts_content, formFragment, "form").hide(formFragment);
            }
            if (!barFragment.isAdded()) {
                transaction.add(R.id.report_charts_content, barFragment, "bar");
            }
            transaction.commitAllowingStateLoss();
        }
        // The chart becomes current on every call, including calls from onNewIntent.
        currentFragment = barFragment;
    }

    /**
     * 添加图表页面
     */
    protected void addBarFragment() {
        // Adds the chart hidden under the tag "bar", creating it first if needed; switchFragment
        // calls this only while barFragment is null.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (barFragment == null) {
            barFragment = createBarFragment();
        }
        transaction.add(
                R.id.report_charts_content
                , barFragment, "bar")
                .hide(barFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 添加表格页面
     */
    protected void addFormFragment() {
        // Adds the table hidden under the tag "form", creating it first if needed, in the same way
        // as addBarFragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (formFragment == null) {
            formFragment = createFormFragment();
        }
        transaction.add(
                R.id.report_charts_content
                , formFragment, "form")
                .hide(formFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 切换图表和表格
     */
    protected void switchFragment() {
        // Missing fragments are added hidden first. After that, the shown fragment changes only
        // when reportParams.type asks for the other one.
        if (barFragment == null) {
            addBarFragment();
        }
        if (formFragment == null) {
            addFormFragment();
        }
        if (currentFragment == null) {
            currentFragment = barFragment;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Example: the chart is current and type equals the table label, so the chart slides out,
        // the table slides in and becomes current. If type already matches the current fragment,
        // nothing changes and only showCurrentFragment runs.
        if (currentFragment == barFragment && ReportQueryParams.getTableLabel()
                .equals(reportParams.type)) {
            transaction
                    .setCustomAnimations(R.anim.short_menu_pop_right_in, R.anim.short_menu_pop_left_out)
                    .hide(barFragment).show(formFragment).commitAllowingStateLoss();
            currentFragment = formFragment;
        } else if (currentFragment == formFragment && ReportQueryParams.getChartLabel()
                .equals(reportParams.type)) {
            transaction
                    .setCustomAnimations(R.anim.short_menu_pop_left_in, R.anim.short_menu_pop_right_out)
                    .hide(formFragment).show(barFragment).commitAllowingStateLoss();
            currentFragment = barFragment;
        }

        // Makes sure the current fragment is visible even when no switch happened, for example
        // after hideCurrentFragment.
        showCurrentFragment();
    }

    /**
     * 展示当前Fragment
     */
    protected void showCurrentFragment() {
        // Checks visibility first, so repeated calls commit no extra transactions;
        // hideCurrentFragment does the same.
        if (currentFragment != null && !currentFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().show(currentFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 隐藏当前Fragment
     */
    protected void hideCurrentFragment() {
        if (currentFragment != null && currentFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(currentFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Entry point used by onResume; subclasses can override it to wrap loadData.
     */
    protected void startLoad() {
        loadData();
    }

    protected void onInitFinished() {
    }

    /**
     * 加载数据
     */
    protected void loadData() {
        // 停止当前加载的数据
        if (loadTask != null && !loadTask.isCancelled()) {
            // The previous task is cancelled before the subclass builds a fresh one.
            // createLoadTask must return non-null, because start is called on the result directly.
            loadTask.cancel(true);
        }
        loadTask = createLoadTask();
        loadTask.start();
    }

    /**
     * 显示加载进度
     */
    protected void showLoadingProgress(String message) {
        // When this activity is embedded as a child, getParent() returns the host, and the dialog
        // is tied to that host. Show, hide and isShowing pick the activity the same way, so they
        // all address the same window.
        Activity activity = (getParent()!=null)?getParent():this;
        LoadingDialog.getInstance(activity).show(StringResources.get(R.string.qingshaohou___),
                message, cancelCallback);
        // The dialog is made non-cancelable after it is shown; stopping the load goes through
        // cancelCallback.
        LoadingDialog.getInstance(activity).setCancelable(false);
    }

    /**
     * 隐藏加载进度
     */
    protected void hideLoadingProgress() {
        Activity activity = (getParent()!=null)?getParent():this;
        LoadingDialog.getInstance(activity).dismiss();
    }

    /**
     * 加载进度是否正在显示
     */
    protected boolean isLoadingProgressShowing() {
        Activity activity = (getParent()!=null)?getParent():this;
        return LoadingDialog.getInstance(activity).isShowing();
    }

    /**
     * Unlike loadData, this also clears loadTask, so a later loadData has no previous task to
     * cancel.
     */
    protected void cancelLoad() {
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        loadTask = null;
    }


    /**
     * 隐藏PopMenuFragment
     */
    protected boolean hidePopMenu() {
        // The return value tells onKeyDown whether a menu was open, so a back press closes the
        // menu first.
        boolean isShowing = false;
        if (popMenuFragment != null) {
            isShowing = true;
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(popMenuFragment).commitAllowingStateLoss();
            setTabArrow(true);
            popMenuContainer.setVisibility(View.GONE);
            PopMenuFragment.reset();
            popMenuFragment = null;
            // popMenuType goes back to 0, so the next showPopMenu with any nonzero type opens a
            // menu instead of closing one.
            popMenuType = 0;
        }
        return isShowing;
    }

    /**
     * 显示PopMenuFragment
     *
     * @param items 数据信息
     * @param level 当前层级
     */
    protected void showPopMenu(TextView textView, ArrayList<MenuItem> items, int level,
                               SparseArray<Integer> startList, String selectedText,
                               ArrayList<Integer> selectChilds, final int type) {
        // Calling again with the type of the open menu closes it. Any other type resets the
        // previous tab's arrow, marks the new tab and shows a fresh menu. The subclass must set
        // popMenuContainer before this runs.
        if (this.popMenuType == type) {
            hidePopMenu();
        } else {
            // 先将原始选中修改为未选中状态
            setTabArrow(true);
            this.selectedTab = textView;
            setTabArrow(false);
            this.popMenuType = type;

            // 开启Fragment事务
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction
                    .setCustomAnimations(R.anim.short_menu_pop_in, 0);
            // 如果有必要的话,新创建一个Fragment实例
            if (popMenuFragment == null) {
                // 新建含有type的PopMenuFragment
                popMenuFragment = new PopMenuFragment();
                // A new fragment is built in both branches; here it is added to an empty
                // container.
                popMenuFragment.setup(items, level, startList, selectedText, type);
                if (selectChilds == null) {
                    popMenuFragment.setChildItems((ArrayList<Integer>) null);
                } else {
                    popMenuFragment.setChildItems(selectChilds);
                }
                popMenuFragment.setSelectionListener(this);
                fragmentTransaction.add(R.id.popFragment, popMenuFragment)
                        .commitAllowingStateLoss();
                popMenuContainer.setVisibility(View.VISIBLE);
            } else {
                // An open menu is replaced by a new instance rather than updated, so each menu
                // starts from the passed items, level and selection.
                fragmentTransaction.remove(popMenuFragment);

                popMenuFragment = new PopMenuFragment();
                popMenuFragment.setup(items, level, startList, selectedText, type);
                if (selectChilds == null) {
                    popMenuFragment.setChildItems((ArrayList<Integer>) null);
                } else {
                    popMenuFragment.setChildItems(selectChilds);
                }
                popMenuFragment.setSelectionListener(this);
                fragmentTransaction.replace(R.id.popFragment, popMenuFragment)
                        .commitAllowingStateLoss();
                popMenuContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置顶部Tab的选中状态
     *
     * @param normal 选中状态
     */
    protected void setTabArrow(boolean normal) {
        // When normal is true, the tab gets the normal text color and the down arrow; when false,
        // it gets the red color and the up icon. Nothing happens while no tab has been selected.
        if (selectedTab != null) {
            if (normal) {
                selectedTab.setTextColor(getResources().getColor(R.color.tab_bar_text_normal));
                selectedTab.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.temp_down), null);
            } else {
                selectedTab.setTextColor(getResources().getColor(R.color.main_red));
                selectedTab.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.public_icon_redup), null);
            }
        }
    }

    /**
     * 退出报表
     */
    protected void exitReport() {
        // Goes through finish, so result code 103 is set.
        finish();
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        final Calendar calendar = Calendar.getInstance();
        final int currentYear = calendar.get(Calendar.YEAR);
        final int currentMonth = calendar.get(Calendar.MONTH);

        int defaultYear = currentYear;
        int defaultMonth = currentMonth;
        // The picker opens on the current month unless the report already shows a history month;
        // in that case that month is the default.
        if (ReportQueryParams.getHistoryLabel().equals(reportParams.time)
                && !TextUtils.isEmpty(reportParams.history_month)) {
            // history_month has the form year-MM with a one-based month, so a stored month part of
            // 04 becomes Calendar month 3.
            String[] split = reportParams.history_month.split("-");
            defaultYear = FormatUtils.parseIntSafe(split[0]);
            defaultMonth = FormatUtils.parseIntSafe(split[1]) - 1;
        }

        Dialog dialog = new DatePickerDialog2(this, 3,
                StringResources.get(R.string.kaishishijian), defaultYear, defaultMonth,
                -1, new DatePickerDialog2.DateSelectListener() {
            @Override
            public void onDateSelected(long selectedMills, String dispString) {
                Calendar sCalendar = Calendar.getInstance();
                sCalendar.setTimeInMillis(selectedMills);
                int year = sCalendar.get(Calendar.YEAR);
                int month = sCalendar.get(Calendar.MONTH);

                // 只允许选择当前月份之前的历史月份
                if (year < currentYear
                        || (year == currentYear && month < currentMonth)) {
                    // Stored back in the year-MM form that the default parsing reads, with month +
                    // 1 padded to two digits. The time label then switches to history before
                    // loading.
                    reportParams.history_month =
                            String.valueOf(year) + "-" + DensityUtil.formatTwoDigits(month + 1);
                    reportParams.time = ReportQueryParams.getHistoryLabel();
                    // Closes any open menu, then starts a new load with the updated params and
                    // calls refreshData.
                    hidePopMenu();
                    loadData();
                    refreshData();
                } else {
                    ToastUtils.showShortToastFromApplication(
                            BaseReportActivity.this,
                            StringResources.get(R.string.zhinengxuanzelishiyuefen_));
                }
            }

            @Override
            public void onCancel() {

            }
        });
        return dialog;
    }

    /**
     * showPopMenu registers this activity as each menu's listener, so selections arrive here with
     * the menu's type.
     */
    @Override
    public void onSelectionChanged(List<Integer> indexLevel, int type) {
        // 由子类实现
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) is handled here. It closes an open pop menu
        // or, if none is open, exits, and the event is consumed either way. Held-key repeats and
        // other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //是否隐藏了PopFragment
            if (hidePopMenu()) {
            }else {
                exitReport();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // 参数是否已补充完整
    private boolean paramsReady;

    /**
     * 准备参数 将参数补充完整
     */
    protected void prepareParams() {
        // Runs once per activity instance, guarded by paramsReady, which nothing here resets. It
        // attaches the department menu item for getEntityCode(). For owner queries, code becomes
        // the company code under full function authority, otherwise the authority text, falling
        // back to the company code when that text is empty. Non-owner queries get both flags
        // cleared. With no params at all, an empty ReportQueryParams is created.
        if (!paramsReady) {
            if (reportParams != null) {
                reportParams.departmentMenuItem = DepartmentMenuManager.getInstance().getFunctionItem(getEntityCode());
                if (reportParams.isOwner) {
                    if (AuthorityManager.getInstance().hasFunctionAuth(getEntityCode())) {
                        reportParams.code = UserInfo.getUserInfo().getEntCode();
                    } else {
                        String result = PermissionChecks.getAuthorityText(getEntityCode());
                        if (!TextUtils.isEmpty(result)) {
                            reportParams.code = result;
                        } else {
                            reportParams.code = UserInfo.getUserInfo().getEntCode();
                        }
                    }
                } else {
                    reportParams.isDept = false;
                    reportParams.isOwner = false;
                }
            } else {
                reportParams = new ReportQueryParams();
            }
            paramsReady = true;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // Every finish, including the back press and exitReport, sets result code 103 for the
        // caller.
        setResult(103);
        super.finish();
    }

    public ReportQueryParams getReportParams() {
        return reportParams;
    }

    @Override
    public AuthorityCodes getAuthorityForPage(String pageUrl) {
        // Neither authority method supplies codes at this level; both return null unless a
        // subclass overrides them.
        return null;
    }

    @Override
    public AuthorityCodes getAuthority(String module, String method) {
        return null;
    }
}
