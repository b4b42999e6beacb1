/*
 * Base page fragment that logs each lifecycle step under TestFragment and reports visibility to
 * subclasses through onVisible and onInvisible. Visibility comes from setUserVisibleHint, which
 * fires only on a change against visibleToUser and only once a FragmentManager is attached. It
 * also comes from onHiddenChanged, which fires on every call. fragmentName is a caller-set label
 * that is saved to and restored from the instance Bundle under FragmentName. Resuming alone never
 * reports visibility here.
 */
package com.talnodex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.base.BaseBaseFragment;
import com.talnodex.log.Logger;

public class BasePageFragment extends BaseBaseFragment {
    protected FragmentActivity activity;
    protected String fragmentName;
    /**
     * In memory only; it starts false again after recreation.
     */
    private boolean visibleToUser;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.debug("TestFragment", "Fragment: " + this.getClass().getCanonicalName() + " onAttach");
        // The host context must be a FragmentActivity, otherwise this cast throws.
        this.activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A Bundle without the key yields an empty string, so a fragment whose name was null
            // before saving comes back with "" rather than null.
            fragmentName = savedInstanceState.getString("FragmentName", "");
        }
        Logger.debug("TestFragment", "Fragment: " + this.getClass().getCanonicalName() + " onCreate");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Null and empty names are not written, which is why restore falls back to the
        // empty-string default.
        if (!TextUtils.isEmpty(fragmentName)) {
            outState.putString("FragmentName", fragmentName);
        }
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
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug("TestFragment", "Fragment: " + this.getClass().getCanonicalName() + " onStop");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Hints that arrive while the fragment has no FragmentManager, such as before it is added,
        // are dropped entirely, including the call to super.
        if(getFragmentManager() != null) {
            super.setUserVisibleHint(isVisibleToUser);
            Logger.debug("TestFragment", "Fragment: " + this.getClass().getCanonicalName() + "setUserVisibleHint: " + isVisibleToUser);
            // Example: true, true, false gives one onVisible and then one onInvisible; the
            // repeated true is ignored.
            if (isVisibleToUser && !visibleToUser) {
                visibleToUser = true;
                Logger.debug("TestFragment", "Fragment: " + this.getClass().getCanonicalName() + " onVisible");
                onVisible();
            } else if (!isVisibleToUser && visibleToUser) {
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
        // Nothing is compared with visibleToUser here, so two hide calls in a row fire onInvisible
        // twice.
        if(!hidden) {
            visibleToUser = true;
            Logger.debug("TestFragment", "Fragment: " + this.getClass().getCanonicalName() + " onVisible");
            onVisible();
        } else  {
            visibleToUser = false;
            onInvisible();
            Logger.debug("TestFragment", "Fragment: " + this.getClass().getCanonicalName() + " onInVisible");
        }
    }

    public void setFragmentName(String fragmentName) {
        this.fragmentName = fragmentName;
    }


    public String getFragmentName() {
        return fragmentName;
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    /**
     * Returns false unless overridden; nothing in this class reads it.
     */
    public boolean isLazyLoad() {
        return false;
    }

}
