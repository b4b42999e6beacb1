/*
 * Builds a dialog with an icon, a title, a content text and two buttons, filled from resource ids
 * through chained setters. The constructor inflates the layout, finds the five views, and gives
 * each button a handler that calls its optional listener field and then dismisses. Both listener
 * fields are read at click time, so a listener assigned after the dialog is shown still takes
 * effect.
 */
package com.talnodex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;

/**
 * 带图标, 标题，内容和两个按钮的dialog
 *
 */
public class IconTitleTwoButtonDialog extends Dialog {
    /**
     * leftButton, contentText and icon are protected so subclasses can reach them, while the title
     * and the right button stay private.
     */
    protected final TextView leftButton;
    protected final TextView contentText;
    protected final ImageView icon;
    private final TextView titleText;
    private final TextView rightButton;
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    public IconTitleTwoButtonDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_icon_title_content_two_button);
        icon = (ImageView) findViewById(R.id.iv_icon);
        titleText = (TextView) findViewById(R.id.tv_title);
        contentText = (TextView) findViewById(R.id.tv_content);
        leftButton = (TextView) findViewById(R.id.tv_left);
        rightButton = (TextView) findViewById(R.id.tv_right);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                }
                // Dismiss follows the callback, so a tap on either button closes the dialog
                // whether or not a listener is set.
                IconTitleTwoButtonDialog.this.dismiss();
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
                IconTitleTwoButtonDialog.this.dismiss();
            }
        });
    }

    public IconTitleTwoButtonDialog setIcon(@DrawableRes int resId) {
        icon.setImageResource(resId);
        return this;
    }

    public IconTitleTwoButtonDialog setTitleText(@StringRes int resId) {
        titleText.setText(resId);
        return this;
    }

    public IconTitleTwoButtonDialog setContentText(@StringRes int resId) {
        contentText.setText(resId);
        return this;
    }


    public IconTitleTwoButtonDialog setLeftButtonText(@StringRes int resId) {
        leftButton.setText(resId);
        return this;
    }

    public IconTitleTwoButtonDialog setRightButtonText(@StringRes int resId) {
        rightButton.setText(resId);
        return this;
    }

    /**
     * Takes a colour value, not a colour resource id. For example, 0xffff0000 gives opaque red.
     */
    public IconTitleTwoButtonDialog setRightButtonTextColor(int color) {
        rightButton.setTextColor(color);
        return this;
    }

    /**
     * Replaces any earlier right-button listener. Passing null leaves the right button with only
     * the dismiss.
     */
    public IconTitleTwoButtonDialog setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }
}
