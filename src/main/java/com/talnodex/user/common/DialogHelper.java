/*
 * Builds and shows the module's custom dialogs through static methods that any Activity or Context
 * can call. The two button dialogs inflate fixed layouts into a plain Dialog, post their work to
 * the UI thread, and skip activities that are already finishing. Each button runs its callback
 * first and then dismisses the dialog. The progress-dialog methods obtain a dialog from the
 * exreport LoadingDialog, show it immediately and return it so the caller can dismiss it later.
 * DialogCallback and SingleButtonCallback are the listener types passed to the button dialogs, and
 * either may be null.
 */
package com.talnodex.user.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.mgm.R;

public class DialogHelper {

    public static void showTwoButtonDialog(final Activity activity, final String titleStr, final String msgStr, final String negativeButtonStr, final String positiveButtonStr, final DialogCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the activity is finishing, nothing is shown and neither callback method
                // ever fires.
                if (!activity.isFinishing()) {
                    final Dialog dialog = new Dialog(activity);
                    // The layout supplies its own title view, so the platform title bar is
                    // removed; requestWindowFeature has to precede setContentView.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.single_messsage_title_with_two_button);
                    // A back press closes the dialog without calling either callback method, since
                    // no cancel listener is set.
                    dialog.setCancelable(true);
                    final TextView title = (TextView) dialog.findViewById(R.id.title);
                    final TextView message = (TextView) dialog.findViewById(R.id.message);
                    final TextView negativeButton = (TextView) dialog.findViewById(R.id.cancel);
                    final TextView positiveButton = (TextView) dialog.findViewById(R.id.confirm);

                    // An empty or null title or message leaves the layout's default text, but the
                    // button labels below are checked only for null, so an empty string does clear
                    // a button's text.
                    if (!TextUtils.isEmpty(titleStr) && title != null) {
                        title.setText(titleStr);
                    }
                    if (!TextUtils.isEmpty(msgStr) && message != null) {
                        message.setText(msgStr);
                    }
                    if (negativeButtonStr != null && negativeButton != null) {
                        negativeButton.setText(negativeButtonStr);
                    }
                    if (positiveButtonStr != null && positiveButton != null) {
                        positiveButton.setText(positiveButtonStr);
                    }
                    // Each listener is attached only if its view exists in the layout, so a layout
                    // lacking the cancel view yields a dialog with only the confirm action.
                    if (negativeButton != null) {
                        negativeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (callback != null) {
                                    callback.onCancel();
                                }
                                // The callback runs before dismiss, so anything it opens or
                                // finishes happens while this dialog is still showing.
                                dialog.dismiss();
                            }
                        });
                    }
                    if (positiveButton != null) {
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (callback != null) {
                                    callback.onConfirm();
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    // The dialog is shown through VdsAgent.showDialog in place of dialog.show().
                    VdsAgent.showDialog(dialog);
                }
            }
        });
    }

    public static Dialog createDialog(Context context, String title, String msg, boolean isCanCancel) {
        // Title and message go to the LoadingDialog instance obtained for this context; the dialog
        // is already showing when returned, so the caller is responsible for dismissing it.
        Dialog dialog = LoadingDialog.getInstance(context).createProgressDialog(title, msg);
        dialog.setCancelable(isCanCancel);
        VdsAgent.showDialog(dialog);
        return dialog;
    }

    /** 显示通用的加载画面 */
    public static Dialog createDefaultDialog(Context context) {
        // Uses the same string for title and message and stays cancelable;
        // createDefaultDialogCancelable is identical except that the caller chooses isCancel.
        return createDialog(context, StringResources.getString(R.string.qingshaohou), StringResources.getString(R.string.qingshaohou), true);
    }

    public static Dialog createDefaultDialogCancelable(Context context, boolean isCancel) {
        return createDialog(context, StringResources.getString(R.string.qingshaohou), StringResources.getString(R.string.qingshaohou), isCancel);
    }

    public static void showSingleButtonWithTitle(final Activity activity, final String title, final String text, final String buttonText, final SingleButtonCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.view_alert_dialog_single_with_title);
                    dialog.setCancelable(true);
                    final TextView titleTV = (TextView) dialog.findViewById(R.id.tv_title);
                    final TextView content = (TextView) dialog.findViewById(R.id.tv_hint_text);
                    final TextView button = (TextView) dialog.findViewById(R.id.tv_button);

                    // Here all three texts, the button label included, are skipped when empty, so
                    // the layout defaults stay in place.
                    if (!TextUtils.isEmpty(title) && titleTV != null) {
                        titleTV.setText(title);
                    }
                    if (!TextUtils.isEmpty(text) && content != null) {
                        content.setText(text);
                    }
                    if (!TextUtils.isEmpty(buttonText) && button != null) {
                        button.setText(buttonText);
                    }
                    if (button != null) {
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (callback != null) {
                                    callback.onConfirm();
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    VdsAgent.showDialog(dialog);
                }
            }
        });
    }

    /**
     * May be passed as null when the caller needs no result; both dialog helpers null-check before
     * calling it.
     */
    public interface DialogCallback {

        void onConfirm();

        void onCancel();

    }

    public interface SingleButtonCallback {
        void onConfirm();
    }

}
