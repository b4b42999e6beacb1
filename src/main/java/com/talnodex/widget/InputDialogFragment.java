/*
 * Shows a single-field input dialog that passes non-empty text to an OnInputListener.
 * InputCancelDialogFragment extends it and reuses its fields, its onCreate and its listener. The
 * title goes from newInstance into the arguments under "TITLE", then to onCreate, then into the
 * layout in onCreateView. Confirm never closes the dialog, so the caller has to dismiss it.
 * setConfirmEnabled lets the caller switch the confirm button on and off.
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

public class InputDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * These fields are protected so a subclass can assign them in its own onCreateView and still
     * use onClick, clearInput and setConfirmEnabled from here.
     */
    protected OnInputListener listener;
    protected String title;
    protected EditText inputText;
    protected Button confirmButton;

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
        // If inflation or a view lookup throws, the exception is only printed and the method
        // returns rootView as it stands, null if inflation failed.
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.input_dialog_fragment, null);
            // An empty or missing title leaves tv_title with the text from the layout.
            if(!TextUtils.isEmpty(title)){
                ((TextView)rootView.findViewById(R.id.tv_title)).setText(title);
            }
            inputText = (EditText) rootView.findViewById(R.id.et_text);
            confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
            confirmButton.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    public static InputDialogFragment newInstance(String title){
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        InputDialogFragment fragment = new InputDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void clearInput(){
        if(inputText != null){
            inputText.setText("");
        }
    }

    /**
     * Does nothing before onCreateView has assigned confirmButton. The enabled state and the text
     * colour change together: red when enabled, gray when disabled.
     */
    public void setConfirmEnabled(boolean enabled) {
        if (confirmButton != null) {
            confirmButton.setEnabled(enabled);
            if (enabled) {
                confirmButton.setTextColor(Color.RED);
            } else {
                confirmButton.setTextColor(Color.GRAY);
            }
        }
    }

    public void setListener(OnInputListener listener) {
        this.listener = listener;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Only the confirm id is handled. Other clicks reaching this method are ignored.
        if(id == R.id.btn_confirm){
            String text = inputText.getText().toString();
            // Example: "" shows the R.string.shurubunengweikong toast and keeps the dialog open.
            // "hi" calls onInput("hi") if a listener is set.
            if(!TextUtils.isEmpty(text)){
                if(listener != null){
                    listener.onInput(text);
                }
            }else{
                ToastUtils.showShortToast(getActivity(), StringResources.getString(R.string.shurubunengweikong));
            }
        }
    }

    /**
     * Gets only non-empty text from the confirm button.
     */
    public interface OnInputListener {
        void onInput(String content);
    }
}
