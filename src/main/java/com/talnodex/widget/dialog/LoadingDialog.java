/*
 * Shows a wait indicator with a message. Because setCancelable(true) is set, it can be cancelled,
 * for example with the back key. The one-argument constructor uses the string resource
 * R.string.qingdengdai as the message.
 */
package com.talnodex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

/**
 * 加载等待的提示
 *
 */
public class LoadingDialog extends Dialog {
    private TextView messageView;

    public LoadingDialog(Context context, String message) {
        super(context, R.style.DialogNoTitle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        setCancelable(true);
        // The view is looked up before setMessage is called, so the constructor's message reaches
        // it.
        messageView = (TextView) findViewById(R.id.tv_message);
        setMessage(message);
    }

    public LoadingDialog(Context context) {
        this(context, StringResources.getString(R.string.qingdengdai));
    }

    public LoadingDialog setMessage(String message) {
        // The null check skips setting the text when the layout has no tv_message view.
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }
}
