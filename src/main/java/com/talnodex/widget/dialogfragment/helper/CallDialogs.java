/*
 * Static entry points that build one of four dialog fragment kinds, attach a listener, show it on
 * the given FragmentManager and return it, so the caller can dismiss it later. Many methods only
 * forward. show and createDialog go to showProgress. show, showMessage and showNotice go to
 * showTip, which calls the four-argument show with no title. The content-only show and
 * showCallDialog go to showConfirmDialog with no title. Custom and progress dialogs share one tag;
 * the others are tagged with their class's simple name.
 */
package com.talnodex.widget.dialogfragment.helper;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.talnodex.mgm.R;
import com.talnodex.widget.dialogfragment.CustomDialogFragment;
import com.talnodex.widget.dialogfragment.DialogCancelableConfirmFragment;
import com.talnodex.widget.dialogfragment.DialogSingleChoiceFragment;
import com.talnodex.widget.dialogfragment.DialogSingleConfirmFragment;
import com.talnodex.widget.dialogfragment.listener.DialogCallback;
import com.talnodex.widget.dialogfragment.listener.SingleButtonListener;

/**
 * Builds and shows the dialog fragments of this package.
 */
public final class CallDialogs {

    /**
     * Used for both custom-layout and progress dialogs, so the tag alone does not tell them apart.
     */
    private static final String TAG = "CustomDialogFragment";

    private CallDialogs() {
    }

    /**
     * Shows the layout as a dialog; the views of buttonIds report to the listener, which has to
     * dismiss the dialog itself.
     */
    public static CustomDialogFragment create(FragmentManager fm, int animId, int layoutId,
                                              View.OnClickListener listener, boolean cancelable, int... buttonIds) {
        // Every id in buttonIds is handed to the fragment; with none given, no view reports to the
        // listener.
        CustomDialogFragment fragment = CustomDialogFragment.newInstance(animId, layoutId, buttonIds);
        fragment.setButtonClickListener(listener);
        // With false, neither Back nor a touch outside closes the dialog.
        fragment.setCancelable(cancelable);
        fragment.show(fm, TAG);
        return fragment;
    }

    /**
     * A waiting dialog; it can be cancelled only when a cancel listener is given.
     */
    public static CustomDialogFragment showProgress(FragmentManager fm, CustomDialogFragment.CancelListener cancelListener) {
        CustomDialogFragment fragment = CustomDialogFragment.newInstance(-1, R.layout.dialog_progress);
        fragment.setCancelListener(cancelListener);
        // Without a cancel listener the dialog cannot be cancelled by the user, so the caller must
        // keep the returned fragment and dismiss it when the work ends.
        fragment.setCancelable(cancelListener != null);
        fragment.show(fm, TAG);
        return fragment;
    }

    public static CustomDialogFragment show(FragmentManager fm, CustomDialogFragment.CancelListener cancelListener) {
        return showProgress(fm, cancelListener);
    }

    public static CustomDialogFragment createDialog(FragmentManager fm, CustomDialogFragment.CancelListener cancelListener) {
        return showProgress(fm, cancelListener);
    }

    public static DialogSingleConfirmFragment showTip(FragmentManager fm, String content, String buttonText) {
        // The title is null; the four-argument show then adds a null listener.
        return show(fm, null, content, buttonText);
    }

    public static DialogSingleConfirmFragment show(FragmentManager fm, String content, String buttonText) {
        // Forwards to showTip, which calls the four-argument show, so these aliases do not call
        // each other in a loop.
        return showTip(fm, content, buttonText);
    }

    public static DialogSingleConfirmFragment showMessage(FragmentManager fm, String content, String buttonText) {
        return showTip(fm, content, buttonText);
    }

    public static DialogSingleConfirmFragment showNotice(FragmentManager fm, String content, String buttonText) {
        return showTip(fm, content, buttonText);
    }

    public static DialogSingleConfirmFragment show(FragmentManager fm, String title, String content, String buttonText) {
        // The cast is needed because a bare null would match both this five-argument show and the
        // DialogCallback overload, and the call would not compile.
        return show(fm, title, content, buttonText, (SingleButtonListener) null);
    }

    public static DialogSingleConfirmFragment show(FragmentManager fm, String title, String content, String buttonText,
                                                   SingleButtonListener listener) {
        DialogSingleConfirmFragment fragment = DialogSingleConfirmFragment.newInstance(title, content, buttonText);
        fragment.setListener(listener);
        // Each kind is tagged with its own class name, unlike the shared TAG above.
        fragment.show(fm, DialogSingleConfirmFragment.class.getSimpleName());
        return fragment;
    }

    public static DialogCancelableConfirmFragment showConfirmDialog(FragmentManager fm, String title, String content,
                                                                    String confirmText, String cancelText, DialogCallback callback) {
        DialogCancelableConfirmFragment fragment = DialogCancelableConfirmFragment.newInstance(title, content, confirmText, cancelText);
        fragment.setListener(callback);
        fragment.show(fm, DialogCancelableConfirmFragment.class.getSimpleName());
        return fragment;
    }

    public static DialogCancelableConfirmFragment show(FragmentManager fm, String content, String confirmText,
                                                       String cancelText, DialogCallback callback) {
        // Content-only form; the title is passed as null.
        return showConfirmDialog(fm, null, content, confirmText, cancelText, callback);
    }

    public static DialogCancelableConfirmFragment showCallDialog(FragmentManager fm, String phone, String callText,
                                                                 String cancelText, DialogCallback callback) {
        // The phone text is shown as the dialog content, and callText labels the confirm button.
        return showConfirmDialog(fm, null, phone, callText, cancelText, callback);
    }

    /**
     * One choice, such as delete; the listener hears when it is picked.
     */
    public static DialogSingleChoiceFragment showDialog(FragmentManager fm, String text, SingleButtonListener listener) {
        // The listener is attached after newInstance and before show, matching the order of the
        // other helpers.
        DialogSingleChoiceFragment fragment = DialogSingleChoiceFragment.newInstance(text);
        fragment.setListener(listener);
        fragment.show(fm, DialogSingleChoiceFragment.class.getSimpleName());
        return fragment;
    }
}
