/*
 * Password-only login for a known account. The number shown comes from the logged-in UserInfo,
 * falling back to GuestInfo, and the inherited login logic reads it and the password through
 * getPhoneInput and getPasswordInput. The click handler for the login, captcha, social and header
 * views is inherited rather than defined here.
 */
package com.talnodex.user.page.login.loginByPhoneNumber;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.data.UserInfo;
import com.talnodex.mgm.R;
import com.talnodex.user.data.entity.GuestInfo;

/**
 * 已知账号时只输入密码登录。带 message 启动时先弹出该消息。
 */
public class LoginInputPasswordActivity extends BaseLoginByPhoneNumberActivity implements View.OnClickListener {

    private static final String EXTRA_MESSAGE = "message";

    TextView tvPhoneNumber;
    EditText etPassword;

    public static void start(Context context, String message) {
        Intent intent = new Intent(context, LoginInputPasswordActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        if (!(context instanceof android.app.Activity)) {
            // startActivity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK,
            // or it throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // The base setup runs before setContentView, so it cannot depend on views from this
        // layout.
        super.initViews();
        setContentView(R.layout.activity_login_input_password);
        tvPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
        etPassword = (EditText) findViewById(R.id.et_password);
        // Each id here must exist in the layout; a missing one makes findViewById return null and
        // the listener call throw.
        for (int id : new int[]{R.id.bt_login, R.id.tv_login_by_captcha, R.id.iv_wechat, R.id.iv_qq, R.id.iv_sina, R.id.iv_user_header}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        String phoneNumber = UserInfo.getUserInfo().getTelPhone();
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = GuestInfo.getInstance().getPhoneNumber();
        }
        tvPhoneNumber.setText(phoneNumber);
        String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        if (!TextUtils.isEmpty(message)) {
            // A null or empty message shows no alert.
            showAlert(message);
        }
    }

    @Override
    String getPhoneInput() {
        // The account is read back from the label, so whatever initData displayed is what login
        // uses.
        return tvPhoneNumber.getText().toString().trim();
    }

    @Override
    String getPasswordInput() {
        // Not trimmed: spaces count as part of the password.
        return etPassword.getText().toString();
    }
}
