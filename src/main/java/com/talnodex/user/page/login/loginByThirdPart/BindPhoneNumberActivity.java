/*
 * Screen that links a third-party sign-in account to a phone number. initViews reads the account
 * name, id and platform type from the shared GuestInfo and closes the screen if any is missing,
 * and initData then loads an image captcha keyed by a random token. Requesting a code checks the
 * phone and captcha inputs, refreshes the server list for a custom host, then sends an SMS or
 * voice code on a worker thread and starts a resend countdown on success. Completing submits
 * phone, code and account details to LoginRequest.bindThirdPlatform and, on success, records the
 * login and opens the loading screen.
 */
package com.talnodex.user.page.login.loginByThirdPart;

import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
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
import com.talnodex.user.common.SharePlatforms;
import com.talnodex.user.common.UserSessionHelper;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.data.auth.AuthApiDelegate;
import com.talnodex.user.data.auth.RequestType;
import com.talnodex.user.data.auth.SendType;
import com.talnodex.user.nav.NavigationHelper;
import com.talnodex.user.request.entity.LoginResult2;
import com.talnodex.user.request.login.LoginRequest;
import com.talnodex.user.view.VerifyCodeViews;
import com.talnodex.util.RandomUtils;
import com.talnodex.util.ToastUtils;
import com.talnodex.util.timer.CountDownHelper;
import com.talnodex.widget.dialog.ListMenuDialog;
import com.talnodex.widget.dialog.SingleButtonDialog;

import java.util.List;

public class BindPhoneNumberActivity extends UserBaseActivity {

    @BindView(R.id.et_phone_number)
    EditText etPhoneNumber;
    @BindView(R.id.et_img_verify_code)
    EditText etImgVerifyCode;
    @BindView(R.id.iv_img_verify_code)
    ImageView ivImgVerifyCode;
    @BindView(R.id.tv_request_verify_code)
    TextView tvRequestVerifyCode;
    @BindView(R.id.et_verify_code)
    EditText etVerifyCode;
    @BindView(R.id.bt_complete)
    Button btComplete;
    @BindView(R.id.tv_verify_code)
    TextView tvVerifyCode;

    /**
     * Shared guest singleton; it supplies the platform in initViews and receives the bound phone
     * after a successful bind.
     */
    private GuestInfo userInfo;
    private String userName;
    private String userId;
    /**
     * Phone and captcha answer captured by requestVerifyCode; the worker-thread send reads these
     * fields, not the live inputs.
     */
    private String phoneNumber;
    /**
     * Random 15-character token that keys the captcha image and is sent along with the captcha
     * answer; each refresh replaces it and clears the typed answer.
     */
    private String captchaToken;
    private String imgVerifyCodeInput;
    /**
     * Dialog labels in selection order; index 0 selects SMS and index 1 voice delivery in
     * sendVerifyCode.
     */
    private int[] verifyTypeLabels = new int[]{
            R.string.tongguoduanxinjieshou,
            R.string.tongguodianhuajieshou
    };
    private int verifyTypeIndex = 0;
    /**
     * Set true by every captcha refresh and false only when a code send completes; while it is
     * true, changing the delivery type does not reload the captcha.
     */
    private boolean codeRequesting;
    private String loginPlatformType;
    private TenantServerApi phoneCheckService;
    private AuthApiDelegate smsCodeSender;

