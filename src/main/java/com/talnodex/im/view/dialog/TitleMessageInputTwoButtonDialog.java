/*
 * Collects one line of text. onCreateDialog builds a vertical layout holding the message and an
 * EditText, then wraps it in an AlertDialog with the title and two buttons. When the dialog shows,
 * the confirm button is rewired. On confirm, the typed text is stored as a tag under R.id.data on
 * the button view, the confirm listener receives that view, and the dialog closes; the listener
 * reads the text from the tag. Cancel keeps AlertDialog's default closing and calls no listener.
 */
package com.talnodex.im.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.mgm.R;

/**
 * 标题、说明和一个输入框；确定时输入的文字放在按钮的R.id.data标签中交给监听者
 */
public class TitleMessageInputTwoButtonDialog extends BaseDialogFragment {

    private DialogClickListener confirmListener;

    public static TitleMessageInputTwoButtonDialog newInstance(String title, String message, String hint,
                                                               String cancelText, String confirmText) {
        TitleMessageInputTwoButtonDialog dialog = new TitleMessageInputTwoButtonDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("hint", hint);
        args.putString("cancel_text", cancelText);
        args.putString("confirm_text", confirmText);
        dialog.setArguments(args);
        return dialog;
    }

    public void setConfirmListener(DialogClickListener confirmListener) {
        this.confirmListener = confirmListener;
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
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, used on the left and right, half of it on top and none below; at
        // density 3.0 that is 48, 24 and 0 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding / 2, padding, 0);
        TextView messageView = new TextView(getActivity());
        messageView.setText(args.getString("message"));
        content.addView(messageView);
        // Final so the confirm handler can read its text when clicked.
        final EditText input = new EditText(getActivity());
        input.setHint(args.getString("hint"));
        content.addView(input);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setView(content)
                .setNegativeButton(args.getString("cancel_text"), null)
                .setPositiveButton(args.getString("confirm_text"), null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before the listener runs so the listener can read it; an empty field
                        // gives an empty string.
                        v.setTag(R.id.data, input.getText().toString());
                        if (confirmListener != null) {
                            confirmListener.onClick(v);
                        }
                        // Closes after the listener returns, whether or not a listener was set.
                        dismissAllowingStateLoss();
                    }
                });
            }
        });
        return dialog;
    }
}
