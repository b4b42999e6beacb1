/*
 * Keeps one instance per context in a static map, so every static factory returns the same object
 * for a given context, and all its callers share that instance's tracked dialog. Every showing
 * path ends in replace, which dismisses the tracked dialog, stores the new one and shows it;
 * dismiss closes it and forgets it. Progress dialogs come from createProgressDialog, and alerts
 * come from AlertDialog.Builder through showBuilt. Button clicks reach callers through the
 * default-method chains of DialogCallback2 and ActionListener.
 */
package com.talnodex.exreport.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One dialog at a time per context: a progress dialog, an alert with one or two buttons, a
 * single choice list or a dialog of layouts. Showing a new one closes the one before it. The
 * callers name the same dialogs in several ways; each other name hands on to one of these.
 */
public class LoadingDialog {

    /**
     * Only the synchronized getInstance and forget touch this map, and forget removes an entry
     * explicitly.
     */
    private static final Map<Context, LoadingDialog> INSTANCES = new WeakHashMap<>();

    private final Context context;
    /**
     * The dialog this instance currently tracks, or null; replace sets it and dismiss clears it,
     * so at most one dialog is tracked per context.
     */
    private Dialog dialog;
    /**
     * Filled by setText and read by show(boolean). They are not cleared after use, so a later
     * show(boolean) repeats the same texts, and both stay null until setText runs.
     */
    private String pendingTitle;
    private String pendingMessage;

    private LoadingDialog(Context context) {
        this.context = context;
    }

    /**
     * Creates and stores an instance the first time a context is seen. Every later call with that
     * context, through any static alias below, gets the same object and its tracked dialog.
     */
    public static synchronized LoadingDialog getInstance(Context context) {
        LoadingDialog instance = INSTANCES.get(context);
        if (instance == null) {
            instance = new LoadingDialog(context);
            INSTANCES.put(context, instance);
        }
        return instance;
    }

    /**
     * Drops the dialog kept for a destroyed activity.
     */
    public static synchronized void forget(Context context) {
        INSTANCES.remove(context);
    }

    public static LoadingDialog create(Context context) {
        return getInstance(context);
    }

    public static LoadingDialog with(Context context) {
        return getInstance(context);
    }

    public static LoadingDialog from(Context context) {
        return getInstance(context);
    }

    public static LoadingDialog of(Context context) {
        return getInstance(context);
    }

    public static LoadingDialog forActivity(Context context) {
        return getInstance(context);
    }

    public static LoadingDialog get(Context context) {
        return getInstance(context);
    }

