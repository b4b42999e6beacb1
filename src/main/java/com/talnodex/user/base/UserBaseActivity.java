/*
 * Provides the shared lifecycle and dialog plumbing for the user-module screens. onCreate stores
 * the application context and the activity itself, runs UserModuleInitializer, calls the subclass
 * hooks initViews and then initData, and finally checks the launching intent for a kick-out
 * request. onNewIntent repeats the kick-out check and initData when an existing instance is
 * reused. The alert and confirm helpers post to the UI thread and build a dialog only while
 * isAlive() returns true. A single LoadingDialog is created lazily, reused, and dismissed in
 * onDestroy.
 */
package com.talnodex.user.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.config.CommonConstants;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.user.common.AccountHelper;
import com.talnodex.user.common.DialogHelper;
import com.talnodex.user.common.UserModuleInitializer;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.dialog.LoadingDialog;
import com.talnodex.widget.dialog.SingleButtonDialog;
import com.talnodex.widget.dialog.TwoButtonDialog;

public abstract class UserBaseActivity extends UserTrackActivity {


    /**
     * Set in onCreate before initViews runs, so subclass hooks can use both fields; activity is
     * this same instance, kept for use inside the anonymous Runnables and listeners below.
     */
    protected Context appContext;
    protected Activity activity;
    private LoadingDialog loadingDialog;

    /**
     * Defaults to false; subclasses override it to declare that their screen needs a logged-in
     * user.
     */
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        activity = this;
        UserModuleInitializer.init(this);
        initViews();
        initData();
        // Runs after initData, so the screen has already been populated when AccountHelper.kickOut
        // is reached.
        checkKickOutOperation();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the loading dialog from staying attached to a
        // window that is being torn down.
        dismissLoadingDialog();
        super.onDestroy();
    }

    protected abstract void initViews();

    protected abstract void initData();

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // setIntent must come first, because checkKickOutOperation reads getIntent(), which would
        // otherwise still return the intent that first created the activity.
        setIntent(intent);
        checkKickOutOperation();
        initData();
    }

    protected void checkKickOutOperation() {
        Intent intent = getIntent();
        // A missing "operation" extra yields 0, so an ordinary launch only takes the kick-out
        // branch if OPERATION_KICK_OUT is itself 0.
        int operation = intent.getIntExtra("operation", 0);
        Logger.info("Test", "login start operation: " + operation);
        if (operation == CommonConstants.OPERATION_KICK_OUT) {
            // May be null when the sender put no "message" extra; it is passed on to
            // AccountHelper.kickOut unchanged.
            String message = intent.getStringExtra("message");
            Logger.info("Test", "to kick out: " + message);
            AccountHelper.kickOut(this, message);
        }
    }

    /** 简单弹框 */
    public void showAlert(final String message) {
        // Posting through runOnUiThread lets background callbacks, such as network responses, call
        // this method directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAlive()) {
                    new SingleButtonDialog(activity).setContentText(message).setConfirmButtonText(R.string.queding).show();
                }
            }
        });
    }

    /** 默认标题弹框 */
    public void showConfirmDialog(final String content, final String leftText, final String rightText, final DialogHelper.DialogCallback callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAlive()) {
                    // The left button maps to callback.onCancel and the right button to
                    // callback.onConfirm; with a null callback, clicks only reach the VdsAgent
                    // click hook.
                    new TwoButtonDialog(activity).setContentText(content).setLeftButtonText(leftText).setRightButtonText(rightText)
                            .setLeftClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    if (callback != null) {
                                        callback.onCancel();
                                    }

                                }
                            })
                            .setRightClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    if (callback != null) {
                                        callback.onConfirm();
                                    }
                                }
                            })
                            .show();
                }
            }
        });
    }

    /** 带标题的单按钮弹框 */
    public void showSingleButtonDialog(String title, String content, String buttonText, @Nullable DialogHelper.SingleButtonCallback callback) {
        // Unlike showAlert, this delegates to DialogHelper, which does its own UI-thread posting
        // and skips activities that are finishing.
        DialogHelper.showSingleButtonWithTitle(activity, title, content, buttonText, callback);
    }

    protected void showToast(String message) {
        ToastUtils.showShortToast(activity, message);
    }

    protected void showToast(@StringRes int resId) {
        ToastUtils.showShortToast(activity, resId);
    }

    protected void showLoadingDialog() {
        if (isAlive()) {
            // Created once and kept, so repeated calls reuse the same dialog, and the isShowing
            // check avoids calling show() on a dialog that is already visible.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    protected void dismissLoadingDialog() {
        // Does nothing when showLoadingDialog never ran, because the field stays null until then.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
