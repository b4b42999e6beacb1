/*
 * An alert dialog with a fixed update message and one positive button, which closes the dialog and
 * then calls an optional listener.
 */
package com.talnodex.serverstate.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.talnodex.mgm.R;

/**
 * Tells the user that the server is being updated; its one button closes it.
 */
public class ServerStateDialog extends AlertDialog {

    private View.OnClickListener confirmListener;

    public ServerStateDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.shengjitishi));
        // Passes no listener here; the click handling is wired up in show().
        setButton(BUTTON_POSITIVE, context.getString(R.string.queding), (OnClickListener) null);
    }

    public ServerStateDialog setOnConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // The button exists only after super.show(), so the listener is attached here. Replacing
        // the default handler means this code has to dismiss the dialog itself.
        getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Runs after dismiss, and only if a listener was set.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
    }
}
