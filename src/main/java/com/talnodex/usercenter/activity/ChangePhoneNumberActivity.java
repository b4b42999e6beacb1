/*
 * Sets a new phone number for the signed-in account. The number is validated into phoneNumber,
 * then an SMS or voice code is requested through AuthApiDelegate on a background thread, together
 * with the typed image captcha and the random key that loaded the captcha image. On a custom host
 * this happens only after HostRepositoryImpl reports the number is not yet registered. Tapping
 * finish posts the uid, enterprise code, code and number to the change-account URL. The reply
 * returns through uiHandler to handleUiMessage, where the submitting flag routes it as a change
 * result that, on "0", updates the cached UserInfo and closes. phoneNumber, imageCaptchaCode and
 * captchaLoaded are shared between UI-thread code and pool tasks.
 */
package com.talnodex.usercenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.StringRes;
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
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.host.HostServerManager;
import com.talnodex.host.repo.HostRepositoryImpl;
import com.talnodex.log.Logger;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.user.common.ImageUrlUtil;
import com.talnodex.user.data.auth.AuthApiDelegate;
import com.talnodex.user.data.auth.RequestType;
import com.talnodex.user.data.auth.SendType;
import com.talnodex.user.view.VerifyCodeViews;
import com.talnodex.usercenter.presenter.UserDetailPresenter;
import com.talnodex.usercenter.util.NumberExtractor;
import com.talnodex.util.RandomUtils;
import com.talnodex.util.ToastUtils;
import com.talnodex.util.timer.CountDownHelper;
import com.talnodex.widget.dialog.ListMenuDialog;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：设置新手机号
 */
public class ChangePhoneNumberActivity extends UserTrackActivity {

    @BindView(R.id.et_phone_numbers)
    EditText etPhoneNumbers;
    @BindView(R.id.et_img_verify_code)
    EditText etImgVerifyCode;
    @BindView(R.id.iv_img_verify_code)
    ImageView ivImgVerifyCode;
    @BindView(R.id.tv_verify_code)
    TextView tvVerifyCode;
    /**
     * 请求短信验证码（按钮）
     */
    @BindView(R.id.tv_request_verify_code)
    TextView tvRequestVerifyCode;

    @BindView(R.id.et_verify_code)
    EditText etVerifyCode;
    @BindView(R.id.btn_finish)
    Button btn_finish;

    /**
     * Set only by validatePhoneNumber, as the trimmed input; the existence check, the send and the
     * submit each run validatePhoneNumber first, so they use the number in the field at that
     * moment.
     */
    private String phoneNumber;
    private String verifyCode;
    /**
     * Suffix after the "Ns" text in the countdown branch of handleUiMessage; it is set each time a
     * code is requested.
     */
    private String resendHint;
    /**
     * Set true by submitPhoneChange and not cleared in this class; while it is true, a success
     * message in handleUiMessage goes to handleChangeResponse instead of handleSendCodeResponse.
     */
    private boolean submitting = false;
    /**
     * Decremented by the countdown branch of handleUiMessage, which reposts itself every 1000 ms
     * until the value reaches 0.
     */
    private int countdownSeconds = 60;

    /**
     * Holds "-1" normally; handleSendCodeResponse sets it to "1" when the server returns result
     * "1". The next countdown tick then stops the repost chain and puts it back to "-1".
     */
    private String verifyResultCode = "-1";
    private AuthApiDelegate verifyCodeSender;
    /**
     * Index matches verifyMethodIndex; sendVerifyCodeRequest maps 0 to SendType.SMS and 1 to
     * SendType.VOICE, so the order here must stay in step.
     */
    private int[] verifyMethodNames = new int[]{R.string.tongguoduanxinjieshou, R.string.tongguodianhuajieshou};
    private int verifyMethodIndex = 0;
    private HostRepositoryImpl accountService;
    private CountDownHelper countdownTimer;

    /**
     * Random 15-character key from refreshImageCaptcha. The image is loaded for this key and the
     * same key is sent with the typed captcha, so both must come from the same refresh.
     */
    private String imageCaptchaCode;
    /**
     * True after a refresh and false once a code has been sent; switching the verification method
     * reloads the captcha only when this is false, that is after the current one has been used.
     */
    private boolean captchaLoaded;
    private String imageCaptchaInput;
    private Activity activity;
    /**
     * Used only in onChangeSuccess, to store the new number under "flag_type_phone_number".
     */
    private UserDetailPresenter userFlagStore;

