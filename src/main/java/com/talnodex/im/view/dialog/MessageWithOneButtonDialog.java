/*
 * Shows a message and one positive button in an AlertDialog built in onCreateDialog, with every
 * setting read from the arguments set by newInstance. The button's click handler is replaced once
 * the dialog shows. Closing is then decided here by the dismiss_when_click flag instead of by
 * AlertDialog's automatic dismiss.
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
 * 一段提示和一个按钮；dismissWhenClickBtn为false时点按钮不关闭
 */
public class MessageWithOneButtonDialog extends BaseDialogFragment {

    private DialogClickListener btnClickListener;

    public static MessageWithOneButtonDialog newInstance(String message, String buttonText, boolean dismissWhenClickBtn) {
        MessageWithOneButtonDialog dialog = new MessageWithOneButtonDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putString("button_text", buttonText);
        args.putBoolean("dismiss_when_click", dismissWhenClickBtn);
        dialog.setArguments(args);
        return dialog;
    }

    public void setBtnClickListener(DialogClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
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
        // Falls back to an empty Bundle when no arguments were set, so the lookups below give null
        // or their defaults.
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("button_text"), null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // AlertDialog's buttons exist only once the dialog is shown, so the listener is
                // set here; a listener set this way does not close the dialog by itself.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (btnClickListener != null) {
                            btnClickListener.onClick(v);
                        }
                        // Defaults to true when the key is missing, so the dialog closes unless
                        // newInstance was given false.
                        if (args.getBoolean("dismiss_when_click", true)) {
                            dismissAllowingStateLoss();
                        }
                    }
                });
            }
        });
        return dialog;
    }
}
