/*
 * Pairs a typed success result with the inherited error-code failure path.
 */
package com.talnodex.base.task;

public interface SuccessCallback<T> extends FailureCallback {
    void onSuccess(T result);
}
