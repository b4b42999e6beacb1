/*
 * Shared failure path that carries an error code and a message for task callbacks.
 */
package com.talnodex.base.task;

public interface FailureCallback {
    void onFailure(int errorCode, String errorMsg);
}
