/*
 * Registration screen that collects a phone number, an image captcha, an SMS or voice verification
 * code and a password, then registers the account and moves on to enterprise creation. Requesting
 * a code validates the phone and the captcha. When a custom host is set, it first routes servers
 * for the phone on a pooled thread, then sends the code with the current captcha id, after which a
 * countdown runs on the request button. imgCodeFresh ties the captcha to the send step, so a
 * captcha already used is replaced when the delivery mode changes. On success the IM credentials
 * and password hash go onto GuestInfo, then enterprise creation opens.
 */
package com.talnodex.user.page.createEnt;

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
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.host.HostServerManager;
import com.talnodex.host.model.ServerHost;
import com.talnodex.host.repo.HostRepositoryImpl;
import com.talnodex.lib.common.utils.StringUtils2;
import com.talnodex.mgm.R;
import com.talnodex.user.base.UserBaseActivity;
import com.talnodex.user.common.DialogHelper;
import com.talnodex.user.common.LoginViewUtils;
import com.talnodex.user.common.UserSessionHelper;
import com.talnodex.user.data.auth.AuthApiDelegate;
import com.talnodex.user.data.auth.RequestType;
import com.talnodex.user.data.auth.SendType;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.request.api.RegisterRequest;
import com.talnodex.user.request.entity.RegisterResult;
import com.talnodex.user.nav.NavigationHelper;
import com.talnodex.user.view.VerifyCodeViews;
import com.talnodex.util.RandomUtils;
import com.talnodex.util.ToastUtils;
import com.talnodex.util.timer.CountDownHelper;
import com.talnodex.widget.dialog.ListMenuDialog;

import java.util.List;

/**
 * 注册 - 设置密码页面
 */
public class RegisterActivity extends UserBaseActivity {

    @BindView(R.id.et_phone_number)
    EditText etPhoneNumber;

    @BindView(R.id.et_img_verify_code)
    EditText etImgVerifyCode;

    @BindView(R.id.et_verify_code)
    EditText etVerifyCode;

    @BindView(R.id.et_password)
    EditText etPassword;

    // 手机短信或语音
    @BindView(R.id.tv_verify_code)
    TextView tvVerifyCode;

    @BindView(R.id.iv_img_verify_code)
    ImageView ivImgVerifyCode;

    @BindView(R.id.tv_request_verify_code)
    TextView tvRequestVerifyCode;

    @BindView(R.id.iv_show_or_hide_password)
    ImageView ivShowOrHidePassword;

    /**
     * GuestInfo singleton; registerAccount writes the IM login id, the IM password and the
     * password MD5 into it on success.
     */
    private GuestInfo userEntity;

    // 密码是否隐藏。
    private boolean passwordHidden;

    /**
     * Used only when a custom host is set, to fetch the server list for the phone before a code is
     * sent.
     */
    private HostRepositoryImpl repository;

    /**
     * Written by both onRequestVerifyCode and onNextClick; the pooled route and send tasks read
     * this field when they run, not a copy taken at click time.
     */
    private String phoneNumber;

    /**
     * Captcha text captured by the last code request; it is sent along with captchaId.
     */
    private String imgVerifyCode;

    private CountDownHelper countDownTimer;
    /**
     * True while the current captcha has not been used by a successful send: refreshImgVerifyCode
     * sets it and the send's onComplete clears it.
     */
    private boolean imgCodeFresh;
    /**
     * The same id is used both to load the captcha image and in the verify-code request, so the
     * two always refer to one captcha.
     */
    private String captchaId;// 图片验证码Id

    private AuthApiDelegate verifyCodeSender;

    // 短信，语音
    private int[] verifyModeLabels = {R.string.tongguoduanxinjieshou, R.string.tongguodianhuajieshou};
    // 默认短信
    private int verifyModeIndex = 0;

    @Override
    protected void initData() {
        userEntity = GuestInfo.getInstance();

        // 默认密码隐藏
        passwordHidden = true;

        repository = new HostRepositoryImpl(appContext);
        verifyCodeSender = new AuthApiDelegate();
    }

    @Override
    protected void initViews() {
        // 注册并设置密码
        setContentView(R.layout.activity_register_setting_password);
        ButterKnife.bind(this);

        // Loads the first captcha only after ButterKnife.bind, because refreshImgVerifyCode writes
        // to etImgVerifyCode and ivImgVerifyCode.
        refreshImgVerifyCode();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before teardown so its tick listener stops updating the request
        // button once the activity is destroyed.
        stopCountDown();
        super.onDestroy();
    }

    private void refreshImgVerifyCode() {
        // Clears the old answer and makes a new id before loading, so the answer field starts
        // empty for the new image; tapping the image also comes here.
        etImgVerifyCode.setText("");
        captchaId = RandomUtils.randomString(15);
        VerifyCodeViews.loadVerifyCodeImage(this, captchaId, ivImgVerifyCode);
        imgCodeFresh = true;
    }

    private String getImgVerifyCode() {
        return etImgVerifyCode.getText().toString().trim();
    }

    String getPhoneNumber() {
        return etPhoneNumber.getText().toString().trim();
    }

