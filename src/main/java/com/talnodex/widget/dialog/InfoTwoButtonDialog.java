/*
 * Shows a two-button prompt with a title, a message and two button labels. Each value comes from
 * the constructor arguments, or from string resources when a shorter constructor is used. Every
 * shorter constructor forwards to the five-argument one, which inflates the layout, looks up the
 * four text views once and wires both button clicks. A click first runs the matching optional
 * View.OnClickListener and then dismisses the dialog, so a callback can't keep it open. The int
 * setters return this so calls can be chained.
 */
package com.talnodex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;

/**
 * 标题提示二个按钮Dialog
 */

public class InfoTwoButtonDialog extends Dialog {
    /**
     * Found once in the constructor and reused by the setters; the layout must contain these ids
     * or the setText calls in the constructor fail.
     */
    private final TextView titleView;
    private final TextView infoView;
    private final TextView leftButton;
    private final TextView rightButton;
    /**
     * Read when the button is clicked, not when it is wired, so a listener set after construction
     * still takes effect; null means the button only dismisses.
     */
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    public InfoTwoButtonDialog(Context context) {
        this(context, StringResources.getString(R.string.tishineirong));
    }

    /**
     * Note the argument order: the message comes before the title, which defaults to
     * R.string.wenxintishi.
     */
    public InfoTwoButtonDialog(Context context, String info) {
        this(context, info, StringResources.getString(R.string.wenxintishi));
    }

    public InfoTwoButtonDialog(Context context, String info, String title) {
        this(context, info, title, StringResources.getString(R.string.quxiao), StringResources.getString(R.string.queren));
    }

    /**
     * requestWindowFeature must run before setContentView, because Android rejects window features
     * once content has been set.
     */
    public InfoTwoButtonDialog(Context context, String info, String title, String left, String right) {
        super(context, R.style.dialog_style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_title_info_two_button);
        setCancelable(true);

        // 标题
        titleView = findViewById(R.id.tv_title);
        // 提示
        infoView = findViewById(R.id.tv_info);
        // 左按钮
        leftButton = findViewById(R.id.tv_left_button);
        // 右按钮
        rightButton = findViewById(R.id.tv_right_button);

        titleView.setText(title);
        infoView.setText(info);
        leftButton.setText(left);
        rightButton.setText(right);

        // 左侧按钮(默认为取消)
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (null != leftClickListener) {
                    leftClickListener.onClick(v);
                }
                dismiss();
            }
        });

        // 右侧按钮(默认为确认)
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (null != rightClickListener) {
                    rightClickListener.onClick(v);
                }
                dismiss();
            }
        });

    }

    /**
     * Takes a string resource id, not literal text, and returns this for chaining, e.g. new
     * InfoTwoButtonDialog(ctx).setTitleText(id).show().
     */
    public InfoTwoButtonDialog setTitleText(int text) {
        if (null != titleView) {
            titleView.setText(text);
        }
        return this;
    }

    public InfoTwoButtonDialog setInfoText(int text) {
        if (null != infoView) {
            infoView.setText(text);
        }
        return this;
    }

    public InfoTwoButtonDialog setLeftButtonText(int text) {
        leftButton.setText(text);
        return this;
    }

    public InfoTwoButtonDialog setRightButtonText(int text) {
        rightButton.setText(text);
        return this;
    }

    /**
     * Replaces any earlier right listener; passing null leaves only the dismiss behaviour.
     */
    public InfoTwoButtonDialog setRightClickListener(View.OnClickListener rightListener) {
        this.rightClickListener = rightListener;
        return this;
    }

}
