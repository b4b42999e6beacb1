package com.talnodex.widget.dialogfragment.listener;

public interface DialogCallback {
    void onConfirmClick();

    void onCancelClick();
}
