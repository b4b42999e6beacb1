/*
 * Turns typed invitation content into a join request: QrCodeInfo.parse reads the enterprise code
 * and department, the apply page opens with them and the GuestInfo phone, and this page closes.
 * Content that does not parse shows the enterprise-code toast and keeps the page open.
 */
package com.talnodex.user.page.joinEnt;

import android.view.View;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.user.base.UserBaseActivity;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.data.entity.QrCodeInfo;
import com.talnodex.user.nav.NavigationHelper;

/**
 * 企业邀请二维码：读出的内容（链接）按 QrCodeInfo 解析后申请加入该企业和部门。
 * 这台机器没有摄像头，内容由输入框给出。
 */
public class ScanQRCodeActivity extends UserBaseActivity implements View.OnClickListener {

    EditText etContent;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_join_enterprise_scan_qr_code);
        etContent = (EditText) findViewById(R.id.et_input);
        findViewById(R.id.bt_next).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.tv_back) {
            finish();
            return;
        }
        // The raw, untrimmed text goes to parse; a null result is treated as unreadable content.
        QrCodeInfo info = QrCodeInfo.parse(etContent.getText().toString());
        if (info == null) {
            showToast(R.string.qingshuruzhengquedeqiyedaima);
            return;
        }
        NavigationHelper.openApplyJoinEnt(activity, info.getUserEntCode(), info.getDeptCode(),
                GuestInfo.getInstance().getPhoneNumber());
        // Closed after opening the apply page, so back from there does not return here.
        finish();
    }
}
