/*
 * Callback paired with buttonLabels[1] in ConfirmHandler's dialog. Pressing it answers buttonIndex
 * 1 and re-enables dialogs.
 */
package com.talnodex.plugin.bridge;

import com.talnodex.exreport.widget.LoadingDialog;

class ConfirmYesCallback implements LoadingDialog.DialogCallback2 {
    final ConfirmHandler handler;

    ConfirmYesCallback(ConfirmHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onConfirm() {
        handler.finishWithButtonIndex(1);
    }
}
