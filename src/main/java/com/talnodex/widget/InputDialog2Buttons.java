/*
 * Shows an input dialog with confirm and cancel buttons and hands the typed text to its own
 * OnConfirmListener. newInstance stores the title under "TITLE", and onCreate reads it back.
 * onCreateView inflates input_dialog2 and wires both buttons to onClick. onResume empties the
 * field each time the fragment resumes, so old text does not reappear. Confirm never closes the
 * dialog; only the cancel button, or code in the listener, does that.
 */
package com.talnodex.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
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
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;

public class InputDialog2Buttons extends DialogFragment implements View.OnClickListener {

    /**
     * A plain field rather than part of the arguments Bundle. A recreated fragment therefore has
     * no listener until setListener is called again.
     */
    protected OnConfirmListener listener;
    protected String title;
    protected EditText inputText;
    protected Button confirmButton;
    protected Button cancelButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("TITLE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // If inflation or a view lookup throws, the exception is only printed and rootView is
        // returned as it stands, null if inflation failed.
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.input_dialog2, null);
            // Only a non-empty title replaces the text. Otherwise tv_title keeps the text set in
            // the layout.
            if(!TextUtils.isEmpty(title)){
                ((TextView)rootView.findViewById(R.id.tv_title)).setText(title);
            }
            inputText = (EditText) rootView.findViewById(R.id.et_text);
            confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
            confirmButton.setOnClickListener(this);

            cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
            cancelButton.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume comes after onCreateView, so inputText is normally assigned by now. clearInput
        // still guards against null because it is public and may be called earlier.
        clearInput();
    }

    public static InputDialog2Buttons newInstance(String title){
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        InputDialog2Buttons fragment = new InputDialog2Buttons();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing if called before onCreateView has assigned inputText.
     */
    public void clearInput(){
        if(inputText != null){
            inputText.setText("");
        }
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Buttons are told apart by view id. Any other view calling this method does nothing.
        if(id == R.id.btn_confirm){
            String text = inputText.getText().toString();
            // Example: with the field empty, the R.string.shurubunengweikong toast shows, the
            // listener is not called, and the dialog stays open. With "abc" typed,
            // onConfirm("abc") is called.
            if(!TextUtils.isEmpty(text)){
                if(listener != null){
                    listener.onConfirm(text);
                }
            }else{
                ToastUtils.showShortToast(getActivity(), StringResources.getString(R.string.shurubunengweikong));
            }
        }else if(id == R.id.btn_cancel){
            dismiss();
        }
    }

    /**
     * Gets only non-empty text, and only from the confirm button.
     */
    public interface OnConfirmListener {
        void onConfirm(String content);
    }
}
