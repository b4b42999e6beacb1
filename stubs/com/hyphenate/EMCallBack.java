// Stands in for the chat SDK's callback of one asynchronous operation (login, send, download).
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
