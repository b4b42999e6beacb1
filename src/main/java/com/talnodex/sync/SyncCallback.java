/*
 * Declares two callbacks, one for the start of work and one for its end.
 */
package com.talnodex.sync;

public interface SyncCallback {
    void onBegin();
    void onEnd();
}
