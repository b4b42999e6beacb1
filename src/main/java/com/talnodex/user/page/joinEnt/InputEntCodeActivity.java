/*
 * Second page of joining: next takes the trimmed enterprise code and opens the apply page with it,
 * a null department and the phone number from GuestInfo, while the join-existing button opens the
 * invitation page instead. An empty code shows a toast and stays here.
 */
package com.talnodex.user.page.joinEnt;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.user.base.UserBaseActivity;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.nav.NavigationHelper;

/**
 * 输入企业代码（或扫企业二维码）后申请加入
 */
public class InputEntCodeActivity extends UserBaseActivity implements View.OnClickListener {

    EditText etEntCode;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_join_enterprise_input_ent_code);
        etEntCode = (EditText) findViewById(R.id.et_input);
        findViewById(R.id.bt_next).setOnClickListener(this);
        findViewById(R.id.bt_join_exist_enterprise).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.bt_join_exist_enterprise) {
            NavigationHelper.openScanQRCode(activity);
        } else if (id == R.id.bt_next) {
            String entCode = etEntCode.getText().toString().trim();
            if (TextUtils.isEmpty(entCode)) {
                showToast(R.string.qingshuruzhengquedeqiyedaima);
                return;
            }
            // The phone is read from GuestInfo here, not from the previous page's field, and the
            // department is passed as null.
            NavigationHelper.openApplyJoinEnt(activity, entCode, null, GuestInfo.getInstance().getPhoneNumber());
        }
    }
}
