/*
 * Reports a transfer's start, percent progress, result path or error text.
 */
package com.talnodex.im.message.callback;

public interface MessageSendCallback {

    void onStart();

    void onProgress(int percent);

    void onSuccess(String path);

    void onError(String message);

}
