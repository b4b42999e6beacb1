/*
 * Builds a confirmation dialog with a content text and left and right buttons. Their texts,
 * colours and listeners are set independently through chained setters. The constructor inflates
 * the layout, keeps the three views, and gives each button a handler that calls that button's
 * optional listener field and then dismisses. Text setters come in pairs, one for a String and one
 * for a string resource.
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

/**
 * 带左边按钮和右边按钮的dialog, 两个按钮可以自己单独设置
 *
 */
public class TwoButtonDialog extends Dialog {

    private final TextView contentText;
    private final TextView leftButton;
    private final TextView rightButton;
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    public TwoButtonDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_content_two_button);
        contentText = (TextView) findViewById(R.id.tv_content);
        leftButton = (TextView) findViewById(R.id.tv_left_button);
        rightButton = (TextView) findViewById(R.id.tv_right_button);
        // Both handlers follow the same order: callback first, then dismiss. So a listener that
        // reads dialog state runs while the dialog is still showing, and a tap always closes the
        // dialog.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                }
                dismiss();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (rightClickListener != null) {
                    rightClickListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    /**
     * The String overload takes text built at runtime. The int overload resolves a resource id, so
     * a plain number such as 5 passed to it is read as an id, not shown as text.
     */
    public TwoButtonDialog setContentText(String text) {
        contentText.setText(text);
        return this;
    }

    public TwoButtonDialog setContentText(@StringRes int resId) {
        contentText.setText(resId);
        return this;
    }


    public TwoButtonDialog setLeftButtonText(String text) {
        leftButton.setText(text);
        return this;
    }

    public TwoButtonDialog setLeftButtonText(@StringRes int resId) {
        leftButton.setText(resId);
        return this;
    }

    /**
     * Takes an ARGB int such as 0xff999999, not a colour resource id.
     */
    public TwoButtonDialog setLeftButtonTextColor(int color) {
        leftButton.setTextColor(color);
        return this;
    }

    public TwoButtonDialog setRightButtonTextColor(int color) {
        rightButton.setTextColor(color);
        return this;
    }

    public TwoButtonDialog setRightButtonText(String text) {
        rightButton.setText(text);
        return this;
    }

    public TwoButtonDialog setRightButtonText(@StringRes int resId) {
        rightButton.setText(resId);
        return this;
    }

    /**
     * Replaces any earlier listener. Passing null leaves the left button with only the dismiss.
     */
    public TwoButtonDialog setLeftClickListener(View.OnClickListener clickListener) {
        this.leftClickListener = clickListener;
        return this;
    }

    /**
     * Read when the right button is tapped, so it can be set or changed after the dialog is shown.
     */
    public TwoButtonDialog setRightClickListener(View.OnClickListener clickListener) {
        this.rightClickListener = clickListener;
        return this;
    }
}
