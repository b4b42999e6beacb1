/*
 * Shows one project's detail screen. onCreate starts a detail fetch, and the load callbacks then
 * run initViews and applyProjectPermissions on the UI thread, so views are bound and the three
 * pages (basic info, schedule, files) are built only once a project is known. The collapsing app
 * bar drives the top bar's colours and whether the current page may refresh. The top-right button
 * opens one of three option sheets, chosen by project status and the user's rights; confirmed
 * choices call ProjectLogicManager, and handleMessage turns result codes into prompts. The project
 * field is shared state that the load callbacks, updateProject and several message cases replace
 * or change.
 */
package com.talnodex.work.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.adapter.TabPagerAdapter;
import com.talnodex.comment.CommentBaseActivity;
import com.talnodex.comment.source.CommentRequest;
import com.talnodex.comment.source.CustomerCommentRequest;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.im.util.ChatNavigator;
import com.talnodex.log.Logger;
import com.talnodex.lib.authority.annotation.AuthorityRule;
import com.talnodex.lib.common.utils.UnitUtil;
import com.talnodex.mgm.R;
import com.talnodex.picselect.ImageSelectorActivity;
import com.talnodex.util.ToastUtils;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.visit.fragment.ScheduleListFragment;
import com.talnodex.visit.helper.ScheduleAuthority;
import com.talnodex.visit.widget.swipetoloadlayout.SwipeLoadListener;
import com.talnodex.widget.IndexViewPager;
import com.talnodex.widget.ItemsInfoDialog;
import com.talnodex.widget.popMenu.PopMenu;
import com.talnodex.work.filter.WorkPermissionUtils;
import com.talnodex.work.logic.ProjectLogicManager;
import com.talnodex.work.mvp.view.impl.EditProjectActivity;
import com.talnodex.work.ui.view.ProjectDetailView;
import com.talnodex.work.ui.fragment.MyProjectDetailFileFragmentNew;
import com.talnodex.work.ui.fragment.MyProjectDetailMoreBasicFragment;
import com.talnodex.work.ui.presenter.ProjectDetailPresenter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 *  项目详情页
 */
@AuthorityRule("M_PROJECT")
public class ProjectInfoDetailActivity extends CommentBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ProjectDetailView {

    /**
     * Log tag for the click traces in onClick.
     */
    private static final String TAG = ProjectInfoDetailActivity.class.getSimpleName();

    /**
     * Runs the group, archive, delete and recover operations; it is created only when the screen
     * is authorized.
     */
    private ProjectLogicManager presenter;

    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private RelativeLayout topBarLayout;
    private TextView topActivityName;
    private ImageView topLeftBackArrow;
    /**
     * Dark and white back arrows, swapped by the app bar offset listener as the bar collapses or
     * expands.
     */
    private Drawable backArrowDrawable, whiteBackArrowDrawable;
    /**
     * Holds the three pages, in the order they were added to fragments.
     */
    @BindView(R.id.vp_task_tab)
    IndexViewPager mViewPager;

    @BindView(R.id.tab_info)
    TextView tab_info;

    @BindView(R.id.tab_plan)
    TextView tab_plan;

    @BindView(R.id.tab_projectfiles)
    TextView tab_projectfiles;

    @BindView(R.id.top_left_text)
    TextView top_left_text;

    /**
     * Options entry; applyProjectPermissions decides whether it shows, and clicking it opens a
     * server-state dialog or an option sheet.
     */
    @BindView(R.id.top_right_text)
    public TextView top_right_text;

    @BindView(R.id.contact_name)
    public TextView contact_name;

    /**
     * Container of tv_work, tv_file and tv_chat; updateBottomLayoutVisibility hides it, and
     * setChatButtonVisible can show it again.
     */
    @BindView(R.id.bottomLayout)
    public FrameLayout bottomLayout;

    @BindView(R.id.tv_file)
    public TextView tv_file;

    @BindView(R.id.tv_work)
    public TextView tv_work;

    @BindView(R.id.tv_chat)
    public TextView tv_chat;

    /**
     * Comes from the intent extra first and is then replaced by the loaded project; it stays null
     * if neither supplies one.
     */
    private ProjectInfo project;
    /**
     * -1 when the extra is absent; any value above zero takes precedence over the serialized
     * project.
     */
    private long projectId;

    private MyProjectDetailMoreBasicFragment basicInfoFragment;
    private ScheduleListFragment scheduleFragment;
    private MyProjectDetailFileFragmentNew fileFragment;

