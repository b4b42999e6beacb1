/*
 * Login with a typed phone number and password: the phone field is prefilled from GuestInfo, and
 * the inherited click handling reads both fields through getPhoneInput and getPasswordInput. It
 * wires the same buttons as the password-only page.
 */
package com.talnodex.user.page.login.loginByPhoneNumber;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talnodex.mgm.R;
import com.talnodex.user.data.entity.GuestInfo;

/**
 * 输入手机号和密码登录
 */
public class LoginInputPhoneNumberPasswordActivity extends BaseLoginByPhoneNumberActivity implements View.OnClickListener {

    EditText etPhoneNumber;
    EditText etPassword;

    @Override
    protected void initViews() {
        // Base setup runs before this layout is set, in the same order as the password-only page.
        super.initViews();
        setContentView(R.layout.activity_login_input_phone_number_password);
        etPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        etPassword = (EditText) findViewById(R.id.et_password);
        for (int id : new int[]{R.id.bt_login, R.id.tv_login_by_captcha, R.id.iv_wechat, R.id.iv_qq, R.id.iv_sina, R.id.iv_user_header}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        String phoneNumber = GuestInfo.getInstance().getPhoneNumber();
        if (!TextUtils.isEmpty(phoneNumber)) {
            etPhoneNumber.setText(phoneNumber);
        }
    }

    @Override
    String getPhoneInput() {
        // The phone is trimmed but the password below is not, so spaces stay part of the password.
        return etPhoneNumber.getText().toString().trim();
    }

    @Override
    String getPasswordInput() {
        return etPassword.getText().toString();
    }
}
