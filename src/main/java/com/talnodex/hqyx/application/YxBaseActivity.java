/*
 * Gives subclasses a loading dialog that is created once and shown again on later calls, a dismiss
 * that works even after the activity state is saved, and two short-toast helpers: one built here
 * and shown through VdsAgent, the other shown by ToastUtils with the application.
 */
package com.talnodex.hqyx.application;

import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.dialogfragment.helper.CallDialogs;

/**
 * 营销模块的 baseActivity
 */
public class YxBaseActivity extends UserTrackActivity {

    //loading 对话框
    protected DialogFragment loadingDialog;

    public void showLoadingDialog() {
        // The first call creates the dialog through CallDialogs.show and keeps it. Later calls
        // reuse that instance and show it only when it is not already added, so repeated calls do
        // not stack dialogs.
        if (loadingDialog == null ) {
            loadingDialog = CallDialogs.show(getSupportFragmentManager() , null);

        }else if(loadingDialog!=null&&!loadingDialog.isAdded()){
            // Shown with the tag "CustomDialogFragment" through VdsAgent.
            VdsAgent.showDialogFragment(loadingDialog, getSupportFragmentManager() , "CustomDialogFragment");
        }
    }

    public void dismissLoadingDialog(){
        if (loadingDialog != null) {
            // dismissAllowingStateLoss does not throw once the state is saved; the field keeps the
            // instance, so the next showLoadingDialog shows it again.
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    //提示toast
    public void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        VdsAgent.showToast(toast);
    }


    //提示toast
    public void showTip(String str) {
        // Unlike showToast, this goes through ToastUtils with the application instead of building
        // the Toast here.
        ToastUtils.showShortToastFromApplication(this, str);
    }

}
