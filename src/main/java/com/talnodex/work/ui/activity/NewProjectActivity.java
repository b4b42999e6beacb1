/*
 * Screen that collects a new project's name, members, description and optional linked customer,
 * then submits them through ProjectLogicManager. onCreate injects the authority-annotated fields,
 * creates the presenter on uiHandler and loads the project template, if one exists, into an
 * embedded WebViewFragment. Submission either creates the project directly when no template was
 * found, or first asks the WebView form for its JSON and sends that along. The presenter reports
 * back through Message codes handled in handleMessage. Results from the member picker, the
 * description editor and the customer picker return through onActivityResult under request codes
 * 2, 10000 and 264.
 */
package com.talnodex.work.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.activity.NetDataListSelectActivity;
import com.talnodex.activity.ServerExpireActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.authority.annotation.AuthorityPage;
import com.talnodex.lib.authority.check.AuthorityInjector;
import com.talnodex.lib.authority.check.CompositeRuleChecker;
import com.talnodex.lib.authority.check.DefaultRuleChecker;
import com.talnodex.mgm.R;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.JsBridge;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.ToastUtils;
import com.talnodex.work.logic.ProjectLogicManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 工作=》项目==》新建项目
 */
public class NewProjectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Whether a project group is created along with the project; it is passed to the presenter on
     * submit, flipped by clicks on the create-group row, and kept false in onCreate when hasIm is
     * false.
     */
    protected boolean groupCreated = false;
    /**
     * 顶部左文字
     */
    private TextView leftText;
    /**
     * 顶部右文字
     */
    protected TextView rightText;
    /**
     * 标题
     */
    protected TextView titleText;
    /**
     * 创建群Layout
     */
    @AuthorityPage(value = "com.talnodex.im.view.ChatActivity")
    RelativeLayout mCreateGoupLayout;
    /**
     * 项目成员Layout
     */
    private LinearLayout memberLayout;
    /**
     * 项目名
     */
    protected EditText titleEdit;
    /**
     * 项目成员
     */
    protected TextView memberText;
    /**
     * Comma-separated employee codes rebuilt by updateMemberInfo; it stays empty until the picker
     * returns members, and in that case submit falls back to the current user's employee code.
     */
    protected String memberCodes = "";
    /**
     * Comma-separated IM login ids, starting as the current user alone; used to preselect people
     * in the picker and to look up employees in updateMemberInfo.
     */
    protected String memberIds = UserInfo.getUserInfo().getImLoginId();
    /**
     * Read from the "customer_code" extra, then overwritten by customerDetail or by the customer
     * picker, and sent as-is with the project.
     */
    protected String customerCode = "";
    protected String customerName = "";

    /**
     * 项目描述
     */
    protected TextView describeText;
    /**
     * 关联客户
     */
    protected TextView customerText;
    /**
     * 新增项目Presenter
     */
    protected ProjectLogicManager presenter;

    /**
     * Created in initViews but attached to the layout only when a project template exists; submit
     * uses it to read the template form data.
     */
    protected WebViewFragment webViewFragment;
    private LinearLayout webViewContainer;
    /**
     * 客户详情下传过来的参数
     */
    private CustomerDetail customerDetail;
    /**
     * 是否有IM模块
     */
    @AuthorityPage(value = "com.talnodex.im.view.ChatActivity")
    boolean hasIm;
    /**
     * Divider that is shown five seconds after setup only if the template container has gained a
     * nonzero height.
     */
    private View associateLine;

    /**
     * Hides the progress dialog first, so the dialog from showProgress closes whatever the
     * outcome; codes 4 and 5 are network problems, 23 is a failed submit and 6 is success.
     */
    @Override
    public void handleMessage(Message msg) {
        hideLoading();
        switch (msg.what) {
            case 4:
                ToastUtils.showToast(NewProjectActivity.this, StringResources.getString(R.string.wangluoweilianjie_qingjianchawang));
                break;
            case 5:
                ToastUtils.showToast(NewProjectActivity.this, StringResources.getString(R.string.wangluoxinhaocha_qingshaohouzai));
                break;
            case 23: // 失败
                String msgString;
                if (msg.obj == null) {
                    msgString = StringResources.getString(R.string.tijiaoshibai);
                } else {
                    msgString = (String) msg.obj;
                }
                // A failure message that contains the text of R.string.kaitongzhengshiban opens
                // ServerExpireActivity with that message instead of a toast.
                if (msgString.contains(StringResources.getString(R.string.kaitongzhengshiban))) {
                    ServerExpireActivity.startWithTitle(this, StringResources.getString(R.string.chuangjianxiangmu), msgString);
                } else {
                    ToastUtils.showToast(NewProjectActivity.this, msgString);
                }
                break;
            case 6:
                // The success dialog finishes the screen on OK, and an empty ProjectInfo is posted
                // on EventBus so subscribers can react to the new project.
                showConfirmDialog(StringResources.getString(R.string.tishi), StringResources.getString(R.string.xinjianchenggong), StringResources.getString(R.string.queding), true);
                EventBus.getDefault().post(new ProjectInfo());
                break;
            default:
                break;
        }
    }

    private void initAuthority() {
        AuthorityInjector.inject(this, new CompositeRuleChecker(new DefaultRuleChecker()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAuthority();
        if (!hasIm) {
            groupCreated = false;
        }
        // initData must run before initListeners, and both depend on the views and fragment set up
        // in initViews.
        initData();
        initListeners();
    }

    @Override
    public void initData() {
        // Binding the presenter to uiHandler is what routes its results into handleMessage.
        presenter = new ProjectLogicManager(uiHandler);
        // Passing null loads the template with no prefilled information.
        initTemplateWebView(null);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        // These extras are optional; a customerDetail extra is applied later in this method, so it
        // wins over customer_name and customer_code.
        customerCode = intent.getStringExtra("customer_code");
        customerName = intent.getStringExtra("customer_name");
        customerDetail = intent.getParcelableExtra("customerDetail");
        leftText = (TextView) findViewById(R.id.top_left_text);
        leftText.setText(R.string.back);
        titleText = (TextView) findViewById(R.id.top_activity_name);
        titleText.setText(R.string.new_project);
        rightText = (TextView) findViewById(R.id.top_right_text);
        rightText.setText(R.string.setting_photo_finish);

        // 项目群组隐藏
        mCreateGoupLayout = (RelativeLayout) findViewById(R.id.create_project_group_layout);
        // The group toggle starts in its off state, which matches groupCreated being false.
        findViewById(R.id.show_create_group_img).setVisibility(View.GONE);
        findViewById(R.id.hide_create_group_img).setVisibility(View.VISIBLE);

        memberLayout = (LinearLayout) findViewById(R.id.project_member_layout);
        memberText = (TextView) findViewById(R.id.member_edit);
        // Defaulting the member text to the current user's name matches the default memberIds, so
        // validation passes without opening the picker.
        memberText.setText(UserInfo.getUserInfo().getName());
        titleEdit = (EditText) findViewById(R.id.new_project_title);
        describeText = (TextView) findViewById(R.id.project_describe);
        customerText = (TextView) findViewById(R.id.associate_customer);
        if (!TextUtils.isEmpty(customerName)) {
            customerText.setText(customerName);
        }
        webViewFragment = new WebViewFragment();
        if (customerDetail != null) {
            customerText.setText(customerDetail.getName());
            customerCode = customerDetail.getCode();
        }
        webViewContainer = (LinearLayout) findViewById(R.id.webViewContainer);
        associateLine = findViewById(R.id.associate_line);
    }

    private void initListeners() {
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        mCreateGoupLayout.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        describeText.setOnClickListener(this);
        titleEdit.setOnClickListener(this);
        customerText.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_project;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_left_text) { // 取消
            finish();
        } else if (id == R.id.top_right_text) { // 完成按钮
            submit();
        } else if (id == R.id.create_project_group_layout) { // 是否建群 切换
            // The toggle's state lives in which image is visible; groupCreated is kept in step
            // with it on every click.
            if (findViewById(R.id.show_create_group_img).getVisibility() == View.VISIBLE) {
                findViewById(R.id.show_create_group_img).setVisibility(View.GONE);
                findViewById(R.id.hide_create_group_img).setVisibility(View.VISIBLE);
                groupCreated = false;
            } else {
                findViewById(R.id.show_create_group_img).setVisibility(View.VISIBLE);
                findViewById(R.id.hide_create_group_img).setVisibility(View.GONE);
                groupCreated = true;
            }
        } else if (id == R.id.project_member_layout) { // 项目成员
            // Maps the current IM ids to employee codes for preselection; ids with no matching
            // employee are dropped.
            List<Employee> employees = DepartmentMenuManager.getInstance().getEmployeesByUids(Arrays.asList(memberIds.split(",")));
            List<String> initMembers = new ArrayList<>();
            for (Employee emp : employees) {
                initMembers.add(emp.getCode());
            }
            List<String> fucCodeList = new ArrayList<>();
            fucCodeList.add("F_CONTACT");
            fucCodeList.add("F_PROJECT");
            // Request code 2 is matched in onActivityResult, which also requires result code 10;
            // the current user cannot be removed from the selection.
            DataPickerLauncher.startPicker(
                    this,
                    2,
                    DataPickerBuilder.newBuilder().setTitle(StringResources.getString(R.string.xuanzeyuangong))
                            .setSelectCodes(initMembers).setPickerStyle(0).setBizCode(24)
                            .setCanDeleteSelf(false).setFunctionCodeList(fucCodeList).build());
        } else if (id == R.id.project_describe) { // 项目描述
            Intent intentInput = new Intent();
            intentInput.setClass(this, CommonVoiceAndTextInputActivity.class);
            intentInput.putExtra("original_content", describeText.getText().toString());
            intentInput.putExtra("activity_name", getString(R.string.project_description));
            intentInput.putExtra("hint_content", getString(R.string.please_input_project_description));
            intentInput.putExtra("left_top_title", getString(R.string.project_description));
            // Request code 10000 brings the edited text back as "new_content".
            startActivityForResult(intentInput, 10000);
        } else if (id == R.id.new_project_title) { // 项目名称，无操作
        } else if (id == R.id.associate_customer) { // 关联客户
            openCustomerSelect();
        }
    }

    /**
     * Opens a single-select list with datatype 1 under request code 264; the result returns "name"
     * and "code".
     */
    private void openCustomerSelect() {
        Intent intent = new Intent();
        intent.setClass(this, NetDataListSelectActivity.class);
        intent.putExtra("multiselect", false);
        intent.putExtra("title", "选择客户");
        intent.putExtra("datatype", 1);
        startActivityForResult(intent, 264);
    }

    /**
     * Checks the trimmed name, member text and description in that order; the first empty one
     * shows a message and stops the submit.
     */
    private void submit() {
        // 验证合法化

        if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
            ToastUtils.showMessage(context, StringResources.getString(R.string.qingshuruxiangmumingcheng));
            return;
        }
        if (TextUtils.isEmpty(memberText.getText().toString().trim())) {
            ToastUtils.showMessage(context, StringResources.getString(R.string.qingxuanzexiangmuchengyuan));
            return;
        }

        if (TextUtils.isEmpty(describeText.getText().toString().trim())) {
            ToastUtils.showMessage(context, StringResources.getString(R.string.qingshuruxiangmumiaoshu));
            return;
        }
        // If the picker never returned members, the project is submitted with only the current
        // user's employee code.
        String submitCode = memberCodes;
        if (TextUtils.isEmpty(memberCodes)) {
            submitCode = UserInfo.getUserInfo().getEmpCode();
        }
        //无自定义表单
        if (templateMissing) {
            showProgress(StringResources.getString(R.string.zhengzaitijiao));
            presenter.createProject(titleEdit.getText().toString().trim(), describeText.getText().toString().trim(), submitCode, groupCreated, customerCode);

        } else {
            // The callback below runs later, so it needs a final copy of the member codes.
            final String finalSubmitCode = submitCode;
            webViewFragment.requestFormData(new JsBridge.JsCallback() {
                @Override
                public void onResult(JsonElement result) {
                    // With no form data, a toast is shown and nothing is submitted; no progress
                    // dialog has been opened on this path yet.
                    if (result != null) {
                        String strResult = result.getAsJsonObject().toString();
                        showProgress(StringResources.getString(R.string.zhengzaitijiao));
                        presenter.createProjectWithTemplate(titleEdit.getText().toString().trim(), describeText.getText().toString().trim(), finalSubmitCode, groupCreated, customerCode,
                                getTemplateId(), strResult);
                    } else {
                        Toast.makeText(NewProjectActivity.this, "未获取到模板填写内容", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(String message) {
                    // Form errors show an alert with the bridge's message, or a default text when
                    // it is null; the confirm button only closes the alert.
                    LoadingDialog.getInstance(NewProjectActivity.this).showAlertDialog(null, message == null ? "数据错误" : message, "确定", new LoadingDialog.DialogCallback2() {
                        @Override
                        public void onConfirm() {
                        }
                    });
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only result code 10 from the picker is accepted; an empty selection resets memberIds to
        // the current user and leaves memberCodes and the member text unchanged.
        if (requestCode == 2 && resultCode == 10) { //移动新版数据选择器返回
            if (intent != null) {
                memberIds = intent.getStringExtra("members");
                if (!TextUtils.isEmpty(memberIds)) {
                    updateMemberInfo();
                } else {
                    memberIds = UserInfo.getUserInfo().getImLoginId();
                }
            }
        } else if (requestCode == 10000) { // 项目描述返回
            if (intent != null) {
                String newContent = intent.getStringExtra("new_content");
                // An empty description is rejected with a dialog that does not finish the screen,
                // and the previous text is kept.
                if (TextUtils.isEmpty(newContent)) {
                    showConfirmDialog(StringResources.getString(R.string.tishi), StringResources.getString(R.string.xiangmumiaoshubunengweikong_qing), StringResources.getString(R.string.queding), false);
                } else {
                    describeText.setText(newContent);
                }
            }

        } else if (requestCode == 264) {
            if (intent != null) {
                String name = intent.getStringExtra("name");
                customerCode = intent.getStringExtra("code");
                customerText.setText(name);
            }
        }
    }


    /**
     * Rebuilds memberCodes and the shown names from memberIds and trims the trailing comma.
     * Example: ids resolving to employees coded E1 and E2 and named X and Y give memberCodes
     * "E1,E2" and the text "X,Y". If no id resolves, both stay empty, and submit then stops at the
     * member check.
     */
    protected void updateMemberInfo() {
        memberCodes = "";
        String memberNames = "";
        List<Employee> employees = DepartmentMenuManager.getInstance().getEmployeesByUids(Arrays.asList(memberIds.split(",")));
        for (Employee emp : employees) {
            memberCodes += emp.getCode() + ",";
            memberNames += emp.getName() + ",";
        }
        if (memberNames.length() > 0) {
            memberNames = memberNames.substring(0, memberNames.length() - 1);
        }
        if (memberCodes.length() > 0) {
            memberCodes = memberCodes.substring(0, memberCodes.length() - 1);
        }
        memberText.setText(memberNames);
    }

    /**
     * 用来取得当前模板ID，如果有模板，那么就反馈ID，没有模板就返回""
     *
     * @return
     */
    protected String getTemplateId() {
        // The template is looked up again at submit time rather than cached from
        // initTemplateWebView.
        ScheduleTemplate tem = TemplateManager.getInstance().getProjectTemplate();
        if (tem != null) {
            return tem.getTemplateId();
        }
        return "";
    }

    /**
     * Set only by initTemplateWebView when no template exists; submit uses it to choose between
     * plain and template-based creation.
     */
    protected boolean templateMissing = false;

    /**
     * 初始化项目模板WebView，传入预填信息
     */
    protected void initTemplateWebView(String info) {
        ScheduleTemplate template = TemplateManager.getInstance().getProjectTemplate();
        if (template != null) {
            // The page URL is built from the template id plus the prefill info, and passed to the
            // fragment as its "url" argument.
            String strUrl = ApiUrls.getProjectTemplateUrl(template.getTemplateId(), info);
            Bundle bundle = new Bundle();
            bundle.putString("url", strUrl);
            webViewFragment.setArguments(bundle);
            // Replaces whatever is in the container; commitAllowingStateLoss lets the commit go
            // through even if the state has already been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.webViewContainer, webViewFragment).commitAllowingStateLoss();
        } else {
            // Without a template the container stays empty, so the delayed check below will
            // normally hide the divider.
            templateMissing = true;
            Toast.makeText(this, "发生错误,未发现项目模板", Toast.LENGTH_SHORT).show();
        }
        // The height is read after a fixed 5000 ms delay, which gives the WebView time to lay out.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                associateLine.setVisibility(webViewContainer.getHeight() > 0 ? View.VISIBLE : View.GONE);
            }
        }, 5000);
    }

    /**
     * finishWhenOkClick decides whether pressing OK also closes this screen; only the success case
     * passes true.
     */
    public void showConfirmDialog(String title, String content, String okText, final boolean finishWhenOkClick) {
        LoadingDialog.getInstance(this).showAlertDialog(title, content, okText, new LoadingDialog.DialogCallback2() {
            @Override
            public void onConfirm() {
                if (finishWhenOkClick) {
                    finish();
                }
            }
        });
    }

    /**
     * 显示进度，可取消
     */
    public void showProgress(String content) {
        // When this activity is hosted inside a parent, the dialog is tied to the parent;
        // hideLoading and isLoadingShowing resolve the activity the same way, so they reach the
        // same LoadingDialog instance.
        Activity activity = this;
        if (getParent() != null) {
            activity = getParent();
        }
        LoadingDialog.getInstance(activity).showLoading(StringResources.getString(R.string.qingshaohou___), content, null);
        LoadingDialog.getInstance(activity).setCancelable(true);
    }

    @Override
    public void hideLoading() {
        Activity activity = this;
        // Dismisses only when a dialog is showing, so the unconditional call at the top of
        // handleMessage is harmless when nothing was opened.
        if (isLoadingShowing()) {
            if (getParent() != null) {
                activity = getParent();
            }
            LoadingDialog.getInstance(activity).dismiss();
        }
    }

    public boolean isLoadingShowing() {
        Activity activity = this;
        if (getParent() != null) {
            activity = getParent();
        }
        return LoadingDialog.getInstance(activity).isShowing();
    }
}
