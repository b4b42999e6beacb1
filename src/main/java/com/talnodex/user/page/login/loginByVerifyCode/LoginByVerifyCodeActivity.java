/*
 * Final step of code login: takes the phone number and verification code saved in GuestInfo, asks
 * for a new password and logs in with all three through LoginRequest2. After the password passes
 * UserSessionHelper's check, the result is routed to one of the callback branches. On success the
 * session is stored with the encrypted password and the loading screen opens. Enterprise-related
 * branches show a dialog or go to the application status screen, and the remaining errors show an
 * alert.
 */
package com.talnodex.user.page.login.loginByVerifyCode;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.host.repo.HostRepositoryImpl;
import com.talnodex.lib.common.utils.StringUtils2;
import com.talnodex.mgm.R;
import com.talnodex.user.base.UserBaseActivity;
import com.talnodex.user.common.DialogHelper;
import com.talnodex.user.common.LoginViewUtils;
import com.talnodex.user.common.UserSessionHelper;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.nav.NavigationHelper;
import com.talnodex.user.request.api.LoginRequest2;
import com.talnodex.user.request.entity.LoginError;
import com.talnodex.user.request.entity.LoginResult2;
import com.talnodex.widget.dialog.TitleHintButtonDialog;

public class LoginByVerifyCodeActivity extends UserBaseActivity {

    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.iv_show_or_hide_password)
    ImageView ivShowOrHidePassword;

    /**
     * Same object as this; passed to the repository and to handleLoginResult.
     */
    private Context context;
    private GuestInfo userInfo;
    private HostRepositoryImpl loginRepository;
    private String phoneNumber;
    private String verifyCode;
    private String newPassword;
    /**
     * The password starts hidden; togglePasswordVisibility flips this together with the icon.
     */
    private boolean passwordHidden = true;

    @Override
    protected void initViews() {
        context = this;
        userInfo = GuestInfo.getInstance();
        // Both values come from the GuestInfo singleton; an empty one shows a toast and calls
        // finish.
        phoneNumber = userInfo.getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(R.string.wufahuoqushoujihao);
            finish();
        }
        verifyCode = userInfo.getVerifyCode();
        if (TextUtils.isEmpty(verifyCode)) {
            showToast(R.string.wufahuoquyanzhengma);
            finish();
        }
        // Built here but not used by doLogin, which calls LoginRequest2 directly.
        loginRepository = new HostRepositoryImpl(context);
    }

    @Override
    protected void initData() {
        // The layout must be set before ButterKnife.bind so that etPassword and the toggle icon
        // can be found.
        setContentView(R.layout.activity_login_by_verify_code_set_new_password);
        ButterKnife.bind(this);
    }

    String getPasswordInput() {
        return etPassword.getText().toString().trim();
    }

    @OnClick({R.id.tv_back, R.id.iv_show_or_hide_password, R.id.bt_complete})
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO analytics agent before it is dispatched by view id.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.tv_back) {
            goBack();
        } else if (id == R.id.iv_show_or_hide_password) {// 显示/隐藏密码
            togglePasswordVisibility();
        } else if (id == R.id.bt_complete) {// 完成输入
            checkAndSubmit();
        }
    }

    private void goBack() {
        finish();
    }

    private void togglePasswordVisibility() {
        // The icon shows the new state: show_password while the text is visible, hide_password
        // while it is masked.
        if (passwordHidden) { // 需要显示
            ivShowOrHidePassword.setImageResource(R.drawable.show_password);
            LoginViewUtils.showPassword((TextView) etPassword);
            passwordHidden = false;
        } else { // 需要隐藏
            ivShowOrHidePassword.setImageResource(R.drawable.hide_password);
            LoginViewUtils.hidePassword(etPassword);
            passwordHidden = true;
        }
        // Keeps the caret at the end of the text after the display mode changes.
        LoginViewUtils.moveCursorToEnd(etPassword);
    }

    void checkAndSubmit() {
        // Stored in a field because the success callback encrypts this same value.
        newPassword = getPasswordInput();
        // An invalid password shows an alert and sends no request.
        if (!UserSessionHelper.isValidPassword(newPassword)) {
            showAlert(StringResources.getString(R.string.mimageshibuzhengque_qingzhong));
        } else {
            doLogin();
        }
    }

    private void doLogin() {
        // The verification code is sent as a login credential together with the phone and the new
        // password.
        LoginRequest2.requestLogin(this, phoneNumber, newPassword, verifyCode,
                new LoginRequest2.LoginCallback() {
                    @Override
                    public void onSuccess(String uid, LoginResult2 loginResult) {
                        // Only the encrypted form of the password is passed on to
                        // handleLoginResult.
                        String encryptedPassword = StringUtils2.encryptPassword(newPassword);
                        UserSessionHelper.handleLoginResult(context, phoneNumber, encryptedPassword, loginResult);
                        NavigationHelper.openLoading(activity);
                    }

                    @Override
                    public void onAccountNotFound() {
                        showAlert(StringResources.getString(R.string.zhanghaobucunzai));
                    }

                    @Override
                    public void onAccountRestricted() {
                        showAlert(StringResources.getString(R.string.cizhanghuweihongquanyingxiaozhanghao));
                    }

                    @Override
                    public void onNoEnterprise(LoginError loginError) {
                        // The dialog is posted to the UI thread; the same dialog is also used by
                        // onEnterpriseRequired and onEnterpriseMissing.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new TitleHintButtonDialog(activity, StringResources.getString(R.string.dangqianzhanghuwuqiye),
                                        StringResources.getString(R.string.qingjiaruhuochuangjianqiye), StringResources.getString(R.string.queding)).show();
                            }
                        });
                    }

                    @Override
                    public void onEnterpriseNotAllowed(LoginError loginError) {
                        // The uid and enterprise code from the error decide the handling, then the
                        // application status screen opens for this phone and uid.
                        String uid = loginError.getUid();
                        String entCode = loginError.getEntCode();
                        UserSessionHelper.handleEntCodeException(activity, phoneNumber, entCode, loginError);
                        NavigationHelper.openApplyStatus(activity, phoneNumber, uid);
                    }

                    @Override
                    public void onEnterpriseRequired(LoginError loginError) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new TitleHintButtonDialog(activity, StringResources.getString(R.string.dangqianzhanghuwuqiye),
                                        StringResources.getString(R.string.qingjiaruhuochuangjianqiye), StringResources.getString(R.string.queding)).show();
                            }
                        });
                    }

                    @Override
                    public void onEnterpriseMissing(LoginError loginError) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new TitleHintButtonDialog(activity, StringResources.getString(R.string.dangqianzhanghuwuqiye),
                                        StringResources.getString(R.string.qingjiaruhuochuangjianqiye), StringResources.getString(R.string.queding)).show();
                            }
                        });
                    }

                    @Override
                    public void onVerifyCodeWrong() {
                        showAlert(StringResources.getString(R.string.yanzhengmacuowu));
                    }

                    @Override
                    public void onRequestFailed(String err) {
                        showAlert(err);
                    }

                    @Override
                    public void onConfirmRequired(String title, String content) {
                        // The single-button dialog uses the server's title and content, and no
                        // callback is passed for its button.
                        showSingleButtonDialog(title, content,
                                StringResources.getString(R.string.queding), (DialogHelper.SingleButtonCallback) null);
                    }

                    @Override
                    public void onAccountLocked(String err) {
                        // Locked accounts and server errors both show the server's message as an
                        // alert.
                        showAlert(err);
                    }

                    @Override
                    public void onServerError(String err) {
                        showAlert(err);
                    }
                });
    }
}
