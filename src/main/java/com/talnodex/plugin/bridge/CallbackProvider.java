/*
 * Declares a factory that builds a bridge callback for a given numeric id.
 */
package com.talnodex.plugin.bridge;

public interface CallbackProvider {
    public JsBridge.Callback createCallback(int id);
}
