/*
 * Shows a notice that the enterprise's service has expired and offers ways out: contact support,
 * open the activation link, log out, or, for an enterprise admin with login type "1" and no days
 * left, dissolve the enterprise. onCreate has to run initData before initView, because the view
 * setup reads loginType and remainDays, and initView before applyIntentExtras, because
 * ButterKnife.bind fills the view fields that the extras are written into. Dissolving goes through
 * two dialogs, a background submit and then a device logout; the plain logout sends a request and
 * clears the account on a separate thread. Each successful path ends on a welcome or login screen.
 */
package com.talnodex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.data.UserInfo;
import com.talnodex.exreport.widget.ProgressDialogHelper;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.splash.LogoutRequest;
import com.talnodex.user.common.AccountHelper;
import com.talnodex.user.data.auth.AuthApiDelegate;
import com.talnodex.user.page.login.loginByPhoneNumber.LoginInputPasswordActivity;
import com.talnodex.user.page.welcome.WelcomeActivity;
import com.talnodex.util.DeviceInfo;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.dialog.LoadingDialog;
import com.talnodex.widget.dialog.TitleHintButtonDialog;
import com.talnodex.widget.dialog.TitleHintInputTwoButtonDialog;
import com.talnodex.widget.dialog.TitleHintTwoButtonDialog;
import com.talnodex.widget.dialogfragment.listener.DialogCallback;
import com.talnodex.widget.dialogfragment.helper.CallDialogs;
import com.talnodex.work.reason.service.ReasonService;
import com.talnodex.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务过期提示
 */
public class ServerExpireActivity extends UserTrackActivity implements View.OnClickListener {
    private Context appContext;
    /**
     * Same object as this; kept so the anonymous callbacks can refer to the activity directly.
     */
    private Activity activity;
    private String activeUrl;
    private String loginType;
    private String customerPhone;
    /**
     * Read once in initData; with loginType "1", a value of 0 or less hides the close button.
     */
    private int remainDays;
    private ReasonService dissolveService;
    private AuthApiDelegate logoutService;
    @BindView(R.id.btn_close)
    Button btn_close;
    @BindView(R.id.bt_contact_us)
    Button btContactUs;
    @BindView(R.id.title)
    TextView tv_title;
    @BindView(R.id.content)
    TextView tv_content;
    @BindView(R.id.entCode)
    TextView tv_entCode;
    @BindView(R.id.bt_activate)
    Button btActivate;
    @BindView(R.id.bt_dissolve_ent)
    Button btDissolveEnt;

