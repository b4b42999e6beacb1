package com.talnodex.widget.editimage;

import android.graphics.BitmapFactory;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Helpers for editing picture files.
 */
public final class EditImageUtils {

    private static final int MAX_SIDE = 2048;

    private EditImageUtils() {
    }

    /**
     * The power of two by which the picture is shrunk on decoding so that neither side exceeds
     * 2048 pixels.
     */
    public static int calculateSampleSize(String path) throws IOException {
        if (path == null || !new File(path).isFile()) {
            throw new IOException("no picture at " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