    /**
     * initView must run before initCaptcha, because refreshImageCaptcha writes to the bound
     * captcha views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFields();
        initView();
        initCaptcha();
    }

    /**
     * Stopping the helper here keeps it from ticking into a destroyed activity's views.
     */
    @Override
    protected void onDestroy() {
        stopCountdown();
        super.onDestroy();
    }

    private void initFields() {
        userFlagStore = new UserDetailPresenter();
        activity = this;
        accountService = new HostRepositoryImpl(getApplicationContext());
        verifyCodeSender = new AuthApiDelegate();
    }

    private void initView() {
        setContentView(R.layout.change_phonen_no);
        ButterKnife.bind(this);
    }

    private void initCaptcha() {
        refreshImageCaptcha();
    }

    @OnClick({R.id.top_left_text, R.id.tv_request_verify_code, R.id.btn_finish, R.id.tv_verify_code, R.id.iv_img_verify_code})
    public void onViewClicked(View v) {
        int id = v.getId();
        if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.tv_request_verify_code) {
            if (validatePhoneNumber()) {
                if (HostServerManager.getInstance().isCustomHost()) {
                    checkPhoneRegistered();
                } else {
                    validateCaptchaAndSend();
                }
            }
        } else if (id == R.id.btn_finish) {
            submitPhoneChange();
        } else if (id == R.id.iv_img_verify_code) {
            refreshImageCaptcha();

        } else if (id == R.id.tv_verify_code) {
            showVerifyMethodPicker();
        }
    }

    /**
     * Picking the current method does nothing. A new pick updates the label and reloads the
     * captcha if the old one was already used for a send.
     */
    private void showVerifyMethodPicker() {
        new ListMenuDialog(activity)
                .setItemResIds(verifyMethodNames)
                .setOnItemClickListener(new ListMenuDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(String name, int pos) {
                        if (pos != verifyMethodIndex) {
                            verifyMethodIndex = pos;
                            tvVerifyCode.setText(verifyMethodNames[verifyMethodIndex]);
                            refreshCaptchaIfNeeded();
                        }
                    }
                })
                .show();
    }

    private void refreshCaptchaIfNeeded() {
        if (!captchaLoaded) {
            refreshImageCaptcha();
        }
    }

    /**
     * The typed captcha is cleared so an old answer is never sent with the new key.
     */
    private void refreshImageCaptcha() {
        imageCaptchaCode = RandomUtils.randomString(15);
        etImgVerifyCode.setText("");
        VerifyCodeViews.loadVerifyCodeImage(this, imageCaptchaCode, ivImgVerifyCode);
        captchaLoaded = true;
    }

    /**
     * Runs isAccountExist on the cached pool; both callbacks return to the UI thread with
     * runOnUiThread because they show toasts or continue into validateCaptchaAndSend, which reads
     * views. An existing number stops the flow with a toast, and a failure shows the server
     * message with nothing sent.
     */
    private void checkPhoneRegistered() {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                accountService.isAccountExist(phoneNumber, new SuccessCallback<Boolean>() {
                    @Override
                    public void onSuccess(final Boolean exist) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (exist) {
                                    showToastRes(R.string.zhanghaoyizaihongquantongzhuce_);
                                } else {
                                    validateCaptchaAndSend();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToastMessage(message);
                            }
                        });

                    }
                });
            }
        });
    }

    private void showToastRes(@StringRes int messageRes) {
        ToastUtils.showShortToast(activity, messageRes);
    }

    private void showToastMessage(String message) {
        ToastUtils.showShortToast(activity, message);
    }

    /**
     * Stores the trimmed captcha in imageCaptchaInput, which the send task reads later; an empty
     * captcha stops with a toast before any request.
     */
    private void validateCaptchaAndSend() {
        imageCaptchaInput = getImageCaptchaInput();
        if (TextUtils.isEmpty(imageCaptchaInput)) {
            ToastUtils.showShortToast(activity, R.string.qingshurutupianyanzhengma);
        } else {
            sendVerifyCodeRequest();
        }
    }

    /**
     * The helper is built once and reused by later sends. It counts from 60 down to 0 in steps of
     * 1 every 1000 ms; each tick shows the remaining seconds on the request button while hasMore
     * is true, and the last tick resets the button.
     */
    private void startCountdown() {
        if (countdownTimer == null) {
            countdownTimer = new CountDownHelper()
                    .setStart(60L)
                    .setEnd(0L)
                    .setStep(1L)
                    .setInterval(1000L)
                    .setListener(new CountDownHelper.TickListener() {
                        @Override
                        public void onTick(long countDown, boolean hasMore) {
                            if (hasMore) {
                                VerifyCodeViews.showCountdown(tvRequestVerifyCode, countDown);
                            } else {
                                VerifyCodeViews.resetVerifyButton(tvRequestVerifyCode);
                            }
                        }
                    });
        }
        countdownTimer.start();
    }

    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.stop();
        }
    }

    private String getImageCaptchaInput() {
        return etImgVerifyCode.getText().toString().trim();
    }

    /**
     * On completion, captchaLoaded is cleared so the next method switch fetches a fresh captcha.
     * Then, on the UI thread, the countdown starts and a toast matching the send type appears. On
     * failure only the server message is shown, and the captcha stays marked as loaded.
     */
    private void sendVerifyCodeRequest() {
        resendHint = getResources().getString(R.string.splash_reget_identifying);
        // Read on the UI thread before switching threads. This is the validated, trimmed
        // phoneNumber.
        final String phone = phoneNumber;
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                final SendType sendTypeCopy =
                        verifyMethodIndex == 0 ? SendType.SMS : SendType.VOICE;
                verifyCodeSender.sendVerifyCode(phone, RequestType.RESET_PHONE_NUMBER, sendTypeCopy,
                        imageCaptchaInput, imageCaptchaCode, new CompletionCallback() {
                            @Override
                            public void onComplete() {
                                captchaLoaded = false;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        startCountdown();
                                        showToastRes(sendTypeCopy == SendType.SMS
                                                ? R.string.yanzhengmayifasong_qingchashou
                                                : R.string.qingjietingshoujilaidian);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errorCode, final String message) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showShortToast(activity, message);
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Stores the trimmed input in phoneNumber even when validation fails. Empty input gets one
     * toast and a value rejected by ImageUrlUtil.isPhoneNumber gets another; callers proceed only
     * on true.
     */
    private boolean validatePhoneNumber() {
        phoneNumber = etPhoneNumbers.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(getResources().getString(R.string.splash_tel_number));
            return false;
        } else if (!ImageUrlUtil.isPhoneNumber(phoneNumber)) {
            showToast(getResources().getString(R.string.splash_tel_number_error));
            return false;
        }
        return true;
    }

    /**
     * btn_finish is re-enabled for every message, which undoes the disable in submitPhoneChange as
     * soon as any reply or tick arrives.
     */
    @Override
    public void handleUiMessage(Message msg) {
        btn_finish.setEnabled(true);
        String response;
        switch (msg.what) {
            case 393232://验证码倒计时
                // Example: with countdownSeconds at 60, a tick shows "59s" plus resendHint and
                // reposts after 1000 ms. When the value is 0, the next tick restores the request
                // label and enables the button. A pending "1" from a send-code reply ends the
                // chain early instead.
                if ("1".equals(verifyResultCode)) {
                    verifyResultCode = "-1";
                } else if (countdownSeconds > 0) {
                    countdownSeconds--;
                    tvRequestVerifyCode.setText(countdownSeconds + "s" + resendHint);
                    uiHandler.sendEmptyMessageDelayed(393232, 1000L);
                } else {
                    tvRequestVerifyCode.setText(getResources().getString(R.string.splash_identifying));
                    tvRequestVerifyCode.setEnabled(true);
                }
                break;
            case 393313://读取到验证码
                String code = (String) msg.obj;
                etVerifyCode.setText(code);
                break;
            case 393329://读取到短信，从中提取验证码
                String message = (String) msg.obj;
                NumberExtractor numberExtractor = new NumberExtractor();
                String number = numberExtractor.extractFirstNumber(message);
                etVerifyCode.setText(number);
                break;
            case 417793://请求成功
                Logger.error("zm", "AccountRequestHandler.GET_DATA_SUCCESS");
                response = (String) msg.obj;
                if (!submitting) {
                    handleSendCodeResponse(response);
                } else {
                    handleChangeResponse(response);
                }
                break;
            case 417794://请求超时
                showToast(getResources().getString(R.string.log_in_time_out));
                break;
            case 417795://网络错误
                showToast(getResources().getString(R.string.log_in_net_error));
                break;
            case 417796://无网络
                showToast(getResources().getString(R.string.log_in_no_net));
                break;
        }
    }

    /**
     * 处理发送验证码的结果
     */
    private void handleSendCodeResponse(String result) {
        // Only result "1" is acted on: verifyResultCode is set so the countdown stops, the request
        // button is reset and enabled, and desc is shown. Other results, empty bodies and parse
        // errors change nothing.
        if (!TextUtils.isEmpty(result)) {
            String result_is = "";
            String desc = "";
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("result")) {
                    result_is = jsonObject.get("result").toString();
                }
                if (jsonObject.has("desc")) {
                    desc = jsonObject.get("desc").toString();
                }
                if ("1".equals(result_is)) {
                    verifyResultCode = result_is;
                    tvRequestVerifyCode.setText(getResources().getString(R.string.splash_identifying));
                    tvRequestVerifyCode.setEnabled(true);
                    showToast(desc);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * The number is read and validated again from the field, so editing it after a code was sent
     * submits the edited number. An empty code stops with a toast. Otherwise submitting is set
     * before the request, so the reply is routed to handleChangeResponse, and btn_finish stays
     * disabled until handleUiMessage runs.
     */
    private void submitPhoneChange() {
        if (validatePhoneNumber()) {
            verifyCode = etVerifyCode.getText().toString().trim();
            if (TextUtils.isEmpty(verifyCode)) {
                showToast(getResources().getString(R.string.log_in_identify_no_null));
            } else {
                submitting = true;
                btn_finish.setEnabled(false);
                requestPhoneChange();
            }
        }

    }

    /**
     * Reads uid and entCode from UserInfo.getUserInfo() on each call and sends the number as
     * account with a fixed accType of "0". Success forwards the raw body to uiHandler for
     * handleChangeResponse.
     */
    public void requestPhoneChange() {
        RequestParams params = RequestParamsBuilder.create()
                .put("uid", (Object) UserInfo.getUserInfo().getUid())
                .put("entCode", (Object) UserInfo.getUserInfo().getEntCode())
                .put("verificationCode", (Object) verifyCode)
                .put("account", (Object) phoneNumber)
                .put("accType", (Object) "0")
                .build();
        SOSApplication.getInstance().getHttpClient().post(this,
                ApiUrls.getChangeAccountUrl(), params, new JsonResponseHandler<HttpResponse2<JsonElement>>() {

                    @Override
                    protected void onSuccess(HttpResponse2<JsonElement> response, String attachment) {
                        uiHandler.obtainMessage(417793, attachment).sendToTarget();
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean isCache, String data) {
                        // Failure is logged and a network error message is posted, so btn_finish
                        // is enabled again and a toast is shown.
                        Logger.debug("change Phone", "failed=" + statusCode);
                        uiHandler.sendEmptyMessage(417795);
                    }
                });
    }

    /**
     * Reads "result" and "desc", each "" when missing. "0" completes the change, and any other
     * value shows desc; an empty body or a parse error shows nothing.
     */
    private void handleChangeResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            String result_is = "";
            String desc = "";
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("result")) {
                    result_is = jsonObject.get("result").toString();
                }
                if (jsonObject.has("desc")) {
                    desc = jsonObject.get("desc").toString();
                }
                if ("0".equals(result_is)) {
                    onChangeSuccess();
                } else {
                    showToast(desc);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The cached UserInfo phone is updated first, then the stored field through userFlagStore, so
     * both hold the new number before the screen closes.
     */
    private void onChangeSuccess() {
        UserInfo.getUserInfo().setTelPhone(phoneNumber);
        userFlagStore.updateUserField(phoneNumber, "flag_type_phone_number");

        showToast(StringResources.getString(R.string.shoujizhanghaoxiugaichenggong));
        finish();
    }

    /**
     * Used for validation and network messages; the existence check and the send flow use
     * ToastUtils instead.
     */
    private void showToast(String result) {
        VdsAgent.showToast(Toast.makeText(this, result, Toast.LENGTH_SHORT));
    }
}
