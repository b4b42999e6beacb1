/*
 * Base fragment that drives a fixed setup order and an optional lazy first load. onCreateView
 * inflates getLayoutId(), then calls initData with the arguments, then initViews, then
 * initContent. The first-show step (onFirstShow, then loadData) runs once per instance. It runs
 * right away, or, when lazy loading is on, once the fragment is both created and visible. EventBus
 * registration is tied to onCreate and onDestroy, and handler messages from BaseView arrive at
 * handleMessage.
 */
package com.talnodex.im.view.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.app.ProgressDialog;
import android.os.Message;
import android.text.TextUtils;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.talnodex.base.ui.view.BaseView;

import de.greenrobot.event.EventBus;

/**
 * 聊天页面Fragment基类：布局、数据初始化、懒加载与消息处理
 */
public abstract class BaseFragment extends Fragment implements BaseView.MessageHandler {

    protected Context context;
    protected Activity activity;
    protected BaseView handler = new BaseView(this);
    private ProgressDialog progressDialog;

    /**
     * True after the view is built and false again in onDestroyView, so visibility changes before
     * the view exists do not start loading.
     */
    private boolean viewCreated;
    /**
     * Never reset, so the first-show step runs at most once even if the view is rebuilt.
     */
    private boolean firstShown;

    public abstract int getLayoutId();

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initViews(View rootView) {
        initView(rootView);
    }

    protected void initView(View rootView) {
    }

    protected void initContent() {
    }

    protected void loadData() {
        refreshData();
    }

    protected void refreshData() {
    }

    protected void onFirstShow() {
    }

    /**
     * Subclasses may override either this or isLazyLoadEnabled; both default to false.
     */
    public boolean isLazyLoad() {
        return isLazyLoadEnabled();
    }

    public boolean isLazyLoadEnabled() {
        return false;
    }

    public boolean needEventBus() {
        return useEventBus();
    }

    public boolean useEventBus() {
        return false;
    }

    public void handleMessage(Message message) {
    }

    @Override
    public void handleUiMessage(Message msg) {
        handleMessage(msg);
    }

    /**
     * 懒加载页面每次变为可见时调用
     */
    public void onVisible() {
    }

    public void showToast2(String msg) {
        // Skipped for empty text, or before onAttach has set the context.
        if (!TextUtils.isEmpty(msg) && context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showLoading() {
        if (activity != null && !activity.isFinishing()) {
            // One ProgressDialog is created lazily and reused on later calls; nothing is shown
            // when the activity is missing or finishing.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
            }
            progressDialog.show();
        }
    }

    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initData(getArguments());
        initViews(rootView);
        initContent();
        viewCreated = true;
        // setUserVisibleHint can run before the view exists, so visibility is checked again here;
        // a non-lazy fragment always calls showFirstTime at this point.
        if (!isLazyLoad() || getUserVisibleHint()) {
            showFirstTime();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // onVisible runs on every change to visible once the view exists, while showFirstTime acts
        // only the first time.
        if (isVisibleToUser && viewCreated && isLazyLoad()) {
            showFirstTime();
            onVisible();
        }
    }

    private void showFirstTime() {
        if (!firstShown) {
            firstShown = true;
            onFirstShow();
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        hideLoading();
        // Unregisters only when registered, so a fragment that never registered does not fail
        // here.
        if (needEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
