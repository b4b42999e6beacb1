/*
 * Handles the confirm bridge call with a two-button LoadingDialog. The argument must carry exactly
 * two button labels, else the call fails with ERROR_BAD_ARGUMENT. DialogStateManager is disabled
 * while the dialog is open. finishWithButtonIndex answers the call and re-enables it, and
 * ConfirmYesCallback and ConfirmNoCallback call it with 1 and 0.
 */
package com.talnodex.plugin.bridge;

import com.talnodex.exreport.widget.DialogStateManager;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.plugin.bridge.model.ParamMessageBox;

import org.json.JSONObject;

class ConfirmHandler extends JsBridge.Callback<ParamMessageBox> {
    final ConfirmHandlerFactory factory;

    ConfirmHandler(ConfirmHandlerFactory factory, boolean autoRespond) {
        super(autoRespond);
        this.factory = factory;
    }


    void finishWithButtonIndex(int idx) {
        respondWith("buttonIndex", idx);
        DialogStateManager.getInstance().setEnabled(true);
    }

    @Override
    protected JSONObject handle(ParamMessageBox msgBox) {
        if (msgBox == null || msgBox.getButtonLabels() == null || msgBox.getButtonLabels().length != 2) {
            fail("ERROR_BAD_ARGUMENT");
        } else {
            DialogStateManager.getInstance().setEnabled(false);
            LoadingDialog dialog = LoadingDialog.create(factory.registrar.activity);
            // Label 1 is paired with the callback that answers buttonIndex 1, and label 0 with the
            // one that answers 0, so the index matches the label's position.
            dialog.confirm(msgBox.getTitle(), msgBox.getMessage(), msgBox.getButtonLabels()[1], new ConfirmYesCallback(this),
                    msgBox.getButtonLabels()[0], new ConfirmNoCallback(this));
        }
        return null;
    }
}
