/*
 * A dialog with a title, a message, a confirm button and a cancel button. newInstance packs the
 * texts and the confirm button's colour resource into the arguments, and onCreate reads them back,
 * supplying defaults. onCreateView fills the layout and onViewCreated wires the buttons. Either
 * button reports to the optional DialogCallback and then always dismisses, even when no callback
 * is set.
 */
package com.talnodex.widget.dialogfragment;

import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.widget.dialogfragment.listener.DialogCallback;

/**
 * 可取消确认对话框
 */
public class DialogCancelableConfirmFragment extends DialogFragment {

    private String title;
    private String content;
    private String confirmText;
    private String cancelText;
    /**
     * A colour resource id, not a colour value. It is resolved through getResources in
     * onCreateView.
     */
    private int rightButtonColor;

    private Button confirmButton;
    private Button cancelButton;
    private DialogCallback listener;

    public static DialogCancelableConfirmFragment newInstance(String title, String content, String confirmText,
                                                              String cancelText) {
        // Defaults the confirm button colour to R.color.black.
        return newInstance(title, content, confirmText, cancelText, R.color.black);
    }

    public static DialogCancelableConfirmFragment newInstance(String title, String content, String confirmText,
                                                              String cancelText, @ColorRes int rightButtonColor) {
        DialogCancelableConfirmFragment fragment = new DialogCancelableConfirmFragment();
        Bundle args = new Bundle();
        args.putString("PARAM_TITLE", title);
        args.putString("PARAM_CONTENT", content);
        args.putString("PARAM_CONFIRM", confirmText);
        args.putString("PARAM_CANCEL", cancelText);
        args.putInt("PARAM_RIGHT_BTN_COLOR", rightButtonColor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("PARAM_TITLE");
            content = getArguments().getString("PARAM_CONTENT");
            // Bundle.getString with a default also returns the default when the stored value is
            // null, so passing null confirm or cancel text to newInstance yields the default
            // labels.
            confirmText = getArguments().getString("PARAM_CONFIRM", StringResources.getString(R.string.queren));
            cancelText = getArguments().getString("PARAM_CANCEL", StringResources.getString(R.string.quxiao));
            rightButtonColor = getArguments().getInt("PARAM_RIGHT_BTN_COLOR", R.color.black);
        }
        // Set in onCreate, before the dialog is created, which is when the style takes effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_cacelable_confirm, container, false);
        TextView titleText = (TextView) view.findViewById(R.id.tvTitle);
        TextView contentText = (TextView) view.findViewById(R.id.tvMessage);
        confirmButton = (Button) view.findViewById(R.id.btnDetermin);
        cancelButton = (Button) view.findViewById(R.id.btnCancel);
        // Only the title is hidden when null. A null content simply leaves the message text empty.
        if (title == null) {// 不设置title的时候,隐藏title
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(this.title);
        }
        contentText.setText(this.content);
        confirmButton.setText(confirmText);
        // Resolved here because a fragment's resources are available only once it is attached.
        confirmButton.setTextColor(getResources().getColor(rightButtonColor));
        cancelButton.setText(cancelText);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    // The callback runs before dismissal, and dismissal happens whether or not a
                    // callback is set. State loss is allowed, so a click after the host saved its
                    // state does not throw.
                    listener.onConfirmClick();
                }
                dismissAllowingStateLoss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onCancelClick();
                }
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }
}
