/*
 * Exception carrying, besides its message, a result string; RemoteLoader sets it from the server
 * response before throwing.
 */
package com.talnodex.fromcrm.remote.error;

/**
 * Purpose: Make a non-success server response a throwable
 */

public class RemoteException extends Exception {
    private String result;

    public RemoteException() {
    }

    public RemoteException(String detailMessage) {
        super(detailMessage);
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
