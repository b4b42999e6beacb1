/*
 * Declares callbacks that report a saved image path or a ready image file.
 */
package com.talnodex.im.message.callback;

import java.io.File;

public interface ImageLoadCallback {

    void onImageSaved(String path);

    void onImageReady(File image);

}
