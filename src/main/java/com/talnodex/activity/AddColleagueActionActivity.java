/*
 * Invites a colleague by phone number. The user enters a name and a phone, and may pick a
 * department through the data picker. submit validates the fields, and requestInvite then sends a
 * GET to the invite URL. The HTTP callbacks do not touch the UI; they post messages to uiHandler,
 * and handleMessage closes the loading dialog and reacts to the server's result code. When the
 * invite succeeds or the number was already invited, finishWithResult stores an InviteRecord
 * locally and returns name and tel to the caller.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.InviteRecordDao;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.InviteRecord;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.plugin.config.EmployeeBrief;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.InfoDialogFragment;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 输入手机号邀请界面
 * <p/>
 */
public class AddColleagueActionActivity extends UserTrackActivity implements View.OnClickListener {
    private EditText nameEdit;
    private EditText telEdit;
    /**
     * Department the invite goes to, taken first from the launching intent and replaced by a
     * picker choice. When empty, the label shows the enterprise name and no deptCode parameter is
     * sent.
     */
    private String deptCode;
    /**
     * name and tel are captured at submit time and reused by finishWithResult, so they hold the
     * values that were actually sent.
     */
    private String name;
    private String tel;

    /**
     * Handle of the latest invite request, kept so a new submit can cancel one that is still
     * running.
     */
    private RequestHandle requestHandle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_colleague_action);
        deptCode = getIntent().getStringExtra("deptCode");
        initViews();
    }

    private void initViews() {
        findViewById(R.id.top_left_text).setOnClickListener(this);
        TextView rightTv = ((TextView) findViewById(R.id.top_right_text));
        rightTv.setText(StringResources.getString(R.string.queding));
        rightTv.setOnClickListener(this);
        ((TextView) findViewById(R.id.top_activity_name)).setText(StringResources.getString(R.string.shoujihaoyaoqing));

        nameEdit = (EditText) findViewById(R.id.name);
        telEdit = (EditText) findViewById(R.id.tel);

        findViewById(R.id.department_layout).setOnClickListener(this);
        TextView departmentTv = (TextView) findViewById(R.id.department);
        // With no deptCode the enterprise name is shown. If DepartmentMenuManager does not know
        // the code, the label keeps its layout default.
        if(TextUtils.isEmpty(deptCode)){
            departmentTv.setText(UserInfo.getUserInfo().getEntName());
        }else{
            Department department = DepartmentMenuManager.getInstance().getDepartment(deptCode);
            if(department!=null){
                departmentTv.setText(department.getName());
            }
        }

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is passed to the VdsAgent instrumentation first, then dispatched by view id.
        VdsAgent.onClick(this, v);
        int i = v.getId();
        if (i == R.id.top_left_text) {
            finish();

        } else if (i == R.id.top_right_text) {
            submit();

        } else if (i == R.id.department_layout) {
            // Request code 1 ties the picker's result to onActivityResult. The builder asks for a
            // single choice, without self, of type "1".
            DataPickerLauncher.startPicker(this, 1,
                    DataPickerBuilder.newBuilder()
                            .setTitle(StringResources.getString(R.string.xuanzeshangjibumen))
                            .setType("1")
                            .setHasSelf(false)
                            .setMultiple(false)
                            .setPickerStyle(1)
                            .setBizCode(4)
                            .build());
        }
    }

    /**
     * 邀请同事表单提交
     */
    private void submit() {
        name = nameEdit.getText().toString();
        tel = telEdit.getText().toString();

        // An empty name is reported first. The phone is checked only when a name is present, and a
        // request is sent only when both checks pass.
        if (TextUtils.isEmpty(name)) {
            InfoDialogFragment f = InfoDialogFragment.newInstance(StringResources.getString(R.string.qingtianxiezhengquedeyuangongxingming));
            FragmentManager fm = getSupportFragmentManager();
            if (!(f instanceof DialogFragment)) {
                f.show(fm, "name");
            } else {
                VdsAgent.showDialogFragment((DialogFragment) f, fm, "name");
            }

        } else if (TextUtils.isEmpty(tel) || !DensityUtil.isValidPhone(tel)) {
            InfoDialogFragment f = InfoDialogFragment.newInstance(StringResources.getString(R.string.qingtianxiezhengquedeshoujihao));
            FragmentManager fm = getSupportFragmentManager();
            if (!(f instanceof DialogFragment)) {
                f.show(fm, "phone");
            } else {
                VdsAgent.showDialogFragment((DialogFragment) f, fm, "phone");
            }

        } else {
            requestInvite(tel, name);
        }
    }

    private void requestInvite(String phoneNum, String colleagueName) {

        LoadingDialog.getInstance(this).show(getResources().getString(R.string.log_in_show_progress_tips),
                StringResources.getString(R.string.zhengzaichuli___));
        // The user may cancel the loading dialog; handleMessage also dismisses it on any reply.
        LoadingDialog.getInstance(this).setCancelable(true);

        // Cancelling an earlier request that is still running keeps two invites from being in
        // flight together.
        if (requestHandle != null && !requestHandle.isCancelled()) {
            requestHandle.cancel(true);
        }

        RequestParamsBuilder rb = RequestParamsBuilder.newBuilder()
                .add("telPhone", (Object) phoneNum)
                .add("entCode", (Object) UserInfo.getUserInfo().getEntCode())
                .add("userName", (Object) colleagueName)
                .add("type", (Object) "1");

        // deptCode is added only when set, so an invite without a department goes to the
        // enterprise level.
        if(!TextUtils.isEmpty(deptCode)){
            rb.add("deptCode", (Object) deptCode);
        }

        RequestParams params = rb.build();

        requestHandle = SOSApplication.getInstance().getHttpClient().get(this, ApiUrls.getInviteUrl(), params,
                new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object handledEntry, String json) {
                        handleSuccess((HttpResponse2<JsonElement>) handledEntry, json);
                    }

                    protected void handleSuccess(HttpResponse2<JsonElement> httpResponse, String json) {
                        // Success and failure are both forwarded to uiHandler with distinct what
                        // codes, so handleMessage handles them on the handler's thread rather than
                        // in the HTTP callback.
                        final Message message = uiHandler.obtainMessage();
                        message.obj = httpResponse;
                        message.what = 417793;
                        uiHandler.sendMessage(message);
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean isNetworkError, String responseBody) {
                        final Message message = uiHandler.obtainMessage();
                        message.obj = responseBody;
                        message.what = 417795;
                        uiHandler.sendMessage(message);
                    }
                });
    }

    @Override
    public void handleMessage(Message msg) {

        // The loading dialog is dismissed before any branch runs, including for unknown message
        // codes.
        LoadingDialog.getInstance(this).dismiss();

        switch (msg.what) {
            case 417793: // 成功
                // Only getResultCode is read, so the type argument in this cast has no effect at
                // run time.
                HttpResponse2<String> response1 = (HttpResponse2<String>) msg.obj;
                String resultCode = response1.getResultCode();
                // Result codes "0" and "2" both finish with a result and differ only in the toast.
                // "-10" opens ServerExpireActivity with the staff-limit text and keeps this
                // screen. "9" or "10", and "11", show an info dialog. Any other code shows the
                // network error toast.
                if ("0".equals(resultCode)) {
                    ToastUtils.showShortToast(this, StringResources.getString(R.string.yaoqingchenggong));
                    finishWithResult();
                } else if ("2".equals(resultCode)) {
                    ToastUtils.showShortToast(this, StringResources.getString(R.string.gaizhanghaoyibeiyaoqing));
                    finishWithResult();
                } else if ("-10".equals(resultCode)) {
                    // 当前员工人数已超出免费人数，是否购买新增员工数量
                    ServerExpireActivity.startWithTitle(this, StringResources.getString(R.string.zengjiaqiyeyuangongshuliang), getResources().getString(R.string.nopay_personnumlimit));
                } else if ("9".equals(resultCode)|| "10".equals(resultCode)) {// 该邀请人已是系统用户
                    InfoDialogFragment f2 = InfoDialogFragment.newInstance(StringResources.getString(R.string.gaiyonghuyijingshihongquanyonghu));
                    FragmentManager fm2 = getSupportFragmentManager();
                    if (!(f2 instanceof DialogFragment)) {
                        f2.show(fm2, "confirm");
                    } else {
                        VdsAgent.showDialogFragment((DialogFragment) f2, fm2, "confirm");
                    }
                } else if("11".equals(resultCode)) {
                    InfoDialogFragment f2 = InfoDialogFragment.newInstance(StringResources.getString(R.string.yishenqing_meitongyi));
                    FragmentManager fm2 = getSupportFragmentManager();
                    if (!(f2 instanceof DialogFragment)) {
                        f2.show(fm2, "confirm");
                    } else {
                        VdsAgent.showDialogFragment((DialogFragment) f2, fm2, "confirm");
                    }
                }else {
                    showNetworkError();
                }
                break;
            case 417795: { // 失败
                showNetworkError();
                break;
            }
            default:
                break;
        }
    }

    public void finishWithResult() {//将该邀请人存入本地联系人

        // The record gets type "1", the same value sent as the type parameter of the invite
        // request.
        InviteRecord inviteRecord = new InviteRecord();
        inviteRecord.setType("1");
        inviteRecord.setName(name);
        inviteRecord.setTel(tel);

        new InviteRecordDao().insert(inviteRecord);

        // AddColleagueActivity reads these name and tel extras to add the invite to its list.
        setResult(RESULT_OK, new Intent()
                .putExtra("name", name)
                .putExtra("tel", tel));
        finish();
    }

    protected void showNetworkError() {
        ToastUtils.showShortToast(this, getString(R.string.net_error));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker launched with request code 1 is handled. The first picked entry supplies
        // both the new deptCode and the label text; an empty selection leaves both unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            ArrayList<EmployeeBrief> depts = (ArrayList<EmployeeBrief>)data.getSerializableExtra("ORG_TREE_SIFT_PARAMS_RESULT");
            if (depts != null && !depts.isEmpty()) {
                EmployeeBrief dept = depts.get(0);
                deptCode = dept.getCode();
                TextView deptTv = (TextView) findViewById(R.id.department);
                deptTv.setText(dept.getName());
            }
        }
    }

}
