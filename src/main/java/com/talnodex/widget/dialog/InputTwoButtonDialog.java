/*
 * Shows a dialog with a title, a text input and two buttons, and reports which button was pressed
 * through one InputTwoButtonListener. The Context constructor inflates the layout, finds the views
 * and wires the buttons. The Activity constructors call it first and only then apply the title and
 * button labels, because the setters need the views it found. A click runs the listener's matching
 * method, if any, and then dismisses the dialog. Callers read the typed text through getInputText,
 * which trims it.
 */
package com.talnodex.widget.dialog;

import android.app.Activity;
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

/**
 * 输入双按钮(左按钮取消,右按钮确认)dialog
 */

public class InputTwoButtonDialog extends Dialog {

    /**
     * One listener serves both buttons and is read at click time, so it can be set after
     * construction; null makes both buttons just dismiss.
     */
    private InputTwoButtonListener listener;
    private TextView titleView;
    private EditText inputView;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * Button labels default to R.string.quxiao on the left and R.string.queren on the right.
     */
    public InputTwoButtonDialog(Activity activity, String title) {
        this(activity, title, StringResources.getString(R.string.quxiao), StringResources.getString(R.string.queren));
    }

    public InputTwoButtonDialog(Activity activity, String title, String left, String right) {
        this(activity);
        setTitleText(title);
        setLeftButtonText(left);
        setRightButtonText(right);
    }

    /**
     * Sets no title or label text itself; use the setters or the Activity constructors for that.
     */
    public InputTwoButtonDialog(Context context) {
        super(context, R.style.dialog_style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_title_input_two_button);
        setCancelable(true);

        // 标题
        titleView = findViewById(R.id.tv_title);
        // 输入内容
        inputView = findViewById(R.id.et_input_text);
        // 左侧按钮
        leftButton = findViewById(R.id.tv_left_button);
        // 右侧按钮
        rightButton = findViewById(R.id.tv_right_button);

        // 左侧按钮(取消)
        if (null != leftButton) {
            // Wired only when the layout supplies this view, matching the null checks in the text
            // setters.
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (null != listener) {
                        listener.onLeftClick();
                    }
                    dismiss();
                }
            });
        }

        // 右侧按钮(确认)
        if (null != rightButton) {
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
    }

    /**
     * 设置右侧按钮文本
     */
    public void setRightButtonText(String text) {
        if (null != rightButton) {
            rightButton.setText(text);
        }
    }

    /**
     * 设置左侧按钮文本
     */
    public void setLeftButtonText(String text) {
        if (null != leftButton) {
            leftButton.setText(text);
        }
    }

    /**
     * 设置标题内容
     */
    public void setTitleText(String title) {
        if (null != titleView) {
            titleView.setText(title);
        }
    }

    /**
     * 获取输入框内容
     */
    public String getInputText() {
        // Trims leading and trailing whitespace, so "  42 " yields "42" and input of only spaces
        // yields an empty string; also returns an empty string when the layout has no input view.
        if (null != inputView) {
            return inputView.getText().toString().trim();
        } else {
            return "";
        }
    }

    /**
     * Returns this for chaining, unlike the void text setters above.
     */
    public InputTwoButtonDialog setClickListener(InputTwoButtonListener clickListener) {
        this.listener = clickListener;
        return this;
    }

    /**
     * 接口
     */
    public interface InputTwoButtonListener {

        /**
         * Called for the left button, before the dialog is dismissed.
         */
        void onLeftClick();

        void onRightClick();
    }

}
