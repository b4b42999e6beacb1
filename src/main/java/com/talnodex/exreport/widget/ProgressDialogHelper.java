/*
 * Shows and closes a progress dialog through the LoadingDialog cached for the context, so every
 * helper made for one context shares a single tracked dialog.
 */
package com.talnodex.exreport.widget;

import android.content.Context;

public class ProgressDialogHelper {

    private final LoadingDialog dialog;

    private ProgressDialogHelper(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    public static ProgressDialogHelper getInstance(Context context) {
        return new ProgressDialogHelper(LoadingDialog.getInstance(context));
    }

    public void showProgress(String message) {
        dialog.showProgress(message);
    }

    public void dismissProgress() {
        dialog.dismiss();
    }
}
