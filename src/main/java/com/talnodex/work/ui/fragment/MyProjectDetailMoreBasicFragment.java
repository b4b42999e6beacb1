/*
 * Shows and edits the basic-information tab of one project: name, description, manager, members,
 * linked customer, a template web page and a comment list. The project arrives as a serialized
 * argument from newInstance and is read in onCreate. onCreateView fills the views and starts the
 * template page, the comments and a background customer lookup; onActivityCreated then builds the
 * member grid and the ProjectLogicManager. Edits open input or picker screens and come back
 * through onActivityResult, which sends them through the presenter; handleMessage applies or rolls
 * back each outcome and shows a dialog. Member lists are kept as comma-joined strings in two id
 * forms, so memberNames, memberCodes and memberNameText must change together.
 */
package com.talnodex.work.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.adapter.AvatarGridAdapter;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.comment.fragment.CommentFragment;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.factory.DataSourceFactory;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.im.view.widget.ExpandGridView;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.loading.LoadingPage;
import com.talnodex.plugin.loading.LoadingPresenter;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.ImTools;
import com.talnodex.widget.linkstextview.ClickableLinksTextView;
import com.talnodex.work.filter.WorkPermissionUtils;
import com.talnodex.work.logic.ProjectLogicManager;
import com.talnodex.work.ui.activity.CommonVoiceAndTextInputActivity;
import com.talnodex.work.ui.activity.ProjectContactActivity;
import com.talnodex.work.ui.activity.ProjectInfoDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功能：项目详情  （基本信息 Tab）
 */

public class MyProjectDetailMoreBasicFragment extends BaseFragment implements View.OnClickListener, AvatarGridAdapter.OnMoreClickListener, LoadingPage {

    /**
     * Floating back-to-top button; hidden at load and shown by the scroll listener whenever the
     * view is scrolled away from the top.
     */
    private LinearLayout toTopView;
    /* UI 与 控件 */
    private ExpandGridView memberGrid;

    private TextView nameView;
    private ClickableLinksTextView descriptionView;
    /**
     * Shows the manager's name; it is set on load, in refreshProject and after a successful
     * manager change (message 60).
     */
    private TextView executorView;

    /**
     * Row for the linked customer; its visibility is settled asynchronously by loadCustomer and
     * also decides which divider the delayed height check in loadWebView toggles.
     */
    private RelativeLayout customerLayout;
    private TextView customerView;
    private RelativeLayout managerLayout;
    /**
     * Display name of the manager picked in the selector, held until message 60 writes it to
     * executorView; empty until a pick is made.
     */
    private String managerName = "";
    /**
     * Login-id form of the project manager, derived from the manager's employee code; used for the
     * avatar placeholder and as the contact id when the manager row is clicked.
     */
    private String managerCode;



    /**
     * Created in onActivityCreated, so it is null before then; refreshMembers and message 70 push
     * memberNames into it.
     */
    private AvatarGridAdapter memberAdapter;

    /* 数据 */
    private String chargeUid;
    /**
     * Current project; replaced wholesale by the results for request codes 1080 and 5, and patched
     * in place when a manager or name change succeeds.
     */
    private ProjectInfo project;
    /**
     * Manager looked up by user code in initViews; stays null when the contact store has no match,
     * which loadMembers treats as having no update authority.
     */
    private Employee executor;
    /**
     * IM login ids shown in the grid, in project order; saveMembers and reloadMembers rebuild it,
     * while loadMembers only appends to it.
     */
    private List<String> memberNames = new ArrayList<>();
    /**
     * True only when the logged-in user is the project manager; the adapter is built once with the
     * value from the first loadMembers call.
     */
    private boolean editable = false;

    /* 模板相关 第一个 WEBVIEW */
    private WebViewFragment webViewFragment;
    private LinearLayout webViewContainer;
    /**
     * Loading indicator handed to the web fragment through getView2.
     */
    private View loadingView;
    /**
     * Only one of these two dividers is toggled, chosen by whether the customer row is visible at
     * check time.
     */
    private View descLine;
    private View associateLine;

    /**
     * Comma-joined IM login ids of the members, e.g. "u1,u2", with no trailing comma; passed to
     * both pickers and edited by the member result handlers.
     */
    private String memberCodes = "";
    /**
     * Copy of memberCodes taken before each member edit so messages 71 and 72 can roll back to it.
     */
    private String previousMemberCodes = "";
    /**
     * Comma-joined employee codes built by saveMembers and sent to updateEmployees; reloadMembers
     * overwrites it with the project's raw employee list.
     */
    private String memberNameText = "";

