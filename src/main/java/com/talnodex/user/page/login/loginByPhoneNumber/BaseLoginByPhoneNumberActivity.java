/*
 * Runs the login screen for phone-and-password sign-in, with side routes to SMS code login and
 * WeChat, QQ or Weibo sign-in; concrete subclasses supply the typed phone and password. A click on
 * the login button validates the input, hashes the password with MD5 and stores both in GuestInfo.
 * If a custom host is set, it first asks TenantServerApi on a pooled thread which servers serve
 * that phone, then sends LoginRequest on the UI thread. Third-party sign-in authorizes on a pooled
 * thread, checks the platform code and user id on the UI thread, optionally routes the same way,
 * then sends ThirdPartyLoginRequest. Fields set at each step are read by the later asynchronous
 * callbacks, so initViews must run before any click.
 */
package com.talnodex.user.page.login.loginByPhoneNumber;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.framework.Platform;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.debugsetting.view.DebugSettingOptionActivity;
import com.talnodex.host.HostServerManager;
import com.talnodex.host.model.ServerHost;
import com.talnodex.host.repo.HostRepositoryImpl;
import com.talnodex.host.repo.TenantServerApi;
import com.talnodex.lib.common.utils.StringUtils2;
import com.talnodex.mgm.R;
import com.talnodex.user.base.UserBaseActivity;
import com.talnodex.user.common.ActivityNavigator;
import com.talnodex.user.common.DialogHelper;
import com.talnodex.user.common.SharePlatforms;
import com.talnodex.user.common.UserSessionHelper;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.nav.NavigationHelper;
import com.talnodex.user.page.login.loginByVerifyCode.CheckVerifyCodeActivity;
import com.talnodex.user.request.api.LoginRequest;
import com.talnodex.user.request.api.ThirdPartyLoginRequest;
import com.talnodex.user.request.entity.LoginError;
import com.talnodex.user.request.entity.LoginResult2;
import com.talnodex.user.request.entity.UserAccountInfo;
import com.talnodex.usercenter.accountmode.DemoModeSwitcher;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.dialog.TitleHintButtonDialog;
import com.loopj.android.http.RequestHandle;

import java.util.List;

import org.json.JSONObject;

/**
 * Abstract base for phone login screens; a subclass provides the layout whose view ids onClick
 * dispatches on, and the two input getters.
 */
public abstract class BaseLoginByPhoneNumberActivity extends UserBaseActivity {

    /**
     * Read fresh on each login attempt and on each switch to SMS code login, so the latest typed
     * text is used; an empty result stops the password login with a toast.
     */
    abstract String getPhoneInput();
    abstract String getPasswordInput();

    private GuestInfo          guestInfo;
    private DemoModeSwitcher   demoModeSwitcher;

    /**
     * Kept as fields so the routing callback, which runs later on another thread, logs in with the
     * values captured when the button was clicked.
     */
    private String      phone;
    private String      passwordMd5;
    /**
     * Assigned on each login click and used by the request callbacks to disable and re-enable it;
     * it stays null until the first login click.
     */
    Button              loginButton;
    /**
     * These three are filled by onThirdPartyAuthorized and read later by the routing and
     * third-party login requests.
     */
    private Platform    platform;
    private String      platformCode;
    private String      uid;

    private TenantServerApi         tenantServerApi;

    @Override
    protected void initViews() {
        // Paired with SharePlatforms.release in onDestroy, so platform setup lives as long as this
        // screen.
        SharePlatforms.init();
        guestInfo = GuestInfo.getInstance();

        // Any active demo mode is left before a real login can start.
        demoModeSwitcher = new DemoModeSwitcher();
        demoModeSwitcher.exitDemoIfNeeded();

        // Must exist before any click, since both routing paths call it.
        tenantServerApi = new HostRepositoryImpl(appContext);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onDestroy() {
        // Release runs before super.onDestroy, while the activity is still being torn down.
        SharePlatforms.release();
        super.onDestroy();
    }

    @Instrumented
    public void onClick(View v) {
        // The click goes to the GrowingIO agent before dispatch; ids not matched below are
        // ignored.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.bt_login) {
            // The view with id bt_login must be a Button, since it is cast here.
            login((Button) v);
        } else if (id == R.id.tv_login_by_captcha) {
            goLoginByCaptcha();
        } else if (id == R.id.iv_wechat) {
            loginByWeChat();
        } else if (id == R.id.iv_qq) {
            loginByQQ();
        } else if (id == R.id.iv_sina) {
            loginByWeibo();
        } else if (id == R.id.iv_user_header) {
            checkDebugEntry();
        }
    }


