/*
 * Declares a success/failure callback; RevokeManager reports revocations through it.
 */
package com.talnodex.im.message.callback;

public interface ActionCallback {

    void onSuccess();

    void onFailure();

}
