/*
 * Shows a message with a left (negative) and a right (positive) button, with texts taken from the
 * arguments set in newInstance. When the dialog shows, bind replaces each button's handler. The
 * matching listener then runs first and the dialog is dismissed afterwards, whether or not that
 * listener was set.
 */
package com.talnodex.im.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.lib.common.view.BaseDialogFragment;

/**
 * 一段提示和左右两个按钮，点任一按钮后关闭
 */
public class MessageWithTwoButtonDialog extends BaseDialogFragment {

    /**
     * Both are read when the dialog shows, not at click time, so a listener set after that point
     * is not used.
     */
    private DialogClickListener negativeListener;
    private DialogClickListener positiveListener;

    public static MessageWithTwoButtonDialog newInstance(String message, String leftText, String rightText) {
        MessageWithTwoButtonDialog dialog = new MessageWithTwoButtonDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putString("left_text", leftText);
        args.putString("right_text", rightText);
        dialog.setArguments(args);
        return dialog;
    }

    public void setNegativeListener(DialogClickListener listener) {
        this.negativeListener = listener;
    }

    public void setPositiveListener(DialogClickListener listener) {
        this.positiveListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews(View rootView) {
    }

    /**
     * 内容由onCreateDialog建出的对话框提供
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Falls back to an empty Bundle when there are no arguments, which leaves the message and
        // button texts null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(args.getString("message"))
                .setNegativeButton(args.getString("left_text"), null)
                .setPositiveButton(args.getString("right_text"), null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // The buttons exist only after the dialog is shown, hence binding in onShow.
                bind(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), negativeListener);
                bind(dialog.getButton(AlertDialog.BUTTON_POSITIVE), positiveListener);
            }
        });
        return dialog;
    }

    private void bind(View button, final DialogClickListener listener) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismisses even with a null listener, so either button always closes the dialog.
                dismissAllowingStateLoss();
            }
        });
    }
}
