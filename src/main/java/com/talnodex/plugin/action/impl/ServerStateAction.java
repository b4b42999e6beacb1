/*
 * Shows the service state dialog when the script asks, skipping it when the fragment has no
 * activity.
 */
package com.talnodex.plugin.action.impl;

import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.action.BaseJsAction;
import com.talnodex.plugin.bridge.JsBridge;
import com.talnodex.serverstate.widget.ServerStateDialog;

import org.json.JSONObject;

/**
 * 类描述：显示服务状态弹窗
 */
public class ServerStateAction extends BaseJsAction {

    public ServerStateAction(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createCallback() {
        callback = new JsBridge.Callback<Void>(true) {
            @Override
            protected JSONObject handle(Void params) {
                // getActivity is null when the fragment is detached; then nothing is shown and
                // null is returned.
                if (fragment.getActivity() != null) {
                    // A new dialog is built on each call.
                    ServerStateDialog dialog = new ServerStateDialog(fragment.getActivity());
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
                return null;
            }
        };
    }
}
