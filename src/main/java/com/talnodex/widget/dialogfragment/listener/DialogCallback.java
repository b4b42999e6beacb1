/*
 * Default methods pass each click down a chain: onConfirmClick reaches onDialogCancel and
 * onCancelClick reaches onDialogNeutral. Overriding any link stops the chain there.
 */
package com.talnodex.widget.dialogfragment.listener;

public interface DialogCallback {
    default void onConfirmClick() {
        onConfirm();
    }

    default void onCancelClick() {
        onCancel();
    }

    default void onConfirm() {
        onDialogCancel();
    }

    default void onCancel() {
        onDialogNeutral();
    }

    default void onDialogCancel() {
    }

    default void onDialogNeutral() {
    }
}
