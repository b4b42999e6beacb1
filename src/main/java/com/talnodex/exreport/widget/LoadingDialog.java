package com.talnodex.exreport.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One dialog at a time per context: a progress dialog, an alert with one or two buttons, or a
 * single choice list. Showing a new one closes the one before it.
 */
public class LoadingDialog {

    private static final Map<Context, LoadingDialog> INSTANCES = new WeakHashMap<>();

    private final Context context;
    private Dialog dialog;

    private LoadingDialog(Context context) {
        this.context = context;
    }

    public static synchronized LoadingDialog getInstance(Context context) {
        LoadingDialog instance = INSTANCES.get(context);
        if (instance == null) {
            instance = new LoadingDialog(context);
            INSTANCES.put(context, instance);
        }
        return instance;
    }

    public Dialog show(String message) {
        return show(null, message);
    }

    public Dialog show(String title, String message) {
        return show(title, message, null);
    }

    /**
     * A progress dialog; with a listener it gets a cancel button that calls it.
     */
    public Dialog show(String title, String message, final ActionListener listener) {
        ProgressDialog progress = createProgressDialog(title, message);
        if (listener != null) {
            progress.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            listener.onCancel();
                        }
                    });
        }
        replace(progress);
        return progress;
    }

    public ProgressDialog createProgressDialog(String title, String message) {
        ProgressDialog progress = new ProgressDialog(context);
        progress.setIndeterminate(true);
        if (!TextUtils.isEmpty(title)) {
            progress.setTitle(title);
        }
        progress.setMessage(message);
        return progress;
    }

    public Dialog createTextDialog(String message) {
        dismiss();
        dialog = createProgressDialog(null, message);
        return dialog;
    }

    public Dialog showAlert(String title, String message, String button, DialogCallback2 callback) {
        return showConfirm(title, message, button, callback, null, null);
    }

    public Dialog showConfirm(String title, String message, String button, DialogCallback2 callback) {
        return showConfirm(title, message, button, callback, null, null);
    }

    /**
     * Each button closes the dialog, then calls its callback. The second button is left out when
     * its text is null.
     */
    public Dialog showConfirm(String title, String message, String button, final DialogCallback2 callback,
                              String secondButton, final DialogCallback2 secondCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (secondButton != null) {
            builder.setNegativeButton(secondButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    d.dismiss();
                    if (secondCallback != null) {
                        secondCallback.onConfirm();
                    }
                }
            });
        }
        return showBuilt(builder);
    }

    public Dialog showSingleChoice(String title, int checkedIndex, List<String> items, final DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setSingleChoiceItems(items.toArray(new String[0]), checkedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        if (callback != null) {
                            callback.onSelected(which);
                        }
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return showBuilt(builder);
    }

    public void setMessage(String message) {
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).setMessage(message);
        }
    }

    public void setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void hide() {
        dismiss();
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    private Dialog showBuilt(AlertDialog.Builder builder) {
        AlertDialog alert = builder.create();
        replace(alert);
        return alert;
    }

    private void replace(Dialog next) {
        dismiss();
        dialog = next;
        next.show();
    }

    public interface DialogCallback2 {
        void onConfirm();
    }

    public interface DialogCallback {
        void onSelected(int index);
    }

    public interface ActionListener {
        void onCancel();
    }
}