    /**
     * Window state for the hidden debug entry; -1 makes the first click always start a new window,
     * because now minus -1 is far above 1000.
     */
    private int clickCount = 0;
    private long lastClickTime = -1;
    // 一秒内连续点击六次打开调试设置
    protected void checkDebugEntry() {
        long currentTime = System.currentTimeMillis();
        // The window is measured from the first click of a run, since lastClickTime is not moved
        // by later clicks; clicks at 0, 150, 300, 450, 600 and 750 ms reach a count of 6 and open
        // settings, while a sixth click at 1100 ms starts a new run with count 1.
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime;
            clickCount = 1;
        } else {
            clickCount++;
        }

        if (clickCount >= 6) {
            // Reset so the next six clicks are needed again after returning from the settings
            // screen.
            clickCount = 0;
            lastClickTime = -1;
            startActivity(new Intent(this, DebugSettingOptionActivity.class));
        }
    }

    //// 手机密码登录 Begin
    void login(Button v) {
        loginButton = v;

        phone = getPhoneInput();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToastFromApplication(this, StringResources.getString(R.string.qingshurushoujihao));
            return;
        }

        String password = getPasswordInput();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShortToastFromApplication(this, StringResources.getString(R.string.qingshurumima));
            return;
        }
        // Only a non-empty password is hashed, and only the hash is stored or sent.
        passwordMd5 = StringUtils2.md5(password);
        guestInfo.setPhoneNumber(phone);
        guestInfo.setPasswordMD5(passwordMd5);

        // With a custom host, the servers for this phone must be looked up before logging in;
        // otherwise the current servers are used directly.
        if (HostServerManager.getInstance().isCustomHost()) {
            // 先路由再登录
            routeThenLogin();
        } else {
            loginWithAccount(phone, passwordMd5);
        }


    }

    /**
     * 通过手机号码获取服务器，然后再用该服务器登录
     */
    private void routeThenLogin() {
        // The dialog is shown on the UI thread before the lookup is handed to the cached pool.
        showLoadingDialog();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                tenantServerApi.routeByPhone(phone, HostServerManager.getInstance().isPreEnv(), new SuccessCallback<List<ServerHost>>() {
                    @Override
                    public void onSuccess(List<ServerHost> entity) {
                        // The server list is updated on the callback thread before the login is
                        // posted to the UI thread, so the update is in place when loginWithAccount
                        // runs.
                        HostServerManager.getInstance().updateServers(entity);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loginWithAccount(phone, passwordMd5);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String errorMessage) {
                        // On routing failure the dialog is closed and the server's message shown;
                        // the login button was never disabled on this path.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                ToastUtils.showShortToast(activity, errorMessage);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 普通登陆
     *
     * @param phoneNumber 帐号
     * @param passwordMd5 密码MD5
     */
    private void loginWithAccount(final String phoneNumber, final String passwordMd5) {
        // Handles each outcome of LoginRequest through one callback; the button is disabled at
        // request start and re-enabled only on cancel or request error.
        LoginRequest.send(this, phoneNumber, passwordMd5, new LoginRequest.LoginCallback() {
            @Override
            public void onRequestStart(String url, JSONObject params, RequestHandle handle, boolean flag) {
                showLoadingDialog();
                loginButton.setEnabled(false);
            }

            @Override
            public void onRequestCancel(String url, RequestHandle handle) {
                super.onRequestCancel(url, handle);
                loginButton.setEnabled(true);
            }

            @Override
            public void onSuccess(String s, final LoginResult2 result) {
                // The session is stored with the typed phone and password hash before the loading
                // page opens.
                UserSessionHelper.handleLoginResult(appContext, phoneNumber, passwordMd5, result);
                NavigationHelper.openLoading(activity);
            }

            @Override
            public void onAlert(String message) {
                showAlert(message);
            }

            @Override
            public void onConfirmDialog(String title, String message) {
                showSingleButtonDialog(title, message, StringResources.getString(R.string.queding), (DialogHelper.SingleButtonCallback) null);
            }

            @Override
            public void onEntCodeError(final LoginError result) {
                // The enterprise code and name come from the error result; the code is recorded
                // with the typed phone, then the apply-status page opens for that phone and name.
                String gsId = result.getEntCode();
                String gsFullName = result.getEntName();
                UserSessionHelper.handleEntCodeException(activity, phoneNumber, gsId, result);
                NavigationHelper.openApplyStatus(activity, phoneNumber, gsFullName);
            }

            @Override
            public void onInviteRequired(LoginError result) {
                // Cancel does nothing; confirm opens the verify code check for the typed phone.
                showConfirmDialog(StringResources.getString(R.string.ninyijingbeiguanliyuanyaoqing_1), StringResources.getString(R.string.quxiao), StringResources.getString(R.string.denglu1), new DialogHelper.DialogCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        NavigationHelper.openVerifyCodeCheck(activity, phoneNumber);
                    }
                });
            }

            @Override
            public void onEntAccountConflict(LoginError innerResult) {
                // Posted to the UI thread because the dialog is built here; the blocked and frozen
                // cases below show the same dialog with the same texts.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TitleHintButtonDialog dialog = new TitleHintButtonDialog(activity, StringResources.getString(R.string.dangqianzhanghuwuqiye), StringResources.getString(R.string.qingjiaruhuochuangjianqiye), StringResources.getString(R.string.queding));
                        dialog.show();
                    }
                });
            }

            @Override
            public void onEntAccountBlocked(LoginError innerResult) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TitleHintButtonDialog dialog = new TitleHintButtonDialog(activity, StringResources.getString(R.string.dangqianzhanghuwuqiye), StringResources.getString(R.string.qingjiaruhuochuangjianqiye), StringResources.getString(R.string.queding));
                        dialog.show();
                    }
                });
            }

            @Override
            public void onEntAccountFrozen(LoginError innerResult) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TitleHintButtonDialog dialog = new TitleHintButtonDialog(activity, StringResources.getString(R.string.dangqianzhanghuwuqiye), StringResources.getString(R.string.qingjiaruhuochuangjianqiye), StringResources.getString(R.string.queding));
                        dialog.show();
                    }
                });
            }

            @Override
            public void onAccountNotExist() {
                showAlert(StringResources.getString(R.string.zhanghaobucunzai));
            }

            @Override
            public void onShowMessage(String message) {
                showAlert(message);
            }

            @Override
            public void onWarning(final String message) {
                showAlert(message);
            }

            @Override
            public void onAccountBound() {
                showAlert(StringResources.getString(R.string.zhanghaoyijingcunzaiyuhongquanying));
            }

            @Override
            public void onLoginFailed(final int statusCode, final boolean serviceHostChecked, final String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The second format argument is a server-connection text only when
                        // serviceHostChecked is true and an empty string otherwise; for example
                        // status 500 with false formats "500" and "".
                        String s = serviceHostChecked ? StringResources.getString(R.string.fuwuqilianjieshibai) : "";
                        ToastUtils.showShortToast(activity, String.format(StringResources.getString(R.string.denglushibai_code_), String.valueOf(statusCode), s));
                    }
                });
            }

            @Override
            public void onRequestError(String errorHint) {
                // Closes the dialog and re-enables the button so the user can retry.
                dismissLoadingDialog();
                loginButton.setEnabled(true);
            }
        });
    }
    //// 手机密码登录 End

    //// 短信验证码登录 Begin
    void goLoginByCaptcha() {
        // Stores whatever is in the phone field, empty included, without the checks that login
        // applies, then opens CheckVerifyCodeActivity.
        guestInfo.setPhoneNumber(getPhoneInput());
        ActivityNavigator.open(this, CheckVerifyCodeActivity.class);
    }
    //// 短信验证码登录 End

    //// 第三方登录 Begin
    public void loginByWeChat() {
        // The three entry points differ only in the SharePlatforms platform passed on.
        loginThirdParty(SharePlatforms.getWeChatPlatform());
    }

    public void loginByQQ() {
        loginThirdParty(SharePlatforms.getQqPlatform());
    }

    public void loginByWeibo() {
        loginThirdParty(SharePlatforms.getWeiboPlatform());
    }

    /**
     * The dialog is shown on the calling thread, then authorization runs on a pooled thread;
     * callbacks that touch the UI post back with runOnUiThread.
     */
    protected void loginThirdParty(final Platform platform) {
        showLoadingDialog();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                SharePlatforms.authorize(platform, new SharePlatforms.AuthCallback() {

                    @Override
                    public void onAuthorized(final Platform platform) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onThirdPartyAuthorized(platform);
                            }
                        });
                    }

                    @Override
                    public void onAccountRemoved(Platform platform) {
                        // Runs on the callback thread with no UI work and no dialog change.
                        platform.removeAccount(true);
                    }

                    @Override
                    public void onAuthorizedAgain(final Platform platform) {
                        // A repeated authorization continues exactly like a first one.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onThirdPartyAuthorized(platform);
                            }
                        });
                    }

                    @Override
                    public void onAuthError(Platform platform, Throwable throwable) {
                        // The generic error only closes the dialog; the platform-specific errors
                        // below only show their own toast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void onWeChatAuthError(Platform platform, Throwable throwable) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(R.string.weixindenglushibai__xuyao);
                            }
                        });
                    }

                    @Override
                    public void onQqAuthError(Platform platform, Throwable throwable) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(R.string.qqdenglushibai);
                            }
                        });
                    }

                    @Override
                    public void onWeiboAuthError(Platform platform, Throwable throwable) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(R.string.weibodenglushibai);
                            }
                        });
                    }

                    @Override
                    public void onAuthCancelled(Platform platform) {
                        // A cancelled authorization just closes the dialog with no message.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                            }
                        });
                    }
                });
            }
        });
    }

    private void onThirdPartyAuthorized(Platform platform) {
        // Saved before the checks so the bind-phone and routing steps can reuse it.
        this.platform = platform;

        platformCode = SharePlatforms.getPlatformCode(platform);
        // An empty code or the literal "platform_unknow" stops the flow with a toast and closes
        // the dialog.
        if (TextUtils.isEmpty(platformCode) || platformCode.equals("platform_unknow")) {
            dismissLoadingDialog();
            showToast(R.string.wufahuoqudisanfangpingtaixin);
            return;
        }

        // The user id comes from the platform's stored account data; an empty id stops the flow
        // the same way.
        uid = platform.getDb().getUserId();
        if (TextUtils.isEmpty(uid)) {
            dismissLoadingDialog();
            showToast(R.string.wufahuoquyonghudedisanfang);
            return;
        }

        // Same custom-host rule as password login: route first, otherwise send the login at once.
        if (HostServerManager.getInstance().isCustomHost()) {
            loginThirdPartyByServerRoute();
        } else {
            loginThirdPartyAccount();
        }

    }

    /**
     * 第三方登录前的路由：
     * 使用第三方账户信息，从服务器端获取对应的Host信息
     */
    private void loginThirdPartyByServerRoute() {
        // The dialog from loginThirdParty is still showing, so each outcome below must close it or
        // move on to the login request.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // The platform type string is parsed as an int here, so it must be a decimal
                // integer; routing uses the third-party uid instead of a phone.
                tenantServerApi.routeByThirdPart(uid, Integer.parseInt(SharePlatforms.getPlatformType(platform)), HostServerManager.getInstance().isPreEnv(), new TenantServerApi.RouteCallback() {
                    @Override
                    public void onSuccess(List<ServerHost> serverHosts) {
                        // As in routeThenLogin, servers are updated before the login is posted to
                        // the UI thread.
                        HostServerManager.getInstance().updateServers(serverHosts);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loginThirdPartyAccount();
                            }
                        });
                    }

                    @Override
                    public void onEmpty() {
                        // No server for this account: the dialog closes and the bind-phone page
                        // opens for the platform.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                dismissLoadingDialog();
                                NavigationHelper.openBindPhone(activity, platform);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String errorMessage) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                dismissLoadingDialog();
                                showToast(errorMessage);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 第三方登录，其余参数获取完毕，请求登录
     */
    private void loginThirdPartyAccount() {
        // Sends only the uid and platformCode captured in onThirdPartyAuthorized; no phone or
        // password is known yet.
        ThirdPartyLoginRequest.send(this, uid, platformCode, new ThirdPartyLoginRequest.ThirdPartyLoginCallback() {
            @Override
            public void onRequestError(String s) {
                // The base handling runs first, then the dialog is closed.
                super.onRequestError(s);
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String s, UserAccountInfo userAccount) {
                // The phone comes from the returned account and the password hash is null, since
                // none was typed on this path.
                UserSessionHelper.handleLoginResult(appContext, userAccount.getPhoneNumber(), null, userAccount);
                NavigationHelper.openLoading(activity);
            }

            @Override
            public void onAccountNotBound() {
                // An account not yet bound to a phone opens the bind-phone page with the saved
                // platform.
                NavigationHelper.openBindPhone(activity, platform);
            }

            @Override
            public void onAccountChangeRequired() {
                showAlert(StringResources.getString(R.string.gaizhanghaoweihongquanyingxiaozhanghao));
            }

            @Override
            public void onEntAccountConflict(LoginError innerResult) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TitleHintButtonDialog dialog = new TitleHintButtonDialog(activity, StringResources.getString(R.string.dangqianzhanghuwuqiye), StringResources.getString(R.string.qingjiaruhuochuangjianqiye), StringResources.getString(R.string.queding));
                        dialog.show();
                    }
                });
            }

            @Override
            public void onEntCodeError(final LoginError result) {
                // The phone comes from the error result, as this path has no typed phone.
                String mobileNum = result.getPhoneNumber();
                String gsFullName = result.getEntName();
                String gsId = result.getEntCode();
                UserSessionHelper.handleEntCodeException(activity, mobileNum, gsId, result);
                NavigationHelper.openApplyStatus(activity, mobileNum, gsFullName);
            }

            @Override
            public void onInviteRequired(LoginError result) {
                // Unlike the password path, no confirm dialog is shown: the enterprise code is
                // recorded and the verify code check opens at once for the phone in the result.
                String mobileNum = result.getPhoneNumber();
                String entCode = result.getEntCode();
                UserSessionHelper.handleEntCodeException(activity, mobileNum, entCode, result);
                NavigationHelper.openVerifyCodeCheck(activity, mobileNum);
            }

            @Override
            public void onEntAccountBlocked(LoginError innerResult) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TitleHintButtonDialog dialog = new TitleHintButtonDialog(activity, StringResources.getString(R.string.dangqianzhanghuwuqiye), StringResources.getString(R.string.qingjiaruhuochuangjianqiye), StringResources.getString(R.string.queding));
                        dialog.show();
                    }
                });
            }

            @Override
            public void onEntAccountFrozen(LoginError innerResult) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TitleHintButtonDialog dialog = new TitleHintButtonDialog(activity, StringResources.getString(R.string.dangqianzhanghuwuqiye), StringResources.getString(R.string.qingjiaruhuochuangjianqiye), StringResources.getString(R.string.queding));
                        dialog.show();
                    }
                });
            }

            @Override
            public void onShowMessage(String message) {
                showAlert(message);
            }

            @Override
            public void onConfirmDialog(String title, String message) {
                showSingleButtonDialog(title, message, StringResources.getString(R.string.queding), (DialogHelper.SingleButtonCallback) null);
            }

            @Override
            public void onAlert(String message) {
                showAlert(message);
            }
        });
    }
}
