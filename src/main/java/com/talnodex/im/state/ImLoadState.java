/*
 * Progress of a load run; SUCCESS and FAILURE both count as finished.
 */
package com.talnodex.im.state;

public enum ImLoadState {
    LOADING,
    SUCCESS,
    FAILURE;

    public boolean isFinished() {
        return this == SUCCESS || this == FAILURE;
    }
}
