/*
 * Base for report fragments that hide themselves and reload their data shortly afterwards.
 * onCreate takes the hosting ReportBaseActivity and its shared ReportQueryParams, so the host must
 * be a ReportBaseActivity. hideDelayed commits a hide transaction, after letting the subclass add
 * its own operations, and then schedules loadData 600 ms later through DelayedHandler. The
 * destroyed flag, set in onDestroy and onDetach and cleared in onResume, stops that delayed load
 * once the fragment is gone. The other lifecycle overrides forward events to VdsAgent.
 */
package com.talnodex.report.module;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.report.ReportBaseActivity;

import java.lang.ref.WeakReference;

@Instrumented
public abstract class ReportLocationBaseFragment extends Fragment {
    /**
     * Cast in onCreate, so a host of any other type fails there with ClassCastException.
     */
    public ReportBaseActivity activity;
    public ReportQueryParams queryParams;

    private DelayedHandler delayHandler;
    /**
     * Read by DelayedHandler before it runs loadData.
     */
    private boolean destroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delayHandler = new DelayedHandler(this);
        activity = (ReportBaseActivity) getActivity();
        queryParams = activity.getReportModule();
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        destroyed = false;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        destroyed = true;
        super.onDetach();
    }

    /**
     * Call this only while attached, because getActivity() is dereferenced.
     * commitAllowingStateLoss lets the hide proceed even after state has been saved. Message code
     * 0 is the only one the handler acts on.
     */
    public void hideDelayed() {
        FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
        addToTransaction(ft);
        ft.hide(this);
        ft.commitAllowingStateLoss();
        delayHandler.sendEmptyMessageDelayed(0, 600);
    }

    public abstract void addToTransaction(FragmentTransaction fragmentTransaction);
    public abstract void loadData();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Holds the fragment weakly so that a pending delayed message does not keep a finished
     * fragment in memory. It is created in onCreate on the main thread, so its messages run there.
     */
    static class DelayedHandler extends Handler {
        private WeakReference<ReportLocationBaseFragment> fragmentRef;

        private DelayedHandler(ReportLocationBaseFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ReportLocationBaseFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.destroyed) {
                return;
            }
            switch (msg.what) {
                case 0:
                    fragment.loadData();
                    break;
            }
        }
    }
}
