/*
 * Shows the user's bound phone number or third-party account (accountType 0 for the phone, 1 to 3
 * for the third-party arrays) and lets the user act on it. For the phone, the button asks for the
 * login password in an InputDialogFragment and checks it by posting to the login URL. The reply is
 * routed through uiHandler to handleUiMessage and handleLoginResult, and a match opens
 * ChangePhoneNumberActivity, while failed tries are counted per account in passwordRetryCounter.
 * For a third-party account, the button calls AccountUnbindApi, and on success the local bind flag
 * is cleared and the screen closes. In demo mode only a hint dialog is shown.
 */
package com.talnodex.usercenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.JsonElement;
import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.log.Logger;
import com.talnodex.lib.common.utils.StringUtils2;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.net.settings.account.binding.AccountUnbindApi;
import com.talnodex.user.common.SharePlatforms;
import com.talnodex.user.common.UserSessionHelper;
import com.talnodex.usercenter.accountmode.DemoModeSwitcher;
import com.talnodex.util.GesturePasswordUtil;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.InputDialogFragment;
import com.talnodex.widget.dialog.TitleHintButtonDialog;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：账号绑定状态的界面（手机号、第三方账号）
 */
public class AccountBindingStatusActivity extends UserTrackActivity implements View.OnClickListener, InputDialogFragment.OnInputListener {

    @BindView(R.id.top_left_text)
    TextView topLeftText;
    @BindView(R.id.top_activity_name)
    TextView topActivityName;
    @BindView(R.id.iv_account_type_icon)
    ImageView ivAccountTypeIcon;
    @BindView(R.id.tv_account_info)
    TextView tvAccountInfo;
    @BindView(R.id.tv_account_status_hint)
    TextView tvAccountStatusHint;
    @BindView(R.id.bt_bind_or_unbind_account)
    Button btBindOrUnbindAccount;
    /**
     * Kept so onInput, handleUiMessage and handleLoginResult can toggle its confirm button, clear
     * its input or dismiss it; it stays null until the phone case first opens it, which is why
     * several of those paths check for null.
     */
    private InputDialogFragment inputDialog;
    /**
     * Counts failed password attempts per account string, so the same account value must reach the
     * frozen check, read, set and reset calls; account is resolved the same way (phone, else
     * account name) before each use.
     */
    private GesturePasswordUtil passwordRetryCounter = new GesturePasswordUtil();
    /**
     * Key for the retry counter and the value posted as telPhone: the user's phone number, or the
     * account name when the phone is null or empty, or "" when there is no UserInfo.
     */
    private String account;
    private TitleHintButtonDialog loadingDialog;
    private Context context;
    /**
     * Read from the "account_type" extra, default 0. A value of 0 is the phone; 1 to 3 select
     * accountTypeNames and accountTypeIcons at index accountType - 1, so both arrays must keep the
     * same order and length 3.
     */
    private int accountType = 0;
    private String[] accountTypeNames = new String[]{StringResources.getString(R.string.weixin), "QQ", StringResources.getString(R.string.weibo)};
    private int[] accountTypeIcons = new int[]{R.drawable.personal_wechat, R.drawable.personal_qq, R.drawable.personal_blog};
    private Activity activity;
    /**
     * Display text from the "binding_account" extra, appended to the label as is; a missing extra
     * is concatenated as "null".
     */
    private String bindingAccount;

    /**
     * ButterKnife must bind the views and initData must set accountType and bindingAccount before
     * updateBindingView reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_bind_status);
        ButterKnife.bind(this);
        initData();
        updateBindingView();
    }

    private void initData() {
        context = this;
        activity = this;
        Intent intent = getIntent();
        accountType = intent.getIntExtra("account_type", 0);
        bindingAccount = intent.getStringExtra("binding_account");
        // Initialized here and stopped in onDestroy, so SDK calls made while unbinding fall inside
        // that span.
        ShareSDK.initSDK(context);
    }

    /**
     * Example: accountType 2 uses index 1, showing the QQ name with the personal_qq icon and the
     * unbind label. accountType 0 keeps the layout's icon and shows the change-phone label. Any
     * other value leaves every view as the layout set it.
     */
    public void updateBindingView() {
        switch (accountType) {
            case 0:
                tvAccountInfo.setText(StringResources.getString(R.string.nideshoujihao_) + bindingAccount);
                tvAccountStatusHint.setText(StringResources.getString(R.string.ruguobuzaishiyongdangqianshouji));
                btBindOrUnbindAccount.setText(StringResources.getString(R.string.genghuanshoujihao));
                break;
            case 1:
            case 2:
            case 3:
                ivAccountTypeIcon.setImageResource(accountTypeIcons[accountType - 1]);
                tvAccountInfo.setText(StringResources.getString(R.string.yibangding) + accountTypeNames[accountType - 1] + ": " + bindingAccount);
                tvAccountStatusHint.setText(StringResources.getString(R.string.ruguobuzaishiyongdangqianzhanghao));
                btBindOrUnbindAccount.setText(StringResources.getString(R.string.jiechubangding));
                break;
        }
    }