    String getVerifyCode() {
        return etVerifyCode.getText().toString().trim();
    }

    String getPassword() {
        return etPassword.getText().toString().trim();
    }

    @OnClick({R.id.tv_cancel, R.id.tv_request_verify_code, R.id.iv_show_or_hide_password, R.id.bt_next, R.id.tv_verify_code, R.id.iv_img_verify_code})
    @Instrumented
    public void onClick(View v) {
        // Reports the click to VdsAgent, then dispatches by view id; tv_verify_code opens the
        // delivery-mode chooser.
        VdsAgent.onClick(this, v);
        int id = v.getId();

        if (id == R.id.tv_cancel) {// 返回
            onCancelClick();

        } else if (id == R.id.tv_request_verify_code) {// 请求验证码
            onRequestVerifyCode();

        } else if (id == R.id.iv_show_or_hide_password) {// 显示或隐藏密码
            togglePasswordVisibility();

        } else if (id == R.id.bt_next) {// 下一步
            onNextClick();

        } else if (id == R.id.iv_img_verify_code) {// 刷新图片验证码。
            refreshImgVerifyCode();
        } else if (id == R.id.tv_verify_code) {
            showVerifyModeDialog();
        }
    }

    /**
     * Lists the two delivery labels. Picking the mode already selected changes nothing; otherwise
     * the index and the label update and the captcha may be replaced.
     */
    private void showVerifyModeDialog() {
        new ListMenuDialog(activity).setItemResIds(verifyModeLabels)
                .setOnItemClickListener(new ListMenuDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(String label, int index) {
                        if (index != verifyModeIndex) {
                            verifyModeIndex = index;
                            tvVerifyCode.setText(verifyModeLabels[verifyModeIndex]);
                            refreshImgCodeIfNeeded();
                        }
                    }
                }).show();
    }

    /**
     * Example: after a code was sent by SMS imgCodeFresh is false, so switching to voice loads a
     * new captcha; switching before any successful send keeps the current one.
     */
    private void refreshImgCodeIfNeeded() {
        if (!imgCodeFresh) {
            refreshImgVerifyCode();
        }
    }

    /**
     * 返回
     */
    private void onCancelClick() {
        finish();
    }

    /**
     * 获取验证码。
     */
    private void onRequestVerifyCode() {
        // Checks in order: phone present (alert), captcha present (short toast), phone valid per
        // isValidPhone (alert); the first failure returns before anything is sent, with
        // phoneNumber and imgVerifyCode already stored.
        phoneNumber = getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber)) {
            showAlert(StringResources.getString( R.string.qingtianxieshoujihao));
            return;
        }

        imgVerifyCode = getImgVerifyCode();
        if (TextUtils.isEmpty(imgVerifyCode)) {
            ToastUtils.showShortToast(activity, R.string.qingshurutupianyanzhengma);
            return;
        }

        if (!UserSessionHelper.isValidPhone(phoneNumber)) {
            showAlert(StringResources.getString( R.string.qingtianxiezhengquedeshoujihao));
            return;
        }

        // 需要判断。
        if (HostServerManager.getInstance().isCustomHost()) {
            // With a custom host the server list is routed for this phone first and the code is
            // sent only if routing succeeds; the else branch sends at once.
            checkPhoneRegistered();
        } else {
            sendVerifyCode();
        }
    }

    /**
     * 启动验证码倒计时。
     */
    private void startCountDown() {
        // The timer is built once with total 60, start 0, step 1 and a 1000 ms interval, and
        // reused, so each later request restarts the same instance.
        if (countDownTimer == null) {
            countDownTimer = new CountDownHelper().setTotal(60L)
                    .setStart(0L)
                    .setStep(1L)
                    .setInterval(1000L)
                    .setTickListener(new CountDownHelper.TickListener() {
                        @Override
                        public void onTick(long time, boolean running) {
                            // While running, each tick shows the time on the request button; a
                            // non-running tick turns it back into a resend button.
                            if (running) {
                                LoginViewUtils.setCountdownState(tvRequestVerifyCode, time);
                            } else {
                                LoginViewUtils.setResendCodeEnabled(tvRequestVerifyCode);
                            }
                        }
                    });
        }
        countDownTimer.start();
    }

    private void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.stop();
        }
    }

    private void checkPhoneRegistered() {
        // Routing runs on a cached-pool thread; both outcomes switch to the UI thread before
        // touching views or sending.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.routeByCreateEnt(phoneNumber, HostServerManager.getInstance().isPreEnv(), new SuccessCallback<List<ServerHost>>() {
                    @Override
                    public void onSuccess(List<ServerHost> result) {
                        // Order matters: the routed servers are applied first, and only then is
                        // the send posted to the UI thread.
                        HostServerManager.getInstance().updateServers(result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendVerifyCode();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int err, final String desc) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(desc);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 发送验证码。
     */
    private void sendVerifyCode() {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                final SendType finalType;
                SendType type;
                // Index 0 of verifyModeLabels maps to SMS and any other index maps to VOICE;
                // finalType keeps the choice for the toast that runs on the UI thread.
                if (verifyModeIndex == 0) {
                    type = SendType.SMS;
                } else {
                    type = SendType.VOICE;
                }

                finalType = type;

                // Sends with RequestType.CREATE_ENT, the chosen type, and the captcha text and
                // captchaId captured by the last request.
                verifyCodeSender.sendVerifyCode(phoneNumber, RequestType.CREATE_ENT, type, imgVerifyCode, captchaId, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        // Marks the captcha as used, so a later mode switch loads a new one; this
                        // runs on the callback's thread, before the UI post.
                        imgCodeFresh = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startCountDown();
                                // The toast message depends on the delivery type held in
                                // finalType.
                                showToast(finalType == SendType.SMS ? R.string.yanzhengmayifasong_qingchashou
                                        : R.string.qingjietingshoujilaidian);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int i, final String s) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(s);
                            }
                        });
                    }
                });
            }
        });
    }

    private void togglePasswordVisibility() {
        // Example: starting with passwordHidden true, a click shows the text and sets the
        // show_password icon, and the next click hides it again with hide_password.
        if (passwordHidden) {
            ivShowOrHidePassword.setImageResource(R.drawable.show_password);
            LoginViewUtils.showPassword((TextView) etPassword);
            passwordHidden = false;
        } else {
            ivShowOrHidePassword.setImageResource(R.drawable.hide_password);
            LoginViewUtils.hidePassword(etPassword);
            passwordHidden = true;
        }
        // The caret is put back at the end of the text after each switch.
        LoginViewUtils.moveCursorToEnd(etPassword);
    }

    /**
     * 点击注册按钮时，进行用户、密码合法性校验。
     */
    private void onNextClick() {
        // Validation order: valid phone, non-empty code, then password strength via
        // isValidPassword, which fails with a single-button dialog instead of an alert.
        // registerAccount is called only when all three pass, and the image captcha is not checked
        // here.
        phoneNumber = getPhoneNumber();
        String verifyCode = getVerifyCode();
        String password = getPassword();
        if (!UserSessionHelper.isValidPhone(phoneNumber)) {
            showAlert(StringResources.getString( R.string.qingtianxiezhengquedeshoujihao));
        } else if (TextUtils.isEmpty(verifyCode)) {
            showAlert(StringResources.getString( R.string.qingshuruyanzhengma));
        } else if (!UserSessionHelper.isValidPassword(password)) {
            showSingleButtonDialog(StringResources.getString( R.string.mimaqiangdubugou),
                    StringResources.getString( R.string.qingshezhi6weiyishangshuzihe),
                    StringResources.getString( R.string.queding),
                    null);

        } else {
            registerAccount(phoneNumber, password, verifyCode);
        }
    }

    /**
     * 注册流程。
     */
    private void registerAccount(final String phone, final String password, String code) {
        // Outcomes arrive through the six RegisterCallback methods below; the two null arguments
        // are passed as they stand.
        RegisterRequest.register(this, phone, password, code, null, null, new RegisterRequest.RegisterCallback() {
            @Override
            public void onSuccess(RegisterResult registerResult) {
                String uid = registerResult.getUid();
                // Only the MD5 of the trimmed password is kept on GuestInfo and handed to
                // handleRegisterResult.
                String passwordMD5 = StringUtils2.md5(password);
                String imLoginId = registerResult.getImLoginId();
                String imLoginPwd = registerResult.getImLoginPwd();

                userEntity.setImLoginId(imLoginId);
                userEntity.setImLoginPwd(imLoginPwd);
                userEntity.setPasswordMD5(passwordMD5);

                UserSessionHelper.handleRegisterResult(appContext, phone, passwordMD5, registerResult);

                // Opens enterprise creation with the phone, a null second argument and the new
                // uid, then finishes so back does not return to registration.
                NavigationHelper.openCreateEnt(activity, phone, null, uid);

                finish();
            }

            @Override
            public void onAccountExists() {
                // 账户已存在
                String title = StringResources.getString( R.string.dangqianzhanghaoyicunzai);
                String cancel = StringResources.getString( R.string.quxiao);
                String ok =StringResources.getString( R.string.lijidenglu);
                // An existing account gets a confirm dialog; confirming opens phone login for the
                // same number, and onCancel does nothing.
                showConfirmDialog(title, cancel, ok, new DialogHelper.DialogCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        NavigationHelper.openLoginByPhone(activity, phone);
                    }
                });
            }

            @Override
            public void onServerBusy() {
                // Each remaining failure only posts a toast to the UI thread and leaves the form
                // as filled, so the user can correct it and tap next again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.zaihongquanyingxiaozhongcunzaicizhang);
                    }
                });
            }

            @Override
            public void onCodeWrong() {
                // 验证码错误
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.yanzhengmacuowu);
                    }
                });
            }

            @Override
            public void onDataError() {
                // 数据格式错误
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.tijiaodeshujugeshicuowu);
                    }
                });
            }

            @Override
            public void onRegisterError() {
                // 其他错误，注册不成功。
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.zhuceguochengchucuo_qingzhongshi);
                    }
                });
            }
        });
    }

}
