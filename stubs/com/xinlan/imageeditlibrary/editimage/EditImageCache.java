// Stand-in for imageeditlibrary's EditImageCache: the edited pictures kept in memory by their file path until they are sent.
package com.xinlan.imageeditlibrary.editimage;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class EditImageCache {
    private static final EditImageCache INSTANCE = new EditImageCache();

    private final Map<String, Bitmap> images = new HashMap<>();

    public static EditImageCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String path, Bitmap image) {
        images.put(path, image);
    }

    public synchronized Bitmap get(String path) {
        return images.get(path);
    }

    public synchronized void remove(String path) {
        images.remove(path);
    }
}
