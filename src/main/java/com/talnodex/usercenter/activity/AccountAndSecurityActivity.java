/*
 * Shows and edits the user's account security settings: gesture password on and off, login
 * password, phone number, and bindings to three third-party platforms. onCreate binds the views
 * and hides the password rows in external-account or SSO mode. It then calls refreshSecurityState,
 * which resets the shared UserInfo bind flags, and fetchBindings asks the server for binding
 * status. The result fills bindingItems and the flags, and updateBindingStatus redraws the labels
 * on the UI thread. Tapping an unbound platform runs SharePlatforms authorization;
 * onPlatformAuthorized then binds the account on the server, first checking whether it exists when
 * a custom host is set, and refetches the status. Each editing action checks DemoModeSwitcher
 * first and shows a dialog instead when demo mode is active.
 */
package com.talnodex.usercenter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qzone.QZone;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.GestureEditActivity;
import com.talnodex.activity.GestureVerifyActivity;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.host.HostServerManager;
import com.talnodex.host.repo.HostRepositoryImpl;
import com.talnodex.mgm.R;
import com.talnodex.net.settings.account.entity.BindingInfo;
import com.talnodex.net.settings.account.request.AccountBindingApi;
import com.talnodex.net.settings.account.request.BindingStatusApi;
import com.talnodex.user.common.SharePlatforms;
import com.talnodex.userdefined.setting.VerifyPasswordActivity;
import com.talnodex.usercenter.accountmode.DemoModeSwitcher;
import com.talnodex.util.GesturePasswordUtil;
import com.talnodex.util.ToastUtils;
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.JsonObjectWrapper;
import com.talnodex.widget.dialog.TitleHintButtonDialog;
import com.loopj.android.http.RequestHandle;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class AccountAndSecurityActivity extends UserTrackActivity {

    /**
     * These label texts are resolved once, when the class loads, and are shared by every instance.
     * They are the three states updateBindingStatus writes to each platform row.
     */
    public static final String boundText = StringResources.getString(R.string.yibangding);
    public static final String unboundText = StringResources.getString(R.string.weibangding);
    public static final String tapToQueryText = StringResources.getString(R.string.dianjichaxun);

    // 设置控件
    @BindView(R.id.top_left_text)
    TextView top_left_text;

    @BindView(R.id.top_middle_title_text)
    TextView mCenterTv;

    @BindView(R.id.top_right_title_text)
    TextView mRightTv;

    @BindView(R.id.gesture_manage_check_box)
            CheckBox statusCheckBox;

    @BindView(R.id.gesture_password)
            TextView gesture_password;

    @BindView(R.id.gesture_password_view)
            View gesture_password_view;

    @BindView(R.id.login_password)
    View login_password;

    @BindView(R.id.login_password_view)
    View login_password_view;

    @BindView(R.id.tv_phone_number)
    TextView tvPhoneNumber;

    @BindView(R.id.rl_wechat)
    RelativeLayout rlWechat;
    @BindView(R.id.tv_wechat_status)
    TextView tvWechatStatus;

    @BindView(R.id.rl_qq)
    RelativeLayout rlQQ;
    @BindView(R.id.tv_qq_status)
    TextView tvQQStatus;

    @BindView(R.id.rl_weibo)
    RelativeLayout rlWeibo;
    @BindView(R.id.tv_weibo_status)
    TextView tvWeiboStatus;

    @BindView(R.id.linearLayout)
    LinearLayout mLinearLayout;

    private Activity activity;
    /**
     * Read by the bind-failure callback, which only shows its toast and clears the platform
     * account while the referent is still reachable.
     */
    private final WeakReference<Activity> activityRef = new WeakReference<Activity>(this);
    private UserInfo userInfo;
    private Context appContext;
    private String phoneNumber;
    private GesturePasswordUtil gestureHelper = new GesturePasswordUtil();
    private TextView gestureInfoView;
    /**
     * Taken from the launching intent, with -1 when the extra is absent. Only the value 12 changes
     * how onCheckBoxClick starts GestureVerifyActivity.
     */
    private int gestureJumpMode;
    private TitleHintButtonDialog loadingDialog;
    /**
     * Stays false until a status fetch succeeds, even one returning an empty list. While false,
     * every row shows the tap-to-query text and platform taps refetch instead of authorizing. A
     * failed fetch never resets it.
     */
    private boolean bindingLoaded = false;
    /**
     * This field and the five after it hold the platform being bound. onPlatformAuthorized fills
     * them, and checkAccountRegistered reads them later from callbacks that run after a background
     * check.
     */
    private Platform platform;
    private String uid;
    private String entCode;
    private String platformUserId;
    private String platformType;
    private String platformUserName;
    /**
     * Used only when HostServerManager reports a custom host, to test whether the platform user id
     * is already registered.
     */
    private HostRepositoryImpl accountChecker;

    /**
     * Indexed by type code 0–3. An entry stays null until a fetch returns an item of that type.
     * Whenever a platform's bind flag is true, its entry was stored in the same loop pass, so the
     * bound path in onBindingItemClick gets a non-null item.
     */
    BindingInfo[] bindingItems = new BindingInfo[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_manager);
        // Must precede initViews and the visibility changes below, because those use the injected
        // view fields.
        ButterKnife.bind(this);
        activity = this;
        appContext = getApplicationContext();
        gestureJumpMode = getIntent().getIntExtra("GESTURE_JUMP_MANAGE", -1);
        accountChecker = new HostRepositoryImpl(appContext);
        initViews();

        // In these account modes neither the gesture rows nor the login password rows are offered.
        if (ApiUrls.isExternalAccountMode() || ApiUrls.isSsoMode()) {
            gesture_password.setVisibility(View.GONE);
            gesture_password_view.setVisibility(View.GONE);
            login_password.setVisibility(View.GONE);
            login_password_view.setVisibility(View.GONE);
        }
        // Runs after initViews because it uses gestureInfoView, which is assigned there. It also
        // assigns userInfo, which onResume reads next.
        refreshSecurityState();

    }

    @SuppressLint("NewApi")
    private void refreshSecurityState() {
        // Paired with SharePlatforms.release in onDestroy.
        SharePlatforms.init();
        if (gestureHelper.isGesturePasswordEnable(this)) {
            statusCheckBox.setChecked(true);// 打开手势密码
            gesture_password.setVisibility(View.VISIBLE);
            gesture_password_view.setVisibility(View.VISIBLE);
            gestureInfoView.setVisibility(View.GONE);
        } else {
            statusCheckBox.setChecked(false);
            gesture_password.setVisibility(View.GONE);
            gesture_password_view.setVisibility(View.GONE);
            // When gestures are off, the hint text appears 200 ms later instead of at once.
            gestureInfoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gestureInfoView.setVisibility(View.VISIBLE);// 显示设置手势密码文字
                }
            }, 200);
        }

        // Clearing the flags first means a platform missing from the server's reply stays unbound.
        userInfo = UserInfo.getUserInfo();
        userInfo.setBindWechat(false);
        userInfo.setBindQQ(false);
        userInfo.setBindWeibo(false);
        fetchBindings();
    }

    private void initViews() {
        top_left_text.setText(StringResources.getString(R.string.fanhui));
        mCenterTv.setText(R.string.setting_info_account_security);
        mRightTv.setVisibility(View.INVISIBLE);
        gestureInfoView = (TextView) this.findViewById(R.id.gesture_info);

        // 集中类绑监听
        ItemClickListener listener = new ItemClickListener();
        ((RelativeLayout) this.findViewById(R.id.account_security_layout)).setOnClickListener(listener);
        ((RelativeLayout) this.findViewById(R.id.weixin_layout)).setOnClickListener(listener);
        ((RelativeLayout) this.findViewById(R.id.qq_layout)).setOnClickListener(listener);
        ((RelativeLayout) this.findViewById(R.id.xinlang_layout)).setOnClickListener(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume usually runs before the fetch answers, so the rows show the
        // tap-to-query text. Later resumes redraw them from the stored flags.
        updateBindingStatus();
        // The phone number is kept in a field because openAccountSecurity passes it on as the
        // binding account.
        phoneNumber = userInfo.getTelPhone();
        tvPhoneNumber.setText(phoneNumber);
    }

    @Override
    protected void onDestroy() {
        SharePlatforms.release();
        dismissDemoModeDialog();
        super.onDestroy();
    }

    private void fetchBindings() {
        final UserInfo info = UserInfo.getUserInfo();
        String uid = info.getUid();
        String entCode = info.getEntCode();
        // Without both ids no request is made and bindingLoaded stays false, so every platform tap
        // calls back into this method.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(entCode)) {
            return;
        }
        BindingStatusApi.requestBindingStatus(this, uid, entCode, new BindingStatusApi.StatusCallback() {
            @Override
            public void onStart(String requestURL, JSONObject params, RequestHandle handle, boolean isCache) {
                super.onStart(requestURL, params, handle, isCache);
            }

            @Override
            public void onSuccess(List<BindingInfo> result) {
                // Set before the result is read, so an empty list still counts as loaded. Taps then
                // go to authorization instead of refetching.
                AccountAndSecurityActivity.this.bindingLoaded = true;
                // A null result is treated like an empty list: no items are stored and every
                // platform stays unbound.
                if (result == null) {
                    result = Collections.emptyList();
                }
                // 类型 "0" 为手机号，"1" 微信，"2" QQ，"3" 微博
                for (BindingInfo item : result) {
                    String type = item.getType();
                    // A status of "1" counts as bound; any other value, including null, counts as
                    // unbound.
                    boolean bound = "1".equals(item.getStatus());
                    if ("0".equals(type)) {
                        // The phone item is only stored. It has no bind flag and no status label
                        // here.
                        AccountAndSecurityActivity.this.bindingItems[0] = item;
                        continue;
                    }
                    if ("1".equals(type)) {
                        AccountAndSecurityActivity.this.bindingItems[1] = item;
                        info.setBindWechat(bound);
                        continue;
                    }
                    if ("2".equals(type)) {
                        AccountAndSecurityActivity.this.bindingItems[2] = item;
                        info.setBindQQ(bound);
                        continue;
                    }
                    if ("3".equals(type)) {
                        AccountAndSecurityActivity.this.bindingItems[3] = item;
                        info.setBindWeibo(bound);
                        continue;
                    }
                }
                // updateBindingStatus touches views, so it is posted to the UI thread rather than
                // run on the callback's thread.
                AccountAndSecurityActivity.this.runOnUiThread(new Runnable() {
                                                                  @Override
                                                                  public void run() {
                                                                      updateBindingStatus();
                                                                  }
                                                              }
                );
            }

            @Override
            public void onFailure(int responseCode, boolean isNeedAuth, String errorMsg) {
                super.onFailure(responseCode, isNeedAuth, errorMsg);
                // Leaves bindingLoaded as it was, so the labels are redrawn from whatever state
                // existed before the failure.
                AccountAndSecurityActivity.this.runOnUiThread(new Runnable() {
                                                                  @Override
                                                                  public void run() {
                                                                      updateBindingStatus();
                                                                  }
                                                              }
                );
            }
        });
    }

    /**
     * Each platform row has three states: not loaded, bound, or unbound. For example, if loaded
     * and WeChat is unbound, the row shows the unbound text and removeAccount(true) is called on
     * the WeChat platform, so the next tap starts authorization afresh.
     */
    private void updateBindingStatus() {
        if (!bindingLoaded) {
            tvWechatStatus.setText(tapToQueryText);
        } else if (userInfo.isBindWechat()) {
            tvWechatStatus.setText(boundText);
        } else {
            tvWechatStatus.setText(unboundText);
            SharePlatforms.getWechat().removeAccount(true);
        }
        if (!bindingLoaded) {
            tvQQStatus.setText(tapToQueryText);
        } else if (userInfo.isBindQQ()) {
            tvQQStatus.setText(boundText);
        } else {
            tvQQStatus.setText(unboundText);
            SharePlatforms.getQQ().removeAccount(true);
        }
        if (!bindingLoaded) {
            tvWeiboStatus.setText(tapToQueryText);
        } else if (userInfo.isBindWeibo()) {
            tvWeiboStatus.setText(boundText);
        } else {
            tvWeiboStatus.setText(unboundText);
            SharePlatforms.getWeibo().removeAccount(true);
        }
    }

    private void openAccountSecurity() {

        // Opens the phone binding screen with type 0, matching the phone's type code in the server
        // reply.
        if (new DemoModeSwitcher().isDemoMode()) {
            showDemoModeDialog();
        } else {
            Intent intent = new Intent(this, AccountBindingStatusActivity.class);
            intent.putExtra("account_type", 0);
            intent.putExtra("binding_account", phoneNumber);
            startActivity(intent);
        }
    }

    /**
     * The checks run in a fixed order: demo guard, then loaded guard, then bound or unbound. For
     * example, tapping QQ once loaded and unbound maps type 2 to SharePlatforms.getQQ() and starts
     * authorization.
     */
    public void onBindingItemClick(int type, boolean bound, BindingInfo info) {
        if (new DemoModeSwitcher().isDemoMode()) {
            showDemoModeDialog();
            return;
        }
        if (!bindingLoaded) {
            fetchBindings();
            return;
        }
        if (bound) {
            Intent intent = new Intent(this, AccountBindingStatusActivity.class);
            intent.putExtra("account_type", type);
            intent.putExtra("binding_account", info.getAccount());
            startActivity(intent);
        } else {
            // Only types 1–3 are mapped to a platform, and ItemClickListener passes only those
            // three.
            Platform platform = null;
            switch (type) {
                case 1:
                    platform = SharePlatforms.getWechat();
                    break;
                case 2:
                    platform = SharePlatforms.getQQ();
                    break;
                case 3:
                    platform = SharePlatforms.getWeibo();
                    break;
            }
            authorizePlatform(platform);
        }
    }

    protected void authorizePlatform(Platform platform) {
        // Cancel and error both clear the platform's stored account so a retry starts over. Only
        // onComplete continues on to binding.
        SharePlatforms.AuthCallback callback = new SharePlatforms.AuthCallback() {
            @Override
            public void onCancel(Platform platform) {
                platform.removeAccount(true);
            }

            @Override
            public void onStart(Platform platform) {

            }

            @Override
            public void onComplete(Platform platform) {
                onPlatformAuthorized(platform);
            }

            @Override
            public void onError(Platform platform, Throwable t) {
                platform.removeAccount(true);
            }

            @Override
            public void onUserInfoError(Platform platform, Throwable t) {

            }

            @Override
            public void onBindError(Platform platform, Throwable t) {

            }

            @Override
            public void onUnbindError(Platform platform, Throwable t) {

            }

            @Override
            public void onFinish(Platform platform) {

            }
        };
        SharePlatforms.authorize(platform, callback);
    }

    /**
     * 某个平台的用户已经授权
     */
    private void onPlatformAuthorized(Platform platform) {
        // The platform and ids are kept in fields because on a custom host they are read later by
        // checkAccountRegistered's callbacks.
        this.platform = platform;

        UserInfo userInfo = UserInfo.getUserInfo();
        uid = userInfo.getUid();
        entCode = userInfo.getEntCode();
        platformUserId = platform.getDb().getUserId();
        // QZone 未返回 userId 时从头像地址中取
        if (platform instanceof QZone && TextUtils.isEmpty(platformUserId)) {
            String platformImageUrl = platform.getDb().getUserIcon();
            String[] imageUrlArrays = platformImageUrl.split("/");
            platformUserId = imageUrlArrays[imageUrlArrays.length - 2];
        }
        platformType = SharePlatforms.getPlatformType(platform);
        platformUserName = platform.getDb().getUserName();
        // On a custom host the platform user id is first checked for an existing registration;
        // otherwise the bind request goes out directly.
        if (HostServerManager.getInstance().isCustomHost()) {
            checkAccountRegistered();
        } else {
            bindAccountToServer(this.platform, uid, entCode, platformUserId, platformType, platformUserName);
        }
    }

    private void checkAccountRegistered() {
        // isAccountExist is started from the cached pool. Both outcomes post back to the UI
        // thread: true shows a toast and skips binding, false binds, and a failure shows the
        // server's message.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                accountChecker.isAccountExist(platformUserId, new SuccessCallback<Boolean>() {
                    @Override
                    public void onSuccess(final Boolean aBoolean) {
                        AccountAndSecurityActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (aBoolean) {
                                    showToastResId(R.string.zhanghaoyizaihongquantongzhuce_);
                                } else {
                                    bindAccountToServer(AccountAndSecurityActivity.this.platform, uid, entCode, platformUserId, platformType, platformUserName);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, final String errorMessage) {
                        AccountAndSecurityActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToastText(errorMessage);
                            }
                        });
                    }
                });
            }
        });
    }

    private void showToastResId(@StringRes int id) {
        ToastUtils.showShortToast(activity, id);
    }

    private void showToastText(String text) {
        ToastUtils.showShortToast(activity, text);
    }

    /**
     * 绑定第三方账号到服务器
     */
    private void bindAccountToServer(final Platform platform, String uid, String entCode, String userId,
                                     String platformType, String nickName) {
        AccountBindingApi.bindAccount(this, uid, entCode, userId, platformType, nickName, null,
                new AccountBindingApi.BindCallback() {
                    @Override
                    public void onSuccess() {
                        // A successful bind refetches the status, which sets the flags again and
                        // redraws the labels.
                        fetchBindings();
                    }

                    @Override
                    public void onFailure(String errorString, String message) {
                        if (activityRef == null) {
                            return;
                        }
                        Activity context = activityRef.get();
                        try {
                            // If the error body has a "desc" field, its value replaces the
                            // message. A parse error keeps the original message.
                            JsonObjectWrapper wrapper = new JsonObjectWrapper(errorString);
                            if (wrapper.has("desc")) {
                                message = wrapper.getString("desc");
                            }
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                        // The toast and the account removal happen only while the activity is
                        // still referenced.
                        if (context != null) {
                            ToastUtils.showShortToastFromApplication(context,
                                    message + " " + StringResources.getString(R.string.qingchongshi));
                            platform.removeAccount(true);
                        }
                    }
                });
    }

    // 返回按钮
    @Instrumented
    @OnClick(R.id.top_left_text)
    public void onClick(View v) {
        // The VdsAgent instrumentation call comes before finish.
        VdsAgent.onClick(this, v);
        finish();
    }

    /**
     * 手势编辑
     */
    @OnClick(R.id.gesture_manage_check_box)
    public void onCheckBoxClick(View v) {
        if (new DemoModeSwitcher().isDemoMode()) {
            // The checkbox has already toggled by the time this handler runs, so flipping it back
            // restores the state shown before the tap.
            statusCheckBox.setChecked(!statusCheckBox.isChecked());
            showDemoModeDialog();
        } else {
            // isChecked is the new state. Checked means the user turned gestures on, so the editor
            // opens; unchecked starts GestureVerifyActivity instead.
            if (statusCheckBox.isChecked()) {
                openGestureEdit();
            } else {
                Intent intent = new Intent(this, GestureVerifyActivity.class);
                intent.putExtra("GESTURE_TEXT_SHOW_MANAGE", 0);
                intent.putExtra("PARAM_INTENT_CODE", 5);
                // When the screen was opened with jump mode 12, that mode is forwarded and
                // verification starts in a new task with the old one cleared.
                if (gestureJumpMode == 12) {
                    intent.putExtra("GESTURE_JUMP_MANAGE", 12);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(intent);
            }
        }
    }

    @OnClick(R.id.gesture_password)
    public void onClickGesturePassword(View v) {
        if (new DemoModeSwitcher().isDemoMode()) {
            showDemoModeDialog();
        } else {
            // If no gesture has been started yet, the editor opens; otherwise the existing gesture
            // must be verified.
            if (!gestureHelper.isGesturePasswordStarted(this)) {
                openGestureEdit(); // 编辑手势密码
            } else {
                openGestureVerify(); // 验证手势密码
            }
        }
    }

    @OnClick(R.id.login_password)
    public void onClickLoginPassword(View v) {
        if (new DemoModeSwitcher().isDemoMode()) {
            showDemoModeDialog();
        } else {
            startActivity(new Intent(this, VerifyPasswordActivity.class));
        }
    }

    /**
     * 打开手势编辑界面
     */
    private void openGestureEdit() {
        startActivity(new Intent(this, GestureEditActivity.class));
    }

    /**
     * 打开手势验证界面
     */
    private void openGestureVerify() {
        Intent intent = new Intent(this, GestureVerifyActivity.class);
        intent.putExtra("GESTURE_TEXT_SHOW_MANAGE", 0);
        intent.putExtra("PARAM_INTENT_CODE", 0);
        // SINGLE_TOP reuses a GestureVerifyActivity already at the top of the stack instead of
        // stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 显示Demo模式弹窗
     */
    private void showDemoModeDialog() {
        // The dialog is created once and reused. If it is already showing, it is dismissed and
        // then shown again.
        if (loadingDialog == null) {
            loadingDialog = new TitleHintButtonDialog(
                    activity,
                    StringResources.getString(R.string.wenxintishi),
                    StringResources.getString(R.string.zanbuzhichixiugaicitiyanshuju)
            );
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    /**
     * 关闭Demo模式弹窗，如果需要
     */
    private void dismissDemoModeDialog() {
        // Called from onDestroy so the dialog is not left attached to a destroyed activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    // 集中类绑监听
    private class ItemClickListener implements View.OnClickListener {
        @Instrumented
        @Override
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            int id = v.getId();
            // Routes taps by view id. Each platform row passes its type code, the current bind
            // flag from UserInfo and the stored item for that type.
            if (id == R.id.account_security_layout) {
                openAccountSecurity();
            } else if (id == R.id.weixin_layout) {
                onBindingItemClick(1, userInfo.isBindWechat(), bindingItems[1]);
            } else if (id == R.id.qq_layout) {
                onBindingItemClick(2, userInfo.isBindQQ(), bindingItems[2]);
            } else if (id == R.id.xinlang_layout) {
                onBindingItemClick(3, userInfo.isBindWeibo(), bindingItems[3]);
            }
        }
    }
}
