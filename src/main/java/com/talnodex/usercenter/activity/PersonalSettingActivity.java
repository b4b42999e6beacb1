/*
 * Runs the settings screen. Most rows open other screens, and two flows have real logic. Manual
 * sync asks for confirmation, then starts a SyncTask and, when ApiUrls.isSyncEnabled(), a login
 * check. The SyncTask reports through onSyncFinished and the login check through syncHandler,
 * while mainSyncState and loginSyncState track the two jobs. onSyncStateChanged combines these
 * states and posts codes to toastHandler, which shows the outcome on the UI thread. Logout sends a
 * server request, then signs out locally on a pooled thread and restarts at a login page.
 */
package com.talnodex.usercenter.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.PersonalDesignActivity;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.AppInfo;
import com.talnodex.data.UserInfo;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.log.Logger;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.pageroute.PageRouter;
import com.talnodex.mgm.R;
import com.talnodex.base.ThreadPools;
import com.talnodex.service.AutoUploadOfflineService;
import com.talnodex.splash.LogoutRequest;
import com.talnodex.sync.SyncListener;
import com.talnodex.sync.SyncTask;
import com.talnodex.tinker.update.UpgradeManager;
import com.talnodex.user.common.AccountHelper;
import com.talnodex.user.common.ActivityNavigator;
import com.talnodex.user.common.LoginValidator;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.request.entity.LoginError;
import com.talnodex.user.request.entity.LoginResult2;
import com.talnodex.user.page.createEnt.CreateEntInputEntNameActivity;
import com.talnodex.user.page.createEnt.CreateEntInputNameEntNameActivity;
import com.talnodex.user.page.joinEnt.ApplyStatusActivity;
import com.talnodex.user.page.login.loginByPhoneNumber.LoginInputPasswordActivity;
import com.talnodex.user.page.login.loginByPhoneNumber.LoginInputPhoneNumberPasswordActivity;
import com.talnodex.user.page.login.loginByVerifyCode.CheckVerifyCodeActivity;
import com.talnodex.user.page.welcome.WelcomeActivity;
import com.talnodex.usercenter.accountmode.DemoModeSwitcher;
import com.talnodex.usercenter.data.NotificationSettings;
import com.talnodex.usercenter.view.impl.CleanDataActivity;
import com.talnodex.usercenter.view.impl.NewMessageNotificationSettingActivity;
import com.talnodex.userdefined.about.AboutActivity;
import com.talnodex.userdefined.setting.DownloadSettingActivity;
import com.talnodex.userdefined.setting.SystemStateActivity;
import com.talnodex.util.DateUtil;
import com.talnodex.util.DeviceInfo;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.util.ToastUtils;
import com.talnodex.util.UserSettingsUploadAndSaveUtil;
import com.loopj.android.http.RequestHandle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SyncListener so the SyncTask started in startSync can report back through
 * onSyncFinished.
 */
public class PersonalSettingActivity extends UserTrackActivity implements SyncListener {

    @BindView(R.id.top_left_text)
    TextView top_left_text;
    @BindView(R.id.top_activity_name)
    TextView top_activity_name;
    @BindView(R.id.setting_msg_mode)
    RelativeLayout setting_msg_mode;// 新消息提示
    @BindView(R.id.info_log_out)
    TextView info_log_out;// 退出当前登录
    @BindView(R.id.info_work_ring)
    TextView info_work_ring;

    TextView personalDesignView;

    @BindView(R.id.about_us_update)
    RelativeLayout about_us_update;// 关于我们
    @BindView(R.id.appdownloadsettingtitle)
    TextView appDownloadSetting;// 升级提醒
    @BindView(R.id.appdownloadsettingline)
    View appdownloadsettingline;

    @BindView(R.id.manual_synch)
    TextView manual_synch;
    @BindView(R.id.appdownloadsettingtip)
    TextView appdownloadsettingtip;

    @BindView(R.id.upgradesettinglayout)
    RelativeLayout upgradesettinglayout;

    @BindView(R.id.crm_settings)
    RelativeLayout crm_settings;


    @BindView(R.id.iv_update_new)
    ImageView iv_update_new;
    @BindView(R.id.setting_msg_mode_arrow)
    TextView msg_mode_arrow;
    @BindView(R.id.setting_msg_mode_content)
    TextView msg_mode_content;


