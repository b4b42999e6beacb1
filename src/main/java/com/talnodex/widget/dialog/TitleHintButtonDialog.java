/*
 * Shows a one-button alert with a title, a hint message and a button label, chosen by the
 * constructor or later through chained String setters. All four constructors end in the
 * four-argument one. With no arguments, both title and hint come from string resources, and the
 * button label defaults to R.string.queding. The constructor fills each view only when the layout
 * provides it, and a click calls the optional HintButtonListener before dismissing.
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
 * 标题提示单个按钮Dialog
 */

public class TitleHintButtonDialog extends Dialog {
    private TextView titleView;
    private TextView hintView;
    private TextView buttonView;
    /**
     * Read at click time, so setClickListener can be called after construction; null makes the
     * button only dismiss.
     */
    private HintButtonListener clickListener;

    public TitleHintButtonDialog(Context context) {
        this(context, StringResources.getString(R.string.wenxintishi), StringResources.getString(R.string.tishixinxi));
    }

    /**
     * A single String here is the hint, not the title; the title falls back to
     * R.string.wenxintishi.
     */
    public TitleHintButtonDialog(Context context, String hint) {
        this(context, StringResources.getString(R.string.wenxintishi), hint, StringResources.getString(R.string.queding));
    }

    public TitleHintButtonDialog(Context context, String title, String hint) {
        this(context, title, hint, StringResources.getString(R.string.queding));
    }

    public TitleHintButtonDialog(Context context, String title, String hint, String button) {
        super(context, R.style.dialog_style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_title_hint_alert);
        setCancelable(true);

        // 标题
        titleView = findViewById(R.id.tv_title);
        if (null != titleView) {
            titleView.setText(title);
        }

        // 提示
        hintView = findViewById(R.id.tv_hint_text);
        if (null != hintView) {
            hintView.setText(hint);
        }

        // 按钮
        buttonView = findViewById(R.id.tv_button);
        // The label set here can be replaced later through setButtonText.
        if (null != buttonView) {
            buttonView.setText(button);
        }

        if (null != buttonView) {
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (null != clickListener) {
                        clickListener.onButtonClick();
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * Each setter skips a view the layout does not provide and returns this, e.g. new
     * TitleHintButtonDialog(ctx, msg).setTitleText(t).setClickListener(l).
     */
    public TitleHintButtonDialog setButtonText(String button) {
        if (null != buttonView) {
            buttonView.setText(button);
        }
        return this;
    }

    public TitleHintButtonDialog setTitleText(String title) {
        if (null != titleView) {
            titleView.setText(title);
        }
        return this;
    }

    public TitleHintButtonDialog setHintText(String content) {
        if (null != hintView) {
            hintView.setText(content);
        }
        return this;
    }

    public TitleHintButtonDialog setClickListener(HintButtonListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * 接口
     */
    public interface HintButtonListener {
        void onButtonClick();
    }
}
