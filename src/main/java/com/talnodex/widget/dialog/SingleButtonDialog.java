/*
 * Builds a dialog with a content text and one confirm button. The constructor inflates the layout
 * and wires the button to call the optional listener and then dismiss, so every tap closes the
 * dialog. The content can be set from a String or a string resource, and setDismissible controls
 * whether the dialog can be cancelled, for example with the back key.
 */
package com.talnodex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;

public class SingleButtonDialog extends Dialog {
    private final TextView contentText;
    private final TextView confirmButton;
    private View.OnClickListener buttonClickListener;

    public SingleButtonDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_content_button);
        contentText = (TextView) findViewById(R.id.tv_content);
        confirmButton = (TextView) findViewById(R.id.tv_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The listener is read on each tap, so it can be set after the dialog is shown.
                if (buttonClickListener != null) {
                    buttonClickListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    /**
     * Takes runtime text. The int overload below treats its argument as a resource id, not as
     * text.
     */
    public SingleButtonDialog setContentText(String text) {
        contentText.setText(text);
        return this;
    }

    public SingleButtonDialog setContentText(@StringRes int resId) {
        contentText.setText(resId);
        return this;
    }


    public SingleButtonDialog setConfirmButtonText(@StringRes int resId) {
        confirmButton.setText(resId);
        return this;
    }


    public SingleButtonDialog setButtonClickListener(View.OnClickListener clickListener) {
        this.buttonClickListener = clickListener;
        return this;
    }

    public SingleButtonDialog setDismissible(boolean dismissible) {
        // This affects only cancelling. The confirm button still dismisses the dialog when
        // dismissible is false.
        setCancelable(dismissible);
        return this;
    }
}
