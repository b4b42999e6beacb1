/*
 * Collects a phone number, an image captcha answer and a verification code sent by SMS or voice
 * call, then checks that code with the server before opening the next login screen. initViews
 * reads the saved phone number and builds the two repositories, and initData then inflates the
 * layout, binds the views, fills in the phone and loads a first captcha image keyed by a random
 * token. A code request checks the inputs, first re-routes the server hosts by phone when a custom
 * host is set, then sends the code on a background pool and starts a countdown on the UI thread.
 * The fields phoneNumber, imgVerifyCode, imgCodeToken and verifyTypeIndex are written on the UI
 * thread and read by those background tasks.
 */
package com.talnodex.user.page.login.loginByVerifyCode;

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
import com.talnodex.host.repo.TenantServerApi;
import com.talnodex.mgm.R;
import com.talnodex.user.base.UserBaseActivity;
import com.talnodex.user.common.LoginViewUtils;
import com.talnodex.user.common.UserSessionHelper;
import com.talnodex.user.data.auth.AuthApiDelegate;
import com.talnodex.user.data.auth.RequestType;
import com.talnodex.user.data.auth.SendType;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.nav.NavigationHelper;
import com.talnodex.user.view.VerifyCodeViews;
import com.talnodex.util.RandomUtils;
import com.talnodex.util.ToastUtils;
import com.talnodex.util.timer.CountDownHelper;
import com.talnodex.widget.dialog.ListMenuDialog;

import java.util.List;

public class CheckVerifyCodeActivity extends UserBaseActivity {

    @BindView(R.id.et_phone_number)
    EditText etPhoneNumber;
    @BindView(R.id.et_verify_code)
    EditText etVerifyCode;
    @BindView(R.id.tv_verify_code)
    TextView tvVerifyCode;
    @BindView(R.id.tv_request_verify_code)
    TextView tvRequestVerifyCode;
    @BindView(R.id.et_img_verify_code)
    EditText etImgVerifyCode;
    @BindView(R.id.iv_img_verify_code)
    ImageView ivImgVerifyCode;

    /**
     * Used only for routeByPhone, which looks up the server list for a phone number.
     */
    private TenantServerApi verifyCodeRepository;
    /**
     * Sends verification codes and checks them.
     */
    private AuthApiDelegate registerRepository;
    /**
     * Starts as the GuestInfo number and is overwritten from the input box on each code request;
     * the background send reads it.
     */
    private String phoneNumber;

    /**
     * Order matters: sendVerifyCode maps index 0 to SMS and any other index to VOICE.
     */
    private int[] verifyTypeLabels = new int[]{
            R.string.tongguoduanxinjieshou,
            R.string.tongguodianhuajieshou};
    /**
     * Index into verifyTypeLabels; starts at 0, so SMS is the default channel.
     */
    private int verifyTypeIndex = 0;

    /**
     * Created lazily on the first startCountDown and reused after that.
     */
    private CountDownHelper countDownTimer;
    /**
     * Random 15-character token used to load the captcha image and sent with the typed answer in
     * sendVerifyCode, so each new image gets a new token.
     */
    private String imgCodeToken;
    /**
     * Captcha answer captured when the code is requested and read later by the background send.
     */
    private String imgVerifyCode;
    /**
     * True once a fresh captcha is loaded; set to false after a code has been sent with it.
     */
    private boolean imgCodeRequested;

    @Override
    protected void initViews() {
        // May be empty, in which case initData leaves the phone box blank.
        phoneNumber = GuestInfo.getInstance().getPhoneNumber();
        verifyCodeRepository = new HostRepositoryImpl(appContext);
        registerRepository = new AuthApiDelegate();
    }

    @Override
    protected void initData() {
        // ButterKnife.bind must run after setContentView, because it looks the bound views up in
        // the inflated layout.
        setContentView(R.layout.activity_login_by_verify_code_verify_phone_number);
        ButterKnife.bind(this);
        if (!TextUtils.isEmpty(phoneNumber)) {
            etPhoneNumber.setText(phoneNumber);
        }
        // Loads a captcha at start so the user can answer it before asking for a code.
        refreshImgCode();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so its tick listener stops updating tvRequestVerifyCode once the
        // screen is gone.
        stopCountDown();
        super.onDestroy();
    }

