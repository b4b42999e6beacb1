/*
 * Opens the URL sent by the script in the app the system picks for a VIEW intent on that URI.
 */
package com.talnodex.plugin.action.impl;

import android.content.Intent;
import android.net.Uri;

import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.action.BaseJsAction;
import com.talnodex.plugin.bridge.JsBridge;
import com.talnodex.plugin.bridge.model.ParamUrl;

import org.json.JSONObject;

/**
 * 类描述：调用系统默认浏览器打开
 */
public class OpenUrlAction extends BaseJsAction {

    public OpenUrlAction(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createCallback() {
        callback = new JsBridge.Callback<ParamUrl>(true) {
            @Override
            protected JSONObject handle(ParamUrl params) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(params.getUrl());
                intent.setData(content_url);
                // Started from the fragment's activity with startActivity, so no result comes
                // back, and handle returns null straight away.
                fragment.getActivity().startActivity(intent);
                return null;
            }
        };
    }
}
