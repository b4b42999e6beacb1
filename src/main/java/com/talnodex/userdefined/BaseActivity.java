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
 * Screen template: sets the layout of getLayoutId, then runs initViews and initData.
 */
public abstract class BaseActivity extends UserTrackActivity {

    protected Context context;

    protected TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (!isTitleBarVisible()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initViews();
        initData();
    }

    public abstract int getLayoutId();

    protected boolean isTitleBarVisible() {
        return true;
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void initPresenter() {
    }

    public void hideInput() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void showProgress(String title, String message) {
        LoadingDialog.getInstance(dialogHost()).show(title, message, null);
    }

    public void hideLoading() {
        LoadingDialog.getInstance(dialogHost()).dismiss();
    }

    private Activity dialogHost() {
        return getParent() != null ? getParent() : this;
    }
}