    @Override
    protected void initViews() {

        userInfo = GuestInfo.getInstance();
        Platform platform = userInfo.getPlatform();

        // Without a platform there is no account to bind, so the screen closes at once.
        if (platform == null) {

            showToast(R.string.wufahuoqudisanfangpingtaixin1);
            finish();
        } else {

            userName = platform.getDb().getUserName();
            userId = platform.getDb().getUserId();
            loginPlatformType = SharePlatforms.getPlatformType(platform);

            phoneCheckService = new HostRepositoryImpl(appContext);
            smsCodeSender = new AuthApiDelegate();

            // All three values are sent in the bind request; an empty value or the
            // unknown-platform marker closes the screen.
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(loginPlatformType) || loginPlatformType.equals("platform_unknow")) {
                showToast(R.string.wufahuoqudisanfangpingtaixin1);
                finish();
            }
        }
    }

    @Override
    protected void initData() {
        // The layout must be set and bound before refreshImgVerifyCode touches etImgVerifyCode and
        // ivImgVerifyCode.
        setContentView(R.layout.activity_third_part_login_bind_phone_number);
        ButterKnife.bind(this);
        refreshImgVerifyCode();
    }

    @Override
    protected void onDestroy() {
        // Stops any running countdown before the activity is torn down.
        stopCountDown();
        super.onDestroy();
    }

    String getPhoneNumber() {
        return etPhoneNumber.getText().toString().trim();
    }

    String getVerifyCode() {
        return etVerifyCode.getText().toString().trim();
    }

    @OnClick({R.id.tv_cancel,
            R.id.tv_request_verify_code,
            R.id.bt_complete,
            R.id.iv_img_verify_code,
            R.id.tv_verify_code})
    @Instrumented
    public void onClick(View v) {
        // The click is handed to VdsAgent first, then dispatched by view id.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.tv_cancel) {

            onCancel();


        } else if (id == R.id.tv_request_verify_code) {

            requestVerifyCode();


        } else if (id == R.id.bt_complete) {

            onComplete();


        } else if (id == R.id.iv_img_verify_code) {

            refreshImgVerifyCode();


        } else if (id == R.id.tv_verify_code) {

            showVerifyTypeDialog();


        }
    }

    private void showVerifyTypeDialog() {

        new ListMenuDialog(activity)
                .setItemResIds(verifyTypeLabels)
                .setOnItemClickListener(new ListMenuDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(String label, int index) {

                        // Re-selecting the current type does nothing; a new choice updates the
                        // label and may reload the captcha.
                        if (index != verifyTypeIndex) {
                            verifyTypeIndex = index;
                            tvVerifyCode.setText(verifyTypeLabels[verifyTypeIndex]);

                            refreshImgCodeIfIdle();
                        }
                    }
                })
                .show();
    }

    private void refreshImgCodeIfIdle() {

        if (!codeRequesting) {

            refreshImgVerifyCode();
        }
    }

    private void refreshImgVerifyCode() {

        // A new token per refresh means the image and the expected answer change together, so the
        // old answer is cleared.
        captchaToken = RandomUtils.generateRandomString(15);
        etImgVerifyCode.setText("");
        VerifyCodeViews.loadVerifyCodeImage(this, captchaToken, ivImgVerifyCode);
        codeRequesting = true;
    }

    private void onCancel() {

        finish();
    }

    private String getImgVerifyCode() {
        return etImgVerifyCode.getText().toString().trim();
    }

    private CountDownHelper countDownTimer;

    private void startCountDown() {

        // The helper is built once and reused, so each later successful send restarts the same
        // countdown.
        if (countDownTimer == null) {

            // Counts from 60 down to 0 in steps of 1, one tick per interval of 1000.
            countDownTimer = new CountDownHelper()
                    .setFrom(60)
                    .setTo(0)
                    .setStep(1)
                    .setInterval(1000)
                    .setTickListener(new CountDownHelper.TickListener() {

                        @Override
                        public void onTick(long remain, boolean modified) {

                            // Modified ticks show the remaining value on the request button;
                            // otherwise the button is set back to allow a resend.
                            if (modified) {
                                LoginViewUtils.setCountdownState(tvRequestVerifyCode, remain);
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

    void requestVerifyCode() {

        // Only emptiness is checked here; the stricter isValidPhone test runs in onComplete.
        phoneNumber = getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber)) {

            new SingleButtonDialog(activity)
                    .setContentText(R.string.qingtianxiezhengquedeshoujihao)
                    .setConfirmButtonText(R.string.queding)
                    .show();
        } else {
            imgVerifyCodeInput = getImgVerifyCode();
            if (TextUtils.isEmpty(imgVerifyCodeInput)) {
                ToastUtils.showShortToast(activity, R.string.qingshurutupianyanzhengma);
            } else {
                // With a custom host the server list is refreshed for this phone before the code
                // is sent; otherwise the code is sent directly.
                if (HostServerManager.getInstance().isCustomHost()) {
                    checkPhoneBound();
                } else {
                    sendVerifyCode();
                }
            }
        }
    }

    private void checkPhoneBound() {

        // The routing lookup runs off the UI thread; on success sendVerifyCode is called back on
        // the UI thread, and a failure only shows its message.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {

                phoneCheckService.routeByPhone(phoneNumber, HostServerManager.getInstance().isPreEnv(), new SuccessCallback<List<ServerHost>>() {
                    @Override
                    public void onSuccess(List<ServerHost> data) {
                        // Servers are updated before the send is scheduled, so the send follows
                        // the refreshed list.
                        HostServerManager.getInstance().updateServers(data);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                sendVerifyCode();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                showToast(message);
                            }
                        });
                    }
                });
            }
        });
    }

    @UiThread
    private void sendVerifyCode() {

        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {

                // verifyTypeIndex is read on the worker thread: 0 gives SMS, any other index gives
                // voice.
                SendType sendType = verifyTypeIndex == 0 ? SendType.SMS : SendType.VOICE;

                final SendType finalSendType = sendType;
                smsCodeSender.sendVerifyCode(phoneNumber, RequestType.LOGIN, sendType, imgVerifyCodeInput, captchaToken, new CompletionCallback() {
                    @Override
                    public void onComplete() {

                        // Cleared on the callback thread, so a later change of delivery type
                        // reloads the captcha.
                        codeRequesting = false;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The countdown and toast touch views, so they run on the UI
                                // thread.
                                startCountDown();
                                showToast(finalSendType == SendType.SMS ? R.string.yanzhengmayifasong_qingchashou : R.string.qingjietingshoujilaidian);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                showToast(message);
                            }
                        });
                    }
                });
            }
        });
    }

    private void onComplete() {

        // Reads the field's current text, not the phoneNumber field saved by requestVerifyCode, so
        // the bound number is whatever is typed at submit time.
        String phoneNumber = getPhoneNumber();
        if (!UserSessionHelper.isValidPhone(phoneNumber)) {

            showToast(R.string.qingshuruzhengquedeshoujihao);
            return;
        }

        final String verifyCode = getVerifyCode();
        if (TextUtils.isEmpty(verifyCode)) {

            showToast(R.string.qingshuruyanzhengma);
            return;
        }

        bindPhone(phoneNumber, verifyCode);
    }

    /**
     * Escapes backslashes first, then single quotes, so the backslashes added for quotes are not
     * doubled again; for example a'b\c becomes a\'b\\c.
     */
    private static String escapeQuoted(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Binds the third-party account to the given phone number and logs in with the result.
     *
     * @param phone
     * @param verifyCode
     */
    private void bindPhone(final String phone, String verifyCode) {

        // The account id and name go in a single-quoted object literal; escapeQuoted keeps a quote
        // or backslash in either value from ending its string early.
        LoginRequest.bindThirdPlatform(this, phone, "{'account':'" + escapeQuoted(userId) + "','name':'" + escapeQuoted(userName) + "'}", verifyCode, loginPlatformType, new LoginRequest.LoginCallback() {
            @Override
            public void onSuccess(String responseBody, LoginResult2 data) {
                // Unlike the other callbacks this one does not post to the UI thread; it stores
                // the phone on the shared guest, passes the result to UserSessionHelper with null
                // as the third argument, and opens the loading screen.
                userInfo.setPhoneNumber(phone);
                UserSessionHelper.handleLoginResult(appContext, phone, null, data);

                NavigationHelper.openLoading(activity);
            }

            @Override
            public void onPhoneNotAdmin() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The dialog is skipped if the activity is no longer alive; the toast
                        // callbacks make no such check.
                        if (!isAlive()) {
                            return;
                        }

                        new SingleButtonDialog(activity)
                                .setContentText(R.string.dangqianshoujihaobushihongquanzhang)
                                .setConfirmButtonText(R.string.queding)
                                .show();
                    }
                });
            }

            @Override
            public void onAccountInUse() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        showToast(R.string.cizhanghaozaihongquanyingxiaozhongcun);
                    }
                });
            }

            @Override
            public void onCodeError() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Same liveness guard as onPhoneNotAdmin before showing the dialog.
                        if (!isAlive()) {
                            return;
                        }

                        new SingleButtonDialog(activity)
                                .setContentText(R.string.yanzhengmacuowu)
                                .setConfirmButtonText(R.string.queding)
                                .show();
                    }
                });
            }

            @Override
            public void onDataError() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        showToast(R.string.shujugeshicuowu);
                    }
                });
            }

            @Override
            public void onAlreadyBound() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        showToast(R.string.yijingbangdingguociyingyong);
                    }
                });
            }
        });
    }
}