    /**
     * The dialog is dismissed here so its window does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK();
        dismissLoadingDialog();
        super.onDestroy();
    }

    @OnClick({R.id.top_left_text, R.id.bt_bind_or_unbind_account})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.bt_bind_or_unbind_account) {//绑定或解绑
            onBindOrUnbindClick();
        }
    }


    /**
     * In demo mode no account change is attempted; the hint dialog is shown instead. For the
     * phone, the password dialog opens only if the account is not frozen. The third-party cases go
     * straight to the unbind request with no confirmation step.
     */
    public void onBindOrUnbindClick() {
        DemoModeSwitcher demoModeSwitcher = new DemoModeSwitcher();
        if (demoModeSwitcher.isDemoMode()) {
            showLoadingDialog();
        } else {
            switch (accountType) {//更换手机号，解绑第三方账号
                case 0://手机
                    UserInfo userInfo = UserInfo.getUserInfo();
                    account = userInfo != null ? userInfo.getTelPhone() : "";
                    if (userInfo != null && (account == null || account.length() == 0)) account = userInfo.getAccount();
                    // Checked before opening the dialog, so a frozen account gets the
                    // too-many-tries message and no prompt. onInput checks again, because failed
                    // tries recorded while the dialog is open can freeze it.
                    if (passwordRetryCounter.isPasswordFrozen(account,this)) {
                        showToast(StringResources.getString(R.string.ninshurumimacuowucishuyi));
                    } else {
                        inputDialog = InputDialogFragment.newInstance(StringResources.getString(R.string.qingshuruhongquandenglumima));
                        inputDialog.setListener(this);
                        inputDialog.show(getSupportFragmentManager(), "pwd");
                    }
                    break;
                case 1://微信
                case 2://QQ
                case 3://微博
                    unbindAccount(accountType);
                    break;
            }
        }
    }

    /**
     * Created once and reused; a showing instance is dismissed and shown again, so repeated taps
     * do not create new dialogs.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new TitleHintButtonDialog(activity,
                    StringResources.getString(R.string.wenxintishi),
                    StringResources.getString(R.string.zanbuzhichixiugaicitiyanshuju));
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Sends the uid, the enterprise code and the type as a string ("1", "2" or "3"); only the
     * onUnbound callback is handled here. On success the matching bind flag on the cached UserInfo
     * is cleared, the chosen platform's stored authorization is removed with removeAccount(true),
     * and the screen finishes.
     */
    private void unbindAccount(final int type) {
        final UserInfo userInfo = UserInfo.getUserInfo();
        AccountUnbindApi.unbind(this, userInfo.getUid(), userInfo.getEntCode(), type + "", new AccountUnbindApi.UnbindCallback() {
            @Override
            public void onUnbound() {
                Platform p = null;
                switch (type) {
                    case 1:
                        p = SharePlatforms.getWechatPlatform();
                        userInfo.setBindWechat(false);
                        break;
                    case 2:
                        p = SharePlatforms.getQQPlatform();
                        userInfo.setBindQQ(false);
                        break;
                    case 3:
                        p = SharePlatforms.getWechatPlatform();
                        userInfo.setBindWeibo(false);
                        break;
                }
                // Guards a type outside 1 to 3, for which no platform was chosen.
                if (p != null) {
                    p.removeAccount(true);
                }
                finish();
            }
        });
    }

