/*
 * Sets up each screen in a fixed order and gives subclasses shared helpers for toasts, view lookup
 * and dialogs. In onCreate, isValidLaunch decides between running initData, initViews and
 * initListeners in turn, or showing an error toast and finishing. A single loading dialog is
 * cached in progressDialog from showProgressDialog until dismissProgressDialog. The one-button and
 * two-button message dialogs are fragments kept under fixed tags, so repeated show calls reuse
 * them and dismissMessageDialogs can find them. Toasts, dialogs and fragments are displayed
 * through VdsAgent.
 */
package com.talnodex.im.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.util.ToastUtils;
import com.talnodex.im.view.dialog.MessageWithOneButtonDialog;
import com.talnodex.im.view.dialog.MessageWithTwoButtonDialog;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 模板
 */
public abstract class BaseActivity extends UserTrackActivity {

    /**
     * 应用上下文的引用
     */
    protected Context context;

    /**
     * Holds the loading dialog only between showProgressDialog and dismissProgressDialog; while it
     * is non-null, repeated shows reuse the same instance instead of building another.
     */
    private Dialog progressDialog;

    /**
     * Fragment tag used both to look up an existing two-button dialog for reuse and to find it
     * again in dismissMessageDialogs.
     */
    private String twoButtonTag = "flag_dialog_message_with_two_button";

