/*
 * Presents a menu of ways to bring colleagues into the enterprise: QR code, share link, contact
 * import or SMS, phone-number entry and PC bulk import, plus, in department mode, moving existing
 * employees into that department. The intent extras read in onCreate (deptCode, isDept, deptName)
 * decide which options appear and are handed on to the screens the options open. The move flow
 * runs from a data picker started with request code 1, through onActivityResult and a confirm
 * dialog, to BatchParentDepartmentPresenter, whose success or failure message returns to
 * handleMessage through uiHandler. ApiUrls.isContactImportEnabled switches between the full option
 * set and an SMS-only variant.
 */
package com.talnodex.enterprisemanager.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.AddColleagueActionActivity;
import com.talnodex.activity.PhoneContactImportActivity;
import com.talnodex.activity.QRCodeActivity;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.enterprisemanager.presenter.BatchParentDepartmentPresenter;
import com.talnodex.im.utils.ConnectionManager;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.mgm.R;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请同事界面
 */
public class InviteColleagueActivity extends UserTrackActivity implements View.OnClickListener {

    /**
     * True when opened for a specific department; it shows the move-employees row and the
     * add-employee title instead of the invite-colleague title.
     */
    private boolean isDept;
    /**
     * Target department code; starts empty but becomes null when the launching intent lacks the
     * extra, so later checks use TextUtils.isEmpty.
     */
    private String deptCode = "";
    /**
     * Department name appended to the move row's description, the picker title and the confirm
     * message.
     */
    private String deptName = "";
    private TextView tipView;

