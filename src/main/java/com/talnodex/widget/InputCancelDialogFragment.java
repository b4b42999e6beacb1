/*
 * Adds a cancel button and its own layout to the single-field input dialog it extends. It reuses
 * the parent's onCreate, which reads the title under "TITLE", so newInstance2 stores it under that
 * key. It also reuses the parent's OnInputListener and setListener. Unlike the parent, a click on
 * either button closes the dialog, and confirm passes the text on even when it is empty.
 */
package com.talnodex.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;

public class InputCancelDialogFragment extends InputDialogFragment{

    protected Button cancelButton;

    public static InputCancelDialogFragment newInstance2(String title){
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        InputCancelDialogFragment fragment = new InputCancelDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // If inflation throws, the exception is only printed and rootView stays null, so the
        // dialog gets no content view.
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.input_cancel_fragment, null);
            // Only a non-empty title replaces the text. Otherwise tv_title keeps whatever the
            // layout defines.
            if(!TextUtils.isEmpty(title)){
                ((TextView)rootView.findViewById(R.id.tv_title)).setText(title);
            }
            inputText = (EditText) rootView.findViewById(R.id.et_text);
            confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
            // Both buttons report to the same onClick, which tells them apart by view id.
            confirmButton.setOnClickListener(this);

            cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
            cancelButton.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // dismiss runs before the id check, so cancel needs no branch of its own. inputText can
        // still be read after dismiss because the EditText reference is held in the field.
        dismiss();
        if(id == R.id.btn_confirm){
            String text = inputText.getText().toString();
            // Empty input is not rejected here: listener.onInput gets an empty string. The parent
            // shows a toast in that case instead.
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
            if(listener != null){
                listener.onInput(text);
            }
        }
    }
}
