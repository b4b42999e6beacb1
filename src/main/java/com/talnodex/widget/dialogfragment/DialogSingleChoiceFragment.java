/*
 * A dialog whose whole content is one tappable text line. newInstance stores the text in the
 * arguments, onCreate restores it, and onCreateView inflates a layout whose root is a TextView and
 * sets the text on it. A tap calls the optional SingleButtonListener and then dismisses. onStart
 * widens the window to the screen width minus a margin on each side.
 */
package com.talnodex.widget.dialogfragment;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.widget.dialogfragment.listener.SingleButtonListener;

/**
 * 单个选项对话框
 */
public class DialogSingleChoiceFragment extends DialogFragment {

    private String text;
    private TextView textView;

    private SingleButtonListener listener;

    public static DialogSingleChoiceFragment newInstance(@NonNull String text) {
        DialogSingleChoiceFragment fragment = new DialogSingleChoiceFragment();
        Bundle args = new Bundle();
        args.putString("PARAM_STRING", text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            text = getArguments().getString("PARAM_STRING");
        }
        // Style 1 is DialogFragment.STYLE_NO_TITLE, with the default theme.
        setStyle(1, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the root of dialog_single_choice to be a TextView.
        textView = (TextView) inflater.inflate(R.layout.dialog_single_choice, container, false);
        updateText();
        return textView;
    }

    /**
     * Reads the text field, so it must run after onCreate has loaded it and after textView is
     * inflated.
     */
    private void updateText() {
        textView.setText(text);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onButtonClick();
                }
                // Dismisses even without a listener, allowing state loss so a late tap does not
                // throw.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        Point size = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(size);
        // Width is display width minus twice the dimen, one margin per side. For example, a 1080
        // px display and a 60 px dimen give 1080 - 120 = 960 px. This runs in onStart, once the
        // dialog window exists, so it overrides the layout's own width.
        window.setLayout(size.x - 2 * getResources().getDimensionPixelSize(R.dimen.dialog_singlechoice_width), ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    public void setListener(SingleButtonListener listener) {
        this.listener = listener;
    }
}
