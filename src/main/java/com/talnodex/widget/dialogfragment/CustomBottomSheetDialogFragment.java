/*
 * A bottom sheet dialog fragment that shows a caller-supplied layout above a cancel row. onCreate
 * reads the layout id, the clickable button ids and the show-cancel flag from the arguments.
 * setupDialog inflates the layout, wires each listed button to the shared click listener followed
 * by dismissal, and inserts the layout at the top of the base_bottom_sheet container. The click
 * and cancel listeners live only in fields, so they must be set before the dialog is set up, and a
 * recreated fragment starts without them.
 */
package com.talnodex.widget.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;

/**
 * 底部 Dialog
 */

public class CustomBottomSheetDialogFragment extends BottomSheetDialogFragment {

    public static final String TAG = CustomBottomSheetDialogFragment.class.getSimpleName();
    private int layoutId;
    private int[] buttonIds;
    private boolean showCancel;
    /**
     * Called only from onCancel, that is, when the dialog itself is cancelled (back key or a touch
     * outside). It is not called when the sheet is dismissed through a button.
     */
    private DismissListener cancelListener;
    private View.OnClickListener clickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields stay at 0, null and false.
        if (getArguments() != null) {
            layoutId = getArguments().getInt("PARAM_LAYOUT_ID");
            buttonIds = getArguments().getIntArray("PARAM_BTN_IDS");
            showCancel = getArguments().getBoolean("PARAM_SHOW_CANCEL");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (cancelListener != null) {
            cancelListener.onCancelled(dialog);
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
        // Ids missing from the layout are skipped. When no click listener is set, no button gets a
        // handler at all.
        if (buttonIds != null) {
            for (int buttonId : buttonIds) {
                View button = view.findViewById(buttonId);
                if (button != null && clickListener != null) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // The caller's listener runs first and the sheet closes right after,
                            // so the listener cannot keep it open. Dismissing with state loss
                            // avoids an exception when this runs after the host saved its state.
                            clickListener.onClick(v);
                            dismissAllowingStateLoss();
                        }
                    });
                }
            }
        }

        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.base_bottom_sheet, null);
        // Index 0 places the caller's layout before the cancel row already in the container.
        layout.addView(view, 0);
        // 添加取消按钮
        View cancel = layout.findViewById(R.id.cancel);
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        // The cancel row only dismisses. It neither calls cancelListener nor counts as a dialog
        // cancel.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismissAllowingStateLoss();
            }
        });
        dialog.setContentView(layout);
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setCancelListener(DismissListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public interface DismissListener {
        void onCancelled(DialogInterface dialog);
    }

}
