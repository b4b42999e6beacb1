/*
 * A frameless dialog fragment that shows any layout. It is built through newInstance, which packs
 * the window animation style, the layout id and the clickable button ids into the arguments.
 * onCreate restores them. onCreateDialog applies the animation, and onCreateView inflates the
 * layout and attaches the shared click listener to each listed button. Button clicks do not close
 * the dialog here, so the listener decides when to dismiss. The click and cancel listeners are
 * plain fields and must be set before the view is created.
 */
package com.talnodex.widget.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.mgm.R;

/**
 * 自定义布局的Dialog
 * 使用方式 CustomDialogFragment.newInstance(animStyleId, layoutId, buttonIds...)
 */
public class CustomDialogFragment extends DialogFragment {

    private int layoutId;
    private int[] buttonIds;
    private int animId;

    private View.OnClickListener clickListener;
    private CancelListener cancelListener;

    private View view;

    public CustomDialogFragment() {

    }

    public static CustomDialogFragment newInstance(@StyleRes int animId, @LayoutRes int layoutId, int... buttonIds) {
        CustomDialogFragment fragment = new CustomDialogFragment();
        Bundle args = new Bundle();
        args.putInt("PARAM_ANIM_ID", animId);
        args.putInt("PARAM_LAYOUT_ID", layoutId);
        // The varargs array is stored as given. With no ids passed it is empty, and no button is
        // wired.
        args.putIntArray("PARAM_BTN_IDS", buttonIds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the no-frame style and theme are in place before the
        // dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogNoTitle);
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            layoutId = getArguments().getInt("PARAM_LAYOUT_ID");
            buttonIds = getArguments().getIntArray("PARAM_BTN_IDS");
            animId = getArguments().getInt("PARAM_ANIM_ID");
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(layoutId, container, false);
        if (buttonIds != null) {
            for (int buttonId : buttonIds) {
                View button = view.findViewById(buttonId);
                // Ids absent from the layout are skipped. The same listener instance serves every
                // button, so it has to tell the buttons apart by the view it receives.
                if (button != null && clickListener != null) {
                    button.setOnClickListener(clickListener);
                }
            }
        }
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A caller passes -1 to keep the theme's default animation. Any other value is written
        // into the window attributes. If no arguments were set, animId is 0 rather than -1, and 0
        // is written.
        if (animId != -1) {
            dialog.getWindow().getAttributes().windowAnimations = animId;
        }
        return dialog;
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public interface CancelListener {
        void onCancelled(DialogInterface dialog);
    }

}
