/*
 * Checks the typed password against the MD5 hash saved in UserInfo. On a match it opens
 * ResetPasswordActivity, passing the phone number as "account" and the typed password as
 * "oldPassword", and closes itself. An empty or mismatched entry shows a toast and the screen
 * stays open.
 */
package com.talnodex.userdefined.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.common.utils.StringUtils2;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;

/**
 * 修改登录密码前先验证当前密码，通过后进入设置新密码页
 */
public class VerifyPasswordActivity extends UserTrackActivity implements View.OnClickListener {

    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_password);
        etPassword = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.bt_next).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only tv_back and bt_next are wired to this listener, so any click other than back is
        // treated as next.
        if (v.getId() == R.id.tv_back) {
            finish();
            return;
        }
        String password = etPassword.getText().toString();
        // Empty input is rejected before hashing, so an empty entry is never compared.
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShortToast(this, R.string.qingshurumima);
            return;
        }
        UserInfo userInfo = UserInfo.getUserInfo();
        // Compares hashes, not text: the MD5 of the typed password must equal the saved hash
        // exactly. If the saved hash is null, equals returns false and the toast shows.
        if (!StringUtils2.md5(password).equals(userInfo.getSavedPasswordMD5())) {
            ToastUtils.showShortToast(this, R.string.mimacuowu);
            return;
        }
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        intent.putExtra("account", userInfo.getTelPhone());
        // The typed password is passed on as plain text for the next step.
        intent.putExtra("oldPassword", password);
        startActivity(intent);
        // Finishing removes this step, so Back from the reset screen does not return here.
        finish();
    }
}
