/*
 * Lets the user set a new login password for the account passed in the launching intent, gated by
 * an image captcha and a code sent by SMS or voice call. The captcha image is keyed by a random
 * nonce. requestVerificationCode sends that nonce with the typed captcha text on a background
 * thread and starts a 60-second countdown on success. nextBtnClick checks length, difference from
 * the old password and character mix, then submitPasswordReset posts the form. The HTTP callbacks
 * hand the outcome to resultHandler, which re-enables the button and, for a parsed reply, calls
 * handleResetResponse, which saves the new password's MD5 and closes the screen.
 */
package com.talnodex.userdefined.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.StringResources;
import com.talnodex.activity.LoadingActivity;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.common.utils.StringUtils2;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.user.data.auth.AuthApiDelegate;
import com.talnodex.user.data.auth.RequestType;
import com.talnodex.user.data.auth.SendType;
import com.talnodex.user.view.VerifyCodeViews;
import com.talnodex.util.RandomUtils;
import com.talnodex.util.ToastUtils;
import com.talnodex.util.timer.CountDownHelper;
import com.talnodex.widget.dialog.ListMenuDialog;
import com.loopj.android.http.RequestParams;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends UserTrackActivity {

    @BindView(R.id.input_password) EditText inputPassword;
    /**
     * Account and previous password come from the "account" and "oldPassword" intent extras;
     * oldPassword is only used to reject an unchanged password.
     */
    private String account;
    private String oldPassword;
    @BindView(R.id.accountNumText) TextView accountNumText;
    private CountDownHelper countDownHelper;
    private AuthApiDelegate verifyCodeSender;
    @BindView(R.id.activityName) TextView activityName;
    @BindView(R.id.tvVerifyCode) TextView tvVerifyCode;
    @BindView(R.id.tvPhoneNumber) TextView tvPhoneNumber;
    @BindView(R.id.tvRequestVerifyCode) TextView tvRequestVerifyCode;
    @BindView(R.id.show_password) ImageView show_password;
    private boolean passwordVisible;

    /**
     * Set true whenever a new captcha image is loaded and false after a verification code is sent
     * successfully; while it is false, changing the receive method loads a fresh captcha.
     */
    private boolean codeSent;
    /**
     * Random 15-character key that ties the shown captcha image to the captcha text sent with the
     * verification-code request; regenerated on every refresh.
     */
    private String captchaNonce;
    private String imgVerifyCode;
    @BindView(R.id.et_img_verify_code) EditText etImgVerifyCode;
    @BindView(R.id.iv_img_verify_code) ImageView ivImgVerifyCode;
    @BindView(R.id.et_verify_code) EditText etVerifyCode;
    @BindView(R.id.nextStepBtn) Button nextStepBtn;
    @BindView(R.id.topRightBtn) Button topRightBtn;
    private Activity activityContext;

    /**
     * Choices for the receive-method dialog; receiveMethodIndex 0 maps to SendType.SMS and any
     * other index to SendType.VOICE when the code is requested.
     */
    private int[] receiveMethodResIds = new int[]{R.string.tongguoduanxinjieshou, R.string.tongguodianhuajieshou};
    private int receiveMethodIndex = 0;//默认第一个

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its tick listener no longer updates the request button once the
        // screen is destroyed.
        stopCountDown();
        super.onDestroy();
    }

    private void initData() {
        Intent intent = getIntent();
        account = intent.getStringExtra("account");
        oldPassword = intent.getStringExtra("oldPassword");
        verifyCodeSender = new AuthApiDelegate();

        activityContext = this;
    }

    private void initViews() {
        setContentView(R.layout.activity_reset_password);
        // ButterKnife can only bind after setContentView has inflated the layout, and the captcha
        // load below needs the bound ImageView, so the first captcha appears on entry.
        ButterKnife.bind(this);
        topRightBtn.setVisibility(View.INVISIBLE);
        activityName.setText(getResources().getString(R.string.log_in_new_password));
        tvPhoneNumber.setText(account);
        refreshImgVerifyCode();
    }

    @OnClick(R.id.backBtn_3)
    public void backBtnClick1(View view) {
        finish();
    }

    @OnClick(R.id.backBtn_2)
    public void backBtnClick2(View view) {
        finish();
    }

    @OnClick(R.id.iv_img_verify_code)
    public void imgVerifyCodeOnClick() {
        refreshImgVerifyCode();
    }

    @OnClick(R.id.tvVerifyCode)
    public void showReceiveMethodDialog(View view) {
        ListMenuDialog dialog = new ListMenuDialog(activityContext);
        dialog.setItemResIds(receiveMethodResIds)
                .setOnItemClickListener(new ListMenuDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(String itemText, int position) {
                        // Re-picking the current method does nothing, so the label and captcha
                        // stay as they are.
                        if (position == receiveMethodIndex) {
                            return;
                        }

                        receiveMethodIndex = position;
                        tvVerifyCode.setText(receiveMethodResIds[receiveMethodIndex]);
                        refreshCaptchaIfNeeded();
                    }
                }).show();
    }

    private void refreshCaptchaIfNeeded() {
        if (!codeSent)  {
            refreshImgVerifyCode();
        }
    }

    private void refreshImgVerifyCode() {
        // A new nonce each time means text typed for an earlier image no longer matches, so the
        // input box is cleared for the new image.
        captchaNonce = RandomUtils.randomString(15);
        etImgVerifyCode.setText("");
        VerifyCodeViews.loadVerifyCodeImage(this, captchaNonce, ivImgVerifyCode);
        codeSent = true;
    }

    @OnClick(R.id.show_password)
    public void switchPasswordVisibility(View view) {
        if (passwordVisible) {
            inputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            show_password.setImageResource(R.drawable.password_hide);
            passwordVisible = false;
        } else {
            inputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            show_password.setImageResource(R.drawable.password_show);
            passwordVisible = true;
        }
    }

    @OnClick(R.id.nextStepBtn)
    public void nextBtnClick(View view) {
        String password = inputPassword.getText().toString();
        // Length must be 6 to 20 characters inclusive; for example "abc12" (5 characters) is
        // rejected before any other check.
        if (password.length() >= 6 && password.length() <= 20) {
            if (password.equals(oldPassword)) {
                Toast toast = Toast.makeText(this, StringResources.getString(R.string.xinmimabunengheyuanmimaxiang), Toast.LENGTH_SHORT); if (!(toast instanceof Toast)) {toast.show();}else{VdsAgent.showToast(toast);}
            } else {
                // 密码不能只由字母、数字或符号中的一类组成
                String pwdPolicy = "^(?![a-zA-Z]+$)(?!\\d+$)(?![!@#$%^&*]+$)[a-zA-Z\\d!@#$%^&*]+$";
                // The regex admits only letters, digits and !@#$%^&*, and its three lookaheads
                // reject a password made of just one of those groups: "abc123" passes, "abcdef"
                // and "123456" fail, and "abc 123" fails because a space is outside the allowed
                // set.
                if (Pattern.matches(pwdPolicy, password)) {
                    if (TextUtils.isEmpty(etVerifyCode.getText().toString().trim())) {
                        showToast(getResources().getString(R.string.log_in_identify_no_null));
                    } else {
                        // The button stays disabled until resultHandler handles the reply,
                        // blocking a second submission while the request is in flight.
                        nextStepBtn.setEnabled(false);
                        submitPasswordReset();
                    }
                } else {
                    Toast toast = Toast.makeText(this, StringResources.getString(R.string.mimaqiangdubugou_xu6_), Toast.LENGTH_SHORT); if (!(toast instanceof Toast)) {toast.show();}else{VdsAgent.showToast(toast);}
                }
            }
        } else {
            Toast toast = Toast.makeText(this, getResources().getString(R.string.splash_password_need_digit), Toast.LENGTH_SHORT); if (!(toast instanceof Toast)) {toast.show();}else{VdsAgent.showToast(toast);}
        }
    }

    private void showToast(String message) {
        Toast toast = Toast.makeText(this,
                message, Toast.LENGTH_SHORT); if (!(toast instanceof Toast)) {toast.show();}else{VdsAgent.showToast(toast);}
    }

    private void handleResetResponse(String response) {
        // An empty body is dropped without any message; resultHandler has already re-enabled the
        // button and closed the loading dialog.
        if (TextUtils.isEmpty(response)) {
            return;
        }

        Logger.info("", response);
        String result = "";
        String desc = "";
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(response);
            if (jsonObj.has("result")) {
                result = jsonObj.get("result").toString();
            }
            if (jsonObj.has("desc")) {
                desc = jsonObj.get("desc").toString();
            }

            Logger.info("Test", "login result: " + response);

            // A "result" of "0" is success; any other value, or a missing "result" key (leaving
            // ""), shows "desc", which is empty when that key is absent.
            if ("0".equals(result)) {
                // Stores the MD5 of the text still in the password field, which is the password
                // that was just submitted.
                UserInfo.getUserInfo().setSavedPasswordMD5(StringUtils2.md5(inputPassword.getText().toString()));
                showToast(StringResources.getString(R.string.zhongzhimimachenggong_));

                this.finish();
            } else {

                showToast(desc);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户输入的图形验证码
     */
    private String getImgVerifyCode() {
        return etImgVerifyCode.getText().toString().trim();
    }

    private void showToastById(int resId) {
        ToastUtils.showShortToast(activityContext, resId);
    }


    //获取验证码开始
    @OnClick(R.id.tvRequestVerifyCode)
    public void requestVerificationCode(View view) {
        // Kept in a field because the background Runnable reads it; an empty captcha stops here
        // with a prompt and no request.
        imgVerifyCode = getImgVerifyCode();
        if (TextUtils.isEmpty(imgVerifyCode)) {
            ToastUtils.showShortToast(activityContext, R.string.qingshurutupianyanzhengma);
            return;
        }

        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // The chosen type also decides which success toast is shown below.
                final SendType selectedType = receiveMethodIndex == 0 ? SendType.SMS : SendType.VOICE;
                // Sends the typed captcha text together with the nonce that produced the image
                // currently shown, so both must belong to the same refresh.
                verifyCodeSender.sendVerifyCode(account, RequestType.RESET_PASSWORD, selectedType, imgVerifyCode, captchaNonce, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        codeSent = false;
                        // The request was started from a pool thread, so the countdown and toast
                        // are posted to the UI thread with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startCountDown();
                                showToastById(selectedType == SendType.SMS ? R.string.yanzhengmayifasong_qingchashou : R.string.qingjietingshoujilaidian);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, final String responseMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShortToast(activityContext, responseMsg);
                            }
                        });
                    }
                });
            }
        });
    }

    private void startCountDown() {
        // The helper is built once and reused; each start counts from 60 down to 0 in steps of 1
        // every 1000 ms, so the button shows 60, 59, … and is reset when counting ends.
        if (countDownHelper == null) {
            countDownHelper = new CountDownHelper()
                    .setFrom(60L)
                    .setTo(0L)
                    .setStep(1L)
                    .setInterval(1000L)
                    .setTickListener(new CountDownHelper.TickListener() {
                        @Override
                        public void onTick(long remaining, boolean counting) {
                            if (counting) {
                                VerifyCodeViews.showCountdown(tvRequestVerifyCode, remaining);
                            } else {
                                VerifyCodeViews.resetVerifyButton(tvRequestVerifyCode);
                            }
                        }
                    });
        }
        countDownHelper.start();
    }

    private void stopCountDown() {
        if (countDownHelper != null) {
            countDownHelper.stop();
        }
    }
    //获取验证码结束

    // 处理重置密码请求的结果
    private Handler resultHandler = new Handler() {
        // Created with the activity on the main thread, so network results can touch views here;
        // every message re-enables the submit button and dismisses the loading dialog before its
        // code is handled.
        @Override
        public void handleMessage(Message msg) {
            nextStepBtn.setEnabled(true);
            LoadingDialog.getInstance(ResetPasswordActivity.this).dismiss();
            Intent intent;
            switch (msg.what) {
                // 417793 carries the raw response body posted by submitPasswordReset's success
                // callback.
                case 417793:

                    String result = (String) msg.obj;
                    handleResetResponse(result);
                    break;
                case 417796:
                    showToast(getResources().getString(R.string.log_in_no_net));
                    break;
                case 417794:
                    showToast(getResources().getString(R.string.log_in_time_out));
                    break;
                // 417795 is what the failure callback posts; the text it puts in msg.obj is
                // ignored and a generic network-error toast is shown instead.
                case 417795:
                    showToast(getResources().getString(R.string.log_in_net_error));
                    break;
                // 417798 opens LoadingActivity and closes this screen.
                case 417798:
                    intent = new Intent(ResetPasswordActivity.this, LoadingActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 417799:
                    String message = (String) msg.obj;
                    showToast(message);
                    break;
                default:
                    break;
            }
        }
    };


    public void submitPasswordReset() {
        // Sends the user's uid, the account as the phone number, the trimmed verification code and
        // the untrimmed new password.
        RequestParams params = RequestParamsBuilder.create()
                        .put("uid", (Object) UserInfo.getUserInfo().getUid())
                        .put("telPhone", (Object) account)
                        .put("verificationCode", (Object) etVerifyCode.getText().toString().trim())//验证码
                        .put("password", (Object) inputPassword.getText().toString())
                        .build();

        SOSApplication.getInstance().getHttpClient().post(this, ApiUrls.getResetPasswordUrl(), params, new JsonResponseHandler<HttpResponse2<JsonElement>>() {
            @Override
            protected void onSuccess(HttpResponse2<JsonElement> tHttpResponse2, String s) {
                Logger.info("ResetPasswordActivity", StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + s);
                //请求数据成功
                Message msg = resultHandler.obtainMessage();
                // The body is passed as a string and parsed later by handleResetResponse on the
                // handler's thread.
                msg.obj = s;
                msg.what = 417793;
                resultHandler.sendMessage(msg);
            }

            @Override
            protected void onFailure(int code, boolean b, String s) {
                Logger.info("ResetPasswordActivity", StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + code);
                //请求数据失败
                Message msg = resultHandler.obtainMessage();
                msg.obj = s;
                msg.what = 417795;
                resultHandler.sendMessage(msg);
            }
        });
    }
}
