/*
 * Handles the alert bridge call. A missing argument, empty message or empty button name fails with
 * ERROR_BAD_ARGUMENT. Otherwise DialogStateManager is disabled and a LoadingDialog alert is shown
 * on the registrar's activity. The answer comes later from AlertCallback when the button is
 * pressed, so handle returns null.
 */
package com.talnodex.plugin.bridge;

import android.text.TextUtils;

import com.talnodex.exreport.widget.DialogStateManager;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.plugin.bridge.model.ParamAlertOne;

import org.json.JSONObject;

class AlertHandler extends JsBridge.Callback<ParamAlertOne> {
    final AlertHandlerFactory factory;

    AlertHandler(AlertHandlerFactory factory, boolean autoRespond) {
        super(autoRespond);
        this.factory = factory;
    }

    @Override
    protected JSONObject handle(ParamAlertOne arg) {
        if ((arg == null) || TextUtils.isEmpty(arg.getMessage())
                || TextUtils.isEmpty(arg.getButtonName())) {
            fail("ERROR_BAD_ARGUMENT");
            return null;
        }
        DialogStateManager.getInstance().setEnabled(false);
        LoadingDialog dialog = LoadingDialog.create(factory.registrar.activity);
        dialog.alert(arg.getTitle(), arg.getMessage(),arg.getButtonName(), new AlertCallback(this));
        return null;
    }
}
