/*
 * Shows a no-title dialog with the formula layout; its one button closes the dialog and then calls
 * the inherited callback's onConfirm when a callback is set.
 */
package com.talnodex.report.module.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.widget._dialogactivity.fragment.BaseDialogFragment;

/**
 * 正常签到公式
 */
public class SignFormulaDialogFragment extends BaseDialogFragment {
    private TextView button;

    /**
     * Returns the base type, so callers only see the BaseDialogFragment API. No arguments are
     * attached to the fragment.
     */
    public static BaseDialogFragment newInstance() {
        BaseDialogFragment fragment = new SignFormulaDialogFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_kaoqin_formula;
    }

    @Override
    protected void applyStyle(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.DialogNoTitle);
    }

    @Override
    protected void initViews(View contentView) {
        button = (TextView) findView(R.id.tv_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The click goes to the VdsAgent instrumentation before it is handled.
                VdsAgent.onClick(this, v);
                // Dismiss runs before the callback, so onConfirm is called while the dialog is
                // already closing. With a null callback the button only closes the dialog.
                dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
    }
}