    /**
     * Index order 0 = basic info, 1 = schedule, 2 = files must match the tab indices used by
     * selectTab, onClick and onPageSelected.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private PopMenu popMenu;

    /**
     * Both flags are computed in applyProjectPermissions from the project manager's employee and
     * org codes, and both default to false.
     */
    private boolean canUpdate;
    private boolean canDelete;
    /**
     * Set only in onProjectLoadFailed; while true, the top-right button shows the server-state
     * dialog instead of an option sheet.
     */
    private boolean hasDetailPermission;
    /**
     * Resolved once in onCreate and reused by the app bar listener for the top bar text.
     */
    private int whiteColor, grayColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All setup below is skipped when isAuthorized() is false, which leaves the screen without
        // a layout and presenter.
        super.onCreate(savedInstanceState);
        if (isAuthorized()) {
            whiteColor = ContextCompat.getColor(this, R.color.white);
            grayColor = ContextCompat.getColor(this, R.color.gray_normal);
            setContentView(getContentLayoutId());

            // Handed the inherited uiHandler, through which the operation results it reports can
            // reach this activity.
            presenter = new ProjectLogicManager(uiHandler);

            ProjectDetailPresenter detailPresenter = new ProjectDetailPresenter(this);
            project = (ProjectInfo) getIntent().getSerializableExtra("myproject_intent_project");
            // When PARAM_PROJECTID is missing or not positive, the serialized project extra must
            // be present, because its id is read directly.
            projectId = getIntent().getLongExtra("PARAM_PROJECTID", -1L);
            if (projectId > 0) {
                // This activity is passed as the view, so the result comes back through
                // onProjectLoaded or onProjectLoadFailed.
                detailPresenter.fetchProjectDetail(projectId, this);
            } else {
                detailPresenter.fetchProjectDetail(project.getProjectId(), this);
            }
        }

    }

    /**
     * Routes every tab, top-bar and bottom button to onClick; it must run after ButterKnife.bind,
     * because the bound fields are null before that.
     */
    private void bindClickListeners() {
        tab_info.setOnClickListener(this);
        tab_plan.setOnClickListener(this);
        tab_projectfiles.setOnClickListener(this);
        top_left_text.setOnClickListener(this);
        top_right_text.setOnClickListener(this);
        tv_file.setOnClickListener(this);
        tv_work.setOnClickListener(this);
        tv_chat.setOnClickListener(this);
    }

    /**
     * Binds views and builds the pages from the current project, so it has to run after a project
     * is known. It is invoked from the load callbacks and is followed by applyProjectPermissions,
     * which may override the chat visibility set here.
     */
    public void initViews() {
        ButterKnife.bind(this);
        top_left_text.setText(R.string.back);
        basicInfoFragment = MyProjectDetailMoreBasicFragment.newInstance(project);
        fragments.add(basicInfoFragment);
        //日程
        scheduleFragment = ScheduleListFragment.newWithProject(project != null ? project.getProjectId() + "" : null);
        fragments.add(scheduleFragment);
        fileFragment = MyProjectDetailFileFragmentNew.newInstance(project);
        fragments.add(fileFragment);

        FragmentManager fm = getSupportFragmentManager();
        TabPagerAdapter adapter = new TabPagerAdapter(fm, fragments);

        mViewPager.setScanScroll(true);
        // 为ViewPager设置适配器
        mViewPager.setAdapter(adapter);
        //为viewpager设置滑动事件
        mViewPager.addOnPageChangeListener(this);
        //设置三个页面都保留
        mViewPager.setOffscreenPageLimit(2);
        // The tab highlight is set by hand because setting the pager to the item it is already on
        // need not fire onPageSelected.
        selectTab(0);
        //初始化显示第一个窗口
        mViewPager.setCurrentItem(0, false);
        bindClickListeners();

        backArrowDrawable = getResources().getDrawable(R.drawable.title_back);
        // Bounds are taken from the drawable's minimum size, for both arrow states.
        backArrowDrawable.setBounds(0, 0, backArrowDrawable.getMinimumWidth(), backArrowDrawable.getMinimumHeight());
        whiteBackArrowDrawable = getResources().getDrawable(R.drawable.title_back_white);
        whiteBackArrowDrawable.setBounds(0, 0, whiteBackArrowDrawable.getMinimumWidth(), whiteBackArrowDrawable.getMinimumHeight());
        topLeftBackArrow = (ImageView) findViewById(R.id.top_left_back_arrow);
        topLeftBackArrow.setOnClickListener(this);
        topActivityName = (TextView) findViewById(R.id.top_activity_name);
        topBarLayout = (RelativeLayout) findViewById(R.id.project_topbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.project_appbar);
        // vOffset is 0 when the bar is fully expanded and goes negative down to -totalScrollRange
        // as it collapses.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int vOffset) {
                int totalRange = appBarLayout.getTotalScrollRange();
                // Fraction collapsed: for example, a range of 300 and an offset of -150 give 0.5.
                float ratio = (float) (-vOffset / (totalRange * 1.0));
                if (vOffset == 0) {
                    // 全展开
                    topBarLayout.setBackgroundColor(16777215);
                    top_left_text.setTextColor(whiteColor);
                    topLeftBackArrow.setImageDrawable(whiteBackArrowDrawable);
                    top_right_text.setTextColor(whiteColor);
                    topActivityName.setTextColor(0xffffffff);
                    topActivityName.setVisibility(View.GONE);
                    // Pull-to-refresh on the current page is allowed only in the fully expanded
                    // state; the other two branches turn it off.
                    setCurrentFragmentEnabled(true);
                } else if (Math.abs(vOffset) >= totalRange) {
                    // 全折叠
                    topBarLayout.setBackgroundColor(0xffffffff);
                    top_left_text.setTextColor(grayColor);
                    topLeftBackArrow.setImageDrawable(backArrowDrawable);
                    top_right_text.setTextColor(grayColor);
                    topActivityName.setTextColor(0xff000000);
                    // The title text and its visibility are set only when a project exists.
                    if (project != null) {
                        topActivityName.setText(project.getProjectName());
                        topActivityName.setVisibility(View.VISIBLE);
                    }
                    setCurrentFragmentEnabled(false);
                } else {
                    // Fades the bar in with the collapse: a ratio of 0.5 gives alpha 127 on white.
                    int alpha = (int) (255 * ratio);
                    topBarLayout.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    setCurrentFragmentEnabled(false);
                }
            }
        });
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.project_collapsing);
        // Tapping the collapsed top bar or its title expands the header again.
        topBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appBarLayout.setExpanded(true);
            }
        });
        topActivityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appBarLayout.setExpanded(true);
            }
        });
        // Chat is hidden when the project has no group id; a null project leaves the button as
        // laid out.
        if (project != null && TextUtils.isEmpty(project.getGroupId())) {
            tv_chat.setVisibility(View.GONE);
        }
        // Widens the name field to fill its parent.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contact_name.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        contact_name.setLayoutParams(params);
    }

    /**
     * Applies status and permission rules to the bottom buttons and the top-right button. Order
     * matters: the hasAccess block sets top_right_text to either VISIBLE or GONE, so only that
     * block and the checks after it decide its final state. It requires a non-null project.
     */
    private void applyProjectPermissions() {
        // Status 2 is the state that showOperationDialog routes to the archived sheet.
        if (2 == project.getStatus()) {
            top_right_text.setVisibility(View.GONE);
            tv_chat.setVisibility(View.GONE);
        }
        //设置项目名以及项目群
        contact_name.setText(project.getProjectName());
        // A project with a group may make chat, and the bottom bar, visible again, even after the
        // status check above hid chat.
        setChatButtonVisible(project.getHavingCommunGroup() == 1);

        if (!WorkPermissionUtils.isCurrentUser(project.getProjectManager()) && project.getStatus() == 2) {
            top_right_text.setVisibility(View.GONE);
        }
        if (2 == project.getStatus()) {
            tv_work.setVisibility(View.GONE);
            tv_file.setVisibility(View.GONE);
        }
        // Without the chat module, chat stays hidden whatever the group state.
        if (!WorkPermissionUtils.isModuleAuthorized("M_CHAT_CONTACT")) {
            tv_chat.setVisibility(View.GONE);
        }

        if (!ScheduleAuthority.canCreateSchedule()) {
            tv_work.setVisibility(View.GONE);
        }
        // This only hides the bottom bar when all three buttons are gone; it never shows it.
        updateBottomLayoutVisibility();

        //修改、删除权限
        String userCode = project.getProjectManager();
        // The manager is looked up by user code in the local contacts; if none is found, the user
        // gets neither update nor delete rights.
        Employee projectManager = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, userCode);
        if (projectManager != null) {
            String emp_code = projectManager.getEmpCode();
            String org_code = projectManager.getOrgCode();
            canUpdate = WorkPermissionUtils.hasAuthorityByOrg("F_PROJECT",
                    "UPDATE", emp_code, org_code);

            canDelete = WorkPermissionUtils.hasAuthorityByOrg("F_PROJECT",
                    "DELETE", emp_code, org_code);
        } else {
            canUpdate = false;
            canDelete = false;
        }

        if (projectManager != null && WorkPermissionUtils.hasAccess("F_PROJECT", projectManager)) {
            top_right_text.setVisibility(View.VISIBLE);
        } else {
            top_right_text.setVisibility(View.GONE);
        }
        //不可操作的项目隐藏右上角按钮
        if (project.getIsNotOperation()) {
            top_right_text.setVisibility(View.GONE);
        }
        // With neither right, the button has nothing to offer in the manage sheet.
        if (!canUpdate && !canDelete){
            top_right_text.setVisibility(View.GONE);
        }
        // Members without update rights get the button back so they can reach the quit-project
        // sheet that showOperationDialog opens for them.
        if (isProjectMember() && !canUpdate) {
            top_right_text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the flag only to the current page, and only if it implements SwipeLoadListener; the
     * size check covers calls that come before the pages are added.
     */
    private void setCurrentFragmentEnabled(boolean enabled) {
        if (mViewPager != null) {
            int pos = mViewPager.getCurrentItem();
            if (fragments.size() > pos) {
                Fragment fragment = fragments.get(mViewPager.getCurrentItem());
                if (fragment instanceof SwipeLoadListener) {
                    ((SwipeLoadListener) fragment).setRefreshing(enabled);
                }
            }
        }
    }

    /**
     * Ignored while finishing, before initViews has bound contact_name, or for a null project. It
     * refreshes the name, chat and bottom bar but does not recompute canUpdate or canDelete.
     */
    public void updateProject(ProjectInfo project) {
        if (!isFinishing() && contact_name != null) {
            if (null != project) {
                contact_name.setText(project.getProjectName());
                this.project = project;
                setChatButtonVisible(this.project.getHavingCommunGroup() == 1);
                updateBottomLayoutVisibility();
            }
        }
    }

    /**
     * Hides the container only when all three buttons are GONE; INVISIBLE does not count.
     */
    public void updateBottomLayoutVisibility() {
        if (tv_work.getVisibility() == View.GONE 
            && tv_file.getVisibility() == View.GONE 
            && tv_chat.getVisibility() == View.GONE){
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Layout set in onCreate, which holds the views that initViews looks up.
     */
    public int getContentLayoutId() {
        return R.layout.project_detail_activity;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tab clicks switch pages without animation and set the highlight directly, without
        // waiting for onPageSelected.
        if (id == R.id.tab_info) {


            // 基本信息
            selectTab(0);
            mViewPager.setCurrentItem(0, false);

        } else if (id == R.id.tab_plan) {


            // 日程
            selectTab(1);
            mViewPager.setCurrentItem(1, false);

        } else if (id == R.id.tab_projectfiles) {

            // 文件管理
            selectTab(2);
            mViewPager.setCurrentItem(2, false);

        } else if (id == R.id.top_left_text   || id == R.id.top_left_back_arrow){
            finish();

        } else if (id == R.id.top_right_text) {
            // Nothing happens before a project exists; with hasDetailPermission set, the
            // server-state dialog takes the place of the option sheet.
            if (project != null) {
                if (hasDetailPermission) {
                    WorkPermissionUtils.showServerStateDialog(this);
                } else {
                    showOperationDialog();
                }
            }

        } else if (id == R.id.tv_file) {
            if (project != null) {
                // The picker result returns through onActivityResult, which forwards it to every
                // page.
                ImageSelectorActivity.startPickerWithOptions(this,
                        100, 9, false, true, null);
            }

        } else if (id == R.id.tv_work) {
            if (project != null) {
                // The menu is created once and reused; its fields are reset from the current
                // project on every open.
                if (popMenu == null) {
                    popMenu = new PopMenu(this, false);
                }
                popMenu.setCallback(null);
                // For a status 2 project, the id and name are passed empty, so the new item is not
                // linked to it.
                popMenu.setProjectId(project.getStatus() == 2 ? "" : project.getProjectId() + "");
                popMenu.setProjectName(project.getStatus() == 2 ? "" : project.getProjectName());
                popMenu.setMembers((ArrayList) null);
                popMenu.setMemberCodes(project.getEmployeeList());
                popMenu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                popMenu.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }

        } else if (id == R.id.tv_chat) {
            if (project != null) {
                openChat();
            }

        } else if (id == R.id.pop_disband_chat_group) {
            // Same create-or-dissolve choice as toggleChatGroup: a group flag of 0 creates a
            // group, and any other value dissolves it.
            if (project.getHavingCommunGroup() == 0) {
                showProgressDialog(StringResources.getString(R.string.zhengzaichuangjianxiangmugoutongqun_));
                presenter.createGroup(project);
            } else {
                showProgressDialog(StringResources.getString(R.string.zhengzaijiesanxiangmugoutongqun_));
                presenter.dissolveGroup(project);
            }
        } else if (id == R.id.pop_archive_project) {

            Logger.d(TAG, "pop_archive_project is click!");
            // Archiving a project already in status 2 only shows a toast; otherwise it asks for
            // confirmation first.
            if (project != null && project.getStatus() == 2) {
                ToastUtils.showShortToast(this, StringResources.getString(R.string.cixiangmuyiguidang_bunengzai));
            } else {
                LoadingDialog.getInstance(this).confirmWithCancel(getResources().getString(R.string.project_archive),
                        getResources().getString(R.string.project_archive_msg), getResources()
                                .getString(R.string.common_confirm), new LoadingDialog.DialogCallback2() {

                            @Override
                            public void onConfirm() {
                                showProgressDialog(StringResources.getString(R.string.zhengzaiguidangxiangmu));
                                presenter.archiveProject(project);
                            }
                        }, getResources().getString(R.string.temporary_not),
                        new LoadingDialog.DialogCallback2() {

                            @Override
                            public void onConfirm() {
                            }
                        });
            }
        } else if (id == R.id.pop_revoke_project) {

            LoadingDialog.getInstance(this).confirmWithCancel(getResources().getString(R.string.project_revoke),
                    getResources().getString(R.string.project_revoke_msg), getResources()
                            .getString(R.string.common_confirm), new LoadingDialog.DialogCallback2() {

                        @Override
                        public void onConfirm() {
                            showProgressDialog(StringResources.getString(R.string.zhengzaishanchuxiangmu));
                            presenter.deleteProject(project);
                        }
                    }, getResources().getString(R.string.temporary_not),
                    new LoadingDialog.DialogCallback2() {

                        @Override
                        public void onConfirm() {
                        }
                    });

        } else if (id == R.id.pop_quite_project) {
            // Quitting calls the same presenter.deleteProject as deletion.
            LoadingDialog.getInstance(this).confirmWithCancel(getResources().getString(R.string.project_quit),
                    getResources().getString(R.string.project_quit_msg), getResources()
                            .getString(R.string.common_confirm), new LoadingDialog.DialogCallback2() {

                        @Override
                        public void onConfirm() {
                            showProgressDialog(StringResources.getString(R.string.zhengzaituichuxiangmu___));
                            presenter.deleteProject(project);
                        }
                    }, getResources().getString(R.string.temporary_not),
                    new LoadingDialog.DialogCallback2() {

                        @Override
                        public void onConfirm() {
                        }
                    });

        } else if (id == R.id.pop_cancel) {
            Logger.d(TAG, "pop_cancel is click!");
        }
    }

    /**
     * Nothing happens when the project has no group id.
     */
    private void openChat() {
        if (!TextUtils.isEmpty(project.getGroupId())) {
            ChatNavigator.startChat(this, project.getGroupId());
        }
    }

    /**
     * 判断当前登陆用户是项目成员
     *
     * @return true 是项目成员
     */
    private boolean isProjectMember() {
        // The member list must be non-null. Codes are comma separated and trimmed, so "a, b"
        // checks "a" and "b".
        String members = project.getEmployeeList();
        for (String code : members.split(",")) {
            if (WorkPermissionUtils.isCurrentUser(code.trim())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        // Every page must extend BaseFragment because of the cast; each selection records a page
        // view.
        selectTab(i);
        ((BaseFragment) fragments.get(i)).logPageView();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Clears all three tabs and then marks one; an index outside 0 to 2 leaves none selected.
     */
    private void selectTab(int index) {
        tab_info.setSelected(false);
        tab_plan.setSelected(false);
        tab_projectfiles.setSelected(false);
        switch (index) {
            case 0:
                tab_info.setSelected(true);
                break;
            case 1:
                tab_plan.setSelected(true);
                break;
            case 2:
                tab_projectfiles.setSelected(true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, cancelled ones included, posts an empty ProjectInfo on EventBus so
        // subscribers refresh, and is then handed to each page that exists.
        super.onActivityResult(requestCode, resultCode, data);
        if (basicInfoFragment != null) { //通知项目信息刷新
            EventBus.getDefault().post(new ProjectInfo());
            basicInfoFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (scheduleFragment != null) {
            scheduleFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (fileFragment != null) {
            fileFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // The progress dialog is closed first for every code, including ones that fall to default.
        dismissProgressDialog();
        switch (msg.what) {
            case 2:
                // Code 2 reports a network problem and keeps the screen open.
                showDialogAndFinish(StringResources.getString(R.string.tishi), StringResources.getString(R.string.wangluoweilianjie_qingjianchawang),
                        StringResources.getString(R.string.queding), false);
                break;
            case 7:
            case 10:
            case 16:
            case 62:
            case 82:
            case 92:
            case 102:
            case 402:
                // These codes clear the basic info page's pending description before the prompt,
                // which needs that page to exist.
                basicInfoFragment.newDescription = "";
                showDialogAndFinish(StringResources.getString(R.string.tishi), StringResources.getString(R.string.caozuochaoshi_qingshaohouzhongshi),
                        StringResources.getString(R.string.queding), false);
                break;
            case 8:

                // Code 8 refreshes subscribers, returns result 1 and closes at once, with no
                // prompt.
                EventBus.getDefault().post(new ProjectInfo());
                setResult(1);
                finish();
                break;
            case 9:

                EventBus.getDefault().post(new ProjectInfo());
                // Code 9 closes the screen only after the user confirms the prompt.
                showDialogAndFinish(StringResources.getString(R.string.tishi), StringResources.getString(R.string.guidangchenggong),
                        StringResources.getString(R.string.queding), true);
                break;
            case 15:
                showDialogAndFinish(StringResources.getString(R.string.tishi), StringResources.getString(R.string.jiesanchenggong),
                        StringResources.getString(R.string.queding), false);
                break;
            case 19:
                EventBus.getDefault().post(new ProjectInfo());

                showDialogAndFinish(StringResources.getString(R.string.tishi), StringResources.getString(R.string.caozuochenggong),
                        StringResources.getString(R.string.queding), false);
                // Code 19 marks the project status 1 locally, so the next top-right click opens
                // the manage or member sheet.
                project.setStatus(1);
                break;

            case 90:
                EventBus.getDefault().post(new ProjectInfo());

                // Code 90 closes the screen after confirmation, like code 9.
                showDialogAndFinishWithCode(StringResources.getString(R.string.tishi), StringResources.getString(R.string.caozuochenggong),
                        StringResources.getString(R.string.queding), true, 90);
                break;
            case 91:

                showDialogAndFinish(StringResources.getString(R.string.tishi), StringResources.getString(R.string.tuichuxiangmushibai),
                        StringResources.getString(R.string.queding), false);
                break;
            case 100:
                // Code 100 marks the project as having no group and hides chat.
                project.setHavingCommunGroup(0);
                setChatButtonVisible(false);
                showDialogAndFinish(StringResources.getString(R.string.tishi), StringResources.getString(R.string.jiesanxiangmugoutongqunchenggong),
                        StringResources.getString(R.string.queding), false);

                break;
            case 101:
                showDialogAndFinish(StringResources.getString(R.string.tishi), StringResources.getString(R.string.jiesanxiangmugoutongqunshibai),
                        StringResources.getString(R.string.queding), false);

                break;
            case 400:

                // Code 400 carries the new group id as a String in msg.obj; storing it lets
                // openChat work at once.
                project.setHavingCommunGroup(1);
                String groudId = (String) msg.obj;
                project.setGroupId(groudId);
                setChatButtonVisible(true);
                showDialogAndFinish(StringResources.getString(R.string.tishi), StringResources.getString(R.string.chuangjianxiangmugoutongqunchenggong),
                        StringResources.getString(R.string.queding), false);
                break;
            case 401:

                showDialogAndFinish(StringResources.getString(R.string.tishi), StringResources.getString(R.string.chuangjianxiangmugoutongqunshibai),
                        StringResources.getString(R.string.queding), false);
                break;
            default:
                break;

        }

    }


    /**
     * Showing also forces the bottom bar visible, and is refused without the chat module; hiding
     * leaves the bottom bar as it is.
     */
    private void setChatButtonVisible(boolean visible) {
        if (visible && WorkPermissionUtils.isModuleAuthorized("M_CHAT_CONTACT")) {
            bottomLayout.setVisibility(View.VISIBLE);
            tv_chat.setVisibility(View.VISIBLE);
        } else {
            tv_chat.setVisibility(View.GONE);
        }
    }

    /**
     * 显示进度框
     *
     * @param msg
     */
    public void showProgressDialog(String msg) {
        // Inside a parent activity the dialog is tied to the parent. The three progress methods
        // choose the host the same way, so show, check and dismiss all pass the same activity to
        // getInstance.
        Activity activity = this;
        if (getParent() != null)
            activity = getParent();

        LoadingDialog.getInstance(activity).show(StringResources.getString(R.string.qingshaohou___), msg, null);
        // The user can cancel the progress dialog; the pending operation's message still reaches
        // handleMessage.
        LoadingDialog.getInstance(activity).setCancelable(true);
    }

    /**
     * 关闭进度框
     */
    public void dismissProgressDialog() {
        Activity activity = this;
        // Dismisses only when the dialog is showing, so handleMessage can call this
        // unconditionally.
        if (isProgressDialogShowing()) {
            if (getParent() != null)
                activity = getParent();
            LoadingDialog.getInstance(activity).dismiss();
        }
    }

    /**
     * 进度框是否在显示
     *
     * @return true 正在显示，false 没有显示
     */
    public boolean isProgressDialogShowing() {
        Activity activity = this;
        if (getParent() != null)
            activity = getParent();
        return LoadingDialog.getInstance(activity).isShowing();
    }

    /**
     * 显示提示框并finish自己
     *
     * @param title         标题
     * @param msg           提示信息
     * @param text          确认按钮上的字
     * @param needtofinish 是否要关闭当前activity
     */
    public void showDialogAndFinish(String title, String msg, String text, final boolean needtofinish) {
        // Single-button prompt; the screen closes only after the user confirms and only when
        // needtofinish is true.
        LoadingDialog.getInstance(this).confirm(title, msg, text, new LoadingDialog.DialogCallback2() {

            @Override
            public void onConfirm() {
                if (needtofinish) {
                    finish();
                }
            }
        });
    }


    public void showDialogAndFinishWithCode(String title, String msg, String text, final boolean needtofinish, int code) {
        // Same confirm-then-close flow as showDialogAndFinish.
        LoadingDialog.getInstance(this).confirm(title, msg, text, new LoadingDialog.DialogCallback2() {

            @Override
            public void onConfirm() {
                if (needtofinish) {
                    finish();
                }
            }
        });
    }

    @Override
    public ScrollView getScrollView() {
        return null;
    }

    @Override
    public NestedScrollView getNestedScrollView() {
        // The comment base class gets its scroll container from the basic info page; it is null
        // before initViews creates that page.
        return basicInfoFragment != null ? basicInfoFragment.getScrollView() : null;
    }

    @Override
    public CommentRequest getCommentRequest() {
        // Keyed by the project id, so it needs a loaded project.
        return new CustomerCommentRequest(String.valueOf(project.getProjectId()));
    }

    /**
     * Comma-joined member ids passed to the picker; openMemberPicker resets it on every open.
     */
    private String projectMembers = "";
    private ItemsInfoDialog manageDialog;
    private ItemsInfoDialog archivedDialog;
    private ItemsInfoDialog memberDialog;
    /**
     * Matches items by label text rather than position, because the list varies with permissions;
     * the labels must stay identical to those added in showManageDialog.
     */
    private ItemsInfoDialog.OnItemClickListener manageListener = new ItemsInfoDialog.OnItemClickListener() {

        @Override
        public void onItemClick3(int position) {
            if ("解散项目沟通群".equals(manageDialog.items.get(position))
                    || "创建项目沟通群".equals(manageDialog.items.get(position))) {
                toggleChatGroup();
            } else if ("移交项目负责人".equals(manageDialog.items.get(position))) {
                openOwnerPicker();
            } else if ("归档项目".equals(manageDialog.items.get(position))) {
                // Archiving from this sheet goes straight to the presenter with no confirm step.
                showProgressDialog(StringResources.getString(R.string.zhengzaiguidangxiangmu));
                presenter.archiveProject(project);
            } else if ("编辑项目".equals(manageDialog.items.get(position))) {
                openEditProject();
            } else if ("删除项目".equals(manageDialog.items.get(position))) {
                confirmDeleteProject();
            } else if ("取消".equals(manageDialog.items.get(position))) {
            }

        }
    };
    /**
     * Same label matching as manageListener, against the items built in showArchivedDialog.
     */
    private ItemsInfoDialog.OnItemClickListener archivedListener = new ItemsInfoDialog.OnItemClickListener() {

        @Override
        public void onItemClick3(int position) {
            if ("解散项目沟通群".equals(archivedDialog.items.get(position))
                    || "创建项目沟通群".equals(archivedDialog.items.get(position))) {
                toggleChatGroup();
            } else if ("恢复项目".equals(archivedDialog.items.get(position))) {
                confirmRecoverProject();
            } else if ("删除项目".equals(archivedDialog.items.get(position))) {
                confirmDeleteProject();
            } else if ("取消".equals(archivedDialog.items.get(position))) {
            }

        }
    };
    private ItemsInfoDialog.OnItemClickListener memberListener = new ItemsInfoDialog.OnItemClickListener() {
        @Override
        public void onItemClick3(int position) {
            // Position 0 is the quit entry, the only action in the member sheet; position 1 is
            // cancel and does nothing.
            if (position == 0) {
                confirmQuitProject();
            }
        }
    };


    /**
     * Any earlier sheet is dismissed first, so only one sheet exists. For example, with canUpdate
     * true, the chat module on, no group and canDelete false, the items are create group, transfer
     * owner, archive, edit and cancel.
     */
    private void showManageDialog() {
        if (manageDialog != null) {
            manageDialog.dismiss();
            manageDialog = null;
        }

        ArrayList<String> items = new ArrayList<String>();
        if (canUpdate) {
            if (WorkPermissionUtils.isModuleAuthorized("M_CHAT_CONTACT")) {
                if (project.getHavingCommunGroup() == 1) {
                    items.add("解散项目沟通群");
                } else {
                    items.add("创建项目沟通群");
                }
            }
            items.add("移交项目负责人");
            items.add("归档项目");
            items.add("编辑项目");
        }

        if (canDelete) {
            items.add("删除项目");
        }
        items.add("取消");

        manageDialog = ItemsInfoDialog.newInstance(items);
        manageDialog.setListener(manageListener);
        manageDialog.show(getSupportFragmentManager(), "projectManagerNoArchiveDialog");
    }

    /**
     * Unlike the manage sheet, the group toggle here needs only the chat module, not canUpdate;
     * restore needs canUpdate.
     */
    private void showArchivedDialog() {
        if (archivedDialog != null) {
            archivedDialog.dismiss();
            archivedDialog = null;
        }

        ArrayList<String> items = new ArrayList<String>();
        if (WorkPermissionUtils.isModuleAuthorized("M_CHAT_CONTACT")) {
            if (project.getHavingCommunGroup() == 1) {
                items.add("解散项目沟通群");
            } else {
                items.add("创建项目沟通群");
            }
        }
        if (canUpdate) {
            items.add("恢复项目");
        }
        if (canDelete) {
            items.add("删除项目");
        }
        items.add("取消");

        archivedDialog = ItemsInfoDialog.newInstance(items);
        archivedDialog.setListener(archivedListener);
        archivedDialog.show(getSupportFragmentManager(), "projectManagerArchivedDialog");
    }

    /**
     * Fixed two-item sheet: quit at position 0 and cancel at position 1, matching memberListener.
     */
    private void showMemberDialog() {
        if (memberDialog != null) {
            memberDialog.dismiss();
            memberDialog = null;
        }
        ArrayList<String> items = new ArrayList<String>();
        items.add("退出项目");
        items.add("取消");
        memberDialog = ItemsInfoDialog.newInstance(items);
        memberDialog.setListener(memberListener);
        memberDialog.show(getSupportFragmentManager(), "projectMemberNoArchiveDialog");
    }

    /**
     * Status 1 opens the member sheet for members without update rights and the manage sheet for
     * everyone else; status 2 opens the archived sheet; any other status opens nothing.
     */
    private void showOperationDialog() {
        if (project.getStatus() == 1) {
            if (isProjectMember() && !canUpdate) {
                showMemberDialog();
            } else {
               showManageDialog();
            }
        } else if (project.getStatus() == 2) {
            showArchivedDialog();
        }
    }

    /**
     * A group flag of 0 creates the group, and any other value dissolves it; the outcome arrives
     * as code 400/401 or 100/101.
     */
    private void toggleChatGroup() {
        if (project.getHavingCommunGroup() == 0) {
            showProgressDialog(StringResources.getString(R.string.zhengzaichuangjianxiangmugoutongqun_));
            presenter.createGroup(project);
        } else {
            showProgressDialog(StringResources.getString(R.string.zhengzaijiesanxiangmugoutongqun_));
            presenter.dissolveGroup(project);
        }
    }

    /**
     * Runs the delete only after the user confirms; the second callback is the no-op for
     * declining.
     */
    private void confirmDeleteProject() {
        LoadingDialog.getInstance(this).confirmWithCancel(getResources().getString(R.string.project_revoke),
                getResources().getString(R.string.project_revoke_msg), getResources()
                        .getString(R.string.common_confirm), new LoadingDialog.DialogCallback2() {

                    @Override
                    public void onConfirm() {
                        showProgressDialog(StringResources.getString(R.string.zhengzaishanchuxiangmu));
                        presenter.deleteProject(project);
                    }
                }, getResources().getString(R.string.temporary_not),
                new LoadingDialog.DialogCallback2() {

                    @Override
                    public void onConfirm() {
                    }
                });
    }

    /**
     * On confirmation the presenter restores the project; declining does nothing.
     */
    private void confirmRecoverProject() {
        LoadingDialog.getInstance(this).confirmWithCancel(getResources().getString(R.string.project_recover),
                getResources().getString(R.string.project_recover_msg), getResources()
                        .getString(R.string.common_confirm), new LoadingDialog.DialogCallback2() {
                    @Override
                    public void onConfirm() {
                        showProgressDialog(StringResources.getString(R.string.zhengzaihuifuxiangmu));
                        presenter.recoverProject(project);
                    }
                }, getResources().getString(R.string.temporary_not),
                new LoadingDialog.DialogCallback2() {
                    @Override
                    public void onConfirm() {
                    }
                });
    }

    /**
     * Uses the quit texts but the same deleteProject call as deletion.
     */
    private void confirmQuitProject() {
        LoadingDialog.getInstance(this).confirmWithCancel(getResources().getString(R.string.project_quit),
                getResources().getString(R.string.project_quit_msg), getResources()
                        .getString(R.string.common_confirm), new LoadingDialog.DialogCallback2() {

                    @Override
                    public void onConfirm() {
                        showProgressDialog(StringResources.getString(R.string.zhengzaituichuxiangmu___));
                        presenter.deleteProject(project);
                    }
                }, getResources().getString(R.string.temporary_not),
                new LoadingDialog.DialogCallback2() {

                    @Override
                    public void onConfirm() {
                    }
                });
    }

    private void openEditProject() {
        Intent intent = new Intent(this, EditProjectActivity.class);
        intent.putExtra("edited_project", project);
        // The result comes back through onActivityResult, which posts a refresh event and forwards
        // it to the pages.
        startActivityForResult(intent, 1080);
    }

    private void openOwnerPicker() {
        // Owner transfer uses the general member picker.
        openMemberPicker();
    }

    private void openMemberPicker() {
        // The member list comes from the basic info page first; the local contacts are used only
        // when that is empty.
        projectMembers = basicInfoFragment.getMemberCodes();
        if (TextUtils.isEmpty(projectMembers)) {
            loadProjectMemberNames();
        }
        Bundle args = DataPickerBuilder.newBuilder()
                .setTitle(StringResources.getString(R.string.xuanzeyuangong))
                .setMultiple(false)
                .setPickerStyle(0)
                .setBizCode(22)
                .build().toBundle();
        args.putString("project_members", projectMembers);
        DataPickerLauncher.startPicker(this, 200, args);
    }

    private void loadProjectMemberNames() {
        // Appends each code's uid and a comma, then drops the trailing comma. For example, codes
        // a,b,c with b not found locally give "uidA,uidC"; codes here are not trimmed.
        String[] codes = project.getEmployeeList().split(",");
        for (int i = 0; i < codes.length; i++) {
            Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, codes[i]);
            if (employee != null) {
                projectMembers += employee.getUid() + ",";
            }
        }
        if (!TextUtils.isEmpty(projectMembers)) {
            projectMembers = projectMembers.substring(0, projectMembers.length() - 1);
        }
    }


    @Override
    public void onProjectLoaded(ProjectInfo project) {
        // A null result replaces any intent project and skips view setup, leaving the screen
        // unbuilt.
        this.project = project;
        if (this.project != null) {
            // View setup is posted with runOnUiThread, so it runs on the main thread whichever
            // thread delivers the callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initViews();
                    applyProjectPermissions();
                }
            });
        }
    }

    @Override
    public void onProjectLoadFailed(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Falls back to the project from the intent, if there was one, so the screen can
                // still be built.
                if (project != null) {
                    initViews();
                    applyProjectPermissions();
                }
                // When the detail service is available, hasDetailPermission is set instead of
                // showing the failure message; otherwise the message is shown as a toast.
                if (WorkPermissionUtils.isServerAvailable("M_PROJECT_DETAIL")) {
                    hasDetailPermission = true;
                } else {
                    UnitUtil.showShortToast(ProjectInfoDetailActivity.this, message);
                }
            }
        });

    }
}