    /**
     * The intent is built against the application context but started from the given context;
     * title and content go in as char-sequence extras that applyIntentExtras reads.
     */
    public static void startWithTitle(Context context, CharSequence title, CharSequence content) {
        Intent intent = new Intent(SOSApplication.getAppContext(), ServerExpireActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("CONTENT", content);
        context.startActivity(intent);
    }

    /**
     * Besides title and content, CONFIRM replaces the contact-us button's text and CLOSE replaces
     * the close button's text; null for either keeps the layout's text.
     */
    public static void startWithButtons(Context context, CharSequence title, CharSequence content,
                                        CharSequence confirm, CharSequence close) {
        Intent intent = new Intent(context, ServerExpireActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("CONTENT", content);
        intent.putExtra("CONFIRM", confirm);
        intent.putExtra("CLOSE", close);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
        applyIntentExtras();
    }

    private void initData() {
        UserInfo userInfo = UserInfo.getUserInfo();
        activity = this;
        appContext = this.getApplicationContext();
        activeUrl = userInfo.getActiveUrl();
        loginType = userInfo.getConfigLoginType();
        customerPhone = userInfo.getCustomerTelphone();
        remainDays = userInfo.getRemainDays();
        dissolveService = new ReasonService();
        logoutService = new AuthApiDelegate();
    }

    private void initView() {
        setContentView(R.layout.server_expire_layout);
        ButterKnife.bind(this);

        // Only login type "1" changes visibility; for any other type the buttons keep the layout's
        // settings. Example: remainDays 5 shows close; remainDays 0 hides it while keeping its
        // space, since INVISIBLE is used, and shows the dissolve button to admins only.
        if ("1".equals(loginType)) {
            if (remainDays > 0) {
                btn_close.setVisibility(View.VISIBLE);
            } else {
                btn_close.setVisibility(View.INVISIBLE);
                if (UserInfo.getUserInfo().isEntAdmin()) {
                    btDissolveEnt.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this,intent);
        super.onNewIntent(intent);
        applyIntentExtras();
    }

    private void applyIntentExtras() {
        Intent i = getIntent();
        // Missing TITLE or CONTENT extras come back null and are passed straight to setText.
        CharSequence title = i.getCharSequenceExtra("TITLE");
        CharSequence content = i.getCharSequenceExtra("CONTENT");
        CharSequence confirm = i.getCharSequenceExtra("CONFIRM");
        // Button texts are overridden only when the caller supplied them, so startWithTitle keeps
        // the layout labels.
        if (confirm != null) {
            btContactUs.setText(confirm);
        }
        CharSequence close = i.getCharSequenceExtra("CLOSE");
        if (close != null) {
            btn_close.setText(close);
        }

        tv_title.setText(title);
        tv_content.setText(content);
        // The string resource is used as a format pattern, with the enterprise code as its
        // argument.
        String entCode = String.format(getResources().getString(R.string.nindeqiyedaimawei), UserInfo.getUserInfo().getUserEntCode());
        tv_entCode.setText(entCode);
    }

    /**
     * The listed ids are routed here by the view binding; btn_logout has no field and reaches the
     * activity only through this method.
     */
    @Override
    @OnClick({R.id.btn_close, R.id.bt_contact_us, R.id.bt_activate, R.id.btn_logout, R.id.bt_dissolve_ent})
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        // Ids are compared in turn; an id not listed falls through with no action.
        int id = v.getId();
        if (id == R.id.btn_close) {
            finish();
        } else if (id == R.id.bt_contact_us) {
            showCallDialog();
        } else if (id == R.id.bt_activate) {
            openActiveUrl();
        } else if (id == R.id.btn_logout) {
            showLogoutDialog();
        } else if (id == R.id.bt_dissolve_ent) {
            showDissolveDialog();
        }
    }

    /**
     * 显示解散提示框
     */
    private void showDissolveDialog() {
        // The left button does nothing here; only the right button moves on to the typed
        // confirmation.
        new TitleHintTwoButtonDialog(ServerExpireActivity.this,
                StringResources.getString(R.string.jiesanqiye),
                StringResources.getString(R.string.jiesanqiye))
                .setClickListener(new TitleHintTwoButtonDialog.HintTwoButtonListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        showDissolveConfirm();
                    }
                }).show();
    }

    /**
     * 显示输入解散密码
     */
    private void showDissolveConfirm() {
        new TitleHintInputTwoButtonDialog(ServerExpireActivity.this,
                StringResources.getString(R.string.jiesanqiye),
                getString(R.string.jiesanhoujianghuishanchuqiyedesuoyoushuju_qingshuru__))
                .setClickListener(new TitleHintInputTwoButtonDialog.InputDialogListener() {
                    @Override
                    public void onLeftClick(String inputText) {

                    }

                    @Override
                    public void onRightClick(String inputText) {
                        // The typed text must equal the jiesan string resource exactly, with no
                        // trimming or case folding; on a match a fixed reason string is submitted,
                        // otherwise an error dialog appears and nothing is sent.
                        if (StringResources.getString(R.string.jiesan).equals(inputText)) {
                            dissolveEnterprise("解散");
                        } else {
                            showWrongPassword();
                        }
                    }
                }).show();
    }

    /**
     * 显示验证解散密码的结果
     */
    private void showWrongPassword() {
        new TitleHintButtonDialog(ServerExpireActivity.this,
                StringResources.getString(R.string.wenxintishi),
                StringResources.getString(R.string.shurucuowu_qingchongxinshuru),
                StringResources.getString(R.string.queding))
                .show();

    }

    /**
     * 解散企业
     */
    private void dissolveEnterprise(final String reason) {
        // The loading dialog is created and shown on the UI thread before the work is handed to
        // the pool.
        final LoadingDialog loading = new LoadingDialog(activity);
        loading.show();

        Runnable r = new Runnable() {

            @Override
            public void run() {
                // submitReason runs on a cached-pool thread; its callbacks switch back with
                // runOnUiThread because they dismiss dialogs and start further UI.
                dissolveService.submitReason(reason, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.dismiss();
                                // Logout starts only after the dissolve request reports success;
                                // on failure the user stays here and sees the server's message.
                                logoutAfterDissolve();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int statusCode, final String errorMessage) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.dismiss();
                                showError(errorMessage);
                            }
                        });
                    }
                });
            }
        };
        ThreadPools.getCachedPool().submit(r);
    }

    /**
     * logout after dissolve enterprise
     */
    private void logoutAfterDissolve() {
        final LoadingDialog loading = new LoadingDialog(activity);
        loading.show();

        Runnable r = new Runnable() {
            @Override
            public void run() {

                // Sends the account and device id to the server; either outcome leads to the same
                // local logout.
                logoutService.verifyAccountDevice(UserInfo.getUserInfo().getAccount(),
                        DeviceInfo.getDeviceId(SOSApplication.getAppContext()),
                        new CompletionCallback() {
                            @Override
                            public void onComplete() {
                                // The account is cleared on the callback's thread before switching
                                // to the UI thread, and the same happens in the failure branch.
                                AccountHelper.clearAccount(appContext, false);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loading.dismiss();
                                        WelcomeActivity.start(activity);
                                        ServerExpireActivity.this.finish();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int statusCode, String errorMessage) {
                                // Failure is handled like success: the local account is still
                                // cleared and the user is sent to the welcome screen.
                                AccountHelper.clearAccount(appContext, false);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loading.dismiss();
                                        WelcomeActivity.start(activity);
                                        ServerExpireActivity.this.finish();
                                    }
                                });
                            }
                        });
            }
        };
        ThreadPools.getCachedPool().submit(r);
    }

    private void showError(String errorMessage) {
        ToastUtils.showShortToast(this, errorMessage);
    }

    /**
     * show logout dialog
     */
    private void showLogoutDialog() {
        final Dialog dialog = new Dialog(activity, R.style.DialogNoTitle);
        dialog.setContentView(R.layout.single_messsage_with_two_button);

        TextView textMessage = (TextView) dialog.findViewById(R.id.group_settings_message);
        Button dlg_ok = (Button) dialog.findViewById(R.id.group_setting_dialog_ok);
        dlg_ok.setText(StringResources.getString(R.string.quedingtuichu));
        textMessage.setText(StringResources.getString(R.string.tuichudangqianzhanghao_));

        dialog.getWindow().findViewById(R.id.group_setting_dialog_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this,v);
                        dialog.dismiss();
                    }
                });

        dialog.getWindow().findViewById(R.id.group_setting_dialog_ok)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this,v);
                        dialog.dismiss();
                        // The Handler is created inside a click on the UI thread, so it is bound
                        // to the main looper.
                        LogoutRequest logoutRequest = new LogoutRequest(activity, new Handler());
                        // The request carries the account and device id; doLogout starts right
                        // away without waiting for its reply.
                        logoutRequest.send(buildLogoutJson());

                        doLogout();
                    }
                });
        // dialog is declared and assigned as a non-null Dialog, so the VdsAgent.showDialog branch
        // is the one that runs.
        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
    }

    private void doLogout() {
        ProgressDialogHelper.getInstance(this).showProgress(StringResources.getString(R.string.zhengzaituichudenglu));

        Thread thread = new Thread() {
            @Override
            public void run() {
                Logger.log("Test", "to logout");
                // Clearing the account runs on a plain new thread, off the UI thread; its boolean
                // result decides the next screen.
                final boolean success = AccountHelper.clearAccount(appContext, false);
                Logger.log("Test", "logout success");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogHelper.getInstance(activity).dismissProgress();
                        if (success) {
                            Intent intent = new Intent(activity, LoginInputPasswordActivity.class);
                            // CLEAR_TASK with NEW_TASK starts login in a fresh task and drops this
                            // activity from the back stack, so back cannot return here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            // On failure the user stays on this screen with a toast and can try
                            // again.
                            ToastUtils.showShortToastFromApplication(
                                    activity, appContext.getResources().getString(R.string.current_unnormal));
                        }
                    }
                });
            }
        };
        thread.start();
    }

    private JSONObject buildLogoutJson() {
        JSONObject object = new JSONObject();
        // If a put throws, the trace is printed and the object is returned with whatever keys were
        // added before the failure.
        try {
            object.put("account", UserInfo.getUserInfo().getAccount());
            object.put("deviceId", DeviceInfo.getDeviceId(this));
            Logger.log("Test", "logout: " + object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public void onBackPressed() {
        // With login type "1" back is swallowed and super is not called, so the notice can only be
        // left through its buttons; other types close it.
        if (!"1".equals(loginType)) {
            finish();
        }
    }

    private void openActiveUrl() {
        // Launches whatever activeUrl held when initData ran; later changes to the user info are
        // not seen here.
        PluginLauncher.launch(this, activeUrl);
    }

    private void showCallDialog() {
        CallDialogs.showCallDialog(
                getSupportFragmentManager(),
                customerPhone,
                getString(R.string.call),
                getString(R.string.cancel),
                new DialogCallback() {

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // has to place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customerPhone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
    }
}
