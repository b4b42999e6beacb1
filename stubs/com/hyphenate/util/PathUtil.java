// Stands in for the chat SDK's folders for chat files, under the app's files directory.
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

/**
 * initDirs must run first; each getter creates its folder under files/chat.
 */
public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();

    private File root;

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    public void initDirs(Context context) {
        root = new File(context.getFilesDir(), "chat");
    }

    public File getImagePath() {
        return dir("image");
    }

    public File getVoicePath() {
        return dir("voice");
    }

    public File getVideoPath() {
        return dir("video");
    }

    public File getFilePath() {
        return dir("file");
    }

    private File dir(String name) {
        File dir = new File(root, name);
        dir.mkdirs();
        return dir;
    }
}
