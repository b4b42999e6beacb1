/*
 * Keeps one ParamTypedData given at construction; the class offers no way to read it.
 */
package com.talnodex.plugin.config;

import com.talnodex.plugin.bridge.model.ParamTypedData;

public class JsNotifyHolder {

    private ParamTypedData paramJSNotify;

    public JsNotifyHolder(ParamTypedData paramJSNotify) {
        this.paramJSNotify = paramJSNotify;
    }
}
