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
import com.talnodex.mgm.AppResources;
import com.talnodex.user.base.UserBaseActivity;
import com.talnodex.user.common.DialogHelper;
import com.talnodex.user.common.LoginViewUtils;
import com.talnodex.user.common.UserSessionHelper;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.nav.NavigationHelper;
import com.talnodex.user.request.api.LoginRequest2;
import com.talnodex.user.request.entity.LoginError;
import com.talnodex.user.request.entity.LoginResult;
import com.talnodex.widget.dialog.TitleHintButtonDialog;

/**
 * Final step of code login. The user sets a new password, which is sent with the phone number and
 * verify code read from GuestInfo.
 */
public class LoginByVerifyCodeActivity extends UserBaseActivity {

    @BindView(AppResources.IdRes2.et_password)
    EditText etPassword;
    @BindView(AppResources.IdRes2.iv_show_or_hide_password)
    ImageView ivShowOrHidePassword;

    private Context context;
    private GuestInfo userInfo;
    private HostRepositoryImpl loginRepository;
    private String phoneNumber;
    private String verifyCode;
    private String newPassword;
    /**
     * The icon and the field's visibility change together, and the toggle assumes the password
     * starts hidden.
     */
    private boolean passwordHidden = true;

    @Override
    protected void initViews() {
        context = this;
        userInfo = GuestInfo.getInstance();
        phoneNumber = userInfo.getPhoneNumber();
        // Without a phone number or verify code, the login request cannot be built, so the screen
        // closes.
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(AppResources.StringRes2.wufahuoqushoujihao);
            finish();
        }
        verifyCode = userInfo.getVerifyCode();
        if (TextUtils.isEmpty(verifyCode)) {
            showToast(AppResources.StringRes2.wufahuoquyanzhengma);
            finish();
        }
        loginRepository = new HostRepositoryImpl(context);
    }

    @Override
    protected void initData() {
        setContentView(AppResources.LayoutRes2.activity_login_by_verify_code_set_new_password);
        ButterKnife.bind(this);
    }

    String getPasswordInput() {
        return etPassword.getText().toString().trim();
    }

    @OnClick({AppResources.IdRes2.tv_back, AppResources.IdRes2.iv_show_or_hide_password, AppResources.IdRes2.bt_complete})
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == AppResources.IdRes2.tv_back) {
            goBack();
        } else if (id == AppResources.IdRes2.iv_show_or_hide_password) {// 显示/隐藏密码
            togglePasswordVisibility();
        } else if (id == AppResources.IdRes2.bt_complete) {// 完成输入
            checkAndSubmit();
        }
    }

    private void goBack() {
        finish();
    }

    private void togglePasswordVisibility() {
        if (passwordHidden) { // 需要显示
            ivShowOrHidePassword.setImageResource(AppResources.DrawableIds.show_password);
            LoginViewUtils.showPassword((TextView) etPassword);
            passwordHidden = false;
        } else { // 需要隐藏
            ivShowOrHidePassword.setImageResource(AppResources.DrawableIds.hide_password);
            LoginViewUtils.hidePassword(etPassword);
            passwordHidden = true;
        }
        // Moves the cursor back to the end after switching, so further typing appends to the
        // password.
        LoginViewUtils.moveCursorToEnd(etPassword);
    }

    void checkAndSubmit() {
        newPassword = getPasswordInput();
        // A password that fails the local rule never reaches the server; the user only sees an
        // alert.
        if (!UserSessionHelper.isValidPassword(newPassword)) {
            showAlert(StringResources.getString(AppResources.StringRes2.mimageshibuzhengque_qingzhong));
        } else {
            doLogin();
        }
    }

    private void doLogin() {
        LoginRequest2.requestLogin(this, phoneNumber, newPassword, verifyCode,
                new LoginRequest2.LoginCallback() {
                    @Override
                    public void onSuccess(String uid, LoginResult loginResult) {
                        // Only the encrypted form of the new password is handed to session
                        // handling.
                        String encryptedPassword = StringUtils2.encryptPassword(newPassword);
                        UserSessionHelper.handleLoginResult(context, phoneNumber, encryptedPassword, loginResult);
                        NavigationHelper.openLoading(activity);
                    }

                    @Override
                    public void onAccountNotFound() {
                        showAlert(StringResources.getString(AppResources.StringRes2.zhanghaobucunzai));
                    }

                    @Override
                    public void onAccountRestricted() {
                        showAlert(StringResources.getString(AppResources.StringRes2.cizhanghuweihongquanyingxiaozhanghao));
                    }

                    @Override
                    public void onNoEnterprise(LoginError loginError) {
                        // No enterprise, enterprise required and enterprise missing all show the
                        // same dialog on the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new TitleHintButtonDialog(activity, StringResources.getString(AppResources.StringRes2.dangqianzhanghuwuqiye),
                                        StringResources.getString(AppResources.StringRes2.qingjiaruhuochuangjianqiye), StringResources.getString(AppResources.StringRes2.queding)).show();
                            }
                        });
                    }

                    @Override
                    public void onEnterpriseNotAllowed(LoginError loginError) {
                        String uid = loginError.getUid();
                        String entCode = loginError.getEntCode();
                        // The error's enterprise code is handled before the apply-status page
                        // opens with the uid taken from the same error.
                        UserSessionHelper.handleEntCodeException(activity, phoneNumber, entCode, loginError);
                        NavigationHelper.openApplyStatus(activity, phoneNumber, uid);
                    }

                    @Override
                    public void onEnterpriseRequired(LoginError loginError) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new TitleHintButtonDialog(activity, StringResources.getString(AppResources.StringRes2.dangqianzhanghuwuqiye),
                                        StringResources.getString(AppResources.StringRes2.qingjiaruhuochuangjianqiye), StringResources.getString(AppResources.StringRes2.queding)).show();
                            }
                        });
                    }

                    @Override
                    public void onEnterpriseMissing(LoginError loginError) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new TitleHintButtonDialog(activity, StringResources.getString(AppResources.StringRes2.dangqianzhanghuwuqiye),
                                        StringResources.getString(AppResources.StringRes2.qingjiaruhuochuangjianqiye), StringResources.getString(AppResources.StringRes2.queding)).show();
                            }
                        });
                    }

                    @Override
                    public void onVerifyCodeWrong() {
                        showAlert(StringResources.getString(AppResources.StringRes2.yanzhengmacuowu));
                    }

                    @Override
                    public void onRequestFailed(String err) {
                        showAlert(err);
                    }

                    @Override
                    public void onConfirmRequired(String title, String content) {
                        // No confirm listener is passed, so confirming only closes the dialog and
                        // does not retry.
                        showSingleButtonDialog(title, content,
                                StringResources.getString(AppResources.StringRes2.queding), (DialogHelper.OnConfirmListener) null);
                    }

                    @Override
                    public void onAccountLocked(String err) {
                        showAlert(err);
                    }

                    @Override
                    public void onServerError(String err) {
                        showAlert(err);
                    }
                });
    }
}
