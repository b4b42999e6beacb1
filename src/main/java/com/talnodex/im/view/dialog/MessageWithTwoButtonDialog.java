package com.talnodex.im.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.talnodex.lib.common.view.BaseDialogFragment;

/**
 * 一段提示和左右两个按钮，点任一按钮后关闭
 */
public class MessageWithTwoButtonDialog extends DialogFragment {

    private BaseDialogFragment.DialogClickListener negativeListener;
    private BaseDialogFragment.DialogClickListener positiveListener;

    public static MessageWithTwoButtonDialog newInstance(String message, String leftText, String rightText) {
        MessageWithTwoButtonDialog dialog = new MessageWithTwoButtonDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putString("left_text", leftText);
        args.putString("right_text", rightText);
        dialog.setArguments(args);
        return dialog;
    }

    public void setNegativeListener(BaseDialogFragment.DialogClickListener listener) {
        this.negativeListener = listener;
    }

    public void setPositiveListener(BaseDialogFragment.DialogClickListener listener) {
        this.positiveListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(args.getString("message"))
                .setNegativeButton(args.getString("left_text"), null)
                .setPositiveButton(args.getString("right_text"), null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                bind(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), negativeListener);
                bind(dialog.getButton(AlertDialog.BUTTON_POSITIVE), positiveListener);
            }
        });
        return dialog;
    }

    private void bind(View button, final BaseDialogFragment.DialogClickListener listener) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismissAllowingStateLoss();
            }
        });
    }
}
