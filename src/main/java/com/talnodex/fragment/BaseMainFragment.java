/*
 * Base for main-screen fragments that turns the first onResume, setUserVisibleHint and
 * onHiddenChanged into onVisible and onInvisible callbacks for subclasses, and logs each lifecycle
 * step under the TestFragment tag. hasBeenShown survives save and restore through the instance
 * Bundle, so a recreated fragment does not repeat the first-resume onVisible. visibleToUser is
 * kept in memory only, and onHiddenChanged compares against it. viewCreated holds back visibility
 * hints until onActivityCreated has run.
 */
package com.talnodex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.base.BaseBaseFragment;
import com.talnodex.log.Logger;
import com.talnodex.lib.pageroute.PageRouter;
import com.talnodex.util.FeatureSwitch;

public abstract class BaseMainFragment extends BaseBaseFragment {
    /**
     * Last visibility reported to subclasses; it is not saved, so it starts false again after
     * recreation.
     */
    private boolean visibleToUser;
    private boolean viewCreated;
    /**
     * True once onVisible has fired from onResume or onHiddenChanged; setUserVisibleHint never
     * sets it.
     */
    private boolean hasBeenShown;
    protected FragmentActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.debug("TestFragment", "Fragment: " + this.getClass().getCanonicalName() + " onAttach");
        this.activity = (FragmentActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // With no saved key the default false makes the next onResume fire onVisible.
            hasBeenShown = savedInstanceState.getBoolean("hasBeenShown", false);
        }
        Logger.debug("TestFragment", "Fragment: " + this.getClass().getCanonicalName() + " onCreate");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.debug("TestFragment", "to save instanceState: " + this.getClass().getCanonicalName());
        outState.putBoolean("hasBeenShown", hasBeenShown);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("TestFragment", "Fragment: " + this.getClass().getCanonicalName() + " onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug("TestFragment", "Fragment: " + this.getClass().getCanonicalName() + " onActivityCreated");
        // From here on setUserVisibleHint dispatches to onVisible and onInvisible; hints that
        // arrived earlier only reached super and are not replayed.
        viewCreated = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug("TestFragment", "Fragment: " + this.getClass().getCanonicalName() + " onStart");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("TestFragment", "Fragment: " + this.getClass().getCanonicalName() + " onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("TestFragment", "Fragment: " + this.getClass().getCanonicalName() + " onResume");

        // 首次显示时触发 onVisible
        if (!hasBeenShown) {
            Logger.debug("TestFragment", "Fragment: " + this.getClass().getCanonicalName() + " onVisible");
            hasBeenShown = true;
            visibleToUser = true;
            onVisible();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug("TestFragment", "Fragment: " + this.getClass().getCanonicalName() + " onStop");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug("TestFragment", "Fragment: " + this.getClass().getCanonicalName() + "setUserVisibleHint: " + isVisibleToUser);
        // Unlike onHiddenChanged, this branch does not compare with visibleToUser, so each true
        // hint after view creation calls onVisible again, including one that follows the
        // first-resume onVisible.
        if (viewCreated) {
            Logger.debug("TestFragment", "Fragment: " + this.getClass().getCanonicalName() + "setUserVisibleHint: " + isVisibleToUser);
            if (isVisibleToUser) {
                visibleToUser = true;
                Logger.debug("TestFragment", "Fragment: " + this.getClass().getCanonicalName() + " onVisible");
                onVisible();
            } else {
                visibleToUser = false;
                onInvisible();
                Logger.debug("TestFragment", "Fragment: " + this.getClass().getCanonicalName() + " onInVisible");
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.debug("TestFragment", "Fragment: " + this.getClass().getCanonicalName() + "onHiddenChanged: " + hidden);
        // Fires only on a real change: showing a fragment already marked visible, or hiding one
        // already invisible, does nothing. Example: hide then show gives onInvisible then
        // onVisible, and a second show is ignored.
        if(!hidden && !visibleToUser) {
            visibleToUser = true;
            hasBeenShown = true;
            Logger.debug("TestFragment", "Fragment: " + this.getClass().getCanonicalName() + " onVisible");
            onVisible();
        } else if (hidden && visibleToUser) {
            visibleToUser = false;
            onInvisible();
            Logger.debug("TestFragment", "Fragment: " + this.getClass().getCanonicalName() + " onInVisible");
        }
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    /**
     * Returns false unless a subclass overrides it; nothing in this class reads it.
     */
    public boolean needsReload() {
        return false;
    }

    protected void openReportList() {
        // The CRM version routes by class name through PageRouter, and other versions start
        // ReportActivity directly; both use the attached activity as context.
        if (FeatureSwitch.isCrmVersion()) {
            startActivity(PageRouter.getInstance().createIntent(activity, "com.talnodex.hqcrm.report.ui.ReportListActivity"));
        } else {
            startActivity(new Intent(activity, ReportActivity.class));
        }
    }
}