    private String oneButtonTag = "flag_dialog_message_with_one_button";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the application context rather than the activity in the shared field.
        context = getApplicationContext();
        // initData runs before initViews, so values read from the bundle are already set when
        // views are built and listeners attached.
        if (isValidLaunch(savedInstanceState)) {
            initData(savedInstanceState);
            initViews();
            initListeners();
        } else {
            // On a rejected launch none of the init methods run; the user sees the error toast and
            // the activity closes.
            ToastUtils.showToast(getApplicationContext(), StringResources.getString(R.string.chucuole));
            finish();
        }
    }



    /**
     * Accepts every launch by default; a subclass returning false sends onCreate down the
     * error-toast-and-finish path.
     */
    public boolean isValidLaunch(Bundle bundle) {
        return true;
    }


    /**
     * 初始化数据
     */
    public void initData(Bundle bundle) {
    }

    /**
     * 初始化视图
     */
    public abstract void initViews();

    /**
     * 初始化监听器
     */
    public void initListeners() {
    }

    /**
     * 显示Toast
     *
     */
    public void showToast2(String msg) {
        // Null or empty messages are ignored and no toast is created.
        if (!TextUtils.isEmpty(msg)) {
            // Any toast created here is a Toast instance, so the VdsAgent.showToast branch is the
            // one that displays it.
            Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
            // 交由 VdsAgent 显示
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
        }
    }


    /**
     * 查找视图
     *
     */
    public <T> T findView(int resId) {
        // The cast is unchecked, so a mismatched type surfaces as a ClassCastException where the
        // caller assigns the result.
        return (T)findViewById(resId);
    }

    /**
     * 在指定的父视图中查找子视图
     *
     */
    public <T> T findChildView(View root, int resId) {
        return (T)root.findViewById(resId);
    }

    /**
     * 默认点击返回按钮处理事件
     */
    public void back(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示加载动画提示信息
     */
    public void showProgressDialog() {
        if(progressDialog == null) {
            // Built lazily with the tip and title strings; it can be cancelled by the back key or
            // by touching outside.
            progressDialog = LoadingDialog.getInstance(this)
                    .createProgressDialog(getResources().getString(R.string.log_in_show_progress_tips), getResources().getString(R.string.progress_title));
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setCancelable(true);
        }
        Dialog dialog = progressDialog;
        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
    }

    /**
     * 隐藏加载动画提示信息
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the reference makes the next showProgressDialog build a fresh dialog.
            progressDialog = null;
        }
    }

    /**
     * 创建对话框
     *
     * @param title   未使用
     * @param content 对话框显示的文字
     */
    public Dialog createDialog(String title, String content) {
        // When this activity is hosted inside a parent activity, the parent is used to obtain
        // LoadingDialog; the title argument is not passed on.
        LoadingDialog builder = LoadingDialog.getInstance(getParent() != null ? getParent() : this);
        return builder.createTextDialog(content);
    }

    public void hideDialog() {
        // Uses the same parent-or-self choice as createDialog when obtaining LoadingDialog.
        LoadingDialog.getInstance(getParent() != null ? getParent() : this).hide();
    }

    public void showTwoButtonDialog(String title, String content, BaseDialogFragment.DialogClickListener leftClickListener,
                                 String rightBtnText, BaseDialogFragment.DialogClickListener rightBtnClickListener) {
        // An existing fragment under the tag is reused; a new one with these texts is created only
        // when none is found.
        MessageWithTwoButtonDialog messageWithTwoButtonDialog =
                (MessageWithTwoButtonDialog) getSupportFragmentManager().findFragmentByTag(twoButtonTag);
        if (messageWithTwoButtonDialog == null) {
            messageWithTwoButtonDialog = MessageWithTwoButtonDialog.newInstance(title, content, rightBtnText);
        }
        // Listeners are replaced on every call, including on a reused dialog, so the latest
        // callbacks are the ones invoked.
        messageWithTwoButtonDialog.setNegativeListener(leftClickListener);
        messageWithTwoButtonDialog.setPositiveListener(rightBtnClickListener);

        // Showing only when not yet added keeps the same fragment from being added twice under the
        // tag.
        if (messageWithTwoButtonDialog != null && !messageWithTwoButtonDialog.isAdded()) {
            FragmentManager manager = getSupportFragmentManager();
            String tag = twoButtonTag;
            if (!(messageWithTwoButtonDialog instanceof DialogFragment)) {
                messageWithTwoButtonDialog.show(manager, tag);
            } else {
                VdsAgent.showDialogFragment((DialogFragment) messageWithTwoButtonDialog, manager, tag);
            }
        }
    }

    public void showOneButtonDialog(String title, String content, boolean dismissWhenClickBtn, BaseDialogFragment.DialogClickListener btnClickListener) {
        MessageWithOneButtonDialog dialog = (MessageWithOneButtonDialog) getSupportFragmentManager()
                .findFragmentByTag(oneButtonTag);
        if (dialog == null) {
            dialog = MessageWithOneButtonDialog.newInstance(title, content, dismissWhenClickBtn);
        }
        dialog.setBtnClickListener(btnClickListener);
        // As with the two-button dialog, an already added fragment just keeps its new listener and
        // is not shown again.
        if (!dialog.isAdded()) {
            FragmentManager fm = getSupportFragmentManager();
            String tag = oneButtonTag;
            if (!(dialog instanceof DialogFragment)) {
                dialog.show(fm, tag);
            } else {
                VdsAgent.showDialogFragment((DialogFragment) dialog, fm, tag);
            }
        }
    }

    public void dismissMessageDialogs() {
        // Gathers whichever of the two tagged message dialogs exist and dismisses each through
        // dismissSafely; absent ones are skipped.
        List<BaseDialogFragment> fragments = new ArrayList<>();
        MessageWithTwoButtonDialog twoButtonDialog = (MessageWithTwoButtonDialog) getSupportFragmentManager()
                .findFragmentByTag(twoButtonTag);
        MessageWithOneButtonDialog oneButtonDialog = (MessageWithOneButtonDialog) getSupportFragmentManager()
                .findFragmentByTag(oneButtonTag);

        if (twoButtonDialog != null) {
            fragments.add(twoButtonDialog);
        }

        if (oneButtonDialog != null) {
            fragments.add(oneButtonDialog);
        }

        for(BaseDialogFragment fragment: fragments) {
            fragment.dismissSafely();
        }
    }
}
