/*
 * The apply page with a password field: before the shared request is built, the password is
 * checked, hashed with MD5 and stored in GuestInfo, and the hash is added as the password
 * parameter.
 */
package com.talnodex.user.page.joinEnt;

import android.widget.EditText;

import com.talnodex.lib.common.utils.StringUtils2;
import com.talnodex.mgm.R;
import com.talnodex.net.BaseNetRequest;
import com.talnodex.user.common.UserSessionHelper;
import com.talnodex.user.data.entity.GuestInfo;

/**
 * 手机号还没有账号时，设置密码后注册并申请加入企业
 */
public class RegisterAndApplyJoinEntActivity extends ApplyJoinEntActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_join_enterprise_register_apply;
    }

    @Override
    protected BaseNetRequest buildApplyRequest(String name) {
        String password = ((EditText) findViewById(R.id.et_password)).getText().toString();
        if (!UserSessionHelper.isValidPassword(password)) {
            // Returning null makes the base onClick skip both the loading dialog and the send.
            showAlert(getString(R.string.mimageshibuzhengque_qingzhong));
            return null;
        }
        // Only the hash is stored and sent; the password was not trimmed, so leading or trailing
        // spaces are part of it.
        String passwordMD5 = StringUtils2.md5(password);
        GuestInfo.getInstance().setPasswordMD5(passwordMD5);
        return super.buildApplyRequest(name).addParam("password", passwordMD5);
    }
}
