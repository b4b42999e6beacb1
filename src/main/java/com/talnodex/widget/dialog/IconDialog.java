/*
 * Builds a dialog with an image, a text and one button, each set from a resource id through
 * chained setters. The constructor inflates the layout, keeps the three views, and wires the
 * button so it calls the optional listener and then dismisses the dialog.
 */
package com.talnodex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;

/**
 * 带图标,内容和一个按钮的dialog
 *
 */
public class IconDialog extends Dialog {
    /**
     * These views are protected, so subclasses can reach them directly.
     */
    protected final ImageView iconView;
    protected final TextView contentText;
    protected final TextView button;
    private View.OnClickListener buttonClickListener;

    public IconDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_icon_content_button);
        iconView = (ImageView) findViewById(R.id.iv_img);
        contentText = (TextView) findViewById(R.id.tv_content);
        button = (TextView) findViewById(R.id.tv_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (buttonClickListener != null) {
                    buttonClickListener.onClick(v);
                }
                // Dismiss runs after the listener, so the listener still sees the dialog showing.
                // With no listener set, the button only closes the dialog.
                IconDialog.this.dismiss();
            }
        });
    }


    public IconDialog setIcon(@DrawableRes int resId) {
        iconView.setImageResource(resId);
        return this;
    }

    public IconDialog setContentText(int resId) {
        contentText.setText(resId);
        return this;
    }


    public IconDialog setButtonText(int resId) {
        button.setText(resId);
        return this;
    }

    /**
     * The listener is read at click time, so it may be set or replaced at any point before the
     * tap. Passing null leaves the button with only the dismiss.
     */
    public IconDialog setButtonClickListener(View.OnClickListener clickListener) {
        this.buttonClickListener = clickListener;
        return this;
    }


}
