/*
 * Ends a JS alert when its button is pressed: it answers the pending AlertHandler with an empty
 * response and re-enables DialogStateManager, which AlertHandler had disabled.
 */
package com.talnodex.plugin.bridge;

import com.talnodex.exreport.widget.DialogStateManager;
import com.talnodex.exreport.widget.LoadingDialog;

import org.json.JSONObject;

class AlertCallback implements LoadingDialog.DialogCallback2 {
    final AlertHandler handler;

    AlertCallback(AlertHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onConfirm() {
        handler.respond((JSONObject) null);
        DialogStateManager.getInstance().setEnabled(true);
    }
}
