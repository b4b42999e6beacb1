/*
 * Declares callbacks that deliver a loaded file as a path or as a File.
 */
package com.talnodex.im.message.callback;

import java.io.File;

public interface FileLoadCallback {

    void onPathReady(String path);

    void onFileReady(File file);

}
