/*
 * Activity base with two helpers: dismissDialog closes the stored dialogFragment, if any, allowing
 * state loss so it can run after the state is saved; showToast shows a short toast through
 * VdsAgent.
 */
package com.talnodex.fromcrm.ui;

import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.activity.UserTrackActivity;

public class CRMBaseActivity extends UserTrackActivity {
    protected DialogFragment dialogFragment;

    public void dismissDialog() {
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    public void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        if (toast instanceof Toast)
            VdsAgent.showToast(toast);
        else
            toast.show();
    }
}
