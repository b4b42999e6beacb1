package com.talnodex.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 所有Fragment的基类：保存所在的Activity，并判断页面是否还可以更新
 */
public class BaseBaseFragment extends Fragment {

    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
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
        return isActivityAlive() && isAdded() && !isDetached();
    }

    public boolean isPageReady() {
        return isAlive() && getView() != null;
    }
}
