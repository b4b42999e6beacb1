/*
 * Base screen for file activities that runs a fixed setup in onCreate: checkArguments, then
 * initData, initView and loadData, or a toast and finish when the check fails. It routes the back
 * key to onBackPressed and manages a two-button message dialog found by a fixed tag, along with
 * dismissing that dialog and a one-button dialog kept under its own tag.
 */
package com.talnodex.plugin.view.acitivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.util.ToastUtils;
import com.talnodex.im.view.dialog.MessageWithOneButtonDialog;
import com.talnodex.im.view.dialog.MessageWithTwoButtonDialog;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

public abstract class FileBaseActivity extends UserTrackActivity{

    /**
     * The application context, not the activity.
     */
    protected Context context;
    private String twoButtonTag = "flag_dialog_message_with_two_button";
    private String oneButtonTag = "flag_dialog_message_with_one_button";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getApplicationContext();
        // Subclasses may reject their arguments here; the base check always passes.
        if (checkArguments(savedInstanceState)) {
            // initData runs before initView so fields read from the intent exist when views are
            // built, and loadData runs last when both are ready.
            initData(savedInstanceState);
            initView();
            loadData();
        } else {
            ToastUtils.show(getApplicationContext(), StringResources.getString(R.string.chucuole));
            finish();
        }
    }

    public boolean checkArguments(Bundle savedInstanceState) {
        return true;
    }

    public void initData(Bundle savedInstanceState) {

    }

    public abstract void initView();

    public void loadData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to onBackPressed and is not handed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showTwoButtonDialog(String message, String buttonL, BaseDialogFragment.DialogClickListener leftListener,
                                    String buttonR, BaseDialogFragment.DialogClickListener rightListener) {
        FragmentManager fm = getSupportFragmentManager();
        // A dialog already attached under the tag is reused so repeated calls do not stack
        // dialogs; a reused one keeps its old message and labels and only gets the new listeners.
        MessageWithTwoButtonDialog dialog =
                (MessageWithTwoButtonDialog) fm.findFragmentByTag(twoButtonTag);
        if (dialog == null) {
            dialog = MessageWithTwoButtonDialog.newInstance(message, buttonL, buttonR);
        }
        dialog.setNegativeListener(leftListener);
        dialog.setPositiveListener(rightListener);
        // show is skipped when the dialog is already added, so the same fragment is never added
        // twice.
        if (!dialog.isAdded()) {
            dialog.show(fm, twoButtonTag);
        }
    }

    public void dismissDialogs() {
        List<BaseDialogFragment> list = new ArrayList<>();
        MessageWithTwoButtonDialog twoButtonDialog =
                (MessageWithTwoButtonDialog) getSupportFragmentManager().findFragmentByTag(twoButtonTag);
        MessageWithOneButtonDialog oneButtonDialog =
                (MessageWithOneButtonDialog) getSupportFragmentManager().findFragmentByTag(oneButtonTag);
        if (twoButtonDialog != null) {
            list.add(twoButtonDialog);
        }
        if (oneButtonDialog != null) {
            list.add(oneButtonDialog);
        }
        // Each dialog found under either tag is dismissed; absent ones are skipped.
        for (BaseDialogFragment sosDialog : list) {
            sosDialog.dismissDialog();
        }
    }

}
