/*
 * Shows a dialog with a title and one confirm button that closes it. newInstance stores the title
 * in the fragment arguments under "title", and onCreate reads it back from there. Because the
 * title lives in the arguments, it is still there when the fragment is recreated. onCreateView
 * then writes it into the tv_title view of the dialog_info layout.
 */
package com.talnodex.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;

public class InfoDialogFragment extends DialogFragment implements View.OnClickListener {

    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no title bar and a transparent window background, the inflated layout's own shape
        // and background are all that shows of the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_info, container, false);

        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        return view;
    }

    public static InfoDialogFragment newInstance(String title){
        Bundle args = new Bundle();
        args.putString("title", title);
        InfoDialogFragment fragment = new InfoDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only a dialog that is still visible gets closed. dismissAllowingStateLoss lets the close
        // go through even after the host has saved its state.
        if (isVisible()) {
            dismissAllowingStateLoss();
        }
    }

}
