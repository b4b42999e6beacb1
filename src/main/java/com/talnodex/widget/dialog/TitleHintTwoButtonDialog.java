/*
 * Shows a title, a hint message and two buttons, and reports the choice through one
 * HintTwoButtonListener. The three-argument constructor supplies R.string.quxiao and
 * R.string.queren as labels and forwards to the five-argument one, which inflates the layout,
 * fills the views and wires the buttons. A click calls the listener's matching method, if any, and
 * then dismisses the dialog. Chained setters can replace the button labels later.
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

public class TitleHintTwoButtonDialog extends Dialog {
    private TextView titleView;
    private TextView hintView;
    private TextView leftButton;
    private TextView rightButton;
    private HintTwoButtonListener listener;

    public TitleHintTwoButtonDialog(Context context, String title, String hint) {
        this(context, title, hint, StringResources.getString(R.string.quxiao), StringResources.getString(R.string.queren));
    }

    public TitleHintTwoButtonDialog(Context context, String title, String hint, String left, String right) {
        super(context, R.style.dialog_style);
        // Must precede setContentView, because Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_title_hint_two_button);
        setCancelable(true);

        // 标题
        titleView = findViewById(R.id.tv_title);

        // 提示
        hintView = findViewById(R.id.tv_hint_text);

        // 左按钮
        leftButton = findViewById(R.id.tv_left_button);

        // 右按钮
        rightButton = findViewById(R.id.tv_right_button);

        // These calls have no null checks, so the layout must define all four ids or construction
        // fails.
        titleView.setText(title);
        // The hint is set as a TextView hint, shown only while the view has no text.
        hintView.setHint(hint);
        leftButton.setText(left);
        rightButton.setText(right);

        // 左侧按钮(默认为取消)
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The listener is read at click time, so setClickListener may come after
                // construction.
                if (null != listener) {
                    listener.onLeftClick();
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
                if (null != listener) {
                    listener.onRightClick();
                }
                dismiss();
            }
        });
    }

    /**
     * Returns this for chaining; skips the update if the layout has no such button.
     */
    public TitleHintTwoButtonDialog setRightButtonText(String text) {
        if (null != rightButton) {
            rightButton.setText(text);
        }
        return this;
    }

    public TitleHintTwoButtonDialog setLeftButtonText(String text) {
        if (null != leftButton) {
            leftButton.setText(text);
        }
        return this;
    }

    public TitleHintTwoButtonDialog setClickListener(HintTwoButtonListener clickListener) {
        this.listener = clickListener;
        return this;
    }


    /**
     * 接口
     */
    public interface HintTwoButtonListener {
        void onLeftClick();

        void onRightClick();
    }
}
