/*
 * Runs the login flows for a screen bound to a ScanProgressView. It can fetch an experience
 * account's login name and password from the server, log in with those saved credentials or with
 * the official account held in AppInfo, and log out by clearing the login flag after a
 * device-verification call completes. All flows share one progress dialog field: showProgress
 * creates it when absent and dismissProgress closes and clears it. loginExperience has to succeed
 * before loginWithSavedAccount has credentials to send. Login callbacks route each outcome to
 * session handling plus the loading screen, to an apply-status screen, or to the password input
 * activity with a message.
 */
package com.talnodex.usercenter.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.google.gson.JsonElement;
import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.AppInfo;
import com.talnodex.data.UserInfo;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.common.utils.StringUtils2;
import com.talnodex.util.ToastUtils;
import com.talnodex.lib.common.viewproxy.BoundViewProxy;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.user.common.AccountHelper;
import com.talnodex.user.common.UserSessionHelper;
import com.talnodex.user.nav.NavigationHelper;
import com.talnodex.user.data.auth.AuthApiDelegate;
import com.talnodex.user.page.login.loginByPhoneNumber.LoginInputPasswordActivity;
import com.talnodex.user.request.login.LoginRequest;
import com.talnodex.user.request.entity.LoginError;
import com.talnodex.user.request.entity.LoginResult2;
import com.talnodex.usercenter.accountmode.DemoModeSwitcher;
import com.talnodex.usercenter.view.ScanProgressView;
import com.talnodex.util.DeviceInfo;
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.JsonObjectWrapper;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * getView() and postOnMainThread are inherited through BoundViewProxy, which holds the bound view.
 */
public class AccountLoginPresenter extends BoundViewProxy<ScanProgressView> {
    /**
     * Set only by a successful loginExperience response; null until then.
     */
    private String loginName;
    /**
     * loginWithSavedAccount sends this through StringUtils2.encode, or sends an empty string while
     * it is still null.
     */
    private String password;
    /**
     * Non-null only between showProgress and dismissProgress; clearing it makes the next
     * showProgress build a new dialog for the Activity passed then.
     */
    private Dialog progressDialog;

    public AccountLoginPresenter(ScanProgressView view){
        super(view);
    }

