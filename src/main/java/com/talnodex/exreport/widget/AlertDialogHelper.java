/*
 * Shows a one-button alert that back presses and outside taps cannot close; the button closes it
 * and then calls the optional listener.
 */
package com.talnodex.exreport.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogHelper {

    private final Context context;

    private AlertDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * Each call makes a new helper around the given context; nothing is cached.
     */
    public static AlertDialogHelper getInstance(Context context) {
        return new AlertDialogHelper(context);
    }

    public AlertDialog showAlert(String title, String message, String button, final OnConfirmListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .create();
        // The dialog is shown before it is returned, so the caller gets a live dialog it may
        // dismiss itself.
        dialog.show();
        return dialog;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