    /**
     * Dialog layouts handed to LoadingDialog.showConfirmDialog when manual sync is clicked.
     */
    public int[] syncDialogMessages = new int[]{R.layout.dialog_setting_synch2,
            R.layout.dialog_setting_synch1, R.layout.dialog_setting_synch3};
    public int[] cleanDataDialogMessages = new int[]{R.layout.dialog_setting_cleandata1
    };
    /**
     * syncRequest and loginRequest hold the two in-flight requests so they can be cancelled; each
     * is set to null once cancelled.
     */
    private SyncTask syncTask;
    private RequestHandle syncRequest;

    /**
     * mainSyncState and loginSyncState both start at null and are set to SYNCING together in
     * startSync. Once either is SYNC_CANCELED, syncHandler ignores further login replies.
     */
    private SyncState mainSyncState;// 主界面同步返回
    private SyncState loginSyncState;// 登录返回

    private RequestHandle loginRequest;


    /**
     * 同步对话框中点击立即同步后开始同步
     */
    View.OnClickListener manualSyncListener = new View.OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View v) {
            // The clicked view is the dialog's confirm button; its text switches to the
            // in-progress string before startSync runs. Any exception from startSync is only
            // printed.
            VdsAgent.onClick(this,v);
            ((TextView) v).setText(com.talnodex.StringResources.getString(R.string.tongbuzhong___));
            // 点击手动同步
            try {
                startSync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives the login-check reply from LoginValidator.validateLogin. It is created with the
     * default constructor, so it runs on the thread that built the activity.
     */
    private Handler syncHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops late replies after a cancel or failure, which has already reported to the user
            // and reset both states.
            if (loginSyncState == SyncState.SYNC_CANCELED || mainSyncState == SyncState.SYNC_CANCELED) {
                return;
            }
            switch (msg.what) {
                // Only message 417793 carries an HttpResponse2 to parse; any other what value
                // marks the login leg failed.
                case 417793:
                    loginSyncState = parseLoginResult((HttpResponse2<JsonElement>) msg.obj);
                    break;
                default:
                    loginSyncState = SyncState.SYNC_FAIL;
                    break;
            }
            onSyncStateChanged();
        }
    };

    /**
     * Maps a login-check response to a state and may open a follow-up page. Every branch,
     * including an unknown code or a null response, returns SYNC_SUCCESS, so this method never
     * fails the sync. Only syncHandler's default case does.
     */
    private SyncState parseLoginResult(HttpResponse2<JsonElement> response) {
        SyncState result = SyncState.SYNC_SUCCESS;
        if (response != null) {
            JsonElement json = response.getData();
            String code = response.getCode();
            String message = response.getMessage();

            UserInfo user = UserInfo.getUserInfo();
            // 根据返回码跳转到对应页面
            if ("0".equals(code)) {
                // Code "0" parses the payload into LoginResult2 and stores it via
                // UserInfo.saveLoginResultData.
                LoginResult2 loginResult = new com.google.gson.Gson().fromJson(json, LoginResult2.class);
                UserInfo userInfo = UserInfo.getUserInfo();
                UserInfo.saveLoginResultData(loginResult);
                result = SyncState.SYNC_SUCCESS;
            } else if ("2".equals(code)) {
                result = SyncState.SYNC_SUCCESS;
                // Follow-up pages open with the application context rather than this activity.
                ActivityNavigator.open(SOSApplication.getAppContext(), LoginInputPasswordActivity.class);
            } else if ("3".equals(code)) {
                result = SyncState.SYNC_SUCCESS;
                ActivityNavigator.open(SOSApplication.getAppContext(), WelcomeActivity.class);
            } else if ("4".equals(code)) {
                result = SyncState.SYNC_SUCCESS;
                ActivityNavigator.open(SOSApplication.getAppContext(), WelcomeActivity.class);
            } else if ("5".equals(code)) {
                // Codes "5", "6", "8" and "9" copy fields from a LoginError into the GuestInfo
                // singleton before opening the page, which can then read them from there.
                LoginError loginError = new Gson().fromJson(json, LoginError.class);
                String customer = loginError.getCustomerCode();
                String contactCode = loginError.getContactCode();
                GuestInfo guestInfo = GuestInfo.getInstance();
                guestInfo.setContactCode(contactCode);
                guestInfo.setCustomerCode(customer);
                result = SyncState.SYNC_SUCCESS;
                //跳转到创建企业名称界面
                ActivityNavigator.open(SOSApplication.getAppContext(), CreateEntInputNameEntNameActivity.class);
            } else if ("6".equals(code)) {
                LoginError loginError = new Gson().fromJson(json, LoginError.class);
                String customerCode = loginError.getCustomerCode();
                String customerName = loginError.getCustomerName();
                GuestInfo guestInfo = GuestInfo.getInstance();
                guestInfo.setCustomerCode(customerCode);
                guestInfo.setCustomerName(customerName);
                result = SyncState.SYNC_SUCCESS;
                //跳转到企业申请界面
                ActivityNavigator.open(SOSApplication.getAppContext(), ApplyStatusActivity.class);
            } else if ("7".equals(code)) {
                LoginError loginError = new Gson().fromJson(json, LoginError.class);
                result = SyncState.SYNC_SUCCESS;
                ActivityNavigator.open(SOSApplication.getAppContext(), CheckVerifyCodeActivity.class);
            } else if ("8".equals(code)) {
                LoginError loginError = new Gson().fromJson(json, LoginError.class);
                String contactorCode = loginError.getContactCode();
                String mobile = loginError.getMobile();
                String customerCode = loginError.getCustomerCode();
                GuestInfo guestInfo = GuestInfo.getInstance();
                guestInfo.setContactCode(contactorCode);
                guestInfo.setMobile(mobile);
                guestInfo.setCustomerCode(customerCode);
                //跳转到创建企业名称界面
                result = SyncState.SYNC_SUCCESS;
                ActivityNavigator.open(SOSApplication.getAppContext(), CreateEntInputEntNameActivity.class);
            } else if ("9".equals(code)) {
                LoginError loginError = new Gson().fromJson(json, LoginError.class);
                String contactCode = loginError.getContactCode();
                String mobile = loginError.getMobile();
                String customerCode = loginError.getCustomerCode();
                GuestInfo guestInfo = GuestInfo.getInstance();
                guestInfo.setContactCode(contactCode);
                guestInfo.setMobile(mobile);
                guestInfo.setCustomerCode(customerCode);
                //跳转到创建企业名称界面
                result = SyncState.SYNC_SUCCESS;
                ActivityNavigator.open(SOSApplication.getAppContext(), CreateEntInputEntNameActivity.class);
            }
        } else {
            // A null response also counts as success.
            result = SyncState.SYNC_SUCCESS;
        }
        return result;
    }

    /**
     * Turns the codes posted by startSync and onSyncStateChanged into toasts or actions on the
     * main thread. It always dismisses the loading dialog first.
     */
    private Handler toastHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            LoadingDialog.getInstance(PersonalSettingActivity.this).dismiss();
            String text;
            Toast toast;
            switch (msg.what) {
                case 4631:
                    toast = Toast.makeText(PersonalSettingActivity.this, getString(R.string.left_menu_sync_done), Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                    break;
                case 4632:
                    toast = Toast.makeText(PersonalSettingActivity.this, getString(R.string.left_menu_sync_net), Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                    break;
                case 4641:
                    text = getString(R.string.left_menu_sync_cancel);
                    toast = Toast.makeText(PersonalSettingActivity.this, text, Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                    // Both states are set to SYNC_CANCELED, so any login reply arriving later
                    // returns early in syncHandler.
                    mainSyncState = SyncState.SYNC_CANCELED;
                    cancelSyncRequest();
                    loginSyncState = SyncState.SYNC_CANCELED;
                    cancelLoginRequest();
                    break;
                case 4642:
                    // Signs the account out with the log_in_another_device text.
                    Context appContext = getApplicationContext();
                    AccountHelper.logoutWithMessage(appContext, appContext.getResources()
                            .getText(R.string.log_in_another_device)
                            .toString());

                default:
                    break;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding must come before refreshMsgModeText, which writes into the bound
        // msg_mode_content view.
        ButterKnife.bind(this);
        refreshMsgModeText();
        // INVISIBLE hides the right header text but keeps its layout space.
        findViewById(R.id.top_right_text).setVisibility(View.INVISIBLE);
        top_left_text.setText("");
        top_activity_name.setText(getResources().getString(R.string.setting_name));

        // This view is not bound by ButterKnife, so it is looked up and given its listener by
        // hand.
        personalDesignView = (TextView) findViewById(R.id.personal_design);
        personalDesignView.setOnClickListener(new PersonalDesignClickListener());
        //增加CRM设置
        if(FeatureSwitch.isCrmEnabled()) {
            crm_settings.setVisibility(View.VISIBLE);
            findViewById(R.id.crm_line).setVisibility(View.VISIBLE);
        }else{
            crm_settings.setVisibility(View.GONE);
            findViewById(R.id.crm_line).setVisibility(View.GONE);
        }
    }

    /**
     * Shows whether new-message notifications are enabled. It is called on create and again when
     * the notification settings screen returns.
     */
    private void refreshMsgModeText() {
        if (NotificationSettings.getInstance().isNewMsgRecvNotificationEnable()) {
            msg_mode_content.setText(StringResources.getString(R.string.yikaiqi));
        } else {
            msg_mode_content.setText(StringResources.getString(R.string.yiguanbi));
        }
    }


    private class PersonalDesignClickListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this,v);
            int id = v.getId();
            if (id == R.id.personal_design) {
                Intent intent = new Intent(PersonalSettingActivity.this, PersonalDesignActivity.class);
                startActivity(intent);
            }
        }
    }

    @OnClick(R.id.top_left_text)
    public void backBtnClick(View v) {
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so changes made in the download setting screen or by an
        // upgrade check appear on return.
        refreshDownloadSettingTip();
        hideManualSyncIfDisabled();
        updateNewVersionBadge();
    }

    public void updateNewVersionBadge(){
        Logger.info("Test","more init");
        iv_update_new.setVisibility(UpgradeManager.hasNewVersion()?View.VISIBLE:View.GONE);
    }

    private void hideManualSyncIfDisabled() {
        // Any exception from the sync-enabled check is printed and the sync row stays visible.
        try {
            if (!ApiUrls.isSyncEnabled()) {
                manual_synch.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.setting_msg_mode)
    public void clickSettingMsgMode(View v) {
        // Request code 0x2111 is matched in onActivityResult to refresh the message-mode text.
        startActivityForResult(new Intent(this, NewMessageNotificationSettingActivity.class), 0x2111);
    }

    /**
     * 点击退出当前登录按钮
     *
     * @param v the v
     */
    @OnClick(R.id.info_log_out)
    public void onClickLogout(View v) {
        // Builds a two-button confirm dialog; cancel just dismisses it.
        final Dialog dialog = new Dialog(this, R.style.DialogNoTitle);
        dialog.setContentView(R.layout.single_messsage_with_two_button);
        TextView tv = (TextView) dialog.findViewById(R.id.group_settings_message);
        Button btn = (Button) dialog.findViewById(R.id.group_setting_dialog_ok);
        btn.setText(com.talnodex.StringResources.getString(R.string.quedingtuichu));
        tv.setText(com.talnodex.StringResources.getString(R.string.tuichudangqianzhanghao_));
        dialog.getWindow().findViewById(R.id.group_setting_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dialog.dismiss();
            }
        });
        dialog.getWindow().findViewById(R.id.group_setting_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dialog.dismiss();
                // The logout request is sent first, so buildLogoutJson reads the account before
                // logout() starts the local sign-out. The new Handler passed in has no message
                // handling.
                LogoutRequest request = new LogoutRequest(PersonalSettingActivity.this, new Handler());
                request.send(buildLogoutJson());
                logout();
            }
        });
        VdsAgent.showDialog(dialog);
    }

    @OnClick(R.id.info_work_ring)
    public void onClickWorkRing(View v) {
        // 待定
    }

    @OnClick(2131624794)
    public void onClickGesturePassword(View v) {
        // Opens the same screen as onClickAccountSecurity.
        startActivity(new Intent(this, AccountAndSecurityActivity.class));
    }

    /**
     * 点击升级提醒设置
     *
     * @param v the v
     */
    @OnClick(R.id.upgradesettinglayout)
    public void onClickDownloadSetting(View v) {
        startActivity(new Intent(this, DownloadSettingActivity.class));
    }

    /*
     * 点击手动同步
	 */
    @OnClick(R.id.manual_synch)
    public void onClickManualSynch(View v) {
        // Sync starts only from manualSyncListener, after the user confirms in this dialog.
        LoadingDialog.getInstance(this).showConfirmDialog(syncDialogMessages, com.talnodex.StringResources.getString(R.string.lijitongbu), manualSyncListener);
    }

    @OnClick(R.id.system_state)
    public void onClickSystemState(View v) {
        startActivity(new Intent(this, SystemStateActivity.class));
    }

    @OnClick(R.id.crm_settings)
    public void onClickCRMsettings(View v) {
        startActivity(PageRouter.getInstance().createIntent(SOSApplication.getAppContext(),"PAGE_CRMSETTINGS"));
    }

    private void startSync() {
        // With no network, message 4632 is posted and neither state changes.
        if (!DateUtil.isNetworkAvailable(this)) {
            // 无网
            toastHandler.sendEmptyMessage(4632);
        } else {
            // Both legs are marked SYNCING, so onSyncStateChanged waits until both finish before
            // reporting success.
            mainSyncState = SyncState.SYNCING;
            loginSyncState = SyncState.SYNCING;
            syncTask = new SyncTask(this, this);
            syncRequest = syncTask.start(null);// 同步
            // Auto-upload and settings sync are also started here, but their outcome does not
            // affect either sync state.
            startLoginRequest();// 开启登录的
            startAutoUpload();// 上传
            UserSettingsUploadAndSaveUtil.syncSettings();

        }
    }


    /**
     * 清空数据按钮
     *
     * @param v the v
     */
    @OnClick(R.id.tv_clean_data)
    public void onClickCleanData(View v) {
        ActivityNavigator.open(this, CleanDataActivity.class);
    }

    /**
     * 关于我们
     *
     * @param v the v
     */
    @OnClick(R.id.about_us_update)
    public void onClickAboutUs(View v) {
        startActivity(new Intent(this, AboutActivity.class));
    }

    @OnClick(R.id.setting_account_and_security)
    public void onClickAccountSecurity(View v) {
        startActivity(new Intent(this, AccountAndSecurityActivity.class));
    }

    private void refreshDownloadSettingTip() {
        // "1" selects the all-networks tip; any other stored value, including null, shows the
        // Wi-Fi-only tip.
        if ("1".equals(DownloadSettingActivity.loadSetting(this))) {// 1.全部
            appdownloadsettingtip.setText(getResources().getString(R.string.upgrade_setting_all_net));
        } else {// 仅限wifi
            appdownloadsettingtip.setText(getResources().getString(R.string.upgrade_setting_only_wifi));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes on any result code when returning from the notification settings screen.
        if (0x2111 == requestCode) {
            refreshMsgModeText();
        }
    }

    /**
     * Builds the logout body with the account and device id. If put throws, the exception is
     * printed and the partly filled object is still returned.
     */
    private JSONObject buildLogoutJson() {
        JSONObject json = new JSONObject();
        try {
            UserInfo user = UserInfo.getUserInfo();
            json.put("account", user.getAccount());
            String deviceId = DeviceInfo.getDeviceId(this);
            json.put("deviceId", deviceId);
            Logger.info("Test", "logout: " + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private void logout() {
        // The loading dialog shows until the UI-thread callback dismisses it.
        LoadingDialog.getInstance(this).show(com.talnodex.StringResources.getString(R.string.zhengzaituichudenglu));

        ThreadPools.getCachedPool().submit(new Runnable() {

            @Override
            public void run() {
                // The local sign-out runs on a cached pool thread, off the UI thread.
                final boolean success = AccountHelper.logout(getApplicationContext(), false);
                Class<?> target = LoginInputPasswordActivity.class;
                // In demo mode the app leaves demo mode, targets the phone-number login page and
                // seeds GuestInfo's customer code from AppInfo's account. Otherwise it targets
                // LoginInputPasswordActivity.
                if (new DemoModeSwitcher().isDemoMode()) {
                    new DemoModeSwitcher().exitDemoIfNeeded();
                    target = LoginInputPhoneNumberPasswordActivity.class;
                    GuestInfo.getInstance().setCustomerCode(AppInfo.getInstance().getAccount());
                }
                // The target is copied into a final local so the inner UI-thread Runnable can use
                // it.
                final Class<?> finalTarget = target;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.getInstance(PersonalSettingActivity.this).dismiss();
                        if (success) {
                            Intent intent = new Intent(PersonalSettingActivity.this, finalTarget);
                            // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the
                            // login page cannot return to this screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            // On failure the user stays on this screen and gets a toast.
                            ToastUtils.show(PersonalSettingActivity.this, getResources().getString(R.string.current_unnormal));

                        }
                    }
                });
            }
        });


    }

    @Override
    protected void onDestroy() {
        // LoadingDialog is fetched per activity, so dismissing it here keeps it from outliving the
        // screen.
        LoadingDialog.getInstance(this).dismiss();
        super.onDestroy();
    }

    @Override
    public void onSyncFinished(boolean result, String msg) {
        // Records the main sync outcome and re-evaluates the combined state.
        if (result) {
            mainSyncState = SyncState.SYNC_SUCCESS;
            onSyncStateChanged();
        } else {
            mainSyncState = SyncState.SYNC_FAIL;
            onSyncStateChanged();
        }
    }

    @Override
    public void onSyncProgress(String msg, int type) {
    }

    /**
     * Starts AutoUploadOfflineService as part of manual sync.
     */
    private void startAutoUpload() {
        Logger.info("SelfInfoActivity", "to startAutoUpload");
        startService(new Intent(this, AutoUploadOfflineService.class));
    }

    /**
     * The Enum SyncState.
     */
    enum SyncState {

        /**
         * The init.
         */
        INIT,

        /**
         * The syncing.
         */
        SYNCING,

        /**
         * The sync success.
         */
        SYNC_SUCCESS,

        /**
         * The sync fail.
         */
        SYNC_FAIL,

        /**
         * The sync cancel.
         */
        SYNC_CANCELED,

        SYNC_NEED_LOGOUT
    }

    /**
     * 中断同步任务
     */
    private void cancelSyncRequest() {
        // cancel(true) is passed through to the request handle, and the field is cleared so a
        // second cancel does nothing.
        if (syncRequest != null) {
            syncRequest.cancel(true);
            syncRequest = null;
        }
    }

    /**
     * 取消登录验证请求
     */
    private void cancelLoginRequest() {
        // This is guarded by the same flag as startLoginRequest, so it only cancels a request that
        // could have been started.
        if (ApiUrls.isSyncEnabled() && loginRequest != null) {
            loginRequest.cancel(true);
            loginRequest = null;
        }
    }

    /**
     * 开启登录请求
     */
    private void startLoginRequest() {
        if (ApiUrls.isSyncEnabled()) {
            // The reply reaches syncHandler.
            loginRequest = LoginValidator.validateLogin(getApplicationContext(), syncHandler);
        }
    }

    /**
     * 同步状态改变
     */
    private void onSyncStateChanged() {
        // Called after either leg finishes. If main is SYNC_SUCCESS and login is still SYNCING, no
        // branch matches and it waits. If both are SYNC_SUCCESS, message 4631 is posted.
        if (mainSyncState == SyncState.SYNC_SUCCESS && loginSyncState == SyncState.SYNC_SUCCESS) {
            // 全部成功
            toastHandler.sendEmptyMessage(4631);
        } else if ((mainSyncState == SyncState.SYNC_FAIL)
                || (loginSyncState == SyncState.SYNC_FAIL)) {
            // 任一失败
            if (loginSyncState == SyncState.SYNC_FAIL) {
                cancelSyncRequest();
            }
            if (mainSyncState == SyncState.SYNC_FAIL) {
                cancelLoginRequest();
            }
            mainSyncState = SyncState.SYNC_CANCELED;
            loginSyncState = SyncState.SYNC_CANCELED;
            toastHandler.sendEmptyMessage(4632);
        } else if (loginSyncState == SyncState.SYNC_NEED_LOGOUT) {
            // Stops the main sync and posts 4642, which signs the account out.
            cancelSyncRequest();
            toastHandler.sendEmptyMessage(4642);
        }
    }

}
