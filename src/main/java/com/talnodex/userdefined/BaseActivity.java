/*
 * Base screen for activities that sets up the window, sets the layout and then calls the view
 * hooks in a fixed order. It also gives subclasses a keyboard helper and loading-dialog helpers.
 * The hooks are empty here, so a subclass overrides only what it needs. The many show and hide
 * names all end in one LoadingDialog, looked up for the same host activity.
 */
package com.talnodex.userdefined;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.exreport.widget.LoadingDialog;

/**
 * Screen template: sets the layout of getLayoutId, then runs the view hooks. Subclasses start
 * initData themselves, once their own onCreate has read what it needs.
 */
public abstract class BaseActivity extends UserTrackActivity {

    protected Context context;

    protected TextView titleText;

    protected TextView titleView;

    protected TextView titleTextView;

    protected TextView topActivityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so subclasses and their inner classes can reach the activity as a Context.
        context = this;
        // requestWindowFeature must run before setContentView, which is why the title check comes
        // first.
        if (!isTitleBarVisible()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // getLayoutId defaults to getLayoutResId, which returns 0, so a subclass overriding
        // neither gets no layout here and must set its own content.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        // The view hooks run only after the layout is set, so their findViewById calls can see the
        // views. None of the data hooks are called here.
        bindViews();
        initView();
        initViews();
    }

    public int getLayoutId() {
        return getLayoutResId();
    }

    public int getLayoutResId() {
        return 0;
    }

    protected boolean isTitleBarVisible() {
        return true;
    }

    public void bindViews() {
    }

    public void initView() {
    }

    public void initViews() {
    }

    public void initContent() {
    }

    public void initIntentData() {
    }

    public void initLocationFromIntent() {
    }

    public void initPopupWindow() {
    }

    public void initAndLoad() {
    }

    public void bindData() {
    }

    public void loadSubscribedReports() {
    }

    public void initData() {
    }

    public void initPresenter() {
    }

    public void hideInput() {
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void showProgress(String title, String message) {
        // This and the other two-argument show variants pass no listener to the dialog.
        showLoading(title, message, null);
    }

    public void showLoading(String title, String message) {
        showLoading(title, message, null);
    }

    public void showLoading(String title, String message, LoadingDialog.ActionListener listener) {
        // The dialog is asked for with dialogHost(), the same host that hideLoading uses, so show
        // and dismiss reach the same instance.
        LoadingDialog.getInstance(dialogHost()).show(title, message, listener);
    }

    public void showLoadingDialog(String title, String message) {
        showLoading(title, message, null);
    }

    public void showProgressDialog(String title, String message) {
        showLoading(title, message, null);
    }

    public void hideLoading() {
        LoadingDialog.getInstance(dialogHost()).dismiss();
    }

    public void dismissLoading() {
        hideLoading();
    }

    public void onLoadingCanceled() {
        // This class never calls it. Whoever does call it closes the screen.
        finish();
    }

    public void dismissLoadingDialog() {
        hideLoading();
    }

    public void hideProgress() {
        hideLoading();
    }

    public void dismissProgress() {
        hideLoading();
    }

    private Activity dialogHost() {
        // An activity embedded in another one has a parent, and the dialog is then tied to that
        // parent. Otherwise it is tied to this activity.
        return getParent() != null ? getParent() : this;
    }
}