    @OnClick({R.id.tv_back, R.id.iv_img_verify_code, R.id.tv_verify_code,
            R.id.tv_request_verify_code, R.id.bt_next})
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO analytics agent before it is dispatched by view id.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.tv_back) {
            goBack();
        } else if (id == R.id.iv_img_verify_code) {
            refreshImgCode();
        } else if (id == R.id.tv_verify_code) {// 选择验证码接收方式
            showVerifyTypeDialog();
        } else if (id == R.id.tv_request_verify_code) { // 发送短信/语音验证码
            onRequestVerifyCodeClick();
        } else if (id == R.id.bt_next) { // 提交
            submitVerifyCode();
        }
    }

    private void showVerifyTypeDialog() {
        final ListMenuDialog dialog = new ListMenuDialog(activity);
        dialog.setItemResIds(verifyTypeLabels).setOnItemClickListener(new ListMenuDialog.OnItemClickListener() {
            @Override
            public void onItemClick(String label, int index) {
                // Picking the channel that is already active changes nothing and keeps the current
                // captcha.
                if (index != verifyTypeIndex) {
                    verifyTypeIndex = index;
                    tvVerifyCode.setText(verifyTypeLabels[verifyTypeIndex]);
                    // Example: after an SMS code is sent, imgCodeRequested is false, so switching
                    // to voice loads a new image.
                    refreshImgCodeIfNeeded();
                }
            }
        }).show();
    }

    private void refreshImgCodeIfNeeded() {
        if (!imgCodeRequested) { //当前图形验证码已用过，需重新获取
            refreshImgCode();
        }
    }

    private void refreshImgCode() {
        // A new token gives a new image; the old answer is cleared so it is not sent with the new
        // token.
        imgCodeToken = RandomUtils.randomString(15);
        etImgVerifyCode.setText("");
        VerifyCodeViews.loadVerifyCodeImage(this, imgCodeToken, ivImgVerifyCode);
        imgCodeRequested = true;
    }

    private String getImgCodeInput() {
        return etImgVerifyCode.getText().toString().trim();
    }

    String getPhoneInput() {
        return etPhoneNumber.getText().toString().trim();
    }

    String getVerifyCodeInput() {
        return etVerifyCode.getText().toString().trim();
    }

    private void goBack() {
        finish();
    }

    private void onRequestVerifyCodeClick() {
        // Re-reads the number from the input box, so edits made after the prefill are used.
        phoneNumber = getPhoneInput();
        // Checks run in order: empty phone, bad phone format, then empty captcha answer; each
        // failure shows a toast and sends nothing.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showShortToast(appContext,
                    StringResources.getString(R.string.qingshurushoujihao));
        } else if (!UserSessionHelper.isValidPhone(phoneNumber)) {
            ToastUtils.showShortToast(appContext,
                    StringResources.getString(R.string.qingshuruzhengquedeshoujihao));
        } else {
            imgVerifyCode = getImgCodeInput();
            if (TextUtils.isEmpty(imgVerifyCode)) {
                ToastUtils.showShortToast(activity,
                        R.string.qingshurutupianyanzhengma);
            } else if (HostServerManager.getInstance().isCustomHost()) {
                checkPhoneAndImgCode();
            } else {
                sendVerifyCode();
            }
        }
    }

    /**
     * 根据手机号更新服务器列表，成功后发送验证码
     */
    private void checkPhoneAndImgCode() {
        // The network call runs on the cached pool, and the callbacks return to the UI thread
        // through runOnUiThread.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                verifyCodeRepository.routeByPhone(phoneNumber, HostServerManager.getInstance()
                        .isPreEnv(), new SuccessCallback<List<ServerHost>>() {
                    @Override
                    public void onSuccess(List<ServerHost> serverList) {
                        // The servers are stored before sendVerifyCode is posted, so the send runs
                        // after the routed hosts are in place.
                        HostServerManager.getInstance().updateServers(serverList);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendVerifyCode();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String err) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On a routing failure only the error is shown and no code is
                                // sent.
                                showToast(err);
                            }
                        });
                    }
                });
            }
        });
    }

    private void sendVerifyCode() {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // Example: verifyTypeIndex 1 gives VOICE, and the success toast then asks the user
                // to answer the phone call.
                final SendType finalSendType = verifyTypeIndex == 0 ? SendType.SMS : SendType.VOICE;
                registerRepository.sendVerifyCode(phoneNumber, RequestType.LOGIN,
                        finalSendType, imgVerifyCode, imgCodeToken, new CompletionCallback() {
                            @Override
                            public void onComplete() {
                                // Marks this captcha as used, so the next channel change loads a
                                // fresh one.
                                imgCodeRequested = false;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The countdown starts only after a successful send; on
                                        // failure the button stays as it was.
                                        startCountDown();
                                        showToast(finalSendType == SendType.SMS ?
                                                R.string.yanzhengmayifasong_qingchashou
                                                : R.string.qingjietingshoujilaidian);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int code, final String err) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(err);
                                    }
                                });
                            }
                        });
            }
        });
    }

    private void submitVerifyCode() {
        // Reads the phone again from the input, so submitting does not depend on an earlier code
        // request.
        final String phone = getPhoneInput();
        if (!UserSessionHelper.isValidPhone(phone)) {
            ToastUtils.showShortToast(appContext,
                    StringResources.getString(R.string.qingshuruzhengquedeshoujihao));
            return;
        }

        final String code = getVerifyCodeInput();
        // An empty code stops here with a toast; the phone was already checked above.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShortToast(appContext,
                    StringResources.getString(R.string.qingshuruyanzhengma));
            return;
        }

        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                registerRepository.checkVerificationCode(phone,
                        code, new CompletionCallback() {
                            @Override
                            public void onComplete() {
                                // On success the phone and the checked code are handed to the next
                                // screen.
                                NavigationHelper.openLoginByVerifyCode(activity, phone, code);
                            }

                            @Override
                            public void onFailure(int code, final String err) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(err);
                                    }
                                });
                            }
                        });
            }
        });
    }

    private void startCountDown() {
        // The timer is built once with duration 60, start value 0, step 1 and interval 1000; later
        // calls restart the same instance.
        if (countDownTimer == null) {
            countDownTimer = new CountDownHelper()
                    .setDuration(60).setStartValue(0).setStep(1).setInterval(1000)
                    .setTickListener(new CountDownHelper.TickListener() {
                        @Override
                        public void onTick(long time, boolean ticking) {
                            // While ticking the button shows the remaining time; on the final call
                            // it becomes a resend button again.
                            if (ticking) {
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
        // Null when no code was ever sent, so there is nothing to cancel.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