    /**
     * Despite its name, this only returns the cached instance; nothing is shown until an instance
     * show method is called.
     */
    public static LoadingDialog show(Context context) {
        return getInstance(context);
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
            // The button uses the platform cancel text, and the platform closes the dialog after
            // the click. onCancel by default runs on through onAction to onRetry, so a listener
            // may override any one of them.
            progress.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            listener.onCancel();
                        }
                    });
        }
        // Closes whatever dialog was tracked before this one is shown.
        replace(progress);
        return progress;
    }

    /**
     * Shows the same buttonless progress dialog as show(String), not a message alert.
     */
    public Dialog showMessage(String message) {
        return show(null, message, (ActionListener) null);
    }

    public Dialog showProgress(String message) {
        return show(null, message, (ActionListener) null);
    }

    public Dialog showProgressWithTitle(String title, String message) {
        return show(title, message, null);
    }

    public Dialog showLoading(String title, String message) {
        return show(title, message, null);
    }

    public Dialog showLoading(String title, String message, ActionListener listener) {
        return show(title, message, listener);
    }

    public Dialog showProgress(String title, String message) {
        return show(title, message, null);
    }

    public Dialog showProgress(String title, String message, ActionListener listener) {
        return show(title, message, listener);
    }

    /**
     * Texts for the next show(boolean).
     */
    public void setText(String title, String message) {
        pendingTitle = title;
        pendingMessage = message;
    }

    /**
     * Shows a progress dialog from the texts saved by setText, then sets cancelability on the
     * dialog that is already showing. Without a prior setText both texts are null, and a null
     * title means no title is set.
     */
    public Dialog show(boolean cancelable) {
        Dialog progress = show(pendingTitle, pendingMessage, null);
        progress.setCancelable(cancelable);
        return progress;
    }

    public ProgressDialog createDialog(String title, String message) {
        return createProgressDialog(title, message);
    }

    public ProgressDialog create(String title, String message) {
        return createProgressDialog(title, message);
    }

    public ProgressDialog build(String title, String message) {
        return createProgressDialog(title, message);
    }

    /**
     * Returns a new indeterminate progress dialog that is neither shown nor tracked, so dismiss on
     * this instance will not close it. The title is skipped when null or empty, while the message
     * is set as given. createDialog, create and build all return this same kind of dialog.
     */
    public ProgressDialog createProgressDialog(String title, String message) {
        ProgressDialog progress = new ProgressDialog(context);
        progress.setIndeterminate(true);
        if (!TextUtils.isEmpty(title)) {
            progress.setTitle(title);
        }
        progress.setMessage(message);
        return progress;
    }

    /**
     * Closes the tracked dialog and tracks a new progress dialog for the message without showing
     * it. isShowing stays false until the caller shows the returned dialog, and dismiss will close
     * it.
     */
    public Dialog createTextDialog(String message) {
        dismiss();
        dialog = createProgressDialog(null, message);
        return dialog;
    }

    /**
     * A single-button alert: it calls showConfirm with no second button, so only the callback's
     * onConfirm chain can run.
     */
    public Dialog showAlert(String title, String message, String button, DialogCallback2 callback) {
        return showConfirm(title, message, button, callback, null, null);
    }

    public Dialog showAlertDialog(String title, String message, String button, DialogCallback2 callback) {
        return showAlert(title, message, button, callback);
    }

    public Dialog showMessageDialog(String title, String message, String button, DialogCallback2 callback) {
        return showAlert(title, message, button, callback);
    }

    public Dialog showMessage(String title, String message, String button, DialogCallback2 callback) {
        return showAlert(title, message, button, callback);
    }

    public Dialog showOneButton(String title, String message, String button, DialogCallback2 callback) {
        return showAlert(title, message, button, callback);
    }

    public Dialog setup(String title, String message, String button, DialogCallback2 callback) {
        return showAlert(title, message, button, callback);
    }

    public Dialog show(String title, String message, String button, DialogCallback2 callback) {
        return showAlert(title, message, button, callback);
    }

    public Dialog showMessage(String title, String message) {
        // The button shows the platform OK text and has no callback, so it only closes the alert.
        return showAlert(title, message, context.getString(android.R.string.ok), null);
    }

    public Dialog alert(String title, String message, String button, DialogCallback2 callback) {
        return showAlert(title, message, button, callback);
    }

    public Dialog showConfirm(String title, String message, String button, DialogCallback2 callback) {
        return showConfirm(title, message, button, callback, null, null);
    }

    public Dialog confirm(String title, String message, String button, DialogCallback2 callback) {
        return showConfirm(title, message, button, callback, null, null);
    }

    public Dialog showConfirmDialog(String title, String message, String button, DialogCallback2 callback) {
        return showConfirm(title, message, button, callback, null, null);
    }

    public Dialog confirm(String title, String message, String button, DialogCallback2 callback,
                          String secondButton, DialogCallback2 secondCallback) {
        return showConfirm(title, message, button, callback, secondButton, secondCallback);
    }

    public Dialog confirmWithCancel(String title, String message, String button, DialogCallback2 callback,
                                    String secondButton, DialogCallback2 secondCallback) {
        return showConfirm(title, message, button, callback, secondButton, secondCallback);
    }

    public Dialog setup(String title, String message, String button, DialogCallback2 callback,
                        String secondButton, DialogCallback2 secondCallback) {
        return showConfirm(title, message, button, callback, secondButton, secondCallback);
    }

    public Dialog showAlertDialog(String title, String message, String button, DialogCallback2 callback,
                                  String secondButton, DialogCallback2 secondCallback) {
        return showConfirm(title, message, button, callback, secondButton, secondCallback);
    }

    public Dialog showChoiceDialog(String title, String message, String button, DialogCallback2 callback,
                                   String secondButton, DialogCallback2 secondCallback) {
        return showConfirm(title, message, button, callback, secondButton, secondCallback);
    }

    public Dialog showConfirmCancel(String title, String message, String button, DialogCallback2 callback,
                                    String secondButton, DialogCallback2 secondCallback) {
        return showConfirm(title, message, button, callback, secondButton, secondCallback);
    }

    public Dialog showRetry(String title, String message, String button, DialogCallback2 callback,
                            String secondButton, DialogCallback2 secondCallback) {
        return showConfirm(title, message, button, callback, secondButton, secondCallback);
    }

    public Dialog showTwoActions(String title, String message, String button, DialogCallback2 callback,
                                 String secondButton, DialogCallback2 secondCallback) {
        return showConfirm(title, message, button, callback, secondButton, secondCallback);
    }

    public Dialog showTwoButton(String title, String message, String button, DialogCallback2 callback,
                                String secondButton, DialogCallback2 secondCallback) {
        return showConfirm(title, message, button, callback, secondButton, secondCallback);
    }

    public Dialog showTwoButtons(String title, String message, String button, DialogCallback2 callback,
                                 String secondButton, DialogCallback2 secondCallback) {
        return showConfirm(title, message, button, callback, secondButton, secondCallback);
    }

    public Dialog showWarning(String title, String message, String button, DialogCallback2 callback,
                              String secondButton, DialogCallback2 secondCallback) {
        return showConfirm(title, message, button, callback, secondButton, secondCallback);
    }

    /**
     * A confirm button (its text, or OK when null) and a cancel button; each closes the dialog and
     * tells the callback.
     */
    public Dialog showConfirm(String title, String message, final ConfirmCallback callback, boolean cancelable,
                              String confirmText) {
        // Both button handlers call the callback with no null check, so a callback must be given.
        // The confirm button runs onConfirm, which by default falls through onClick and onAction
        // to onResult; the cancel button runs onCancel. Example: a null confirmText gives a button
        // labelled with the platform OK string.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(confirmText != null ? confirmText : context.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                d.dismiss();
                                callback.onConfirm();
                            }
                        })
                .setNegativeButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        callback.onCancel();
                    }
                });
        // A null or empty title is skipped, so no blank title is set.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return showBuilt(builder);
    }

    public Dialog showConfirmDialog(String title, String message, ConfirmCallback callback, boolean cancelable,
                                    String confirmText) {
        return showConfirm(title, message, callback, cancelable, confirmText);
    }

    public Dialog showConfirmDialog(String title, String message, String button, DialogCallback2 callback,
                                    String secondButton, DialogCallback2 secondCallback) {
        return showConfirm(title, message, button, callback, secondButton, secondCallback);
    }

    /**
     * The layouts one under the other, then a button that calls the listener and leaves the
     * dialog open.
     */
    public Dialog showConfirmDialog(int[] layouts, String button, final View.OnClickListener listener) {
        // Each layout is inflated and attached to the vertical container in array order, and the
        // button goes last; an empty array leaves only the button. The listener receives the
        // Button view, and since it is not a dialog button the dialog stays open until the
        // listener or a caller dismisses it.
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int layout : layouts) {
            inflater.inflate(layout, content, true);
        }
        Button action = new Button(context);
        action.setText(button);
        action.setOnClickListener(listener);
        content.addView(action);
        return showBuilt(new AlertDialog.Builder(context).setView(content));
    }

    /**
     * An alert with an image: the first button closes it, the second closes it and calls the
     * callback.
     */
    public Dialog showGuideDialog(String title, String message, String button, DialogCallback2 callback,
                                  String secondButton, int iconId) {
        // Unlike the other alerts, this one sets the title even when it is empty. The first button
        // has no listener, so the platform just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setIcon(iconId)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(button, null);
        final DialogCallback2 onSecond = callback;
        // The second button closes the dialog first, then runs the callback's onConfirm chain when
        // a callback was given.
        builder.setPositiveButton(secondButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                if (onSecond != null) {
                    onSecond.onConfirm();
                }
            }
        });
        return showBuilt(builder);
    }

    /**
     * Each button closes the dialog, then calls its callback. The second button is left out when
     * its text is null.
     */
    public Dialog showConfirm(String title, String message, String button, final DialogCallback2 callback,
                              String secondButton, final DialogCallback2 secondCallback) {
        // Each button closes the dialog first, then runs onConfirm on its own callback when that
        // callback is not null. The second button also calls onConfirm, so a ConfirmCallback
        // passed as secondCallback never has its onCancel called here.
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
        // Only null leaves the second button out; an empty string still adds it. Example: a null
        // secondButton gives a one-button alert, and secondCallback is then never called.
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

    public Dialog show(String title, int checkedIndex, List<String> items, DialogCallback callback) {
        return showSingleChoice(title, checkedIndex, items, callback);
    }

    public Dialog show(int[] layouts, String button, View.OnClickListener listener) {
        return showConfirmDialog(layouts, button, listener);
    }

    /**
     * items must not be null; it becomes an array in list order, and checkedIndex marks the
     * preselected row, with -1 meaning none under the platform's rule. Tapping a row closes the
     * dialog and passes that row's index to onSelected; no other DialogCallback method is called.
     */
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

    public LoadingDialog setMessage(String message) {
        // ProgressDialog is itself an AlertDialog, so this also updates the progress dialogs. With
        // no tracked dialog it does nothing, and it returns this for chaining.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).setMessage(message);
        }
        return this;
    }

    /**
     * This affects only the tracked dialog; when none is tracked, nothing happens.
     */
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

    public void dismissLoading() {
        dismiss();
    }

    /**
     * The reference is cleared even when the dialog was already hidden, so afterwards isShowing is
     * false and setMessage and setCancelable do nothing.
     */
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

    /**
     * dismiss must run before the field is overwritten, because it closes the dialog the field
     * still points to. After that, the new dialog is tracked and shown.
     */
    private void replace(Dialog next) {
        dismiss();
        dialog = next;
        next.show();
    }

    /**
     * An alert whose buttons start the given screens; a button without one only closes it.
     */
    public Dialog show(String title, String message, String button, Intent intent,
                       String secondButton, Intent secondIntent) {
        // Routed through showConfirm, so the second button appears only when secondButton is not
        // null, whatever secondIntent is.
        return showConfirm(title, message, button, startCallback(intent), secondButton, startCallback(secondIntent));
    }

    private DialogCallback2 startCallback(final Intent intent) {
        if (intent == null) {
            return null;
        }
        return new DialogCallback2() {
            @Override
            public void onResult() {
                // The flag is needed when the context is not an Activity. It is added to the
                // caller's own Intent on each click, and adding it again changes nothing.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        };
    }

    /**
     * Each default calls the next in the chain onConfirm, onClick, onAction, onResult, and
     * onResult does nothing. An implementation overrides one step: calls higher in the chain still
     * reach it, and the steps below it are skipped. startCallback, for instance, overrides only
     * onResult, and a click that calls onConfirm still runs it.
     */
    public interface DialogCallback2 {
        default void onConfirm() {
            onClick();
        }

        default void onClick() {
            onAction();
        }

        default void onAction() {
            onResult();
        }

        default void onResult() {
        }
    }

    /**
     * Adds onCancel, which is a no-op by default and outside the onConfirm chain; only the cancel
     * button of the ConfirmCallback form of showConfirm calls it.
     */
    public interface ConfirmCallback extends DialogCallback2 {
        default void onCancel() {
        }
    }

    public interface ConfirmListener extends ConfirmCallback {
    }

    public interface AlertCallback extends DialogCallback2 {
    }

    public interface DialogButtonCallback extends DialogCallback2 {
    }

    /**
     * Used by the single-choice dialog, which calls only onSelected, passing the tapped index.
     */
    public interface DialogCallback extends ConfirmCallback {
        default void onSelected(int index) {
        }
    }

    /**
     * The defaults chain onCancel to onAction to onRetry, and onRetry does nothing; the progress
     * dialog's cancel button calls onCancel.
     */
    public interface ActionListener {
        default void onCancel() {
            onAction();
        }

        default void onAction() {
            onRetry();
        }

        default void onRetry() {
        }
    }
}
