/*
 * First page of joining an enterprise: the phone field is prefilled from GuestInfo, and next
 * checks the trimmed input with UserSessionHelper.isValidPhone before opening the enterprise-code
 * page with it. An invalid number shows a toast and keeps the page.
 */
package com.talnodex.user.page.joinEnt;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.user.base.UserBaseActivity;
import com.talnodex.user.common.UserSessionHelper;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.nav.NavigationHelper;

/**
 * 加入企业的第一步：输入手机号，再输入企业代码
 */
public class CheckPhoneNumberActivity extends UserBaseActivity implements View.OnClickListener {

    EditText etPhoneNumber;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_join_enterprise_check_phone_number);
        etPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        findViewById(R.id.bt_next).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String phoneNumber = GuestInfo.getInstance().getPhoneNumber();
        if (!TextUtils.isEmpty(phoneNumber)) {
            etPhoneNumber.setText(phoneNumber);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only back and next have this listener, so anything but back means next.
        if (v.getId() == R.id.tv_back) {
            finish();
            return;
        }
        String phone = etPhoneNumber.getText().toString().trim();
        if (!UserSessionHelper.isValidPhone(phone)) {
            showToast(R.string.qingshurushoujihao);
            return;
        }
        // The typed number goes on as an argument; this page does not write it to GuestInfo
        // itself.
        NavigationHelper.openInputEntCode(activity, phone);
    }
}
