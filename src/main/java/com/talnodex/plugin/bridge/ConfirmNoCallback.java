/*
 * Callback paired with buttonLabels[0] in ConfirmHandler's dialog. Pressing it answers buttonIndex
 * 0 and re-enables dialogs.
 */
package com.talnodex.plugin.bridge;

import com.talnodex.exreport.widget.LoadingDialog;

class ConfirmNoCallback implements LoadingDialog.DialogCallback2 {
    final ConfirmHandler handler;

    ConfirmNoCallback(ConfirmHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onConfirm() {
        this.handler.finishWithButtonIndex(0);
    }
}