    /**
     * Built in initData with uiHandler, so its result messages arrive in handleMessage.
     */
    private BatchParentDepartmentPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initOptions reads isDept and deptName set by initData, and looks up views
        // that exist only after initView sets the content view.
        initData();
        initView();
        initOptions();
    }

    private void initData() {
        Intent it = getIntent();
        // Without an intent the defaults stay: empty code and name, and isDept false.
        if (it != null) {
            deptCode = it.getStringExtra("deptCode");
            isDept = it.getBooleanExtra("isDept", false);
            //部门名称
            deptName = it.getStringExtra("deptName");
        }

        presenter = new BatchParentDepartmentPresenter(uiHandler);
    }

    private void initView() {
        // The content view is set here rather than earlier in onCreate, so every findViewById call
        // depends on initView running before initOptions.
        setContentView(R.layout.activity_invite_colleague);
        findViewById(R.id.top_left_text).setOnClickListener(this);
        findViewById(R.id.top_right_text).setVisibility(View.GONE);
        tipView = (TextView) findViewById(R.id.tip);
        // Appends the current user's enterprise code to the tip text taken from the layout.
        tipView.setText(tipView.getText().toString() + UserInfo.getUserInfo().getUserEntCode());

    }

    private void initOptions() {
        //扫一扫加入企业
        bindOption(R.id.qr_code, R.drawable.communicate_invitation_scancode, StringResources.getString(R.string.erweima),
                StringResources.getString(R.string.saoyisaojiaruqiye));
        //发送邀请链接
        bindOption(R.id.send_invite_url, R.drawable.communicate_invitation_sentlink, StringResources.getString(R.string.fasongyaoqinglianjie),
                StringResources.getString(R.string.kefenxiangzhiQQ_weixin_));
        //从通讯录导入
        if (ApiUrls.isContactImportEnabled()) {
            // With contact import enabled, the full set is shown: phone contacts, manual phone
            // entry and PC bulk import.
            bindOption(R.id.contact_import, R.drawable.communicate_invitation_adrressbook, StringResources.getString(R.string.tongxunludaoru),
                    StringResources.getString(R.string.shoujitongxunlukuaisuxuanzetong));
            //手机号邀请
            bindOption(R.id.add_colleague, R.drawable.communicate_invitation_handin, StringResources.getString(R.string.shoujihaoyaoqing),
                    StringResources.getString(R.string.tianxieshoujihaoliji));
            //批量导入
            bindOption(R.id.html_batch_import, R.drawable.communicate_invitation_webinport, "PC端批量导入",
                    StringResources.getString(R.string.kuaisudaorugongsitongxunlu_));
        } else {
            // Otherwise the contact_import row is relabelled as an SMS invitation, and the
            // manual-entry and bulk-import rows are hidden together with their dividers.
            bindOption(R.id.contact_import, R.drawable.communicate_invitation_message, StringResources.getString(R.string.duanxinyaoqing),
                    StringResources.getString(R.string.shoujitongxunlukuaisuxuanzecheng));
            findViewById(R.id.line3).setVisibility(View.GONE);
            findViewById(R.id.line4).setVisibility(View.GONE);
            findViewById(R.id.add_colleague).setVisibility(View.GONE);
            findViewById(R.id.html_batch_import).setVisibility(View.GONE);
        }

        // Only department mode shows the move-employees row, whose description ends with the
        // target department name.
        if (isDept) {
            ((TextView) findViewById(R.id.top_activity_name)).setText(
                    StringResources.getString(R.string.tianjiayuangong));
            bindOption(R.id.batch_assign_department, R.drawable.batch_assign_department_icon,StringResources.getString(R.string.xuanzexiashuyuangong),
                    StringResources.getString(R.string.xuanzeyuangongzhuanyizhi_) + deptName + "]");
        } else {
        	((TextView) findViewById(R.id.top_activity_name)).setText(
                    StringResources.getString(R.string.yaoqingtongshi));
            // Outside department mode the move row and its divider are hidden.
            findViewById(R.id.line0).setVisibility(View.GONE);
            findViewById(R.id.batch_assign_department).setVisibility(View.GONE);
        }
    }

    /**
     * Each option row is a layout holding avatar, name and desc children; the row itself gets this
     * activity as click listener, so onClick dispatches on the row id passed here.
     */
    private void bindOption(int id, int icon, String name, String desc) {
        View root = findViewById(id);
        ((ImageView) root.findViewById(R.id.avatar)).setImageResource(icon);
        ((TextView) root.findViewById(R.id.name)).setText(name);
        ((TextView) root.findViewById(R.id.desc)).setText(desc);
        root.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before dispatching.
        VdsAgent.onClick(this, v);
        // Row ids match those given to bindOption; a view id with no branch below is ignored.
        int id = v.getId();
        if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.qr_code) {
            openQrCode();
        } else if (id == R.id.send_invite_url) {
            sendInviteLink();
        } else if (id == R.id.contact_import) {
            importFromContacts();
        } else if (id == R.id.add_colleague) {
            addByPhone();
        } else if (id == R.id.html_batch_import) {
            openBatchImport();
        } else if (id == R.id.batch_assign_department) {
            pickTransferDepartment();
        }
    }

    private void openQrCode() {
        Intent i = new Intent(this, QRCodeActivity.class);
        // Passes the target department, possibly empty or null, through to the QR code screen.
        i.putExtra("deptCode", deptCode);
        startActivity(i);
    }

    private void sendInviteLink() {
        String userName = UserInfo.getUserInfo().getName();
        String userEntCode = UserInfo.getUserInfo().getUserEntCode();
        // Share text joins the user name, the invite phrase, the enterprise name, the app phrase
        // and the enterprise code; the remaining arguments are passed as empty strings.
        DensityUtil.showShareDialog(this, userName +
                        StringResources.getString(R.string.yaoqingninjiaru_)
                        + UserInfo.getUserInfo().getEntName() + StringResources.getString(R.string._deqiyeAPP_qiye) + userEntCode, "",
                StringResources.getString(R.string.lijijiaru_hetongshiyiqi), "", "", "", "", "");
    }

    /**
     * 从手机通讯录导入
     */
    private void importFromContacts() {
        // Same switch as in initOptions, so the row's label matches its action: the contact picker
        // when enabled, otherwise the system SMS composer.
        if (ApiUrls.isContactImportEnabled()) {
            Intent i = new Intent(this, PhoneContactImportActivity.class);
            i.putExtra("deptCode", deptCode);
            startActivity(i);
        } else {
            // An smsto: URI with no number opens an SMS composer with no recipient filled in, and
            // sms_body pre-fills it with the invite text.
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:"));
            sendIntent.putExtra("sms_body", buildInviteText());
            startActivity(sendIntent);
        }
    }

    /**
     * Picks the app download URL by build flag, checking isWq before isHqyx; any other build gets
     * the mm URL.
     */
    private String getInviteUrl() {
        String url = null;
        if (FeatureSwitch.isWq()) {
            url = "http://app.example/wq/";
        } else if (FeatureSwitch.isHqyx()) {
            url = "http://app.example/hqyx";
        } else {
            url = "http://app.example/mm/";
        }
        return url;
    }

    /**
     * SMS body: inviter name, enterprise name, download URL, joining steps and finally the
     * enterprise code to enter.
     */
    private String buildInviteText() {
        String url = getInviteUrl();
        return UserInfo.getUserInfo().getName() + StringResources.getString(R.string.yaoqingninjiaru_) + UserInfo.getUserInfo().getEntName() + StringResources.getString(R.string._deAPP_dakai) +
                url + " 下载，打开APP点击加入已有企业，验证本手机号，输入企业代码" + UserInfo.getUserInfo().getUserEntCode() + "，即可加入企业";
    }

    /**
     * 通过添加手机号加人
     */
    private void addByPhone() {
        Intent intent = new Intent(this, AddColleagueActionActivity.class);
        // The code is added only when set, so the add screen receives no extra at all rather than
        // an empty or null one.
        if (!TextUtils.isEmpty(deptCode)) {
            intent.putExtra("deptCode", deptCode);
        }
        startActivity(intent);
    }

    /**
     * 前往批量导入PC端的指导页面
     */
    private void openBatchImport() {
        startActivity(new Intent(this, BatchImportEmployeeActivity.class));
    }

    /**
     * 选择转移部门
     */
    private void pickTransferDepartment() {
        // The current department is put in the picker's exclusion list so it is not offered as a
        // choice.
        List<MenuItem> exceptDepts = new ArrayList<MenuItem>();
        if (!TextUtils.isEmpty(deptCode)) {
            Department dept = DepartmentMenuManager.getDepartmentDao().findByCode(deptCode);
            exceptDepts.add(DepartmentMenuManager.getInstance().toMenuItem(dept));
        }
        // Request code 1 is what onActivityResult checks; multiple selection is on, and the parent
        // code is empty when contact import is enabled, otherwise the user's org code.
        DataPickerLauncher.startPicker(this, 1,
                DataPickerBuilder
                        .newBuilder()
                        .setTitle(
                                StringResources.getString(R.string.zhuanyiyuangongzhi) + deptName)
                        .setExceptItems(exceptDepts)
                        .setHasSelf(false)
                        .setParentCode(ApiUrls.isContactImportEnabled() ? "" : UserInfo.getUserInfo().getOrgCode())
                        .setMultiple(true)
                        .setPickerStyle(1)
                        .setBizCode(10)
                        .build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker reports a selection with result code 1000, not RESULT_OK; any other result
        // code, including a cancel, is ignored.
        if (resultCode == 1000) {
            if (requestCode == 1) {
                if (data != null) {
                    // The picked items come back under result_data as a serialized ArrayList of
                    // MenuItem.
                    @SuppressWarnings("unchecked")
                    ArrayList<MenuItem> depts = (ArrayList<MenuItem>) data
                            .getSerializableExtra("result_data");
                    confirmTransfer(depts);
                }
            }
        }
    }

    /**
     * Returns silently when nothing was picked or when expansion yields no codes.
     */
    private void confirmTransfer(List<MenuItem> depts) {
        if (CollectionUtils.isEmpty(depts)) {
            return;
        }
        final String codes = joinSelectedCodes(depts);
        if (TextUtils.isEmpty(codes)) {
            return;
        }
        // Counts codes after expansion, so a picked department counts what lies under it: one
        // holding a childless sub-department c and employees a and b gives "c,a,b", a count of 3.
        int count = codes.split(",").length;
        if (count == 0) {
            return;
        }

        // Message reads: confirm move to the department name, a line break, then the total number
        // of people.
        String confirmMessage = StringResources.getString(R.string.qingquerenzhuanyizhi) + deptName + "\n" + StringResources.getString(R.string.gong) + count + StringResources.getString(R.string.ren);
        LoadingDialog.create(this)
                .showConfirm(
                        null,
                        confirmMessage,
                        StringResources.getString(R.string.queding),
                        new LoadingDialog.DialogCallback2() {

                            @Override
                            public void onResult() {
                                // Submits only when connected; otherwise a network-error toast is
                                // shown and nothing is sent.
                                if (ConnectionManager.getInstance(
                                        getApplicationContext())
                                        .isConnected()) {
                                    if (presenter != null) {
                                        // Sends all expanded codes with the target deptCode; the
                                        // progress dialog stays up until handleMessage dismisses
                                        // it.
                                        presenter.changeParentDepartment(codes, deptCode);
                                        showProgress(StringResources.getString(R.string.zhengzaitijiao));
                                    }
                                } else {
                                    ToastUtils.showShortToast(
                                            InviteColleagueActivity.this,
                                            StringResources.getString(R.string.wangluoyichang_qingjianchawangluo));
                                }

                            }
                        }, StringResources.getString(R.string.quxiao),
                        new LoadingDialog.DialogCallback2() {

                            // Cancel takes no action.
                            @Override
                            public void onResult() {
                            }
                        });
    }

    /**
     * Flattens picked items into a comma-separated code string: an item with children is replaced,
     * recursively, by the codes of its child departments followed by its employees, while any
     * other item adds its own code. Empty codes are skipped and the trailing comma is removed, so
     * an empty selection gives "".
     */
    private static String joinSelectedCodes(List<MenuItem> selectedDepts) {
        if (CollectionUtils.isEmpty(selectedDepts)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (MenuItem dept : selectedDepts) {
            String deptCode = "";
            // A department that has children is not sent itself; only the codes beneath it are,
            // and if it expands to nothing it adds nothing.
            if (dept.isHasChild()) {
                List<Department> departments = DepartmentMenuManager
                        .getDepartmentDao().findChildrenByParentCode(dept.getCode());
                List<Employee> employees = DepartmentMenuManager
                        .getEmployeeDao().findByDeptCode(dept.getCode());
                List<MenuItem> menuItems = DepartmentMenuManager.getMenuBuilder()
                        .toOrgItems(departments);
                menuItems.addAll(DepartmentMenuManager.getInstance()
                        .toEmployeeMenuItems(employees));
                // Recurses through nested sub-departments until it reaches items without children.
                deptCode = joinSelectedCodes(menuItems);
            } else {
                deptCode = dept.getCode();
            }
            if (!TextUtils.isEmpty(deptCode)) {
                builder.append(deptCode);
                builder.append(",");
            }
        }
        String result = builder.toString();
        // Drops the final separator, e.g. "a,b," becomes "a,b".
        if (result.endsWith(",")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    @Override
    public void handleMessage(Message msg) {
        // Handles the results the presenter posts through uiHandler; other message codes are
        // ignored.
        switch (msg.what) {
            case BatchParentDepartmentPresenter.MSG_BATCH_CAHNGE_PARENT_DEPARTMENT_SUCCESS:
                dismissProgress();
                ToastUtils.showShortToast(InviteColleagueActivity.this, StringResources.getString(R.string.tijiaochenggong));
                // On success the caller receives RESULT_OK with result_status 0, and this screen
                // closes.
                Intent intent = new Intent();
                intent.putExtra("result_status", 0);
                setResult(RESULT_OK, intent);
                finish();
                break;
            // On failure only the progress is dismissed and a toast is shown; the screen stays
            // open.
            case BatchParentDepartmentPresenter.MSG_BATCH_CAHNGE_PARENT_DEPARTMENT_FAIL:
                dismissProgress();
                ToastUtils.showShortToast(InviteColleagueActivity.this, StringResources.getString(R.string.tijiaoshibai));
                break;
        }
    }

    public Dialog showProgress(String message) {
        // Shows the dialog on the parent activity when this one is embedded in a parent, otherwise
        // on this activity.
        Activity ctx = getParent() != null ? getParent() : InviteColleagueActivity.this;
        return LoadingDialog.create(ctx).show(message);
    }

    public void dismissProgress() {
        // Resolves the context the same way as showProgress, so the dismissal targets the same
        // activity.
        Activity ctx = getParent() != null ? getParent() : InviteColleagueActivity.this;
        LoadingDialog.create(ctx).dismiss();
    }


}
