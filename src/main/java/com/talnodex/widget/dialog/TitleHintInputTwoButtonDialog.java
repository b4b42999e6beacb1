/*
 * Shows an editable prompt with a title, a hint line, a text field that can be prefilled, and two
 * buttons. Shorter constructors pass an empty starting input and default button labels to the
 * six-argument one. That constructor inflates the layout, fills the views and wires both buttons.
 * Whichever button is pressed, the current input is trimmed and handed to the matching method of
 * the optional InputDialogListener, and then the dialog is dismissed.
 */
package com.talnodex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.StringUtils;

/**
 * 标题提示修改两个按钮Dialog
 * <p>
 * 类似于TitleHintTwoButtonDialog,此处多了可编辑性
 */

public class TitleHintInputTwoButtonDialog extends Dialog {
    private TextView titleView;
    private TextView hintView;
    private View underlineView;
    private EditText inputView;
    private TextView leftButton;
    private TextView rightButton;
    private InputDialogListener listener;

    public TitleHintInputTwoButtonDialog(Context context, String title, String hint) {
        this(context, title, hint, StringResources.getString(R.string.quxiao), StringResources.getString(R.string.queren));
    }

    /**
     * Starts the field empty and keeps the given button labels.
     */
    public TitleHintInputTwoButtonDialog(Context context, String title, String hint, String left, String right) {
        this(context, title, hint, "", left, right);
    }

    public TitleHintInputTwoButtonDialog(Context context, String title, String hint, String input, String left, String right) {
        super(context, R.style.dialog_style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_title_hint_input_two_button);
        setCancelable(true);

        // 标题
        titleView = findViewById(R.id.tv_title);

        // 提示
        hintView = findViewById(R.id.tv_hint_text);

        // 输入
        inputView = findViewById(R.id.et_input);

        // 底线
        underlineView = findViewById(R.id.v_input_under_line);

        // 左按钮
        leftButton = findViewById(R.id.tv_left_button);

        // 右按钮
        rightButton = findViewById(R.id.tv_right_button);

        titleView.setText(title);
        // Uses setHint, not setText: the hint string shows on this view only while it has no text
        // of its own.
        hintView.setHint(hint);
        // Prefills the field; if the user leaves it unchanged, getInputText returns this value
        // trimmed.
        inputView.setText(input);
        leftButton.setText(left);
        rightButton.setText(right);

        // 左侧按钮(默认为取消)
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (null != listener) {
                    // The left button also receives the typed text, so a listener can use it on
                    // either choice.
                    listener.onLeftClick(getInputText());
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
                    listener.onRightClick(getInputText());
                }
                dismiss();
            }
        });

    }

    /**
     * 获取输入框文本内容
     */
    private String getInputText() {
        // Guards against a null Editable, then maps a null string to empty before trimming; for
        // example, "  abc " becomes "abc".
        if (null == inputView.getText()) {
            return "";
        } else {
            return StringUtils.nullToEmpty(inputView.getText().toString()).trim();
        }
    }

    /**
     * Read at click time, so it may be set after construction; null makes both buttons only
     * dismiss.
     */
    public TitleHintInputTwoButtonDialog setClickListener(InputDialogListener clickListener) {
        this.listener = clickListener;
        return this;
    }


    /**
     * 接口
     */
    public interface InputDialogListener {
        void onLeftClick(String input);

        void onRightClick(String input);
    }
}
