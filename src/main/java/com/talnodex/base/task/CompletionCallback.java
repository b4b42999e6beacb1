/*
 * Completion-only callback whose no-argument onSuccess default just forwards to onComplete.
 */
package com.talnodex.base.task;

public interface CompletionCallback extends FailureCallback {
    void onComplete();

    default void onSuccess() {
        onComplete();
    }
}