    /**
     * Posts to the experience URL. On success it stores the returned login and pwd values and asks
     * the view to show progress; on a parse failure or an HTTP failure it sets the same failure
     * text on the view.
     */
    public void loginExperience(final Activity context){
        showProgress(context);
        // Taken from the shared builder with nothing added, so only the builder's default
        // parameters are sent.
        RequestParams params = RequestParamsBuilder.getInstance().build();

        SOSApplication.getInstance().getHttpClient().post(ApiUrls.getExperienceUrl(), params, new JsonResponseHandler() {
            @Override
            protected void onSuccess(Object response_, String responseString) {
                // Unchecked cast; the handler's response object is treated as an HttpResponse2 of
                // JsonElement.
                HttpResponse2<JsonElement> response = (HttpResponse2<JsonElement>) response_;
                onSuccessResponse(response, responseString);
            }

            protected void onSuccessResponse(HttpResponse2<JsonElement> response, final String responseString){
                // The dialog closes before the main-thread post, so it is gone whether or not
                // parsing succeeds.
                dismissProgress();
                postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Parses the raw response string, not the typed response; any
                            // JsonException from parsing or a key lookup falls into the catch
                            // below.
                            JsonObjectWrapper jsonObject = new JsonObjectWrapper(responseString);
                            // If "login" is read but "pwd" then throws, loginName is already
                            // replaced while password keeps its previous value.
                            loginName = jsonObject.getString("login");
                            password = jsonObject.getString("pwd");
                            getView().showProgress();
                        } catch (JsonException e) {
                            getView().setProgressText("\u83b7\u53d6\u4f53\u9a8c\u8d26\u53f7\u5931\u8d25");
                        }

                    }
                });

            }

            @Override
            protected void onFailure(final int httpStatusCode, boolean doRetry, final String errMessage) {
                // Status code and message are not shown; the view only gets the fixed failure
                // text.
                dismissProgress();
                getView().setProgressText("\u83b7\u53d6\u4f53\u9a8c\u8d26\u53f7\u5931\u8d25");
            }
        });
    }

    /**
     * Logs in with the credentials cached by loginExperience. The same encoded pwd goes to the
     * request and to UserSessionHelper, so session handling receives the encoded form, not the
     * plain password.
     */
    public void loginWithSavedAccount(final Activity context){
        showProgress(context);
        final String pwd;
        // Without a prior successful loginExperience, the password becomes an empty string and
        // loginName may still be null.
        if (password == null){
            pwd = "";
        } else {
            pwd = StringUtils2.encode(password);
        }

        LoginRequest.login(context, loginName, pwd, new LoginRequest.LoginCallback() {
            // The raw-response hook does nothing; all handling is in the typed callbacks below.
            @Override
            public void onResponse(String s, JSONObject jsonObject, RequestHandle requestHandle, boolean b) {

            }

            @Override
            public void onLoginSuccess(String entCode, LoginResult2 loginResult2) {
                dismissProgress();
                UserSessionHelper.handleLoginResult(context, loginName, pwd, loginResult2);
                // The loading screen opens only after handleLoginResult has returned.
                NavigationHelper.openLoading(context);
            }

            @Override
            public void onErrorMessage(String msg) {
                // Error callbacks follow one pattern: close the dialog, then open the password
                // input screen with a message; only the message source differs.
                dismissProgress();
                LoginInputPasswordActivity.start(context,msg);
            }

            @Override
            public void onAccountNotFound() {
                dismissProgress();
                LoginInputPasswordActivity.start(context,StringResources.getString(R.string.zhanghaobucunzai));
            }

            @Override
            public void onAccountAlreadyExists() {
                dismissProgress();
                LoginInputPasswordActivity.start(context,StringResources.getString(R.string.zhanghaoyijingcunzaiyuhongquanying));
            }

            @Override
            public void onNotApplied(LoginError loginError) {
                dismissProgress();
                LoginInputPasswordActivity.start(context,StringResources.getString(R.string.weishenqingjiaruqiye));
            }

            @Override
            public void onApplyPending(LoginError loginError) {
                dismissProgress();
                // Apply-pending is the one outcome that goes elsewhere: it passes the enterprise
                // code to handleEntCodeException and opens the apply-status screen with the
                // enterprise name.
                String entCode = loginError.getEntCode();
                String entName = loginError.getEntName();
                UserSessionHelper.handleEntCodeException(context, loginName, entCode, loginError);
                NavigationHelper.openApplyStatus(context, loginName, entName);
            }

            @Override
            public void onIgnored(LoginError loginError) {
                // An ignored result only closes the dialog; no screen is opened and no message is
                // shown.
                dismissProgress();
            }

            @Override
            public void onRemovedByAdmin(LoginError loginError) {
                dismissProgress();
                LoginInputPasswordActivity.start(context,StringResources.getString(R.string.ninyijingbeiguanliyuanyichu));
            }

            @Override
            public void onEnterpriseDisbanded(LoginError loginError) {
                dismissProgress();
                LoginInputPasswordActivity.start(context,StringResources.getString(R.string.nindeqiyeyijingbeijiesan_qingchongxindenglu));
            }

            @Override
            public void onOtherError(String msg) {
                dismissProgress();
                LoginInputPasswordActivity.start(context,msg);
            }

            @Override
            public void onDetailedError(String title, String content) {
                dismissProgress();
                // Only the content reaches the input screen; the title is dropped.
                LoginInputPasswordActivity.start(context, content);
            }

            @Override
            public void onServerError(String errMsg) {
                dismissProgress();
                LoginInputPasswordActivity.start(context,errMsg);
            }

            @Override
            public void onLoginFailed(int statusCode, boolean doRetry, String errMessage) {
                dismissProgress();
                // Demo mode is checked with a new DemoModeSwitcher when the failure arrives and
                // picks one of two resource strings; statusCode, doRetry and errMessage are not
                // used.
                if(new DemoModeSwitcher().isDemoMode()){
                    LoginInputPasswordActivity.start(context,StringResources.getString(R.string.denglutiyanzhanghaoshibai));
                }else{
                    LoginInputPasswordActivity.start(context,StringResources.getString(R.string.dengluzhengshizhanghaoshibai));
                }

            }
        });
    }

    /**
     * Uses the same callback routing as loginWithSavedAccount, but with the official account and
     * password from AppInfo. That password is sent as stored, with no encoding and no
     * null-to-empty substitution.
     */
    public void loginWithCurrentAccount(final Activity context){
        showProgress(context);
        // Both values are read once before the request and captured by the callbacks, so later
        // AppInfo changes do not affect this login.
        final String account = AppInfo.getInstance().getOfficialAccount();
        final String officialAccountPassword = AppInfo.getInstance().getOfficialAccountPassword();
        LoginRequest.login(context, account, officialAccountPassword, new LoginRequest.LoginCallback() {
            @Override
            public void onResponse(String s, JSONObject jsonObject, RequestHandle requestHandle, boolean b) {

            }

            @Override
            public void onLoginSuccess(String entCode, LoginResult2 loginResult) {
                dismissProgress();
                // Session handling receives the stored official password unchanged, unlike the
                // encoded pwd in the saved-account path.
                UserSessionHelper.handleLoginResult(context, account, officialAccountPassword, loginResult);
                NavigationHelper.openLoading(context);

            }

            @Override
            public void onErrorMessage(String msg) {
                dismissProgress();
                LoginInputPasswordActivity.start(context,msg);
            }

            @Override
            public void onAccountNotFound() {
                dismissProgress();
                LoginInputPasswordActivity.start(context,StringResources.getString(R.string.zhanghaobucunzai));

            }

            @Override
            public void onAccountAlreadyExists() {
                dismissProgress();
                LoginInputPasswordActivity.start(context,StringResources.getString(R.string.zhanghaoyijingcunzaiyuhongquanying));
            }

            @Override
            public void onNotApplied(LoginError loginError) {
                dismissProgress();
                LoginInputPasswordActivity.start(context,StringResources.getString(R.string.weishenqingjiaruqiye));

            }

            @Override
            public void onApplyPending(LoginError loginError) {
                dismissProgress();
                String entCode = loginError.getEntCode();
                String entName = loginError.getEntName();
                // Same apply-pending handling as in loginWithSavedAccount, keyed by the official
                // account name.
                UserSessionHelper.handleEntCodeException(context, account, entCode, loginError);
                NavigationHelper.openApplyStatus(context, account, entName);
            }

            @Override
            public void onIgnored(LoginError loginError) {
                dismissProgress();
            }

            @Override
            public void onRemovedByAdmin(LoginError loginError) {
                dismissProgress();
                LoginInputPasswordActivity.start(context,StringResources.getString(R.string.ninyijingbeiguanliyuanyichu));

            }

            @Override
            public void onEnterpriseDisbanded(LoginError loginError) {
                dismissProgress();
                LoginInputPasswordActivity.start(context,StringResources.getString(R.string.nindeqiyeyijingbeijiesan_qingchongxindenglu));

            }

            @Override
            public void onOtherError(String msg) {
                dismissProgress();
                LoginInputPasswordActivity.start(context,msg);
            }

            @Override
            public void onDetailedError(String title, String content) {
                dismissProgress();
                LoginInputPasswordActivity.start(context,content);
            }

            @Override
            public void onServerError(String errMsg) {
                dismissProgress();
                LoginInputPasswordActivity.start(context,errMsg);
            }

            @Override
            public void onLoginFailed(int statusCode, boolean doRetry, String errMessage) {
                dismissProgress();
                // The failure message again depends on the demo-mode check at callback time, not
                // on which account was used.
                if(new DemoModeSwitcher().isDemoMode()){
                    LoginInputPasswordActivity.start(context,StringResources.getString(R.string.denglutiyanzhanghaoshibai));
                }else{
                    LoginInputPasswordActivity.start(context,StringResources.getString(R.string.dengluzhengshizhanghaoshibai));
                }

            }
        });
    }


    /**
     * Starts device verification from a cached-pool thread. Only a completed verification clears
     * the login flag and hides the view's progress; a failure shows the returned description as a
     * toast and leaves the flag unchanged.
     */
    public void logout(final Activity context){
        showProgress(context);
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                AuthApiDelegate authApi = new AuthApiDelegate();
                // Account and device id are read on the pool thread just before the request.
                String accountId = UserInfo.getUserInfo().getAccount();
                String deviceId = DeviceInfo.getDeviceId(SOSApplication.getAppContext());
                authApi.verifyAccountDevice(accountId, deviceId, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        dismissProgress();
                        // The flag is written before the view update is posted.
                        AccountHelper.setLoginFlag(context.getApplicationContext(), false);
                        // View changes go through postOnMainThread because the request was started
                        // from a pool thread.
                        postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideProgress();
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int status, final String desc) {
                        // status is ignored; only desc reaches the user.
                        dismissProgress();
                        postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(context,desc);
                            }
                        });

                    }
                });
            }
        });
    }

    /**
     * Builds the dialog only when none is held, so a second call before dismissProgress reuses the
     * first dialog and the Activity it was built with. It then shows the dialog unless that
     * Activity is finishing.
     */
    public void showProgress(final Activity context){
        if (progressDialog == null) {
            progressDialog = LoadingDialog.create(context)
                    .build(context.getResources().getString(R.string.log_in_show_progress_tips),context.getResources().getString(R.string.progress_title));
            // With touch-outside and back cancellation both disabled, only dismissProgress closes
            // the dialog.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                    }
                    // Returning false leaves key handling to the dialog, which ignores back
                    // because it is not cancelable.
                    return false;
                }
            });
        }
        try {
            // A finishing Activity gets no dialog; any exception from showing is printed and
            // swallowed so the caller's flow continues.
            if (!context.isFinishing()) {
                // progressDialog is declared as Dialog, so this test is true for any non-null
                // value and the agent's showDialog branch is the one taken.
                if (!(progressDialog instanceof Dialog)) {
                    progressDialog.show();
                } else {
                    VdsAgent.showDialog(progressDialog);
                }
            }
        } catch (Exception ae) {
            ae.printStackTrace();
        }
    }

    /**
     * Does nothing when no dialog is held, so every callback can call it after another path
     * already has.
     */
    public void dismissProgress(){
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
