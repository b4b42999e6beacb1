/*
 * A dialog with an optional title, a message and one confirm button. newInstance stores the three
 * texts in the arguments, onCreate restores them, and onCreateView fills the dialog_single_confirm
 * layout, hiding the title when it is null. A tap on the button calls the optional
 * SingleButtonListener and then always dismisses.
 */
package com.talnodex.widget.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.widget.dialogfragment.listener.SingleButtonListener;

/**
 * 单个确认Dialog
 */

public class DialogSingleConfirmFragment extends DialogFragment {

    private String title;
    private String content;
    private String confirmText;

    private Button confirmButton;
    private SingleButtonListener listener;

    public static DialogSingleConfirmFragment newInstance(String title, String content, String confirmText) {
        DialogSingleConfirmFragment fragment = new DialogSingleConfirmFragment();
        Bundle args = new Bundle();
        args.putString("PARAM_TITLE", title);
        args.putString("PARAM_CONTENT", content);
        args.putString("PARAM_CONFIRM", confirmText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("PARAM_TITLE");
            content = getArguments().getString("PARAM_CONTENT");
            // No default is supplied, unlike the cancelable confirm dialog, so a null confirm text
            // leaves the button label empty.
            confirmText = getArguments().getString("PARAM_CONFIRM");
        }
        // Style 1 is DialogFragment.STYLE_NO_TITLE. It is set before the dialog is created.
        setStyle(1, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_single_confirm, container, false);
        TextView titleText = (TextView) view.findViewById(R.id.tvTitle);
        TextView contentText = (TextView) view.findViewById(R.id.tvMessage);
        confirmButton = (Button) view.findViewById(R.id.btnDetermin);
        // Only a null title hides the title view. An empty string keeps it visible with no text.
        if (title == null) {// 不设置title的时候,隐藏title
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(this.title);
        }
        contentText.setText(this.content);
        confirmButton.setText(confirmText);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wired in onViewCreated, after onCreateView has assigned confirmButton.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onButtonClick();
                }
                // The listener runs first and the dialog then closes in every case. State loss is
                // allowed, so a tap after the host saved its state does not throw.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * The listener is not saved in the arguments, so a recreated fragment has none until this is
     * called again.
     */
    public void setListener(SingleButtonListener listener) {
        this.listener = listener;
    }
}
