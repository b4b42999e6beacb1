/*
 * Single-method receiver for a computed result, which executeWithCallback invokes through the
 * handler.
 */
package com.talnodex.base.task;

public interface ResultCallback<T> {
    void onResult(T result);
}
