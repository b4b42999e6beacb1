/*
 * Base for content fragments that adds a child progress dialog, toast errors, page tracking and a
 * class-level authority check to BaseBaseFragment. onAttach keeps the host as a FragmentActivity
 * for the toast and for subclasses. showLoading2 and hideLoading2 share one dialogFragment that is
 * created once and then reused. UI messages reach handleMessage through uiHandler only while
 * isAlive() holds, and onDestroy clears that handler's queue before the superclass tears down.
 */
package com.talnodex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.application.PageTracker;
import com.talnodex.base.BaseBaseFragment;
import com.talnodex.base.ui.view.BaseView;
import com.talnodex.lib.authority.check.CompositeRuleChecker;
import com.talnodex.lib.authority.check.DefaultRuleChecker;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.dialogfragment.helper.CallDialogs;

public abstract class BaseFragment extends BaseBaseFragment implements BaseView.MessageHandler {
    protected FragmentActivity activity;
    protected DialogFragment dialogFragment;
    /**
     * Constructed with this fragment as its MessageHandler, so messages it delivers arrive in
     * handleUiMessage.
     */
    protected BaseView uiHandler = new BaseView(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a FragmentActivity; any other Activity makes this cast throw
        // ClassCastException.
        this.activity = (FragmentActivity) activity;
    }

    public void hideLoading2() {
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    public void logPageView() {
        // Class.toString() prefixes the kind, so a subclass com.a.Foo is tracked as "class
        // com.a.Foo".
        String fragmentName = getClass().toString();
        PageTracker.trackPage(getActivity(), fragmentName);
    }

    public void showError2(String error) {
        ToastUtils.showShortToast(activity, error);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The view shown in place of the content when isAuthorized() is false; none by default.
     */
    protected View inflateFailedView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void showLoading2() {
        // The first call creates the dialog in the child fragment manager. Later calls re-show the
        // same instance through VdsAgent under the tag CustomDialogFragment, and only when it is
        // not currently added, so repeated calls don't stack dialogs.
        if (dialogFragment == null) {
            dialogFragment = CallDialogs.showProgress(getChildFragmentManager(), null);
        } else if (!dialogFragment.isAdded()) {
            DialogFragment dialog = dialogFragment;
            FragmentManager fragmentManager = getChildFragmentManager();
            if (!(dialog instanceof DialogFragment)) {
                dialog.show(fragmentManager, "CustomDialogFragment");
            } else {
                VdsAgent.showDialogFragment(dialog, fragmentManager, "CustomDialogFragment");
            }
        }
    }

    /**
     * Whether the authority annotations of the fragment's class let the user see it.
     */
    public boolean isAuthorized() {
        // Checks the runtime subclass, so the annotations on the concrete fragment decide; a new
        // checker is built on each call.
        return new CompositeRuleChecker(new DefaultRuleChecker()).checkClass(getClass());
    }

    @Override
    public void handleUiMessage(Message msg) {
        if (isAlive()) {
            handleMessage(msg);
        }
    }

    @Override
    public void onDestroy() {
        // A null token asks uiHandler to drop all pending work, so nothing queued reaches
        // handleUiMessage after the fragment is destroyed.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
