/*
 * Callback interface for the loading, success and failure stages of an action.
 */
package com.talnodex.im.view;

public interface ActionCallback {
    void onLoading();

    void onSuccess();

    void onFailure();
}
