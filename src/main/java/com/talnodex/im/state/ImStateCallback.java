/*
 * Reports whether one run of the task chain succeeded or failed.
 */
package com.talnodex.im.state;

public interface ImStateCallback {
    void onSuccess();

    void onFailure();
}
