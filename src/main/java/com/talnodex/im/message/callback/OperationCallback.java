/*
 * Declares a success/failure callback; saveImageToGallery calls it off the UI thread.
 */
package com.talnodex.im.message.callback;

public interface OperationCallback {

    void onSuccess();

    void onFailure();

}
