/*
 * Entry screen for a signed-out user: its three buttons open phone login, the join-enterprise flow
 * starting with the phone check, or registration, each through NavigationHelper.
 */
package com.talnodex.user.page.welcome;

import android.app.Activity;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.user.base.UserBaseActivity;
import com.talnodex.user.common.ActivityNavigator;
import com.talnodex.user.nav.NavigationHelper;

/**
 * 未登录时的入口：登录，注册，或加入已有企业
 */
public class WelcomeActivity extends UserBaseActivity implements View.OnClickListener {

    public static void start(Activity activity) {
        ActivityNavigator.startActivity(activity, WelcomeActivity.class);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.bt_login).setOnClickListener(this);
        findViewById(R.id.bt_join_exist_enterprise).setOnClickListener(this);
        findViewById(R.id.bt_register).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the tap to GrowingIO analytics before it is handled.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.bt_login) {
            // Login and register are opened with null as their second argument.
            NavigationHelper.openLoginByPhone(activity, null);
        } else if (id == R.id.bt_join_exist_enterprise) {
            NavigationHelper.openCheckPhone(activity);
        } else if (id == R.id.bt_register) {
            NavigationHelper.openRegister(activity, null);
        }
    }
}
