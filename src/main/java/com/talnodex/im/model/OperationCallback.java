/*
 * Reports an operation's outcome as a code, a toast message and a result string.
 */
package com.talnodex.im.model;

public interface OperationCallback {
    void onResult(int code, String toastMsg, String result);
}
