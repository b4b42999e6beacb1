/*
 * Last step of joining an enterprise. initData copies the enterprise code, department and phone
 * from GuestInfo once and prefills the name; submitting sends them with the trimmed name. Success
 * opens the apply-status page and closes this one, a server refusal shows its description in an
 * alert, and a network failure shows a toast. Subclasses swap the layout through getLayoutId and
 * can add parameters, or cancel sending, in buildApplyRequest.
 */
package com.talnodex.user.page.joinEnt;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.config.BaseUrls;
import com.talnodex.mgm.R;
import com.talnodex.net.BaseNetRequest;
import com.talnodex.net.NetResponse;
import com.talnodex.net.NetResponseHandler;
import com.talnodex.user.base.UserBaseActivity;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.nav.NavigationHelper;

/**
 * 填写姓名后申请加入企业（企业代码、部门和手机号来自 GuestInfo），成功后查看申请状态
 */
public class ApplyJoinEntActivity extends UserBaseActivity implements View.OnClickListener {

    EditText etName;
    /**
     * Copied in initData, so changes made to GuestInfo after this page opened are not sent.
     */
    String entCode;
    String deptCode;
    String phoneNumber;

    @Override
    protected void initViews() {
        // The layout comes from getLayoutId so a subclass can swap it; that layout must still
        // contain every id looked up here.
        setContentView(getLayoutId());
        etName = (EditText) findViewById(R.id.et_name);
        findViewById(R.id.bt_complete).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    protected int getLayoutId() {
        return R.layout.activity_join_enterprise_apply;
    }

    @Override
    protected void initData() {
        GuestInfo info = GuestInfo.getInstance();
        entCode = info.getEntCode();
        deptCode = info.getDeptCode();
        phoneNumber = info.getPhoneNumber();
        ((TextView) findViewById(R.id.tv_ent_name)).setText(entCode);
        if (!TextUtils.isEmpty(info.getRealName())) {
            etName.setText(info.getRealName());
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only back and complete have this listener, so anything but back means submit.
        if (v.getId() == R.id.tv_back) {
            finish();
            return;
        }
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.qingshuruxingming);
            return;
        }
        BaseNetRequest request = buildApplyRequest(name);
        // A null request means the subclass rejected the input and already told the user, so
        // neither the dialog nor the request is started.
        if (request != null) {
            showLoadingDialog();
            request.send();
        }
    }

    protected BaseNetRequest buildApplyRequest(String name) {
        // The name is stored before sending, so it is kept even if the request fails and prefills
        // the field next time.
        GuestInfo.getInstance().setRealName(name);
        BaseNetRequest request = new BaseNetRequest() {
            @Override
            protected void handleResponse(NetResponse response, String result, JsonElement data, String rawReply, String desc) {
                dismissLoadingDialog();
                // Result "0" means accepted; the status page gets the phone and code from this
                // page's fields, not from the reply.
                if ("0".equals(result)) {
                    NavigationHelper.openApplyStatus(activity, phoneNumber, entCode);
                    finish();
                } else {
                    showAlert(desc);
                }
            }
        }.setActivity(this).setUrl(BaseUrls.getApiBaseUrl() + "sales/applyJoinEnt.do")
                .setResponseHandler(new NetResponseHandler() {
                    @Override
                    public void onFailure(String errorMsg) {
                        dismissLoadingDialog();
                        showToast(R.string.caozuoshibai);
                    }
                })
                .addParam("telPhone", phoneNumber)
                .addParam("entCode", entCode)
                .addParam("name", name);
        // Only a null deptCode leaves the parameter out; an empty string is still sent.
        if (deptCode != null) {
            request.addParam("deptCode", deptCode);
        }
        return request;
    }
}