    /**
     * Description sent for update, kept until message 80 displays it; failure messages reset it to
     * empty.
     */
    public String newDescription = "";

    /**
     * Created in onActivityCreated with uiHandler, so every update call must come after that
     * point; handleMessage turns the resulting message codes into view updates.
     */
    private ProjectLogicManager projectPresenter;
    /**
     * Shows or hides the page-level loading state in response to the web fragment's onPrepare and
     * onRelease callbacks.
     */
    private LoadingPresenter pagePresenter;
    private NestedScrollView scrollView;

    /**
     * Stores the project under the key "project", the same key onCreate reads back, so the two
     * must match.
     */
    public static MyProjectDetailMoreBasicFragment newInstance(ProjectInfo project) {
        MyProjectDetailMoreBasicFragment fragment = new MyProjectDetailMoreBasicFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("project", project);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads the project before any view exists; a null project makes onCreateView inflate the
     * fallback layout and onActivityCreated return early.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        project = (ProjectInfo) getArguments().getSerializable("project");
        pagePresenter = new LoadingPresenter(this);
    }

    /**
     * initViews must run before loadData and bindClickListeners, because both use views it looks
     * up, including customerLayout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root gets no layout params from the container.
        if (project == null) return inflater.inflate(R.layout.activity_degrade, null);
        View view = inflater.inflate(R.layout.projectdetail_basicinfo_fragment, null);
        ButterKnife.bind(view);
        initViews(view);
        loadData();
        bindClickListeners();
        return view;
    }

    /**
     * Looks up every view, fills name, description and manager from the project and starts the
     * customer lookup; member data is filled later in onActivityCreated.
     */
    private void initViews(View view) {
        toTopView = (LinearLayout) view.findViewById(R.id.tv_totop);
        toTopView.setVisibility(View.GONE);
        toTopView.setOnClickListener(this);
        /* 项目成员 */
        memberGrid = (ExpandGridView) view.findViewById(R.id.gv_members);
        scrollView = (NestedScrollView) view.findViewById(R.id.scrollView);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any nonzero offset shows the button; only an exact return to the top hides it.
                if (scrollY == 0) {
                    toTopView.setVisibility(View.GONE);
                } else {
                    toTopView.setVisibility(View.VISIBLE);
                }
            }
        });
        // The member row opens the member picker, or a blocking dialog when the project status is
        // 2.
        view.findViewById(R.id.member_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMembers();
            }
        });

        view.findViewById(R.id.edit_project_name_layout).setOnClickListener(this);
        view.findViewById(R.id.edit_project_description_layout).setOnClickListener(this);

        /* 项目名称 */
        nameView = (TextView) view.findViewById(R.id.edit_project_name_content_tv);
        nameView.setText(project.getProjectName());
        /* 项目描述 */
        descriptionView = (ClickableLinksTextView) view.findViewById(R.id.edit_project_description_content_tv);
        descriptionView.setLinkText(project.getProjectDesc(), 15, true);
        /* 项目负责人 */
        executorView = (TextView) view.findViewById(R.id.edit_project_executor_tv);
        TextView executorDeptView = (TextView) view.findViewById(R.id.edit_project_executor_depttv);
        String code = project.getProjectManager();
        // Manager resolved by employee user code; when found, its IM login id becomes chargeUid
        // for the member picker, and the department line shows "path|position", or just the path
        // when the position is empty. Otherwise chargeUid stays null.
        executor = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, code);
        if (executor != null) {
            chargeUid = executor.getImLoginId();
            executorView.setText(executor.getName());
            String empGroupPathNames = executor.getEmpGroupPathNames();
            String position = executor.getPosition();
            if (TextUtils.isEmpty(position)) {
                executorDeptView.setText(empGroupPathNames);
            } else {
                executorDeptView.setText(empGroupPathNames + "|" + position);
            }
        }
        // Non-owners lose the edit arrows and get no click handler on the manager row; owners can
        // open the manager picker from it.
        if (!isProjectOwner()) {
            nameView.setCompoundDrawables(null, null, null, null);
            executorView.setCompoundDrawables(null, null, null, null);
        } else {
            view.findViewById(R.id.edit_project_executor_layout).setOnClickListener(this);
        }
        customerView = (TextView) view.findViewById(R.id.associate_customer_tv);
        customerLayout = (RelativeLayout) view.findViewById(R.id.associate_customer_layout);

        // Starts an async lookup; the customer row's visibility is settled later on the UI thread.
        loadCustomer();

        managerLayout = (RelativeLayout) view.findViewById(R.id.rl_project_manager);
        ImageView imageView = (ImageView) view.findViewById(R.id.edit_project_executor_iv);
        // Avatar side is one sixth of the screen width left after 105dp; e.g. 1080px wide at
        // density 3 gives (1080 - 315) / 6 = 127px, the integer division dropping the fraction.
        int width = (DensityUtil.getScreenSize(getActivity())[0] - DensityUtil.dip2px(getActivity(), 105.0F)) / 6;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        imageView.setLayoutParams(params);
        // The manager code is converted to a login id and the employee looked up by that id; with
        // no match, no avatar image is requested.
        managerCode = WorkPermissionUtils.getLoginIdByCode(project.getProjectManager());
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, managerCode);
        if (employee != null) {
            String url = ApiUrls.getImageUrl(employee.getImage());
            GlideHelper.with(this).load(url).dontAnimate().placeholder(ImTools.getAvatarIcon(managerCode)).into(imageView);
        }

        /* 服务器更新 */
        ServerUpdatingView notOpenllServiceView = (ServerUpdatingView) view.findViewById(R.id.no_service_view);
        notOpenllServiceView.setRefreshEnable(false);
        // When this check returns true, the server-updating view replaces the whole scroll area;
        // refreshing from that view is switched off just above.
        if (WorkPermissionUtils.isServerAvailable("M_PROJECT_DETAIL")) {
            notOpenllServiceView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }


        /* 模板相关 第一个 WEBVIEW */
        loadingView = view.findViewById(R.id.h5_loading);
        webViewContainer = (LinearLayout) view.findViewById(R.id.webViewContainer);
        descLine = view.findViewById(R.id.desc_line);
        associateLine = view.findViewById(R.id.associate_line);

    }

    /**
     * Called once from onCreateView; refreshProject repeats the same two loads itself.
     */
    private void loadData() {

        loadWebView(String.valueOf(project.getProjectId()));
        loadComments();
    }

    /**
     * Loads the project template page; without a template nothing is added and the divider check
     * is not scheduled. The first call adds a WebViewFragment with the URL as its argument, and
     * later calls reuse it through loadUrl. commitAllowingStateLoss lets the transaction go
     * through even after state is saved, as can happen when refreshProject runs from
     * onActivityResult.
     */
    private void loadWebView(String projectId) {/* WEBVIEW */
        ScheduleTemplate tplInfo = TemplateManager.getInstance().getProjectTemplate();
        if (tplInfo == null) {
            return;
        }
        String url = ApiUrls.getProjectTemplateUrl(tplInfo.getTemplateId(), projectId);
        if (webViewFragment == null) {
            webViewFragment = new WebViewFragment();
            webViewFragment.setPageCallback(this);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            webViewFragment.setArguments(bundle);

            getChildFragmentManager().beginTransaction().replace(R.id.webViewContainer, webViewFragment).commitAllowingStateLoss();
        } else {
            webViewFragment.loadUrl(url);
        }


        // 延迟检查模板内容的高度，有内容时才显示分隔线
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the Looper of the thread that called loadWebView, 5 seconds later, by
                // which time the page and the customer lookup have had time to settle; with a
                // customer the line under that row is toggled, otherwise the line under the
                // description.
                if (customerLayout.getVisibility() == View.VISIBLE) {
                    associateLine.setVisibility(webViewContainer.getHeight() <= 0 ? View.GONE : View.VISIBLE);
                } else {
                    descLine.setVisibility(webViewContainer.getHeight() <= 0 ? View.GONE : View.VISIBLE);
                }
            }
        }, 5000);
    }

    /**
     * Owner means the logged-in user's employee code equals the project's manager code; this gates
     * the name, description and manager edits.
     */
    private boolean isProjectOwner() {
        return UserInfo.getUserInfo().getEmpCode().equals(project.getProjectManager());
    }

    /**
     * Runs after onCreateView, so executor is already resolved when loadMembers checks it; with a
     * null project it stops and leaves the adapter and presenter null.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (project == null) return;

        loadMembers();

        // The adapter gets the editable flag and whether the status is 2, and reports its
        // more-click through onMoreClick.
        memberAdapter = new AvatarGridAdapter(activity, memberNames, editable, 2 == project.getStatus());
        memberAdapter.setOnMoreClickListener(this);
        memberGrid.setAdapter(memberAdapter);
        projectPresenter = new ProjectLogicManager(uiHandler);
    }

    /**
     * Converts the project's comma list of user codes into IM login ids for the grid and
     * memberCodes, skipping codes with no contact; e.g. "E1,E2,E3" with E2 unknown gives
     * memberNames [u1, u3] and memberCodes "u1,u3". Both are appended to, not reset, before the
     * loop.
     */
    private void loadMembers() {
        ProjectInfo projectInfo = project;
        String[] employees = projectInfo.getEmployeeList().split(",");
        for (int i = 0; i < employees.length; i++) {
            Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, employees[i]);
            if (employee != null) {
                memberNames.add(employee.getImLoginId());
                memberCodes = memberCodes + employee.getImLoginId() + ",";
            }
        }
        if (!TextUtils.isEmpty(memberCodes)) {
            // Drops the trailing comma the loop leaves behind.
            memberCodes = memberCodes.substring(0, memberCodes.length() - 1);
        }

        UserInfo userInfo = UserInfo.getUserInfo();
        if (userInfo != null) {
            boolean isMember = false;
            // The manager gets edit rights; any other user in the member list counts as a member
            // but cannot edit.
            if (projectInfo.getProjectManager().equals(userInfo.getEmpCode())) {
                editable = true;
                isMember = true;
            } else if (memberNames.contains(userInfo.getImLoginId())) {
                editable = false;
                isMember = true;
            } else {
                editable = false;
            }

            // Non-members keep the chat entry only with UPDATE authority on F_PROJECT for the
            // manager's department and code; a null manager always hides it.
            if (!isMember && (executor == null || !WorkPermissionUtils.hasAuthorityByOrg("F_PROJECT", "UPDATE", executor.getDeptCode(), executor.getCode()))) {
                ((ProjectInfoDetailActivity) activity).tv_chat.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bound after initViews because these views are looked up there.
     */
    private void bindClickListeners() {
        customerLayout.setOnClickListener(this);
        customerView.setOnClickListener(this);
        managerLayout.setOnClickListener(this);
    }

    /**
     * Routes clicks by view id; each edit path opens another screen whose answer comes back by
     * request code in onActivityResult.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (R.id.edit_project_description_layout == vId) {
            Intent intent = new Intent();
            intent.setClass(activity, CommonVoiceAndTextInputActivity.class);
            intent.putExtra("original_content", descriptionView.getText().toString());
            intent.putExtra("activity_name", getString(R.string.project_description));
            intent.putExtra("hint_content", getString(R.string.please_input_project_description));
            intent.putExtra("left_top_title", getString(R.string.project_description));
            // can_edit is only added when editing is not allowed; otherwise it is left out and the
            // input screen's own default applies. The screen opens either way, so non-owners can
            // still read the full text.
            if (!isProjectOwner() || project.getStatus() == 2) {//不是负责人或者已归档都不能编辑
                intent.putExtra("can_edit", false);
            }
            // Request 10000 is matched in onActivityResult to send the new description.
            activity.startActivityForResult(intent, 10000);

        } else if (R.id.edit_project_executor_layout == vId) {
            //项目拥有者并且项目不是归档状态
            if (isProjectOwner()) {
                // Status 2 blocks the change with a dialog; non-owners get no response at all.
                if (project.getStatus() == 2) {
                    ((ProjectInfoDetailActivity) activity).showDialogAndFinish(StringResources.getString(R.string.tishi), StringResources.getString(R.string.xiangmuyiguidang_bunengbianji), StringResources.getString(R.string.queding), false);
                } else {
                    openExecutorPicker();
                }
            }
        } else if (R.id.edit_project_name_layout == vId) {//点击项目名称，跳转名称编辑界面
            if (isProjectOwner()) {
                if (project.getStatus() == 2) {
                    ((ProjectInfoDetailActivity) activity).showDialogAndFinish(StringResources.getString(R.string.tishi), StringResources.getString(R.string.xiangmuyiguidang_bunengbianji), StringResources.getString(R.string.queding), false);
                } else {
                    String original_content = nameView.getText().toString();
                    String activity_name = StringResources.getString(R.string.xiangmumingcheng);
                    String hint_content = "";
                    String left_top_title = activity_name;
                    boolean can_edit = isProjectOwner() && project.getStatus() != 2;
                    // Request 2048 is handled in onActivityResult as a rename.
                    openEditActivity(original_content, activity_name, hint_content, left_top_title, can_edit, 2048);//启动编辑界面
                }
            }
        } else if (R.id.associate_customer_tv == vId || R.id.associate_customer_layout == vId) {
            //跳转到客户详情页面
            if (!TextUtils.isEmpty(project.getCustomerList())) {
                // The customer list value is passed as the single customer code; with no customer
                // the click does nothing.
                Intent intent = new Intent();
                intent.setClass(getActivity(), CustomerDetailActivity.class);
                intent.putExtra("code", project.getCustomerList());
                getActivity().startActivity(intent);
            }
        }  else if (R.id.rl_project_manager == vId) {//跳转到联系人详情界面
            // Opens the manager's contact page by login id; an empty id leaves the click inert.
            if (!TextUtils.isEmpty(managerCode)) {
                Intent intent = new Intent(getActivity(), ContactInfoActivity.class);
                intent.putExtra("im_contact_id", managerCode);
                getActivity().startActivity(intent);
            }
        } else if (R.id.tv_totop == vId) {
            //回到顶部
            scrollToTop();
        }
    }

    /**
     * Jumps without animation; the scroll listener then hides the back-to-top button.
     */
    private void scrollToTop() {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Shared by the member row and the grid's more-click; status 2 shows a dialog instead of the
     * picker.
     */
    private void editMembers() {
        //项目归档，成员就不能编辑
        if (project.getStatus() == 2) {
            ((ProjectInfoDetailActivity) activity).showDialogAndFinish(StringResources.getString(R.string.tishi), StringResources.getString(R.string.xiangmuyiguidang_bunengbianji), StringResources.getString(R.string.queding), false);
        } else {
            openMemberPicker();
        }
    }

    /**
     * Opens the shared text input screen with the given texts and, unlike the description path,
     * always sets can_edit explicitly.
     */
    private void openEditActivity(String originalContent, String activityName, String hintContent, String leftTopTitle, boolean canEdit, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, CommonVoiceAndTextInputActivity.class);
        intent.putExtra("original_content", originalContent);
        intent.putExtra("activity_name", activityName);
        intent.putExtra("hint_content", hintContent);
        intent.putExtra("left_top_title", leftTopTitle);
        intent.putExtra("can_edit", canEdit);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Started from the fragment with request 5, so the result comes to this fragment's
     * onActivityResult; it carries the project, the current member login ids and the manager's
     * login id.
     */
    private void openMemberPicker() {
        Intent intent = new Intent();
        intent.setClass(activity, ProjectContactActivity.class);
        intent.putExtra("project", project);
        intent.putExtra("start_mode", 5);
        intent.putExtra("groupMembers", memberCodes);
        intent.putExtra("chargePeopleUid", chargeUid);
        startActivityForResult(intent, 5);
    }

    /**
     * Starts the employee selector on the activity with request 200; the current member login ids
     * go along under "project_members".
     */
    private void openExecutorPicker() {
        Bundle bundle = DataPickerBuilder.newBuilder().setTitle(StringResources.getString(R.string.xuanzeyuangong)).setPickerStyle(0).setBizCode(22).build()
                .toBundle();
        bundle.putString("project_members", memberCodes);
        DataPickerLauncher.startPicker(activity, 200, bundle);
    }

    /**
     * Rebuilds memberNames from memberCodes, which hold login ids, collects the matching employee
     * codes into memberNameText and asks the presenter to save them. Unknown ids are dropped from
     * both; e.g. "u1,u2" with only u1 known gives memberNames [u1] and memberNameText "E1". The
     * grid is not refreshed here; message 70 does that after the update is accepted.
     */
    private void saveMembers() {
        String[] members = memberCodes.split("\\,");
        memberNameText = "";
        if (members.length != 0) {
            memberNames.clear();
        }
        for (String code : members) {
            //使用LOGIN_ID是因为codes里面存储的是登录ID
            Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, code);
            if (employee != null) {
                memberNames.add(code);
                memberNameText = memberNameText + employee.getCode() + ",";
            }
        }
        if (!TextUtils.isEmpty(memberNameText)) {
            // Trims the trailing comma the loop leaves behind.
            memberNameText = memberNameText.endsWith(",") ? memberNameText.substring(0, memberNameText.length() - 1) : memberNameText;
        }
        //修改 项目成员
        showTip(StringResources.getString(R.string.zhengzaixiugaixiangmuchengyuan__));
        // The progress dialog opened by showTip just above is closed by handleMessage when a
        // result message arrives.
        projectPresenter.updateEmployees(project, memberNameText);
    }


    /**
     * Handles results by request code. 2 replaces the member list, 3 appends to it and 4 removes
     * the returned ids; each saves a rollback copy first and ends in saveMembers. 10000 and 2048
     * send a new description or name, 200 changes the manager, 1080 swaps in an edited project,
     * and 5 swaps in the project returned by the member picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (2 == requestCode) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("members"))) {
                previousMemberCodes = memberCodes;
                memberCodes = data.getStringExtra("members");
                saveMembers();
            }
        } else if (3 == requestCode) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("members"))) {
                previousMemberCodes = memberCodes;
                memberCodes = memberCodes + "," + data.getStringExtra("members");
                saveMembers();
            }
        } else if (4 == requestCode) {
            if (data != null) {
                String members = data.getStringExtra("members");
                if (!TextUtils.isEmpty(members)) {
                    previousMemberCodes = memberCodes;
                    boolean beFirst = true;
                    StringBuilder append = new StringBuilder();
                    // Keeps the members that are not in the returned list, in their order; e.g.
                    // "a,b,c" minus "b" appends "a", then ",c", giving "a,c".
                    String[] users = memberCodes.split(",");
                    List<String> deletedMember = Arrays.asList(members.split(","));
                    for (String user : users) {
                        if (beFirst) {
                            if (!deletedMember.contains(user)) {
                                append.append(user);
                            }
                            beFirst = false;
                        } else {
                            if (!deletedMember.contains(user)) {
                                append.append(",").append(user);
                            }
                        }
                    }
                    memberCodes = append.toString();
                    saveMembers();
                }
            }
        } else if (10000 == requestCode) {//修改项目描述
            if (data != null) {
                newDescription = data.getStringExtra("new_content");
                // Empty text is rejected with a dialog and nothing is sent.
                if (TextUtils.isEmpty(newDescription)) {
                    ((ProjectInfoDetailActivity) activity).showDialogAndFinish(StringResources.getString(R.string.tishi), StringResources.getString(R.string.xiangmumiaoshubunengweikong_qing), StringResources.getString(R.string.queding), false);
                    return;
                }
                showTip(StringResources.getString(R.string.zhengzaixiugaixiangmumiaoshu__));
                projectPresenter.updateProjectDesc(project, newDescription);
            }
        } else if (200 == requestCode) {//项目负责人选择
            if (data != null) {
                String managerNameText = data.getStringExtra("members");
                if (!TextUtils.isEmpty(managerNameText)) {
                    // The selector returns a login id, which is converted to an employee code for
                    // the comparison and the update; picking the current manager only shows a
                    // dialog.
                    String newManagerCode = WorkPermissionUtils.getCodeByLoginId(managerNameText);
                    if (project.getProjectManager().equals(newManagerCode)) {
                        ((ProjectInfoDetailActivity) activity).showDialogAndFinish(StringResources.getString(R.string.tishi), StringResources.getString(R.string.xiangmufuzerenmeiyougaibian_), StringResources.getString(R.string.queding), false);
                    } else {
                        // Name kept for message 60, which writes it to executorView once the
                        // change succeeds.
                        managerName = WorkPermissionUtils.getNameByLoginId(managerNameText);
                        showTip(StringResources.getString(R.string.zhengzaixiugaixiangmufuzeren_));
                        projectPresenter.changeProjectManager(project, newManagerCode);
                    }
                }
            }
        } else if (2048 == requestCode) {//修改项目名称
            if (data != null) {
                String newName = data.getStringExtra("new_content");
                if (TextUtils.isEmpty(newName)) {
                    ((ProjectInfoDetailActivity) activity).showDialogAndFinish(StringResources.getString(R.string.tishi), StringResources.getString(R.string.xiangmumingchengbunengweikong_qing), StringResources.getString(R.string.queding), false);
                    return;
                }
                showTip(StringResources.getString(R.string.zhengzaixiugaixiangmumingcheng__));
                projectPresenter.renameProject(project, newName);
            }
        } else if (1080 == requestCode) {
            // Only RESULT_OK with data replaces the project; every section is then redrawn and the
            // activity receives the new project too.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    project = (ProjectInfo) data.getSerializableExtra("changed_project");
                    refreshProject();
                    ((ProjectInfoDetailActivity) activity).updateProject(project);
                }
            }
        } else if (5 == requestCode) {
            if (data != null) {
                // The picker returns the updated project; refreshMembers rebuilds the grid from
                // its employee list.
                project = (ProjectInfo) data.getSerializableExtra("project");
                refreshMembers();
            }
        }
    }

    /**
     * Closes any open progress dialog first, since each presenter call here is preceded by
     * showTip, then reacts by message code: success codes update views or fields, failure codes
     * restore saved state, and every listed code except 72 ends in a dialog.
     */
    @Override
    public void handleMessage(Message msg) {
        dismissProgress();
        super.handleMessage(msg);
        switch (msg.what) {
            case 2:
                showDialog(StringResources.getString(R.string.tishi), StringResources.getString(R.string.wangluoweilianjie_qingjianchawang), StringResources.getString(R.string.queding), false);
                break;
            case 7:
            case 10:
            case 16:
            case 62:
            case 82:
            case 92:
            case 102:
            case 402:
                // These codes share one dialog and drop the pending description, so a later
                // success cannot show stale text.
                newDescription = "";
                showDialog(StringResources.getString(R.string.tishi), StringResources.getString(R.string.caozuochaoshi_qingshaohouzhongshi), StringResources.getString(R.string.queding), false);
                break;
            case 60://项目修改负责人成功
                // msg.obj carries the new manager code as a String; the name shown comes from
                // managerName, captured at pick time.
                String manager = (String) msg.obj;
                project.setProjectManager(manager);
                executorView.setText(managerName);
                ((ProjectInfoDetailActivity) activity).showDialogAndFinish(StringResources.getString(R.string.tishi), StringResources.getString(R.string.caozuochenggong), StringResources.getString(R.string.queding), false);
                break;
            case 61:// 修改失败
            case 301:
                showDialog(StringResources.getString(R.string.tishi), StringResources.getString(R.string.xiugaishibai), StringResources.getString(R.string.queding), false);
                break;
            case 70://项目修改成员成功
                // memberNames was already rebuilt in saveMembers, so success only pushes it to the
                // grid.
                memberAdapter.setIds(memberNames);
                memberAdapter.notifyDataSetChanged();
                showDialog(StringResources.getString(R.string.tishi), StringResources.getString(R.string.caozuochenggong), StringResources.getString(R.string.queding), false);
                break;
            case 71:
                // Restores the list saved before the edit, so the next edit starts from the old
                // members.
                memberCodes = previousMemberCodes;
                showDialog(StringResources.getString(R.string.tishi), StringResources.getString(R.string.xiugaishibai), StringResources.getString(R.string.queding), false);
                break;
            case 72:
                // Same rollback as 71, without a dialog.
                memberCodes = previousMemberCodes;
                break;
            case 80://项目修改描述成功
                // Shows the text held in newDescription since the request was sent.
                descriptionView.setLinkText(newDescription, 15, true);
                showDialog(StringResources.getString(R.string.tishi), StringResources.getString(R.string.xiangmumiaoshuxiugaichenggong), StringResources.getString(R.string.queding), false);
                break;
            case 81:
                newDescription = "";
                showDialog(StringResources.getString(R.string.tishi), StringResources.getString(R.string.xiugaishibai), StringResources.getString(R.string.queding), false);
                break;
            case 300://项目修改名称成功
                // msg.obj carries the new name as a String; both the view and the project are
                // updated.
                String name = (String) msg.obj;
                nameView.setText(name);
                project.setProjectName(name);
                showDialog(StringResources.getString(R.string.tishi), StringResources.getString(R.string.caozuochenggong), StringResources.getString(R.string.queding), false);
                break;
            case 302:
                showDialog(StringResources.getString(R.string.tishi), StringResources.getString(R.string.caozuoshibai), StringResources.getString(R.string.queding), false);
                break;
            default:
                break;
        }
    }

    /**
     * Every dialog goes through the activity's showDialogAndFinish; the last argument is passed as
     * isCancelable.
     */
    private void showDialog(String title, String message, String confirm, boolean isCancelable) {
        ((ProjectInfoDetailActivity) activity).showDialogAndFinish(title, message, confirm, isCancelable);
    }

    /**
     * Shows the activity's progress dialog with the given text; dismissProgress closes it.
     */
    private void showTip(String text) {
        ((ProjectInfoDetailActivity) activity).showProgressDialog(text);
    }

    /**
     * Closes the activity's progress dialog only when it is showing.
     */
    private void dismissProgress() {
        if (isProgressShowing()) {
            ((ProjectInfoDetailActivity) activity).dismissProgressDialog();
        }
    }

    /**
     * 判断Progress是否显示
     */
    private boolean isProgressShowing() {
        return ((ProjectInfoDetailActivity) activity).isProgressDialogShowing();
    }

    /**
     * Exposes the scroll container to callers outside this fragment.
     */
    public NestedScrollView getScrollView() {
        return scrollView;
    }

    /* 跟进意见 */
    private void loadComments() {
        // Reuses a comment fragment already in the container and adds one only if it is not added,
        // so repeated calls from refreshProject do not stack copies.
        CommentFragment simpleFragment = (CommentFragment) getChildFragmentManager().findFragmentById(R.id.layout_comment);
        if (simpleFragment == null) {
            simpleFragment = CommentFragment.newInstance();
        }
        if (!simpleFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().add(R.id.layout_comment, simpleFragment).commit();
        }
    }

    /**
     * Redraws everything from the replaced project: texts, manager name, members, template page,
     * comments and customer. loadMembers also recomputes editable and the chat visibility, and
     * refreshMembers then rebuilds memberNames and memberCodes from scratch.
     */
    private void refreshProject() {
        nameView.setText(project.getProjectName());
        descriptionView.setLinkText(project.getProjectDesc(), 15, true);
        String code = project.getProjectManager();
        Employee principal = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, code);
        if (principal != null) {
            executorView.setText(principal.getName());
        }
        loadMembers();
        refreshMembers();
        loadWebView(String.valueOf(project.getProjectId()));
        loadComments();
        loadCustomer();
    }

    /**
     * Rebuilds the member lists from the project and pushes them to the adapter; this needs the
     * adapter that onActivityCreated creates.
     */
    private void refreshMembers() {
        reloadMembers();
        memberAdapter.setIds(memberNames);
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the linked customer on a cached thread pool and updates the row on the UI thread: a
     * non-null detail shows the row with its name, a failure hides it, and a null detail leaves
     * the row as it was. With no customer code the row is hidden at once. The activity is captured
     * beforehand so the callbacks can post to its UI thread.
     */
    private void loadCustomer() {
        final String customerCode = project.getCustomerList();
        if (TextUtils.isEmpty(customerCode)) {
            customerLayout.setVisibility(View.GONE);
        } else {
            final Activity activity = getActivity();
            // With no attached activity there is neither a repository nor a UI thread to post to,
            // so the lookup is skipped.
            if (activity == null || project.getCustomerList() == null) {
                return;
            }
            final CustomerRepository repository = DataSourceFactory.createCustomerRepository(activity);
            ThreadPools.getCachedPool().submit(new Runnable() {
                @Override
                public void run() {
                    repository.getCustomerDetail(customerCode, new SuccessCallback<CustomerDetail>() {
                        @Override
                        public void onSuccess(final CustomerDetail object) {
                            if (object != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        customerLayout.setVisibility(View.VISIBLE);
                                        customerView.setText(object.getName());
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    customerLayout.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * Same conversion as loadMembers, but it clears memberNames and resets memberCodes first, so
     * it can run repeatedly; e.g. "E1,E2" with both known gives "u1,u2".
     */
    private void reloadMembers() {
        memberNameText = project.getEmployeeList();
        String[] members = memberNameText.split(",");

        if (members.length != 0) {
            memberNames.clear();
        }
        memberCodes = "";
        for (String code : members) {
            //根据USER_CODE 获取后台数据库中的ID
            Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, code);
            if (employee != null) {
                String IMLoginID = employee.getImLoginId();
                memberNames.add(IMLoginID);
                memberCodes = memberCodes + IMLoginID + ",";
            }
        }
        if (memberCodes.length() != 0) {
            memberCodes = memberCodes.substring(0, memberCodes.length() - 1);
        }
    }

    /**
     * Current member login ids, comma-joined with no trailing comma.
     */
    public String getMemberCodes() {
        return memberCodes;
    }

    /**
     * The grid's more-click takes the same path as the member row.
     */
    @Override
    public void onMoreClick() {
        editMembers();
    }

    /**
     * Web page callbacks: onPrepare hides the page loading state and onRelease shows it again.
     */
    @Override
    public void onPrepare() {
        pagePresenter.hide();
    }

    @Override
    public void onRelease() {
        pagePresenter.show();
    }

    /**
     * Gives the web fragment the loading indicator view.
     */
    @Override
    public View getView2() {
        return loadingView;
    }

    /**
     * Ready only while the fragment is attached.
     */
    @Override
    public boolean isReady() {
        return isAdded();
    }

    /**
     * Show and hide need no work here.
     */
    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }
}
