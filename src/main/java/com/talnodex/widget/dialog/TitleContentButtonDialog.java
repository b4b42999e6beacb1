/*
 * Shows a one-button message dialog whose title and body text are fixed at construction. Clicking
 * the button calls the optional TitleButtonListener and then dismisses the dialog. The button
 * label defaults to R.string.queding when the three-argument constructor is used.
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
 * 标题内容单个按钮Dialog
 */

public class TitleContentButtonDialog extends Dialog {

    /**
     * Checked for null at click time; when null, the button only dismisses.
     */
    private TitleButtonListener listener;

    private TextView titleView;
    private TextView contentView;
    private TextView buttonView;

    public TitleContentButtonDialog(Context context, String title, String content) {
        this(context, title, content, StringResources.getString(R.string.queding));
    }

    public TitleContentButtonDialog(Context context, String title, String content, String button) {
        super(context, R.style.dialog_style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_title_content_button);
        setCancelable(true);

        // 标题
        titleView = findViewById(R.id.tv_title);
        // Each view is filled only if the layout provides it, so a layout without one of these ids
        // still builds.
        if (null != titleView) {
            titleView.setText(title);
        }

        // 内容
        contentView = findViewById(R.id.tv_content);
        if (null != contentView) {
            contentView.setText(content);
        }

        // 按钮
        buttonView = findViewById(R.id.tv_button);
        if (null != buttonView) {
            buttonView.setText(button);
        }

        // The click handler is attached only when the button view exists.
        if (null != buttonView) {
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (null != listener) {
                        listener.onButtonClick();
                    }
                    dismiss();
                }
            });
        }

    }

    /**
     * 接口
     */
    public interface TitleButtonListener {
        void onButtonClick();
    }

}