    /**
     * Called by InputDialogFragment with the typed password. UserSessionHelper.isValidPassword
     * checks its format before any request. The frozen state is then checked again, and the
     * confirm button is disabled so no second request can be sent until handleUiMessage re-enables
     * it when the reply arrives.
     */
    @Override
    public void onInput(String password) {
        if (!UserSessionHelper.isValidPassword(password)) {
            ToastUtils.showShortToast(this, StringResources.getString(R.string.mimageshibuzhengque_qingzhong));
        } else {
            if (inputDialog != null) {
                if (passwordRetryCounter.isPasswordFrozen(account,this)) {
                    showToast(StringResources.getString(R.string.mimacuowucishuyida5ci));
                } else {
                    inputDialog.setConfirmEnabled(false);
                    // Resolved again from the current UserInfo, so the request and the retry
                    // counter use the same key.
                    UserInfo userInfo = UserInfo.getUserInfo();
                    if(userInfo!=null){
                        account = userInfo.getTelPhone();
                        if(account==null || account.length() == 0) account = userInfo.getAccount();
                    }else{
                        account = "";
                    }

                    // The login endpoint is used here only to check the entered password against
                    // this account; it takes the password's MD5, as the login screen sends it.
                    RequestParams params = RequestParamsBuilder.create()
                            .put("telPhone", (Object) account)
                            .put("password", (Object) StringUtils2.md5(password))
                            .build();
                    // Both callbacks only forward to uiHandler, so all view work happens in
                    // handleUiMessage. Success carries the raw response body for handleLoginResult
                    // to parse; failure carries the error body.
                    SOSApplication.getInstance().getHttpClient().post(this,
                            ApiUrls.getLoginUrl(), params, new JsonResponseHandler<HttpResponse2<JsonElement>>() {

                                @Override
                                protected void onSuccess(HttpResponse2<JsonElement> response, String attachment) {
                                    Logger.info("AccountBindingStatusActivity", StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + attachment);
                                    Message msg = uiHandler.obtainMessage();
                                    msg.obj = attachment;
                                    msg.what = 417793;
                                    uiHandler.sendMessage(msg);
                                }

                                @Override
                                protected void onFailure(int statusCode, boolean isCache, String data) {
                                    Logger.info("AccountBindingStatusActivity", StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + statusCode);
                                    Message msg = uiHandler.obtainMessage();
                                    msg.obj = data;
                                    msg.what = 417795;
                                    uiHandler.sendMessage(msg);
                                }
                            });
                }
            }
        }
    }

    /**
     * Every message first re-enables the confirm button. handleLoginResult may then disable it
     * again for a frozen account, so this order matters.
     */
    @Override
    public void handleUiMessage(Message msg) {
        if (inputDialog != null) {
            inputDialog.setConfirmEnabled(true);
        }
        switch (msg.what) {
            case 417793://请求成功
                handleLoginResult((String) msg.obj);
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
     * Reads "result" and "desc" from the JSON body, each "" when missing. "0" means the password
     * matched: failures are reset, the dialog is dismissed, ChangePhoneNumberActivity starts with
     * request code 19, and this screen finishes. "1" means a wrong password, and any other result
     * shows desc. An empty body does nothing, and a parse error is only printed, so in those cases
     * the user sees no message.
     */
    private void handleLoginResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            Logger.info("", result);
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
                Logger.info("Test", "login result: " + result);
                if ("0".equals(result_is)) {
                    passwordRetryCounter.resetPasswordFailures(account,this);
                    showToast(StringResources.getString(R.string.mimayanzhengtongguo));
                    inputDialog.dismiss();
                    startActivityForResult(new Intent(this,
                            ChangePhoneNumberActivity.class), 19);
                    finish();

                } else if ("1".equals(result_is)) {

                    // Example: a stored count of 3 becomes 4, below 5, so the wrong-password toast
                    // shows and the input is cleared. A stored 4 becomes 5, so the locked message
                    // shows and confirm stays disabled. The new count is saved before the frozen
                    // check so that check sees it.
                    int count = passwordRetryCounter.getPasswordFailedCount(account,this);
                    count++;
                    passwordRetryCounter.setPasswordFailedCount(account, this, count);
                    if (count < 5 && !passwordRetryCounter.isPasswordFrozen(account,this)) {
                        showToast(getResources().getString(R.string.log_in_input_old_password_error));
                        if (inputDialog != null) {
                            inputDialog.clearInput();
                        }
                    } else {
                        showToast(StringResources.getString(R.string.ninshurumimacuowucishuyi));
                        if (inputDialog != null) {
                            inputDialog.setConfirmEnabled(false);
                        }
                    }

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
     * Used for every toast on this screen except the format error in onInput, which goes through
     * ToastUtils.
     */
    private void showToast(String result) {
        VdsAgent.showToast(Toast.makeText(this, result, Toast.LENGTH_SHORT));
    }
}
