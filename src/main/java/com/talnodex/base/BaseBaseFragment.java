/*
 * Base Fragment that keeps a reference to its host activity between attach and detach and offers
 * three checks that get stricter in turn: the activity is alive, the fragment is alive, and the
 * page is ready. UI messages arrive through a BaseView that also serves as the fragment's Handler.
 * Those messages are dropped once the fragment is no longer added, and all pending ones are
 * removed in onDestroy.
 */
package com.talnodex.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.talnodex.base.ui.view.BaseView;

/**
 * 所有Fragment的基类：保存所在的Activity，并判断页面是否还可以更新
 */
public class BaseBaseFragment extends Fragment implements BaseView.MessageHandler {

    protected Activity activity;

    protected BaseView baseView = new BaseView(this);

    /**
     * handler and baseView are the same object, so the cleanup in onDestroy also covers anything
     * posted through handler.
     */
    protected Handler handler = baseView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending callback and message, so none of them runs after the
        // fragment is destroyed.
        baseView.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    public boolean isActivityAlive() {
        return activity != null && !activity.isFinishing();
    }

    public boolean isAlive() {
        // This adds to isActivityAlive the requirement that the fragment is added and not
        // detached; isPageReady further requires that the view exists.
        return isActivityAlive() && isAdded() && !isDetached();
    }

    public boolean isPageReady() {
        return isAlive() && getView() != null;
    }

    @Override
    public void handleUiMessage(Message msg) {
        // Messages that arrive after the fragment is removed are discarded instead of being passed
        // to handleMessage.
        if (isAdded()) {
            handleMessage(msg);
        }
    }

    public void handleMessage(Message msg) {
    }
}
